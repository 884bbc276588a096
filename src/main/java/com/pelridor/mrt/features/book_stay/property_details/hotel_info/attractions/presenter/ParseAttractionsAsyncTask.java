/*
 * Turns an attractions response into a sorted map from category description to the attractions in
 * that category, and reports it through a listener. doInBackground converts each record into an
 * item, groups the items by category code, then re-keys the groups by description. onPostExecute
 * passes the result map to the listener. A null or empty response leaves the map empty, so the
 * listener still fires, with an empty map.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.presenter;

import android.os.AsyncTask;

import com.pelridor.mrt.core.network.common.models.Phone;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.inputs.common.models.Attraction;
import com.pelridor.mrt.core.network.services.inputs.response.AttractionsResponse;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.model.AttractionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ParseAttractionsAsyncTask extends AsyncTask<Object, Void, Void> {
    private AttractionsResponse mAttraction;
    private OnParseCompleteListener mOnParsePropertyAttractionsCompletes;
    /**
     * Created empty in the constructor and filled only by doInBackground; the same instance goes
     * to the listener and is returned by getAttractionsMap.
     */
    private TreeMap<String, List<AttractionItem>> mAttractionsMap;

    public ParseAttractionsAsyncTask(AttractionsResponse attraction, OnParseCompleteListener mOnParsePropertyAttractionsCompletes) {
        this.mAttraction = attraction;
        this.mOnParsePropertyAttractionsCompletes = mOnParsePropertyAttractionsCompletes;
        mAttractionsMap = new TreeMap<>();
    }

    @Override
    protected Void doInBackground(Object... params) {
        if (mAttraction != null
                && mAttraction.getAttractions() != null
                && !mAttraction.getAttractions().isEmpty()) {

            TreeMap<String, List<AttractionItem>> temp = new TreeMap<>();

            List<Attraction> attractionList = mAttraction.getAttractions();
            int attractionListSize = attractionList.size();
            // Each attraction is read by index, and its name is copied as is, possibly null.
            for (int i = 0; i < attractionListSize; i++) {
                AttractionItem attractionItem = new AttractionItem();
                attractionItem.setName(attractionList.get(i).getName());
                Type category = attractionList.get(i).getCategory();
                // A missing category or code becomes the empty string, so all such attractions
                // share one group under that key.
                String categoryCode = category != null && category.getCode() != null ? category.getCode() : "";
                attractionItem.setCategoryCode(categoryCode);

                if (category != null && category.getDescription() != null) {
                    attractionItem.setCategoryDescription(category.getDescription());
                } else {
                    attractionItem.setCategoryDescription("");
                }

                if (attractionList.get(i).getUrl() != null) {
                    attractionItem.setUrl(attractionList.get(i).getUrl());
                } else {
                    attractionItem.setUrl("");
                }

                if (attractionList.get(i).getContactInformation() != null) {
                    // The item keeps the phone numbers alone.
                    List<String> phones = new ArrayList<>();
                    for (Phone phone : attractionList.get(i).getContactInformation().getPhones()) {
                        phones.add(phone.getNumber());
                    }
                    attractionItem.setPhones(phones);
                }

                //group attractions into lists by category code
                if (!temp.containsKey(categoryCode)) {
                    List<AttractionItem> newCategory = new ArrayList<>();
                    newCategory.add(attractionItem);
                    temp.put(categoryCode, newCategory);
                } else {
                    temp.get(categoryCode).add(attractionItem);
                }
            }

            //copy each category list into mAttractionsMap, keyed by its first item's category description
            for (String key : temp.keySet()) {
                List<AttractionItem> items = temp.get(key);
                // Every list in temp was created holding one item, so its first item stands for
                // the whole category.
                if (items != null && items.get(0) != null) {
                    String description = items.get(0).getCategoryDescription();
                    // Two codes with the same description merge. For example, code "A" with 2
                    // items and code "B" with 1 item, both described "Dining", end as one "Dining"
                    // entry of 3 items, A's first, since temp iterates its codes in sorted order.
                    if (mAttractionsMap.containsKey(description)) {
                        mAttractionsMap.get(description).addAll(items);
                    } else {
                        mAttractionsMap.put(description, items);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after doInBackground, so the listener can update views.
        mOnParsePropertyAttractionsCompletes.onParsed(mAttractionsMap);
    }

    public TreeMap<String, List<AttractionItem>> getAttractionsMap() {
        return mAttractionsMap;
    }

    public interface OnParseCompleteListener {
        void onParsed(TreeMap<String, List<AttractionItem>> attractionsMap);
    }
}
