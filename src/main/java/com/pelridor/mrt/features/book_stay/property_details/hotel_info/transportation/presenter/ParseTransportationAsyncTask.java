/*
 * Turns one PropertyTransportation response into a sorted map of display groups off the main
 * thread and hands the map back through ParseCallback. doInBackground first buckets valid entries
 * by their attribute string, then re-keys each bucket by the type description of its first item.
 * onPostExecute then delivers the finished map on the main thread. The result map is created in
 * the constructor and filled in place, so getPropertyTransportation returns the same object the
 * callback receives.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelridor.mrt.core.network.services.properties.response.transportation.PropertyTransportation;
import com.pelridor.mrt.core.network.services.properties.response.transportation.Transportation;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.model.TransportationItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class ParseTransportationAsyncTask extends AsyncTask<Object, Void, Void> {

    private PropertyTransportation mPropertyTransportation;
    private ParseCallback mOnParseTransportationCompletes;
    /**
     * Created empty here, so the callback receives an empty map rather than null when the input
     * has nothing to parse.
     */
    private TreeMap<String, List<TransportationItem>> mTransportationMap;

    public ParseTransportationAsyncTask(PropertyTransportation propertyTransportation, ParseCallback callback){
        mPropertyTransportation = propertyTransportation;
        mOnParseTransportationCompletes = callback;
        mTransportationMap = new TreeMap<String, List<TransportationItem>>();
    }

    @Override
    protected Void doInBackground(Object... params) {

        if (mPropertyTransportation == null || mPropertyTransportation.getTransportation() == null || mPropertyTransportation.getTransportation().isEmpty()) {
            return null;
        }

        TreeMap<String, List<TransportationItem>> basicTransportationMap = new TreeMap<String, List<TransportationItem>>();

        List<Transportation> transportationList = mPropertyTransportation.getTransportation();
        int transportationSize = transportationList.size();

        for (int i = 0; i < transportationSize; i++) {

            if (transportationList.get(i) == null) {
                continue;
            }

            Transportation transportation = transportationList.get(i);

            // Entries without an attribute are dropped, since the attribute is the key used to
            // bucket them.
            if (transportation.getAttribute() == null || TextUtils.isEmpty(transportation.getAttribute())) {
                continue;
            }

            TransportationItem item = new TransportationItem();

            // With no type, typeCode and typeDescription stay null; if such an item is first in
            // its bucket, the whole bucket is dropped below.
            if (transportation.getType() != null) {
                item.setTypeCode(transportation.getType().getCode());
                item.setTypeDescription(transportation.getType().getDescription());
             }

            item.setName(transportation.getName());

            // An empty description is left as null on the item instead of being copied.
            if (transportation.getDescription() != null && !TextUtils.isEmpty(transportation.getDescription())){
                item.setDescription(transportation.getDescription());
            }

            item.setUrl(transportation.getUrl());

            // Buckets keep the response order of their entries, and the TreeMap sorts the buckets
            // by attribute string.
            if (!basicTransportationMap.containsKey(transportation.getAttribute())) {
                List<TransportationItem> newList = new ArrayList<>();
                newList.add(item);
                basicTransportationMap.put(transportation.getAttribute(), newList);

            } else {
                basicTransportationMap.get(transportation.getAttribute()).add(item);
            }
        }

        if (basicTransportationMap.keySet() != null){

            String key;
            List<TransportationItem> list;

            Iterator<String> iterator = basicTransportationMap.keySet().iterator();

            if (iterator == null){
                return null;
            }

            // Each bucket is re-keyed by its first item's type description, so the descriptions of
            // later items are ignored and a bucket whose first item lacks one is dropped; put
            // replaces any bucket already stored under the same description. Example: entries
            // x(attr A, Shuttle), y(attr B, Airport), z(attr A, Bus) give buckets A:[x,z] and
            // B:[y], then Airport:[y] and Shuttle:[x,z].
            while (iterator.hasNext()){
                key = iterator.next();
                list = basicTransportationMap.get(key);
                if (list != null && !list.isEmpty() && list.get(0) != null && StringUtils.isNotEmpty(list.get(0).getTypeDescription())){
                    mTransportationMap.put(list.get(0).getTypeDescription(),list);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after doInBackground returns, so the callback may touch views
        // directly.
        mOnParseTransportationCompletes.onParsed(mTransportationMap);
    }


    public TreeMap<String, List<TransportationItem>> getPropertyTransportation(){
        return mTransportationMap;
    }

    public interface ParseCallback {
        void onParsed(TreeMap<String, List<TransportationItem>> mTransportationMap);
    }
}
