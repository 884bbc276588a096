/*
 * Builds hotel filter options for brands, amenities and star categories from database rows, and
 * computes which hotel IDs match the options the user has checked. processCursor feeds each row
 * into three maps from option key to hotel-ID set. buildAdapterData then turns those maps into
 * three FilterSelection lists in the group order brands (0), amenities (1), categories (2), shown
 * with per-option hotel counts. The filter methods combine checked options within a group and then
 * across groups, and depend on buildAdapterData having filled mCheckBoxState. Only the three
 * selection lists are written to a Parcel, so a restored instance starts with empty hotel-ID maps.
 */
package com.draneria.spg.search.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.draneria.shared.json.JsonConverter;
import com.draneria.shared.model.QuickSelects;
import com.draneria.shared.service.SearchResults;
import com.draneria.shared.tools.HotelTools;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterOptionList implements Parcelable
{
    /**
     * The keys of the given map are amenity names as stored in the database and its values are the
     * labels shown; amenities are counted and listed under the label.
     */
    public FilterOptionList(Map<String, String> amenitiesDBName_DisplayNameMap)
    {
        initMaps();


        mAmenitiesDBName_DisplayNameMap = amenitiesDBName_DisplayNameMap;
        // Takes a snapshot of the labels now, in the map's value iteration order, which fixes the
        // order of the amenity rows built later.
        mAmenititesNames = mAmenitiesDBName_DisplayNameMap.values().toArray(new String[mAmenitiesDBName_DisplayNameMap.values().size()]);
    }

    /**
     * Reads the three selection lists in the same order writeToParcel writes them; the amenity
     * name map is not restored, so buildAdapterData must reuse these lists rather than rebuild
     * them.
     */
    protected FilterOptionList(Parcel in)
    {
        mBrandsSelectionList = in.createTypedArrayList(FilterSelection.CREATOR);
        mAmenitySelectionList = in.createTypedArrayList(FilterSelection.CREATOR);
        mCategorySelectionList = in.createTypedArrayList(FilterSelection.CREATOR);

        initMaps();
    }

    /**
     * mMapsList holds the hotel-ID maps at the same indices that mCheckBoxState later uses for
     * groups, so a group index picks both its options and its hotel sets.
     */
    private void initMaps()
    {
        mBrands_HotelIdsMap = new TreeMap<>();
        mAmenities_HotelIdsMap = new TreeMap<>();
        mCategories_HotelIdsMap = new TreeMap<>();

        mCheckBoxState = new ArrayList<>();
        mMapsList = new ArrayList<>();

        mMapsList.add(mBrands_HotelIdsMap);
        mMapsList.add(mAmenities_HotelIdsMap);
        mMapsList.add(mCategories_HotelIdsMap);
    }

    /**
     * Maps fullwidth digits U+FF10 to U+FF19 onto ASCII '0' to '9' by offset; for example U+FF13
     * gives '3'. Any other char is returned unchanged.
     */
    private char convertDigitToAscii(char unicodeDigit)
    {
        if (unicodeDigit >= UNICODE_FULLWIDTH_0 && unicodeDigit <= UNICODE_FULLWIDTH_9)
            return (char) ((unicodeDigit - UNICODE_FULLWIDTH_0) + '0');
        return unicodeDigit;
    }

    /**
     * The input is split on commas, and each name is looked up in the DB-to-label map; names with
     * no label are dropped, so unknown amenities never become filter options.
     */
    public void addAmenitiesEntries(String hotelID, String amenitiesString)
    {
        String dbAmenitiesName[] = TextUtils.split(amenitiesString, ",");

        for (String dbName : dbAmenitiesName)
        {
            String displayName = mAmenitiesDBName_DisplayNameMap.get(dbName);

            if ( displayName != null )
            {
                Set<String>   hotelSet = mAmenities_HotelIdsMap.get(displayName);

                if (hotelSet == null)
                {
                    hotelSet = new TreeSet<>();
                    mAmenities_HotelIdsMap.put(displayName, hotelSet);
                }

                hotelSet.add(hotelID);
            }
        }
    }

    /**
     * Groups hotel IDs by brand code; TreeSet ignores a repeated hotel, so a row read twice does
     * not inflate the count.
     */
    public void addBrandEntry(String hotelID, String brandName)
    {
        Set<String> hotelSet = mBrands_HotelIdsMap.get(brandName);

        if (hotelSet == null)
        {
            hotelSet = new TreeSet<>();
            mBrands_HotelIdsMap.put(brandName, hotelSet);
        }

        hotelSet.add(hotelID);
    }

    /**
     * The category key is a single digit string such as "4", which buildAdapterData looks up as
     * "1" to "7".
     */
    public void addCategoryEntry(String hotelID, String category)
    {
        Set<String> hotelSet = mCategories_HotelIdsMap.get(category);

        if (hotelSet == null)
        {
            hotelSet = new TreeSet<>();
            mCategories_HotelIdsMap.put(category, hotelSet);
        }

        hotelSet.add(hotelID);
    }

    /**
     * Needs buildAdapterData to have run first, since getGroupState indexes mCheckBoxState for
     * groups 0 to 2.
     */
    public boolean areAnyCheckboxesSelected()
    {
        boolean checkedItemExists = false;

        for (int currentGroup = 0; currentGroup < 3; currentGroup++)
            if (getGroupState(currentGroup))
            {
                checkedItemExists = true;
                break;
            }

        return checkedItemExists;
    }

    /**
     * If all three selection lists already exist, as after restoring from a Parcel or calling the
     * setters, they are reused with their checked states; otherwise they are built from the
     * hotel-ID maps. Each call appends the lists to mCheckBoxState.
     */
    public void buildAdapterData(Context context)
    {
        if ( (mBrandsSelectionList != null) && (mAmenitySelectionList != null) && (mCategorySelectionList != null) )
        {
            mCheckBoxState.add(mBrandsSelectionList);
            mCheckBoxState.add(mAmenitySelectionList);
            mCheckBoxState.add(mCategorySelectionList);
        }
        else
        {
            mBrandsSelectionList = new ArrayList<>();
            mAmenitySelectionList = new ArrayList<>();
            mCategorySelectionList = new ArrayList<>();

            String[] brandCodes_names = HotelTools.BRAND_CODES;
            // Brand codes and the brand_names resource are read by the same index, so the resource
            // array must be at least as long and in the same order.
            String[] brandCodes_displayNames = context.getResources().getStringArray(R.array.brand_names);
            String   brandName, brandDisplayName, brandDisplayNameWithCount;

            for (int i = 0; i < brandCodes_names.length; i++)
            {
                brandName = brandCodes_names[i];
                brandDisplayName = brandCodes_displayNames[i];

                // A brand with no hotels is still listed but disabled and shows no count; one with
                // hotels is enabled and labelled like "Name  (12)".
                if (mBrands_HotelIdsMap.get(brandName) == null)
                {
                    mBrandsSelectionList.add( new FilterSelection(brandName, brandDisplayName, false) );
                }
                else
                {
                    int hotelsCount = mBrands_HotelIdsMap.get(brandName).size();
                    brandDisplayNameWithCount = String.format(Locale.getDefault(), "%s  (%d)", brandDisplayName, hotelsCount);

                    mBrandsSelectionList.add( new FilterSelection(brandName, brandDisplayNameWithCount, true) );
                }
            }

            String amenityName;

            for (String s : mAmenititesNames)
            {
                amenityName = s;


                if (mAmenities_HotelIdsMap.get(amenityName) == null)
                {
                    // For amenities the ID and the label are both the display name, since
                    // mAmenities_HotelIdsMap is keyed by display name.
                    mAmenitySelectionList.add(new FilterSelection(amenityName, amenityName, false));
                }
                else
                {
                    int hotelsCount = mAmenities_HotelIdsMap.get(amenityName).size();
                    String amenityDisplayNameWithCount = String.format(Locale.getDefault(), "%s  (%d)", amenityName, hotelsCount);

                    mAmenitySelectionList.add(new FilterSelection(amenityName, amenityDisplayNameWithCount, true));
                }
            }

            String categoryName, categoryNameWithCount;
            String categoryDisplayNameFormat = context.getResources().getString(R.string.search_filter_category_displayname);

            // Categories are fixed at 1 to 7; the resource format string receives the integer, and
            // the digit string serves as the option ID and map key.
            for (int i = 1; i < 8; i++)
            {
                categoryName = String.format(categoryDisplayNameFormat, i);

                if (mCategories_HotelIdsMap.get("" + i) == null)
                    mCategorySelectionList.add(new FilterSelection("" + i, categoryName, false));
                else
                {
                    int hotelsCount = mCategories_HotelIdsMap.get("" + i).size();
                    categoryNameWithCount = String.format(Locale.getDefault(), "%s  (%d)", categoryName, hotelsCount);

                    mCategorySelectionList.add(new FilterSelection("" + i, categoryNameWithCount, true));
                }
            }

            // Adding order must stay brands, amenities, categories to line up with mMapsList and
            // the GROUP_TYPE constants.
            mCheckBoxState.add(mBrandsSelectionList);
            mCheckBoxState.add(mAmenitySelectionList);
            mCheckBoxState.add(mCategorySelectionList);
        }
    }

    /**
     * Returns the hotels matched by the checked options of one group, or an empty set for a group
     * index outside 0 to 2 or when nothing is checked.
     */
    public Set<String> buildFilteredGroupSet(int currentGroup)
    {
        Set<String> hotelList = new TreeSet<>();
        boolean amenityApplied = false;

        if ( (currentGroup < 0) || (currentGroup >= 3) )
            ;
        else
            for (int currentChild = 0; currentChild < mCheckBoxState.get(currentGroup).size(); currentChild++)
            {
                // only selected checkboxes take part in the filter
                if (mCheckBoxState.get(currentGroup).get(currentChild).isChecked())
                {
                    String   hotelName = mCheckBoxState.get(currentGroup).get(currentChild).getId();
                    // The option ID is the key into this group's map: a brand code, an amenity
                    // display name or a category digit.
                    Set<String> hotelIds = mMapsList.get(currentGroup).get(hotelName);

                    // Brands and categories are alternatives, so their hotel sets are united;
                    // amenities must all be present, so their sets are intersected. For example,
                    // amenities with {h1, h2} and {h2, h3} checked give {h2}. A checked option
                    // with no hotel set leaves the result unchanged.
                    if (hotelIds != null)
                    if ((currentGroup == FilterOptionList.GROUP_TYPE_BRANDS) || (currentGroup == FilterOptionList.GROUP_TYPE_CATEGORIES))
                        // OR
                        hotelList.addAll(hotelIds);
                    else
                        // AND
                        {
                            // Until one amenity has been applied, the next checked amenity's hotels
                            // are taken whole instead of intersected.
                            if (!amenityApplied)
                            {
                                hotelList.addAll(hotelIds);
                                amenityApplied = true;
                            }
                            else
                            if ( (hotelIds != null) && (hotelIds.size() > 0) )
                                hotelList.retainAll(hotelIds);
                        }
                }
            }

        return hotelList;
    }

    /**
     * Combines the groups in order 0 to 2: the first group with a non-empty result seeds the set,
     * and each later group with a non-empty result narrows it by intersection. A group with
     * nothing checked does not constrain. For example, brands {h1, h2}, no amenities and
     * categories {h2, h3} give {h2}; with nothing checked the result is empty.
     */
    public Set<String> buildFilteredPropertyList()
    {
        Set<String> hotelList = new TreeSet<>();
        boolean filterApplied = false;

        for (int currentGroup = 0; currentGroup < 3; currentGroup++)
            if (!filterApplied)
            {
                // OR
                hotelList.addAll(buildFilteredGroupSet(currentGroup));
                filterApplied = hotelList.size() != 0;
            }
            else
            {
                // AND
                Set<String> tmpHotelsList = buildFilteredGroupSet(currentGroup);

                if (tmpHotelsList != null)
                    if (tmpHotelsList.size() != 0)
                        hotelList.retainAll(tmpHotelsList);
            }

        return hotelList;
    }

    /**
     * Wraps each matching hotel ID in a result entry with a null second argument; entries follow
     * the TreeSet's ascending string order.
     */
    public SearchResults buildFilteredResults()
    {
        Set<String>    hotelList = buildFilteredPropertyList();

        SearchResults results = new SearchResults();

        for (String hotelID : hotelList)
            results.getProperties().add(new SearchResults.SearchResultProp(hotelID, null));

        return results;

    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public ArrayList<FilterSelection> getAmenitySelectionList()
    {
        return mAmenitySelectionList;
    }

    public ArrayList<FilterSelection> getBrandsSelectionList()
    {
        return mBrandsSelectionList;
    }

    public ArrayList<FilterSelection> getCategorySelectionList()
    {
        return mCategorySelectionList;
    }

    public List<List<Map<String, String>>> getChildData()
    {
        return mChildData;
    }

    public List<Map<String, String>> getGroupData()
    {
        return mGroupData;
    }

    /**
     * True when at least one option in the group is checked; throws if groupPosition is not a
     * built group, since it indexes mCheckBoxState directly.
     */
    public boolean getGroupState(int groupPosition)
    {
        boolean checkedItemExists = false;

        for (int currentChild = 0; currentChild < mCheckBoxState.get(groupPosition).size(); currentChild++)
            if (getState(groupPosition, currentChild))
            {
                checkedItemExists = true;
                break;
            }

        return checkedItemExists;
    }

    /**
     * Returns false instead of throwing for any group or child index out of range.
     */
    public boolean getState(int groupPosition, int childPosition)
    {
        if ((groupPosition < 0) || (childPosition < 0))
            return false;

        if (groupPosition >= mCheckBoxState.size())
            return false;

        if (childPosition >= mCheckBoxState.get(groupPosition).size())
            return false;

        return mCheckBoxState.get(groupPosition).get(childPosition).isChecked();
    }

    /**
     * Same bounds handling as getState, reading the enabled flag set when the option was built.
     */
    public boolean isEnabled(int groupPosition, int childPosition)
    {
        if ((groupPosition < 0) || (childPosition < 0))
            return false;

        if (groupPosition >= mCheckBoxState.size())
            return false;

        if (childPosition >= mCheckBoxState.get(groupPosition).size())
            return false;

        return mCheckBoxState.get(groupPosition).get(childPosition).isEnabled();
    }

    /**
     * Reads one row whose columns are hotel code, brand, category text and amenities JSON, in that
     * order. Rows with an empty hotel code are skipped entirely.
     */
    public void processCursor(Cursor cursor)
    {
        String   hotelCode = cursor.getString(0);

        // hotel code must always exist
        if (!TextUtils.isEmpty(hotelCode))
        {
            // brand
            String   tmpStr = cursor.getString(1);

            if ( !TextUtils.isEmpty(tmpStr) )
                addBrandEntry(hotelCode, tmpStr);

            // category
            tmpStr = cursor.getString(2);

            if ( (!TextUtils.isEmpty(tmpStr)) )
            {
                // Takes only the first digit found, ASCII or fullwidth, so a category text like
                // "Cat ５" is recorded as "5".
                Pattern pattern = Pattern.compile("[0-9\uFF10-\uFF19]");

                Matcher matcher = pattern.matcher(tmpStr);

                if (matcher.find())
                {
                    String category = matcher.group();

                    addCategoryEntry(hotelCode, "" + convertDigitToAscii(category.charAt(0)));
                }
            }

            // amenities
            tmpStr = cursor.getString(3);

            if ( (!TextUtils.isEmpty(tmpStr)) )
                try
                {
                    // The parsed object's toString is fed to addAmenitiesEntries, which treats it
                    // as a comma-separated list of database amenity names.
                    QuickSelects qs = JsonConverter.getInstance().fromJson(tmpStr, QuickSelects.class);

                    addAmenitiesEntries(hotelCode, qs.toString());
                }
                catch (JsonSyntaxException e)
                {
                    // Malformed JSON only drops the amenities for this row; its brand and category
                    // have already been recorded.
                    e.printStackTrace();
                }
        }
    }

    /**
     * Clears every checked flag in the three groups but leaves enabled flags as built; requires
     * buildAdapterData to have run.
     */
    public void reset()
    {
        for (int groupPosition = 0; groupPosition < 3; groupPosition++)
            for (int currentChild = 0; currentChild < mCheckBoxState.get(groupPosition).size(); currentChild++)
                mCheckBoxState.get(groupPosition).get(currentChild).setChecked(false);
    }

    public void setAmenitySelectionList(ArrayList<FilterSelection> amenitySelectionList)
    {
        mAmenitySelectionList = amenitySelectionList;
    }

    public void setBrandsSelectionList(ArrayList<FilterSelection> brandsSelectionList)
    {
        mBrandsSelectionList = brandsSelectionList;
    }

    public void setCategorySelectionList(ArrayList<FilterSelection> categorySelectionList)
    {
        mCategorySelectionList = categorySelectionList;
    }

    /**
     * Writes only the three selection lists, in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedList(mBrandsSelectionList);
        dest.writeTypedList(mAmenitySelectionList);
        dest.writeTypedList(mCategorySelectionList);
    }

    ArrayList<FilterSelection> mBrandsSelectionList;
    ArrayList<FilterSelection> mAmenitySelectionList;
    ArrayList<FilterSelection> mCategorySelectionList;

    private Map<String, String> mAmenitiesDBName_DisplayNameMap; // DB name -> Display name

    /**
     * Amenity labels in the order the amenity rows are built.
     */
    private String[] mAmenititesNames;


    /**
     * Each map goes from option key to the sorted set of hotel IDs that have that option.
     */
    private Map<String, Set<String>> mBrands_HotelIdsMap;
    private Map<String, Set<String>> mAmenities_HotelIdsMap;
    private Map<String, Set<String>> mCategories_HotelIdsMap;

    // adapter related variables

    public static final int GROUP_TYPE_BRANDS = 0;
    /**
     * The amenities group sits between these at index 1, which buildFilteredGroupSet treats as the
     * AND group.
     */
    public static final int GROUP_TYPE_CATEGORIES = 2;

    private List<Map<String, String>> mGroupData = new ArrayList<>();
    private List<List<Map<String, String>>> mChildData = new ArrayList<>();
    /**
     * Per group, in the order brands, amenities, categories, the options with their checked and
     * enabled flags.
     */
    private List<List<FilterSelection>> mCheckBoxState;
    private List<Map<String, Set<String>>> mMapsList;

    private static final int UNICODE_FULLWIDTH_0 = 0xFF10;
    private static final int UNICODE_FULLWIDTH_9 = 0xFF19;

    public static final Parcelable.Creator<FilterOptionList> CREATOR = new Parcelable.Creator<FilterOptionList>()
    {
        @Override
        public FilterOptionList createFromParcel(Parcel in)
        {
            return new FilterOptionList(in);
        }

        @Override
        public FilterOptionList[] newArray(int size)
        {
            return new FilterOptionList[size];
        }
    };
}
