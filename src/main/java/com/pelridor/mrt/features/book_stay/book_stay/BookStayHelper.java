/*
 * Static helpers for the book-stay screens. One computes a focal-point crop and a resized image
 * URI for a gallery image, and one clears a customer's saved search keys. One fills an
 * autosuggestion row's icon and text, and one tests two rate sets for availability. The rest
 * filter facet results or append SearchResultsHeaderItem rows to a list. Each header method
 * compares the current item with one other item and adds a header only when the grouping value
 * differs or no other item is given, so calling it per entry with its neighbour yields one header
 * per group; the class holds no state.
 */
package com.pelridor.mrt.features.book_stay.book_stay;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.services.autosuggestions.AutoSuggestionsResult;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMObjectResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.search_filters.MatchingSearchFacets;
import com.pelridor.mrt.core.network.services.properties.response.search_filters.SearchFacets;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.Rates;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionResultItem;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsHeaderItem;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BookStayHelper {

    /**
     * Returns null when the gallery object or its URL is missing, or when either source dimension
     * is null. Otherwise it asks ImageUrls for a crop of the source that has the target
     * width:height ratio, centred on the focal point where one is given.
     */
    public static Uri buildImageUri(AdobeForWEMObjectResponse adobeGalleryObject, int width, int height) {
        Uri imageUri = null;
        if (null != adobeGalleryObject && StringUtils.isNotEmpty(adobeGalleryObject.getImageURL())) {
            int cropImageWidth;
            int cropImageHeight;
            int cropImageTopX = 0;
            int cropImageTopY = 0;
            String imageUrl = adobeGalleryObject.getImageURL();

            // Without both source dimensions, or with a non-positive height, no aspect ratio can
            // be formed, so the requested size becomes the crop and the origin stays at 0,0.
            if (null == adobeGalleryObject.getImageWidth() || null == adobeGalleryObject.getImageHeight() ||
                    height <= 0 || adobeGalleryObject.getImageHeight() <= 0) {
                cropImageWidth = width;
                cropImageHeight = height;
            } else {
                float imageViewAspectRatio = ((float) width) / height;
                float imageAspectRatio = ((float) adobeGalleryObject.getImageWidth()) / adobeGalleryObject.getImageHeight();
                // A source wider than the view keeps its full height and loses width: a 300x200
                // view (1.5) and a 1000x500 image (2.0) give a 750x500 crop. Otherwise the full
                // width is kept, so a 600x900 image gives a 600x400 crop.
                if (imageAspectRatio > imageViewAspectRatio) {
                    cropImageHeight = adobeGalleryObject.getImageHeight();
                    cropImageWidth = (int) (imageViewAspectRatio * cropImageHeight);
                } else if (imageViewAspectRatio > 0) {
                    cropImageWidth = adobeGalleryObject.getImageWidth();
                    cropImageHeight = (int) (cropImageWidth / imageViewAspectRatio);
                } else {
                    // Reached only when the view ratio is not positive and not below the image
                    // ratio; the requested size is used unchanged.
                    cropImageWidth = width;
                    cropImageHeight = height;
                }

                // Centres the crop on the focal point: focal X 500 with a 750-wide crop gives a
                // left edge of 125.
                if (null != adobeGalleryObject.getImageFocalPointX()) {
                    cropImageTopX = adobeGalleryObject.getImageFocalPointX() - (cropImageWidth / 2);
                }

                if (null != adobeGalleryObject.getImageFocalPointY()) {
                    cropImageTopY = adobeGalleryObject.getImageFocalPointY() - (cropImageHeight / 2);
                }
            }

            // A focal point near the left or top edge gives a negative origin, which is raised to
            // 0; no upper bound is applied.
            if (cropImageTopX < 0) {
                cropImageTopX = 0;
            }

            if (cropImageTopY < 0) {
                cropImageTopY = 0;
            }

            // The dimensions are checked again because the first branch above can run with them
            // null; in that case the method returns null.
            if (null != adobeGalleryObject.getImageHeight() && null != adobeGalleryObject.getImageWidth()) {
                imageUri = ImageUrls.getResizedImageUrlForSize(cropImageWidth, cropImageHeight, imageUrl,
                        adobeGalleryObject.getImageWidth(), adobeGalleryObject.getImageHeight(), null, true,
                        String.valueOf(cropImageTopX), String.valueOf(cropImageTopY), false);
            }
        }
        return imageUri;

    }

    /**
     * Removes the four saved search keys of the signed-in customer only. Each key is the customer
     * id, a colon and a name, e.g. 123:SEARCH_LOCATION. Without preferences, a store or a
     * non-empty customer id nothing is touched.
     */
    public static void clearSearchPreferences(SharedPreferences preferences, AuthTokenStore userLoginStore) {
        if (null != preferences && null != userLoginStore && StringUtils.isNotEmpty(userLoginStore.getCustomerId())) {
            String sharedPrefKeyPrefix = userLoginStore.getCustomerId();

            SharedPreferences.Editor preferenceEditor = preferences.edit();
            preferenceEditor.remove(sharedPrefKeyPrefix + ":IS_MULTIPLE_SEARCH_PERFORMED");
            preferenceEditor.remove(sharedPrefKeyPrefix + ":SEARCH_LOCATION");
            preferenceEditor.remove(sharedPrefKeyPrefix + ":SEARCH_STAY_DATES");
            preferenceEditor.remove(sharedPrefKeyPrefix + ":SEARCH_GUESTS_COUNT");
            // apply() writes the removals as one batch without blocking the caller on disk.
            preferenceEditor.apply();
        }
    }


    /**
     * Builds the display text for one suggestion and, when imgIcon and mContext are both given,
     * shows the icon for its type. The text is the item description, then a type-specific name,
     * then location parts. An item lacking a type, suggestion or location yields only the
     * description.
     */
    public static String getSuggestionDescription(AutoSuggestionResultItem mItem, ImageView imgIcon, Context mContext) {
        StringBuilder resultDescription = new StringBuilder();
        if (mItem != null) {
            if (null != imgIcon) {
                // Hidden first, so an unknown type or a null context leaves no icon visible.
                imgIcon.setVisibility(View.GONE);
            }
            AutoSuggestionsResult item = mItem.getResult();
            if (null != item && StringUtils.isNotEmpty(item.getDescription())) {
                resultDescription.append(item.getDescription());
            }

            if(null != item && null != item.getType() && null != item.getSuggestion() && null != item.getLocation()) {
                String suggestionType = item.getType().getCode();
                if (StringUtils.equalsIgnoreCase(suggestionType, "airport")) {
                    if(null != imgIcon && null != mContext) {
                        imgIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_airplane_black));
                        imgIcon.setVisibility(View.VISIBLE);
                    }

                    // The name follows any description directly, with no separator between them.
                    resultDescription.append(item.getSuggestion().getName());

                    // An airport code is added in parentheses, e.g. Name (ABC).
                    if (StringUtils.isNotEmpty(item.getSuggestion().getAirportCode())) {
                        resultDescription.append(" (").append(item.getSuggestion().getAirportCode()).append(")");
                    }
                } else if (StringUtils.equalsIgnoreCase(suggestionType, "city")) {
                    if(null != imgIcon && null != mContext) {
                        imgIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_city_black));
                        imgIcon.setVisibility(View.VISIBLE);
                    }

                    resultDescription.append(item.getSuggestion().getName());
                } else if (StringUtils.equalsIgnoreCase(suggestionType, "country")) {
                    // A country row shows only the icon here; its text comes from the location
                    // step below.
                    if(null != imgIcon && null != mContext) {
                        imgIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_globe_black));
                        imgIcon.setVisibility(View.VISIBLE);
                    }
                } else if (StringUtils.equalsIgnoreCase(suggestionType, "property")) {
                    if(null != imgIcon && null != mContext) {
                        imgIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_property_black));
                        imgIcon.setVisibility(View.VISIBLE);
                    }

                    resultDescription.append(item.getSuggestion().getName());
                } else if (StringUtils.equalsIgnoreCase(suggestionType, "poi")) {
                    if(null != imgIcon && null != mContext) {
                        imgIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_point_of_interest_black));
                        imgIcon.setVisibility(View.VISIBLE);
                    }

                    resultDescription.append(item.getSuggestion().getName());
                }  else {
                    if(null != imgIcon) {
                        imgIcon.setVisibility(View.GONE);
                    }
                }

                // Point-of-interest and property rows end after the name; every other type gets
                // location parts.
                if (!StringUtils.equalsIgnoreCase(suggestionType, "poi") && !StringUtils.equalsIgnoreCase(suggestionType, "property")) {
                    // The literal text "null" counts as a missing city, and city rows do not
                    // repeat their own city.
                    if (null != item.getLocation().getCity() && !StringUtils.equalsIgnoreCase(item.getLocation().getCity(), "null")) {
                        if (!StringUtils.equalsIgnoreCase(suggestionType, "city")) {
                            resultDescription.append(", ").append(item.getLocation().getCity());
                        }
                    }

                    if (null != item.getLocation().getCountry() && !StringUtils.isEmpty(item.getLocation().getCountry().getCode())) {
                        // A US location adds the region code before the country, e.g. Name (ABC),
                        // Boston, MA, United States. Without a region, only the country
                        // description follows, after a comma if text exists. Without that, the
                        // suggestion name is added.
                        if (StringUtils.equalsIgnoreCase(item.getLocation().getCountry().getCode(), "US")) {
                            if (null != item.getLocation().getRegion() && !StringUtils.isEmpty(item.getLocation().getRegion().getCode())) {
                                resultDescription.append(", ").append(item.getLocation().getRegion().getCode()).append(", ").append(item.getLocation().getCountry().getDescription());
                            } else if (StringUtils.isNotEmpty(item.getLocation().getCountry().getDescription())) {
                                if (StringUtils.isNotEmpty(resultDescription)) {
                                    resultDescription.append(", ");
                                }

                                resultDescription.append(item.getLocation().getCountry().getDescription());
                            } else if (null != item.getSuggestion()) {
                                resultDescription.append(", ").append(item.getSuggestion().getName());
                            }
                        } else if(!StringUtils.isEmpty(item.getLocation().getCountry().getDescription())) {
                            if (StringUtils.isNotEmpty(resultDescription)) {
                                resultDescription.append(", ");
                            }

                            resultDescription.append(item.getLocation().getCountry().getDescription());
                        }  else if (null != item.getSuggestion()) {
                            resultDescription.append(item.getSuggestion().getName());
                        }
                    }
                }
            }
        }
        return resultDescription.toString();
    }

    /**
     * True when either argument's status code equals "available" ignoring case. The first argument
     * is checked first, and a null anywhere in a chain counts as not available.
     */
    public static boolean isAnyRateAvailable(Rates standardRates, Rates marriottRewardsRates) {
        boolean isRateAvailable = false;
        if(null != standardRates && null != standardRates.getStatus() && null != standardRates.getStatus().getCode() &&
                StringUtils.equalsIgnoreCase(standardRates.getStatus().getCode(), "available")) {
            isRateAvailable = true;
        } else if(null != marriottRewardsRates && null != marriottRewardsRates.getStatus() && null != marriottRewardsRates.getStatus().getCode() &&
                StringUtils.equalsIgnoreCase(marriottRewardsRates.getStatus().getCode(), "available")) {
            isRateAvailable = true;
        }

        return isRateAvailable;
    }

    // Adds the MARSHA code of every result whose facets contain each of the given dimension codes.
    public static void addUnmatchedMarshaCodes(List<MatchingSearchFacets> multiPropertyMatchingResults,
                                               ArrayList<String> unMatchedResultsMarshaCodes, ArrayList<String> ambientDisplayNames) {
        // Each result with a facet list is checked against every entry in ambientDisplayNames. An
        // entry is met when any facet's dimension code equals it ignoring case, and the first
        // unmet entry ends the check. An empty name list admits every result with facets, codes
        // keep input order, and a repeated code is added again.
        if(null != multiPropertyMatchingResults) {
            for (MatchingSearchFacets searchFacets : multiPropertyMatchingResults) {
                if(null != searchFacets && null != searchFacets.getSearchFacets()) {
                    boolean isAnyFacetMissing = false;
                    for (String ambientDisplayName : ambientDisplayNames) {
                        boolean isMatchingFacetAvailable = false;
                        for (SearchFacets tempFacet : searchFacets.getSearchFacets()) {
                            if (StringUtils.equalsIgnoreCase(tempFacet.dimension.getCode(), ambientDisplayName)) {
                                isMatchingFacetAvailable = true;
                                break;
                            }
                        }
                        if (!isMatchingFacetAvailable) {
                            isAnyFacetMissing = true;
                            break;
                        }
                    }

                    if (!isAnyFacetMissing) {
                        unMatchedResultsMarshaCodes.add(searchFacets.getMarshaCode());
                    }
                }
            }
        }

    }

    /**
     * When the other item has a brand that differs ignoring case, the current brand becomes a
     * header: A then B adds B, while a then A adds nothing. If the other item or its brand is
     * missing, the current brand is added whenever it exists.
     */
    public static void addBrandHeader(PropertyBasicInformation basicInfo, PropertyBasicInformation anotherBasicInfo,
                                      List<SearchResultsBaseItem> listItemsToDisplay) {
        if(null != anotherBasicInfo && null != getBrandName(anotherBasicInfo)) {
            String currentBrandName = getBrandName(basicInfo);
            String anotherBrandName = getBrandName(anotherBasicInfo);
            if(null != currentBrandName && null != anotherBrandName) {
                if(!StringUtils.equalsIgnoreCase(currentBrandName, anotherBrandName)) {
                    listItemsToDisplay.add(new SearchResultsHeaderItem(currentBrandName));
                }
            }

        } else {
            String brandName = getBrandName(basicInfo);
            if(null != brandName) {
                listItemsToDisplay.add(new SearchResultsHeaderItem(brandName));
            }
        }
    }

    /**
     * Null stands for any missing link or an empty name, so callers need a single null check.
     */
    private static String getBrandName(PropertyBasicInformation propertyBasicInformation) {
        return null != propertyBasicInformation && null != propertyBasicInformation.getBrand() && !TextUtils.isEmpty(propertyBasicInformation.getBrand().getName()) ?
                propertyBasicInformation.getBrand().getName() : null;
    }

    /**
     * With both items given, a searchPropertiesHeaderText header is added only when the other item
     * carries the flag on PropertyBasicInformation and the current one does not; the reverse
     * change adds nothing. If either item is null, exactly one header is added: the second text
     * when basicInfo is flagged, else the first.
     */
    public static void addRitzPropertyHeader(PropertyBasicInformation basicInfo, PropertyBasicInformation anotherBasicInfo,
                                             List<SearchResultsBaseItem> listItemsToDisplay, String searchPropertiesHeaderText, String ritzCarltonSearchPropertiesHeaderText) {
        if (null != basicInfo && null != anotherBasicInfo) {
            boolean isCurrentPropertyRitzProperty = basicInfo.isRitzProperty();
            boolean isOtherPropertyRitzProperty = anotherBasicInfo.isRitzProperty();
            if (!isCurrentPropertyRitzProperty && isOtherPropertyRitzProperty) {
                listItemsToDisplay.add(new SearchResultsHeaderItem(searchPropertiesHeaderText));
            }
        } else {
            if (null != basicInfo && basicInfo.isRitzProperty()) {
                listItemsToDisplay.add(new SearchResultsHeaderItem(ritzCarltonSearchPropertiesHeaderText));
            } else {
                listItemsToDisplay.add(new SearchResultsHeaderItem(searchPropertiesHeaderText));
            }
        }
    }

    public static void addCityHeader(PropertyContactInformation contactInfo, PropertyContactInformation anotherContactInfo,
                                     PropertyBasicInformation basicInfo, List<SearchResultsBaseItem> listItemsToDisplay, String ritzCarltonCapitalize) {
        // Unlike the brand check, a non-null other item whose city is missing adds nothing.
        if(null != anotherContactInfo) {
            String currentListCity = getCityName(contactInfo);
            String previousListCity = getCityName(anotherContactInfo);
            if(null != currentListCity && null != previousListCity) {
                if(!StringUtils.equalsIgnoreCase(currentListCity, previousListCity)) {
                    // basicInfo is read only when the build flag is on and a header is being
                    // added, so it must be non-null then. A flagged property gets a suffix, e.g.
                    // Boston - followed by the last argument.
                    if(BuildFlags.ritzEnabled && basicInfo.isRitzProperty()) {
                        listItemsToDisplay.add(new SearchResultsHeaderItem(currentListCity + " - " + ritzCarltonCapitalize));
                    } else {
                        listItemsToDisplay.add(new SearchResultsHeaderItem(currentListCity));
                    }
                }
            }

        } else {
            String cityName = getCityName(contactInfo);
            if(null != cityName) {
                if(BuildFlags.ritzEnabled && basicInfo.isRitzProperty()) {
                    listItemsToDisplay.add(new SearchResultsHeaderItem(cityName + " - " + ritzCarltonCapitalize));
                } else {
                    listItemsToDisplay.add(new SearchResultsHeaderItem(cityName));
                }
            }
        }
    }

    /**
     * Returns null for any missing link or an empty city, which the caller treats as no city.
     */
    private static String getCityName(PropertyContactInformation contactInformation) {
        return  null != contactInformation && null != contactInformation.getAddress() && !TextUtils.isEmpty(contactInformation.getAddress().getCity()) ?
                contactInformation.getAddress().getCity() : null;
    }
}
