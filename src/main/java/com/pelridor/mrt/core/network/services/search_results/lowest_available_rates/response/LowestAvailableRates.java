package com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.common.models.Link;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Rate data for one property: links, distance, a saved-property flag and its rates. The selection
 * methods below pick one rate by comparing amounts, and strict less-than comparisons keep the
 * earliest of equal values.
 */
public class LowestAvailableRates extends BaseModel implements Parcelable {
    public static final Parcelable.Creator<LowestAvailableRates> CREATOR = new Parcelable.Creator<LowestAvailableRates>() {
        @Override
        public LowestAvailableRates createFromParcel(Parcel source) {
            return new LowestAvailableRates(source);
        }

        @Override
        public LowestAvailableRates[] newArray(int size) {
            return new LowestAvailableRates[size];
        }
    };
    /**
     * Log Tag for class
     */
    private static final String TAG = LowestAvailableRates.class.getSimpleName();
    @SerializedName("links")
    private List<Link> links = new ArrayList<>();
    @SerializedName("distance")
    private Double distance;
    @SerializedName("matchesSavedProperties")
    private Boolean matchesSavedProperties;
    @SerializedName("rates")
    private List<Rates> rates;

    public LowestAvailableRates() {
    }

    protected LowestAvailableRates(Parcel in) {
        // The read order (links, distance, matchesSavedProperties, rates) must match
        // writeToParcel. readList appends into links, so this relies on links already being a list
        // from its declaration.
        in.readList(this.links, Link.class.getClassLoader());
        // readValue paired with writeValue keeps a null Double or Boolean as null.
        this.distance = (Double) in.readValue(Double.class.getClassLoader());
        this.matchesSavedProperties = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // rates has no initializer, so a list must be created before readList can fill it. An
        // unparcelled object therefore always has a non-null rates list.
        this.rates = new ArrayList<Rates>();
        in.readList(this.rates, Rates.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.links);
        dest.writeValue(this.distance);
        dest.writeValue(this.matchesSavedProperties);
        dest.writeList(this.rates);
    }

    /**
     * Returns in instance of {@link List} that contains the {@link Link} of a Model object from this class.
     *
     * @return an instance of list of {@link Link} of the Model object available in this class.
     */
    public List<Link> getLinks() {
        return links;
    }

    /**
     * Returns in instance of {@link Double} that contains the distance of a Model object from this class.
     *
     * @return an instance of {@link Double} of the Model object available in this class.
     */
    public Double getDistance() {
        return distance;
    }

    /**
     * Returns in instance of {@link Boolean} that contains the information about whether a Model object matches
     * a saved property for this class.
     *
     * @return an instance of {@link Boolean} of the Model object available in this class.
     */
    public Boolean getMatchesSavedProperties() {
        return matchesSavedProperties;
    }

    /**
     * Returns in instance of {@link List} that contains the {@link Rates} of a Model object from this class.
     *
     * @return an instance of list of {@link Rates} of the Model object available in this class.
     */
    public List<Rates> getRates() {
        return rates;
    }


    /**
     * @return the first (Possibly Only) marshaCode inside this object
     */
    public String getMarshaCode() {
        // Only the first link is used. A null list, an empty list or a null first element all
        // return null.
        if (links != null && !links.isEmpty() && links.get(0) != null) {
            return links.get(0).getId();
        }

        return null;
    }


    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setMatchesSavedProperties(Boolean matchesSavedProperties) {
        this.matchesSavedProperties = matchesSavedProperties;
    }

    public void setRates(List<Rates> rates) {
        this.rates = rates;
    }

    /**
     * Returns the first-night points {@link RateAmount} with the fewest points among the points rates.
     *
     * @return an instance of {@link RateAmount}
     */
    public RateAmount getFirstNightPointsRateAmount() {
        // Finds the points rate with the fewest first-night points and returns that amount.
        // Non-points rates and rates without first-night points are skipped. A null rate list or
        // no match returns null. Example: 30000, 25000, 25000 returns the second rate's amount.
        if (getRates() != null) {
            Rates rates = null;
            RateAmount rateAmount = null;
            for (Rates rate : getRates()) {
                if (rate.isPointsRate()) {
                    RateAmount rateAmountTemp = rate.getFirstNightPointsRateAmount();
                    if (rateAmountTemp != null && rateAmountTemp.getPoints() != null) {
                        if (rates == null) {
                            rates = rate;
                            rateAmount = rateAmountTemp;
                        } else if (rateAmountTemp.getPoints().intValue()
                                < rates.getFirstNightPointsRateAmount().getPoints().intValue()) {
                            rates = rate;
                            rateAmount = rateAmountTemp;
                        }
                    }
                }
            }

            return rateAmount;
        }
        return null;
    }

    /**
     * Same selection as getFirstNightPointsRateAmount, but it returns the Rates. The two loops
     * must stay in step for their results to match.
     */
    public Rates getFirstNightPointsRate() {
        if (getRates() != null) {
            Rates rates = null;
            for (Rates rate : getRates()) {
                if (rate.isPointsRate()) {
                    RateAmount rateAmountTemp = rate.getFirstNightPointsRateAmount();
                    if (rateAmountTemp != null && rateAmountTemp.getPoints() != null) {
                        if (rates == null) {
                            rates = rate;
                        } else if (rateAmountTemp.getPoints().intValue()
                                < rates.getFirstNightPointsRateAmount().getPoints().intValue()) {
                            rates = rate;
                        }
                    }
                }
            }

            return rates;
        }
        return null;
    }

    /**
     * Returns the lowest average nightly {@link RateAmount} among the rates.
     *
     * @return an instance of {@link RateAmount}
     */
    public RateAmount getLowestAverageNightlyRateAmount() {
        // Finds the rate with the smallest lowest-average-nightly origin value and returns that
        // amount. Null rates and rates without an origin value are skipped. Example: 120.0, 99.5,
        // 99.5 returns the second rate's amount.
        if (getRates() != null) {

            Rates temp = null;
            RateAmount rateAmountTemp = null;
            for (Rates rate : getRates()) {
                RateAmount rateAmountResult = null;
                if (rate != null) {
                    // A rate whose status code is "unavailable" (any case) becomes the pick only
                    // while nothing has been picked yet. Its amount is not read and rateAmountTemp
                    // stays null. If no later rate replaces it, the method returns null.
                    if (temp == null && rate.getStatus() != null &&
                            StringUtils.equalsIgnoreCase(rate.getStatus().getCode(), "unavailable")) {
                        temp = rate;
                        continue;
                    }

                    rateAmountResult = rate.getLowestAverageNightlyRateAmount();

                    if (rateAmountResult != null && rateAmountResult.getAmount() != null &&
                            rateAmountResult.getAmount().getOriginValue() != null) {
                        if (rateAmountTemp == null) {
                            temp = rate;
                            rateAmountTemp = rateAmountResult;
                        } else if (rateAmountResult.getAmount().getOriginValue() < rateAmountTemp.getAmount().getOriginValue()) {
                            temp = rate;
                            rateAmountTemp = rateAmountResult;
                        }
                    }
                }
            }

            return rateAmountTemp;
        }
        return null;
    }

    /**
     * Same selection as getLowestAverageNightlyRateAmount, but it returns the rate. An unavailable
     * rate picked first and never replaced is returned here, while the amount method returns null
     * for it.
     */
    public Rates getLowestAverageNightlyRate() {
        if (getRates() != null) {

            Rates temp = null;
            RateAmount rateAmountTemp = null;
            for (Rates rate : getRates()) {
                RateAmount rateAmountResult;
                if (rate != null) {
                    if (temp == null && rate.getStatus() != null &&
                            StringUtils.equalsIgnoreCase(rate.getStatus().getCode(), "unavailable")) {
                        temp = rate;
                        continue;
                    }

                    rateAmountResult = rate.getLowestAverageNightlyRateAmount();

                    if (rateAmountResult != null && rateAmountResult.getAmount() != null &&
                            rateAmountResult.getAmount().getOriginValue() != null) {
                        if (rateAmountTemp == null) {
                            temp = rate;
                            rateAmountTemp = rateAmountResult;
                        } else if (rateAmountResult.getAmount().getOriginValue() < rateAmountTemp.getAmount().getOriginValue()) {
                            temp = rate;
                            rateAmountTemp = rateAmountResult;
                        }
                    }
                }
            }

            return temp;
        }
        return null;
    }
}
