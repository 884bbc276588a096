/*
 * Builds the amenity rows off the main thread and delivers them through a listener. doInBackground
 * groups attributes by name in a sorted map and adds one pet-policy group built from the policy
 * and the given text templates. It then joins each group into a single row whose description is a
 * bulleted list, and onPostExecute passes the result to the listener on the main thread. The
 * result stays null when there are no attributes, and the pet-policy group is only added when
 * attributes exist.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.amenities.presenter;

import android.os.AsyncTask;

import com.pelridor.mrt.core.network.services.properties.response.attributes.Attributes;
import com.pelridor.mrt.core.network.services.properties.response.attributes.PropertyAttributes;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.PropertyPolicy;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.amenities.model.AmenityItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * This is asyn task is used to parse the amenities in background. Thus the heavy work would not impact the UI.
 * <p/>
 */
public class ParseAmenitiesAsyncTask extends AsyncTask<Object, Void, Void> {
    /**
     * Result of doInBackground, read by onPostExecute and getAmenitiesList; it is null until the
     * task has run, and stays null after it if there were no attributes.
     */
    private List<AmenityItem> mAmenitiesList;
    private PropertyAttributes mAmenities;
    private OnAmenitiesParsedListener mOnParseAmenitiesCompletes;
    private AmenityItem mPetsPolicyAmenities;
    private PropertyPolicy mPropertyPolicy;

    /**
     * Constructor to set the async parameters.
     */
    public ParseAmenitiesAsyncTask(PropertyAttributes amenities, PropertyPolicy propertyPolicy, AmenityItem petsPolicyAmenities,
                                   OnAmenitiesParsedListener onParseAmenitiesCompletes) {
        this.mAmenities = amenities;
        this.mPropertyPolicy = propertyPolicy;
        this.mPetsPolicyAmenities  = petsPolicyAmenities;
        this.mOnParseAmenitiesCompletes = onParseAmenitiesCompletes;
    }

    /**
     * This method is used to parse the amenities and make a structured data and store in the
     * amenitiesList object.
     */
    @Override
    protected Void doInBackground(Object... params) {
        if (mAmenities != null && mAmenities.getAttributes() != null && !mAmenities.getAttributes().isEmpty()) {
            // TreeMap keeps group names in natural String order, so rows come out sorted by name,
            // for example "Parking" before "Pool", with the pet-policy title placed among them by
            // the same order.
            TreeMap<String, List<AmenityItem>> amenitiesMap = new TreeMap<>();
            List<Attributes> attributeList = mAmenities.getAttributes();
            int attributeListSize = attributeList.size();
            for (int i = 0; i < attributeListSize; i++) {
                if (attributeList.get(i) != null) {
                    Attributes attribute = attributeList.get(i);
                    AmenityItem amenity = new AmenityItem();
                    amenity.setCategory(attribute.getAttributeCategory());
                    amenity.setTitle(attribute.getName());
                    addDescription(attribute, amenity);
                    // Attributes with a null name are dropped; the rest are grouped by exact name,
                    // so two attributes both named "Parking" become one row.
                    if (attribute.getName() != null) {
                        if (!amenitiesMap.containsKey(attribute.getName())) {
                            List<AmenityItem> amenities = new ArrayList<>();
                            amenities.add(amenity);
                            amenitiesMap.put(attribute.getName(), amenities);
                        } else {
                            amenitiesMap.get(attribute.getName()).add(amenity);
                        }
                    }
                }
            }
            if(mPropertyPolicy != null) {
                ArrayList<AmenityItem> alPetsPolicyDescription = new ArrayList<>();
                // With pets allowed the group gets, in this order, the general pet text, then the
                // allowed count and the fee from the first details entry when present, then the
                // policy's own description; otherwise it holds only the not-allowed text.
                if (mPropertyPolicy.getPetsAllowed()) {
                    addPetsPolicyDescription(alPetsPolicyDescription, mPetsPolicyAmenities.getPetPolicyDescription());
                    if (mPropertyPolicy.getPetsPolicyDetails() != null && !mPropertyPolicy.getPetsPolicyDetails().isEmpty()) {
                        if (mPropertyPolicy.getPetsPolicyDetails().get(0).getNumberAllowed() != null) {
                            addPetsPolicyDescription(alPetsPolicyDescription, String.format(mPetsPolicyAmenities.getPetsAllowedDescription(), mPropertyPolicy.getPetsPolicyDetails().get(0).getNumberAllowed()));
                        }
                        if (mPropertyPolicy.getPetsPolicyDetails().get(0).getNonRefundableFee() != null) {
                            addPetsPolicyDescription(alPetsPolicyDescription, String.format(mPetsPolicyAmenities.getNonRefundableFee(), mPropertyPolicy.getPetsPolicyDetails().get(0).getNonRefundableFee()));
                        }
                    }
                    if (mPropertyPolicy.getPetsPolicyDescription() != null) {
                        addPetsPolicyDescription(alPetsPolicyDescription, mPropertyPolicy.getPetsPolicyDescription());
                    }
                } else {
                    addPetsPolicyDescription(alPetsPolicyDescription, mPetsPolicyAmenities.getPetsNotAllowedText());
                }
                // put replaces any attribute group already stored under the same title.
                amenitiesMap.put(mPetsPolicyAmenities.getPetPolicyTitle(), alPetsPolicyDescription);
            }

            mAmenitiesList = new ArrayList<>();
            if (amenitiesMap.keySet() != null) {
                Iterator<String> categoryNameList = amenitiesMap.keySet().iterator();
                while (categoryNameList != null && categoryNameList.hasNext()) {
                    String categoryName = categoryNameList.next();
                    List<AmenityItem> details = amenitiesMap.get(categoryName);
                    if (details != null && details.size() > 0) {
                        AmenityItem amenity = new AmenityItem();
                        amenity.setTitle(categoryName);
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < details.size(); i++) {
                            AmenityItem item = details.get(i);

                            // A lone item whose description repeats the group name, ignoring case,
                            // adds nothing: for a "Pool" attribute described as "pool" the row
                            // keeps an empty description, which the view holder hides.
                            if (details.size() == 1 && item != null && categoryName.equalsIgnoreCase(item.getDescription())) {
                                break;
                            }

                            // Items without a description are skipped, and entries after the first
                            // are separated by a blank line. For descriptions "Valet" and "Self"
                            // the result is a bullet, two spaces and "Valet", then two line
                            // breaks, then the same for "Self".
                            if (item != null && item.getDescription() != null) {
                                if (stringBuilder.length() > 0) {
                                    stringBuilder.append("\n");
                                    stringBuilder.append("\n");
                                }
                                stringBuilder.append("\u2022 ").append(" ");
                                stringBuilder.append(item.getDescription());
                            }
                        }

                        amenity.setDescription(stringBuilder.toString());
                        mAmenitiesList.add(amenity);
                    }
                }
            }
        }


        return null;
    }

    private void addDescription(Attributes attribute, AmenityItem amenity) {
        if (attribute != null && amenity != null) {
            // An empty description leaves the amenity's description null, so the item is skipped
            // when the group is joined, even if a fee is present.
            if(StringUtils.isEmpty(attribute.getDescription())) {
                return;
            }
            StringBuilder description = new StringBuilder(attribute.getDescription());
            if(attribute.getFeeDetail() != null) {
                // The fee is appended only when both value and currency are non-empty: "Valet"
                // with value "25" and currency "USD" becomes "Valet 25 USD".
                if (StringUtils.isNotEmpty(attribute.getFeeDetail().getOriginValue()) && StringUtils.isNotEmpty(attribute.getFeeDetail().getOriginCurrency()) ) {
                    description.append(' ').append(attribute.getFeeDetail().getOriginValue())
                            .append(' ').append(attribute.getFeeDetail().getOriginCurrency());
                }
            }
            amenity.setDescription(description.toString());
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Called on the main thread after doInBackground returns, passing the result, which may be
        // null.
        mOnParseAmenitiesCompletes.onAmenitiesParsed(mAmenitiesList);
    }

    public List<AmenityItem> getAmenitiesList() {
        return mAmenitiesList;
    }

    private void addPetsPolicyDescription(List<AmenityItem> amenities, String description) {
        AmenityItem petsPolicy = new AmenityItem();
        petsPolicy.setDescription(description);
        amenities.add(petsPolicy);
    }

    public interface OnAmenitiesParsedListener {
        void onAmenitiesParsed(List<AmenityItem> amenitiesList);
    }
}
