package com.pelridor.mrt.features.book_stay.property_details.presenter;

import com.pelridor.mrt.core.async.OnTaskCompleted;
import com.pelridor.mrt.core.network.services.products.RateObject;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds one rate per product from a products response and groups the rates by rate name. Groups
 * of the searched rate category come first, then all other groups, each ordered by price.
 */
public class ParseRatesByRateTypeAsyncTask extends ParseRatesAsyncTask
{
    private ProductsResponse mProductsResponse;
    private String mSearchedForRateTypeString;
    private boolean mIsRedemptionSupported;
    /**
     * performOperation never clears these maps, so a second run on the same instance adds to the
     * earlier groups.
     */
    private final HashMap<String, List<RateObject>> searchedRateTypeHashMap = new HashMap<>();
    private final HashMap<String, List<RateObject>> regularRateTypeHashMap = new HashMap<>();

    protected ParseRatesByRateTypeAsyncTask(OnTaskCompleted listener, Object... args)
    {
        super(listener, args);
    }

    @Override
    public Object performOperation(Object... args)
    {
        LinkedHashMap<String, List<RateObject>> result;

        if(args == null)
        {
            return  null;
        }

        // args holds the response, the searched rate type and the redemption flag. args[1] goes
        // through String.valueOf, so null becomes "null". args[2] is unboxed, so it must be a
        // non-null Boolean.
        mProductsResponse = (ProductsResponse)args[0];
        mSearchedForRateTypeString = String.valueOf(args[1]);
        mIsRedemptionSupported = (boolean)args[2];

        int numberOfProducts = 0;
        boolean hasAvailabilityAttributes = false;

        // With no response or no products the loop does not run, and the result is an empty map.
        if(mProductsResponse != null && mProductsResponse.getProductsList() != null && !mProductsResponse.getProductsList().isEmpty())
        {
            numberOfProducts = mProductsResponse.getProductsList().size();
        }

        if(mProductsResponse != null && mProductsResponse.getProductsAvailabilityAttributesList() != null && !mProductsResponse.getProductsAvailabilityAttributesList().isEmpty())
        {
            hasAvailabilityAttributes = true;
        }

        // The response lists are parallel, so index i of each list belongs to product i. A shorter
        // list just leaves that part of the rate unset.
        for (int i = 0; i < numberOfProducts; i++)
        {
            //create property rate object
            RateObject propertyRate = new RateObject();

            if(mProductsResponse.getProductsList() != null && !mProductsResponse.getProductsList().isEmpty() && mProductsResponse.getProductsList().size() > i)
            {
                propertyRate.setProducts(mProductsResponse.getProductsList().get(i));
            }

            if(mProductsResponse.getPropertyBasicInformation() != null && !mProductsResponse.getPropertyBasicInformation().isEmpty() && mProductsResponse.getPropertyBasicInformation().size() > i)
            {
                propertyRate.setProductsBasicInformation(mProductsResponse.getPropertyBasicInformation().get(i));
                // getProductsList is non-null here because numberOfProducts is above zero only
                // when that list has entries.
                if (mProductsResponse.getProductsList().get( i ) != null){
                    propertyRate.setRateId( mProductsResponse.getProductsList().get( i ).getId() );
                }
            }

            if(mProductsResponse.getProductsAvailabilityAttributesList() != null && !mProductsResponse.getProductsAvailabilityAttributesList().isEmpty() && mProductsResponse.getProductsAvailabilityAttributesList().size() > i)
            {
                propertyRate.setProductsAvailabilityAttributes(mProductsResponse.getProductsAvailabilityAttributesList().get(i));
            }

            if(mProductsResponse.getProductsAvailableAddOnsList() != null && !mProductsResponse.getProductsAvailableAddOnsList().isEmpty() && mProductsResponse.getProductsAvailableAddOnsList().size() > i)
            {
                propertyRate.setProductAvailableAddOns(mProductsResponse.getProductsAvailableAddOnsList().get(i));
            }

            if(mProductsResponse.getAcceptedPaymentMethodsList() != null && !mProductsResponse.getAcceptedPaymentMethodsList().isEmpty() && mProductsResponse.getAcceptedPaymentMethodsList().size() > i)
            {
                propertyRate.setAcceptedPaymentMethods(mProductsResponse.getAcceptedPaymentMethodsList().get(i));
            }

            if(mProductsResponse.getRatesList() != null && !mProductsResponse.getRatesList().isEmpty() && mProductsResponse.getRatesList().size() > i)
            {
                propertyRate.setProductsRates(mProductsResponse.getRatesList().get(i));
            }

            if(mProductsResponse.getRateDetailsList() != null && !mProductsResponse.getRateDetailsList().isEmpty() &&  mProductsResponse.getRateDetailsList().size() > i)
            {
                propertyRate.setProductsRateDetails(mProductsResponse.getRateDetailsList().get(i));
            }

            //rates without availability attributes or rates entry are not listed
            if(!hasAvailabilityAttributes || propertyRate.mProductsAvailabilityAttributes == null || propertyRate.mProductsRates == null)
            {
                continue;
            }
            //check if there is a rate category
            if((propertyRate.mProductsAvailabilityAttributes != null) && (propertyRate.mProductsAvailabilityAttributes.getRateCategory() != null) && (StringUtils.isNotEmpty(propertyRate.mProductsAvailabilityAttributes.getRateCategory().getValue())))
            {
                //if yes, check if it is the one searched for
                if(StringUtils.equalsIgnoreCase(propertyRate.mProductsAvailabilityAttributes.getRateCategory().getValue(), mSearchedForRateTypeString))
                {
                    // Rates of the searched category are kept only when redemption is supported.
                    // Otherwise they are dropped and not moved to the regular group.
                    if(mIsRedemptionSupported)
                    {
                        //rate we are looking for
                        //check if we have this product already existing in the list
                        if(searchedRateTypeHashMap.containsKey(propertyRate.mProductsRates.getRateName()))
                        {
                            //already have this, so just add it to the list
                            searchedRateTypeHashMap.get(propertyRate.mProductsRates.getRateName()).add(propertyRate);
                        }
                        else
                        {
                            //do not have this, so create a new list and add it into the rate name map
                            List<RateObject> rateList = new ArrayList<>();
                            rateList.add(propertyRate);
                            searchedRateTypeHashMap.put(propertyRate.mProductsRates.getRateName(), rateList);
                        }
                    }
                }
                else
                {
                    //not the rate searched for, so add to the regular list
                    //check if we have this product already existing in the list
                    if(regularRateTypeHashMap.containsKey(propertyRate.mProductsRates.getRateName()))
                    {
                        //already have this, so just add it to the list
                        regularRateTypeHashMap.get(propertyRate.mProductsRates.getRateName()).add(propertyRate);
                    }
                    else
                    {
                        //do not have this, so create a new list and add it into the rate name map
                        List<RateObject> rateList = new ArrayList<>();
                        rateList.add(propertyRate);
                        regularRateTypeHashMap.put(propertyRate.mProductsRates.getRateName(), rateList);
                    }
                }
            }
            else
            {
                //no rate category, so add to 'default' list
                //check if we have this product already existing in the list
                if(regularRateTypeHashMap.containsKey(propertyRate.mProductsRates.getRateName()))
                {
                    //already have this, so just add it to the list
                    regularRateTypeHashMap.get(propertyRate.mProductsRates.getRateName()).add(propertyRate);

                }
                else
                {
                    //do not have this, so create a new list and add it into the rate name map
                    List<RateObject> rateList = new ArrayList<>();
                    rateList.add(propertyRate);
                    regularRateTypeHashMap.put(propertyRate.mProductsRates.getRateName(), rateList);
                }
            }
        }

        HashMap<String,List<RateObject>> mSortedSearchedRateTypeHashMap = new HashMap<>();
        HashMap<String,List<RateObject>> mSortedRegularRateTypeHashMap = new HashMap<>();

        // Each list is sorted by price first, so that sortHashMap can price a whole group by its
        // first rate.
        if(!searchedRateTypeHashMap.values().isEmpty())
        {
            for (List<RateObject> rateList : searchedRateTypeHashMap.values())
            {
                Collections.sort(rateList, rateComparator);
            }

            // sortHashMap returns a LinkedHashMap. Holding it in a HashMap variable keeps its
            // order, because putAll below iterates the actual map.
            mSortedSearchedRateTypeHashMap = sortHashMap(searchedRateTypeHashMap);
        }

        if(!regularRateTypeHashMap.values().isEmpty())
        {
            for (List<RateObject> rateList : regularRateTypeHashMap.values())
            {
                Collections.sort(rateList, rateComparator);
            }

            mSortedRegularRateTypeHashMap = sortHashMap(regularRateTypeHashMap);
        }

        result = new LinkedHashMap<>();
        // Searched groups are put in first, so they lead the result. A rate name found in both
        // groups keeps its first position but takes the regular list.
        result.putAll(mSortedSearchedRateTypeHashMap);
        result.putAll(mSortedRegularRateTypeHashMap);

        return result;
    }
}
