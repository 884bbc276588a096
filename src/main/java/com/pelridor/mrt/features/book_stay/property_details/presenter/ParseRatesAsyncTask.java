package com.pelridor.mrt.features.book_stay.property_details.presenter;

import com.pelridor.mrt.core.async.OnTaskCompleted;
import com.pelridor.mrt.core.async.Task;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;
import com.pelridor.mrt.core.network.services.products.RateObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Base for rate parsing tasks. It provides a price comparator for single rates and a price sort
 * for maps of rate name to rate list.
 */
public abstract class ParseRatesAsyncTask extends Task<Object, Object>
{
    /**
     * Orders rates by their first usable price, ascending. A rate with no rate amounts sorts
     * before a rate that has them. For example, an amount of 150.0 sorts before 180.0, and a points
     * price of 20000 sorts after both, because points and amounts are compared as plain numbers.
     */
    protected Comparator<RateObject> rateComparator = new Comparator<RateObject>()
    {
        @Override
        public int compare( RateObject lOne, RateObject lTwo )
        {
            int result;

            boolean lOneMissing = (lOne.mProductsRates == null) || (lOne.mProductsRates.getRateAmountList() == null) || (lOne.mProductsRates.getRateAmountList().isEmpty());
            boolean lTwoMissing = (lTwo.mProductsRates == null) || (lTwo.mProductsRates.getRateAmountList() == null) || (lTwo.mProductsRates.getRateAmountList().isEmpty());

            //can't compare anything if field is missing from one
            if (lOneMissing)
            {
                // -1 puts the rate with missing amounts first, unless the other rate lacks them too.
                result = lTwoMissing ? 0 : -1;
            } else if (lTwoMissing)
            {
                result = 1;
            } else
            {
                // the json returned can have multiple rate amounts tag.
                //the way the app is currently implemented, it needs to know the price
                //in order to display it. This could be in points or rates.
                //it cannot compare 2 different values (rate vs points).

                Double lOnePrice = -1D;
                // -1 marks that no price was found. A rate whose entries give no usable price
                // keeps -1 and sorts before any price of 0 or more.
                Double lTwoPrice = -1D;

                //loop through the list of rate amounts
                //find which json has amount and rate mode.. use this for pricing extraction
                //we looking for - average-nightly-rate-per-unit to set the price
                //ignore any other one.
                for (RateAmount rateAmount : lOne.mProductsRates.getRateAmountList())
                {
                    //make sure we have amount and rate mode others ignore
                    if(rateAmount == null || rateAmount.getRateMode() == null)
                    {
                        continue;
                    }

                    //rate mode is average-nightly-rate-per-unit? set the price as rate/amount
                    if(StringUtils.equalsIgnoreCase(rateAmount.getRateMode().getCode(), "average-nightly-rate-per-unit"))
                    {
                        // In this mode a missing amount leaves the price unset, and the scan goes
                        // on to the next entry.
                        if(rateAmount.getAmount() != null)
                        {
                            lOnePrice = rateAmount.getAmount().getOriginValue();
                        }
                    }
                    else
                    {
                        //any other mode / type other than average-nightly-rate-per-unit
                        //set the price as points
                        if(rateAmount.getPoints() != null)
                        {
                            // Points are widened to double so they fit in the same Double as cash
                            // amounts.
                            lOnePrice = (double) rateAmount.getPoints();
                        }
                    }

                    //if we have a price, then we are ok to move to the next step
                    if(lOnePrice != -1)
                    {
                        // Later entries are never read, so the order of the list decides which
                        // price is used.
                        break;
                    }
                }
                //loop through the list of rate amounts
                //find program which json has amount and rate mode.. use this for pricing extraction
                //we looking for - average-nightly-rate-per-unit to set the price
                //ignore any other one.
                for (RateAmount rateAmount : lTwo.mProductsRates.getRateAmountList())
                {
                    //make sure we have amount and rate mode others ignore
                    if(rateAmount == null || rateAmount.getRateMode() == null)
                    {
                        continue;
                    }

                    //rate mode is average-nightly-rate-per-unit? set the price as rate/amount
                    if(StringUtils.equalsIgnoreCase(rateAmount.getRateMode().getCode(), "average-nightly-rate-per-unit"))
                    {
                        if(rateAmount.getAmount() != null)
                        {
                            lTwoPrice = rateAmount.getAmount().getOriginValue();
                        }
                    }
                    else
                    {
                        //any other mode / type other than average-nightly-rate-per-unit
                        //set the price as points
                        if(rateAmount.getPoints() != null)
                        {
                            lTwoPrice = (double) rateAmount.getPoints();
                        }
                    }

                    //if we have a price, then we are ok to move to the next step
                    if(lTwoPrice != -1)
                    {
                        break;
                    }
                }
                //compare the prices
                result = lOnePrice.compareTo(lTwoPrice);
            }

            return result;
        }
    };

    protected ParseRatesAsyncTask(OnTaskCompleted listener, Object... args)
    {
        super(listener, args);
    }

    /**
     * Returns the entries ordered by the price of the first rate in each list, ascending, and the
     * LinkedHashMap keeps that order. Each list should already be sorted with rateComparator, so
     * that its first rate is its lowest price.
     */
    protected LinkedHashMap<String, List<RateObject>> sortHashMap(HashMap<String, List<RateObject>> originPointsHashMap)
    {
        Set<Map.Entry<String, List<RateObject>>> lCollection = originPointsHashMap.entrySet();
        // Copied into a list because a HashMap entry set has no order that can be sorted.
        List<Map.Entry<String, List<RateObject>>> lSortedList = new ArrayList<>(lCollection);
        Collections.sort(lSortedList, new Comparator<Map.Entry<String, List<RateObject>>>()
        {
            public int compare( Map.Entry<String, List<RateObject>> left, Map.Entry<String, List<RateObject>> right )
            {
                int result;

                boolean leftMissing = (left == null) || (left.getValue() == null) || (left.getValue().isEmpty()) || (left.getValue().get(0) == null) || (left.getValue().get(0).mProductsRates == null) || (left.getValue().get(0).mProductsRates.getRateAmountList() == null);
                boolean rightMissing = (right == null) || (right.getValue() == null) || (right.getValue().isEmpty()) || (right.getValue().get(0) == null) || (right.getValue().get(0).mProductsRates == null) || (right.getValue().get(0).mProductsRates.getRateAmountList() == null);

                //make sure everything we need for the pricing extract is not null and have stuff
                //if we don't then it cannot be used, and sort the one that has no pricing first
                if (leftMissing)
                {
                    // Unlike rateComparator, an empty rate amount list is not caught here; it
                    // reaches the price loop and keeps the -1 price.
                    result = rightMissing ? 0 : -1;
                    //make sure everything we need for the pricing extract is not null and have stuff
                    //if we don't then it cannot be used, and move the other entry down
                } else if (rightMissing)
                {
                    result = 1;
                } else
                {
                    // the json returned can have multiple rate amounts tag.
                    //the way the app is currently implemented, it needs to know the price
                    //in order to display it. This could be in points or rates.
                    //it cannot compare 2 different values (rate vs points).

                    Double lOnePrice = -1D; //RateAmount being always at least 0, a -1 means no data being set
                    Double lTwoPrice = -1D; //RateAmount being always at least 0, a -1 means no data being set

                    //get the first 'RateObject' object in the left value list. we only use one
                    RateObject lOne = left.getValue().get(0);
                    //get the first 'RateObject' object in the right value list. we only use one
                    RateObject lTwo = right.getValue().get(0);

                    //loop through the list of rate amounts
                    //find which json has amount and rate mode.. use this for pricing extraction
                    //we looking for - average-nightly-rate-per-unit to set the price
                    //ignore any other one.
                    for (RateAmount rateAmount : lOne.mProductsRates.getRateAmountList())
                    {
                        //make sure we have amount and rate mode others ignore
                        if(rateAmount == null || rateAmount.getRateMode() == null)
                        {
                            continue;
                        }

                        //rate mode is average-nightly-rate-per-unit? set the price as rate/amount
                        if(StringUtils.equalsIgnoreCase(rateAmount.getRateMode().getCode(), "average-nightly-rate-per-unit"))
                        {
                            if(rateAmount.getAmount() != null)
                            {
                                lOnePrice = rateAmount.getAmount().getOriginValue();
                            }
                        }
                        else
                        {
                            //any other mode / type other than average-nightly-rate-per-unit
                            //set the price as points
                            if(rateAmount.getPoints() != null)
                            {
                                lOnePrice = (double) rateAmount.getPoints();
                            }
                        }

                        //if we have a price, then we are ok to move to the next step
                        if(lOnePrice != -1)
                        {
                            break;
                        }
                    }
                    //loop through the list of rate amounts
                    //find program which json has amount and rate mode.. use this for pricing extraction
                    //we looking for - average-nightly-rate-per-unit to set the price
                    //ignore any other one.
                    for (RateAmount rateAmount : lTwo.mProductsRates.getRateAmountList())
                    {
                        //make sure we have amount and rate mode others ignore
                        if(rateAmount == null || rateAmount.getRateMode() == null)
                        {
                            continue;
                        }

                        //rate mode is average-nightly-rate-per-unit? set the price as rate/amount
                        if(StringUtils.equalsIgnoreCase(rateAmount.getRateMode().getCode(), "average-nightly-rate-per-unit"))
                        {
                            if(rateAmount.getAmount() != null)
                            {
                                lTwoPrice = rateAmount.getAmount().getOriginValue();
                            }
                        }
                        else
                        {
                            //any other mode / type other than average-nightly-rate-per-unit
                            //set the price as points
                            if(rateAmount.getPoints() != null)
                            {
                                lTwoPrice = (double) rateAmount.getPoints();
                            }
                        }

                        //if we have a price, then we are ok to move to the next step
                        if(lTwoPrice != -1)
                        {
                            break;
                        }
                    }

                    //compare the prices
                    result = lOnePrice.compareTo(lTwoPrice);
                }

                return result;
            }
        });
        // Insertion order is the sorted order. Keys cannot repeat because they all come from one
        // map.
        LinkedHashMap<String, List<RateObject>> lSortedMap = new LinkedHashMap<>();
        for (Map.Entry<String, List<RateObject>> entry : lSortedList)
        {
            lSortedMap.put(entry.getKey(), entry.getValue());
        }

        return lSortedMap;
    }
}
