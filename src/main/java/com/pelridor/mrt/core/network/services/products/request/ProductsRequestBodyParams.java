/*
 * Holds the products request body as a list of Query entries, serialized under "queries", each
 * marked by an id string. The Builder appends one query per setter. The getters scan the list for
 * the first query with a matching id and read its first value. setRateType and setConsumerId
 * replace a query by removing the first one with their id and appending a new one at the end, so
 * order in the list can change.
 */
package com.pelridor.mrt.core.network.services.products.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.common.models.Query;
import com.pelridor.mrt.core.network.services.common.models.rate_types.RateRequestTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProductsRequestBodyParams extends BaseModel {

    /**
     * Shared by the Builder, which appends to it, and by the instance methods, which read and
     * replace entries; duplicates of an id are possible.
     */
    @SerializedName("queries")
    private List<Query> queries = new ArrayList<>();

    private static final String QUERY_ID_PROPERTIES = "properties";
    private static final String QUERY_ID_QUANTITY = "quantity";
    private static final String QUERY_ID_NUMBER_IN_PARTY = "number-in-party";
    private static final String QUERY_ID_LATITUDE = "latitude";
    private static final String QUERY_ID_LONGITUDE = "longitude";
    private static final String QUERY_ID_START_DATE = "start-date";
    private static final String QUERY_ID_END_DATE = "end-date";
    private static final String QUERY_ID_CONSUMER = "consumer";
    private static final String QUERY_ID_LENGTH_OF_STAY = "length-of-stay";
    private static final String QUERY_ID_PRODUCT_ROOM_TYPE = "product-room-type";
    public static final String VALUE_ROOM_TYPE_ALL_ROOMS = "all-rooms";

    public String getPropertyMarshaCode() {
        return getQueryValueString(QUERY_ID_PROPERTIES);
    }

    public String getQuantity() {
        return getQueryValueString(QUERY_ID_QUANTITY);
    }

    public String getNumberInParty() {
        return getQueryValueString(QUERY_ID_NUMBER_IN_PARTY);
    }

    public String getLatitude() {
        return getQueryValueString(QUERY_ID_LATITUDE);
    }

    public String getLongitude() {
        return getQueryValueString(QUERY_ID_LONGITUDE);
    }

    public String getStartDate() {
        return getQueryValueString(QUERY_ID_START_DATE);
    }

    public String getEndDate() {
        return getQueryValueString(QUERY_ID_END_DATE);
    }

    /**
     * Skips null entries and queries with null or empty values, so a later query with the same id
     * can answer; returns null when none match. The first value is cast to String.
     */
    private String getQueryValueString(String id) {
        String position = null;
        for (Query q : queries) {
            if (q != null && StringUtils.equals(id, q.getId()) && q.getValues() != null && !q.getValues().isEmpty()) {
                position = (String)q.getValues().get(0);
                break;
            }
        }
        return position;
    }

    /**
     * Only the first "rate-request-types" query is examined. Within it, the value of the first
     * RateRequestTypes element whose type code is "cluster" is returned; other elements, including
     * plain Strings, are skipped, and "" is returned otherwise.
     */
    public String getRateType(){
        List<Object> rateTypes = null;
        for(int i = 0; i < queries.size(); i++){
            Query query = queries.get(i);
            if(query != null && StringUtils.equals("rate-request-types", query.getId())){
                rateTypes = query.getValues();
                break;
            }
        }

        if(rateTypes != null){
            for(Object obj : rateTypes){
                if(obj instanceof RateRequestTypes){
                    RateRequestTypes types = (RateRequestTypes) obj;
                    if(types.getType() != null && StringUtils.equals(types.getType().getCode(), "cluster")){
                        return types.getValue();
                    }
                }
            }
        }

        return "";
    }

    /**
     * Removes at most one existing rate query; a null rateType only removes it. The new query is
     * built with its third argument true.
     */
    public void setRateType(String rateType){
        for(int i = 0; i < queries.size(); i++){
            Query query = queries.get(i);
            if(query != null && StringUtils.equals("rate-request-types", query.getId())){
                queries.remove(i);
                break;
            }
        }

        if(rateType != null){
            List<String> rateTypes = new ArrayList<>();
            rateTypes.add(rateType);
            queries.add(new Query(rateTypes,"rate-request-types",true));
        }

    }

    /**
     * A null consumerId only removes the existing consumer query, which is how ProductsRequest
     * strips it under the Rewards tier.
     */
    public void setConsumerId(String consumerId) {
        for(int i = 0; i < queries.size(); i++){
            Query query = queries.get(i);
            if(query != null && StringUtils.equals(QUERY_ID_CONSUMER, query.getId())){
                queries.remove(i);
                break;
            }
        }
        if(consumerId != null){
            queries.add(new Query(QUERY_ID_CONSUMER,consumerId));
        }
    }

    /**
     * Setters never remove anything, so calling one twice leaves two queries with the same id, and
     * the getters return the first. build returns the same instance each time.
     */
    public static class Builder {

        public ProductsRequestBodyParams bodyParams =
                new ProductsRequestBodyParams();

        public Builder setProperties(String propertiesId){
            bodyParams.queries.add(new Query(QUERY_ID_PROPERTIES,propertiesId));
            return this;
        }

        public Builder setRateType(String rateType, boolean isDefault){
            List<String> rateTypes = new ArrayList<>();
            rateTypes.add(rateType);
            bodyParams.queries.add(new Query(rateTypes,"rate-request-types", isDefault));
            return this;
        }

        public Builder setProductRoomType(String roomType){
            // The room type is wrapped in a RateRequestTypes with "" as its first argument, not
            // stored as a plain String.
            bodyParams.queries.add(new Query(QUERY_ID_PRODUCT_ROOM_TYPE,new RateRequestTypes("",roomType)));
            return this;
        }

        public Builder setQuantity(String quantity){
            bodyParams.queries.add(new Query(QUERY_ID_QUANTITY,quantity));
            return this;
        }

        public Builder setNumberInParty(String members){
            bodyParams.queries.add(new Query(QUERY_ID_NUMBER_IN_PARTY,members));
            return this;
        }

        public Builder setStartDate(String checkIn) {
            bodyParams.queries.add(new Query(QUERY_ID_START_DATE,checkIn));
            return this;
        }

        public Builder setEndDate(String checkOut) {
            bodyParams.queries.add(new Query(QUERY_ID_END_DATE,checkOut));
            return this;
        }

        public Builder setLengthOfStay(String stayLength) {
            bodyParams.queries.add(new Query(QUERY_ID_LENGTH_OF_STAY, stayLength));
            return this;
        }

        public Builder setConsumerId(String consumerId) {
            // Unlike the instance setConsumerId, this appends even when consumerId is null.
            bodyParams.queries.add(new Query(QUERY_ID_CONSUMER,consumerId));
            return this;
        }

        public ProductsRequestBodyParams build() {
            return bodyParams;
        }
    }
}
