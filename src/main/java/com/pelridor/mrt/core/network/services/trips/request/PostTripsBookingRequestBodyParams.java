/*
 * Holds the JSON body of a trip booking as a string-keyed map, where each setter stores one value
 * under its key constant and replaces any earlier value for that key. The Valhalla flag and the
 * SPG booking object live in separate fields, so getBodyParams() returns the map without them.
 */
package com.pelridor.mrt.core.network.services.trips.request;

import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.spg.booking.request.SPGBooking;

import java.util.HashMap;
import java.util.List;

public class PostTripsBookingRequestBodyParams extends BaseModel {
    private static final String CART_ID = "cartId";
    private static final String GUESTS_ID = "guestsId";
    private static final String CONFIRM = "confirm";
    private static final String PRODUCT_ID = "productId";
    private static final String ACCEPTED_TERMS_AND_CONDITIONS = "acceptedTermsAndConditions";
    private static final String PAYMENT_METHODS = "paymentMethods";
    private static final String DEDUCT_POINTS = "deductPoints";
    private static final String AGENT = "agent";
    public static final String IATA_CODE = "iata";

    /**
     * Values have mixed types (String, Boolean, lists, agent object), so any read must cast, as
     * getGuestsId does.
     */
    private HashMap<String,Object> bodyParams;

    private boolean isValhalla;

    private SPGBooking spgBookingObject;

    public PostTripsBookingRequestBodyParams(){
        bodyParams = new HashMap<>();
    }

    /**
     * Called by the builder and again by the request once a new guest id arrives.
     */
    public void setGuestsId(String guestsId){
        bodyParams.put(GUESTS_ID, guestsId);
    }

    public void setConfirm(boolean isConfirm){
        bodyParams.put(CONFIRM, isConfirm);
    }

    public void setAcceptedTermsAndConditions(boolean isAccepted){
        bodyParams.put(ACCEPTED_TERMS_AND_CONDITIONS, isAccepted);
    }

    public HashMap<String, Object> getBodyParams(){
        return bodyParams;
    }

    /**
     * Replaces the whole map and drops entries set earlier; later setters write into the new map.
     */
    public void setBodyParams(HashMap<String,Object> bodyParams){
        this.bodyParams = bodyParams;
    }

    public void setCartId(String cartId) {
        bodyParams.put(CART_ID, cartId);
    }

    public void setProductId(String productId) {
        bodyParams.put(PRODUCT_ID, productId);
    }

    public void setPaymentMethods(List<PaymentMethodBodyParams> listPaymentMethods) {
        bodyParams.put(PAYMENT_METHODS, listPaymentMethods);
    }

    public void setDeductPoints(boolean isPointsToBeDeducted) {
        bodyParams.put(DEDUCT_POINTS, isPointsToBeDeducted);
    }

    public void setAgent(AgentBodyParams agentBodyParams) {
        bodyParams.put(AGENT, agentBodyParams);
    }

    /**
     * Not stored in the map, so it never reaches the trips-service body.
     */
    public void setValhalla(final boolean isValhalla) {
        this.isValhalla = isValhalla;
    }

    public boolean isValhalla() {
        return isValhalla;
    }

    public void setSpgBookingObject(SPGBooking spgBookingObject) {
        this.spgBookingObject = spgBookingObject;
    }

    public SPGBooking getSpgBookingObject() {
        return spgBookingObject;
    }

    /**
     * Returns null when no guests id was ever set.
     */
    public String getGuestsId(){
        return (String) bodyParams.get(GUESTS_ID);
    }


}
