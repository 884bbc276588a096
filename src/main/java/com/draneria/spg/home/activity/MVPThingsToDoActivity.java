/*
 * Lists a hotel's things-to-do offers as expandable accordion rows, styled with the theme of the
 * reservation's brand. onCreate requires the reservation extra and loads the property's cover
 * image into the header. It then either renders the offers list passed in the intent or, when none
 * was passed, fetches the offers through OffersAgent. populateOffers appends one row per offer and
 * pre-expands the row that matches the selected offer. loadOffers drives the progress bar and the
 * error layout, and the retry button runs it again.
 */
package com.draneria.spg.home.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.model.Offer;
import com.draneria.shared.model.Property;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.ApiVersionProvider;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.activity.GenericWebViewActivity;
import com.draneria.spg.common.brand.BrandInfo;
import com.draneria.spg.common.brand.BrandLookup;
import com.draneria.spg.common.callback.UiCallback;
import com.draneria.spg.common.image.ViewUtils;
import com.draneria.spg.common.view.AccordionItem;
import com.draneria.spg.home.agent.OffersAgent;
import com.draneria.spg.home.agent.OffersAgent.OffersResult;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Displays the offers for a reservation, either from the list passed in the intent
 * or loaded separately when no list was passed.
 */
public class MVPThingsToDoActivity extends BaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(MVPThingsToDoActivity.class);

    private UserReservation reservation;
    private Offer selectedOffer;
    private ArrayList<Offer> offers;
    private Property property;
    private int iconTint;

    ProgressBar progressBar;
    ViewGroup errorLayout;
    Button retryButton;
    ImageView headerImage;
    LinearLayout offersContainer;
    TextView description;

    @Override
    public int getContainerId() {
        return R.id.drawer_layout;
    }


    public static Intent createIntent(Context context, Offer offer,ArrayList<Offer>offers,UserReservation reservation) {
        Intent intent = new Intent(context, MVPThingsToDoActivity.class);
        intent.putExtra("keyoffer", offer);
        intent.putExtra("keyoffers", offers);
        intent.putExtra("keyreservation", reservation);

        return intent;
    }

    @TargetApi(21)
    public static Intent createIntentWithTransition(Context context,Offer offer,ArrayList<Offer>offers,UserReservation reservation, MotionEvent ev) {
        Intent intent = createTransitionIntent(context, ev, R.id.drawer_layout, MVPThingsToDoActivity.class);
        intent.putExtra("keyoffers", offers);
        intent.putExtra("keyoffer", offer);
        intent.putExtra("keyreservation", reservation);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reservation is used at once for its brand code and later for its property, so every
        // launching intent must supply it.
        reservation = getIntent().getParcelableExtra("keyreservation");
        final BrandInfo brandInfo = BrandLookup.findBrand(reservation.getBrandCode());
        // The brand theme is applied before setContentView so that the inflated views take on its
        // attributes.
        setTheme(brandInfo.getThemeResId());
        applyBrandStyle(this);
        setContentView(R.layout.activity_mvpoffers);

        setNavigationType(NavigationType.UP_BUTTON);

        setTitle(getString(R.string.mytoday_thingstodo).toUpperCase());
        offersContainer = (LinearLayout) findViewById(R.id.activity_mvpoffers);
        headerImage = (ImageView) findViewById(R.id.offersmvp_headerimage);
        errorLayout = (ViewGroup) findViewById(R.id.generic_error_layout);
        retryButton = (Button) findViewById(R.id.error_tryagainbutton);
        progressBar = (ProgressBar) findViewById(R.id.offersmvp_progressbar);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                loadOffers();
            }
        });

        offers = getIntent().getParcelableArrayListExtra("keyoffers");
        selectedOffer = getIntent().getParcelableExtra("keyoffer");
        property = reservation.getProperty();
        iconTint = brandInfo.getIconTint(this);
        description = (TextView) findViewById(R.id.offersmvp_description);
        // The URL is the API base URL followed by the property's relative cover path. The image is
        // loaded only when that path is non-empty.
        String offerImageUrl = ApiVersionProvider.getBaseUrl(this) + property.getCoverImageUrl();
        if (!TextUtils.isEmpty(property.getCoverImageUrl())) {

            ViewUtils.loadImage(headerImage, offerImageUrl, R.drawable.specialoffers_header, false);
        }

        // A null list means none was passed, so the offers are fetched. A passed but empty list
        // simply renders no rows.
        if (null == offers) {

            loadOffers();

        } else {
            populateOffers();
        }

    }


    /**
     * Rows are appended without clearing offersContainer, so each call adds a full set after any
     * rows already present.
     */
    private void populateOffers() {
        LayoutInflater inflator = LayoutInflater.from(this);

        for (final Offer offer : offers) {
            ViewGroup item = (ViewGroup) inflator.inflate(R.layout.item_offersmvp_item, offersContainer, false);
            AccordionItem accordion = (AccordionItem) item.findViewById(R.id.item_offersmvp_accordion);
            accordion.setExpandCollapseIconTint(iconTint);
            // This looks up the view inside the inflated row and shadows the activity-level
            // description field, so each row sets its own text.
            TextView description = (TextView) item.findViewById(R.id.offersmvp_description);
            View learnMoreButton = item.findViewById(R.id.item_offersmvp_learnmorebutton);
            accordion.setHeaderText(offer.getTitle());
            String desriptionString = offer.getDescription();
            if (!TextUtils.isEmpty(desriptionString)) {
                // For example, "Spa > Massage" becomes "Spa  Massage": every '>' is dropped and
                // the surrounding spaces stay.
                desriptionString = desriptionString.replaceAll(">", ""); // strip '>' characters from the description
            }
            description.setText(desriptionString);

            // The button appears only when the offer has a target URL, which its click handler
            // opens in a GenericWebViewActivity.
            if (TextUtils.isEmpty(offer.getTargetUrl())) {
                learnMoreButton.setVisibility(View.GONE);
            } else {
                learnMoreButton.setVisibility(View.VISIBLE);
            }


            learnMoreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(GenericWebViewActivity.createIntent(v.getContext(), offer.getTargetUrl()));
                }
            });

            // Only a row whose offer equals the passed selected offer starts expanded.
            if (offer.equals(selectedOffer)) {
                accordion.expand(false);
            }

            offersContainer.addView(item);
        }


    }


    private void loadOffers() {
        // Each request, including a retry, first shows the spinner and hides any earlier error.
        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);


        GroundControl.uiAgent(this, new OffersAgent(this, reservation)).uiCallback(new UiCallback<OffersResult>() {
            @Override
            public void handleOffersResult(final String requestUuid, final OffersResult result) {
                super.handleOffersResult(requestUuid, result);
                progressBar.setVisibility(View.GONE);
                // A null result shows the error layout and its retry button. A result with a null
                // or empty list leaves the screen with neither rows nor an error.
                if (result == null) {
                    LOGGER.error("result is null!");
                    errorLayout.setVisibility(View.VISIBLE);

                } else {

                    ArrayList<Offer> offers = result.getOffers();
                    if (offers != null && offers.size() > 0) {
                        // The field is replaced only when there are rows to render, so
                        // populateOffers iterates over the fetched list.
                        MVPThingsToDoActivity.this.offers = offers;
                        populateOffers();
                    }
                }
            }
        }).execute();
    }

}
