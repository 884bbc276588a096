/*
 * A map balloon that shows a property's name, address, distance, rate and star rating from a
 * PropertyMarker. The two-argument constructor binds the text and star views that setData fills.
 * setData shows or hides the three rating views together, depending on whether a positive rating
 * is present.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.widget.TextView;

import com.torlator.maps.ImageBalloonView;
import com.draneria.spg.R;
import com.draneria.spg.model.PropertyMarker;

public class HotelBalloonView extends ImageBalloonView {
    private TextView titleText,
            street1Text,
            street2Text,
            cityStateZipText,
            countryText,
            distanceText,
            rateText,
            ratingOutOfText,
            ratingLabel;

    private StarView ratingStars;

    public HotelBalloonView(Context context) {
        super(context);
    }

    /**
     * Only this constructor looks up the child views; instances built with the one-argument
     * constructor leave those fields null.
     */
    public HotelBalloonView(Context context, int viewId) {
        super(context,viewId);
        titleText = (TextView)findViewById(R.id.txt_mb_location_title);
        street1Text = (TextView)findViewById(R.id.txt_mb_location_street1);
        street2Text = (TextView)findViewById(R.id.txt_mb_location_street2);
        cityStateZipText = (TextView)findViewById(R.id.txt_mb_location_city_state_zip);
        countryText = (TextView)findViewById(R.id.txt_mb_location_country);
        distanceText = (TextView)findViewById(R.id.txt_mb_location_distance);
        rateText = (TextView)findViewById(R.id.txt_mb_location_rate);
        ratingLabel = (TextView)findViewById(R.id.txt_rating_label);
        ratingStars = (StarView)findViewById(R.id.starview_rating);
        ratingOutOfText = (TextView)findViewById(R.id.txt_rating_out_of);
    }

    @Override
    protected int getBalloonLayoutId() {
        return R.layout.include_map_bubble;
    }

    @Override
    protected int getTextId() {
        return R.id.txt_mb_location_title;
    }

    public void setData(PropertyMarker data) {
        // A null marker leaves whatever the balloon showed before.
        if(data != null) {
            setTextOrHide(titleText, data.getTitle());
            setTextOrHide(street1Text, data.getStreet1());
            setTextOrHide(street2Text, "");
            setTextOrHide(cityStateZipText, data.getCityStateZip());
            setTextOrHide(countryText, data.getCountry());
            setTextOrHide(distanceText, data.getDistance());
            setTextOrHide(rateText, data.getRate());

            // setValue receives the unrounded rating, so the stars can differ from the truncated
            // text.
            if (data.getRating() > 0) {
                ratingStars.setValue(data.getRating());
                ratingStars.setVisibility(VISIBLE);
                // Truncates to one decimal place for the out-of text: a rating of 4.37 gives 43,
                // then 4.3.
                int ten = (int)(data.getRating() * 10);
                ratingOutOfText.setText(getResources().getString(R.string.ratings_rating_out_of, Float.toString((float)ten / 10)));
                ratingOutOfText.setVisibility(VISIBLE);
                ratingLabel.setVisibility(VISIBLE);
            } else {
                ratingStars.setVisibility(GONE);
                ratingOutOfText.setVisibility(GONE);
                ratingLabel.setVisibility(GONE);
            }
        }
    }
}
