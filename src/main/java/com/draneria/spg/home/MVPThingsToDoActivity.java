/*
 * Lists things-to-do offers for a reservation's property as expandable accordion rows under a
 * header image, in the reservation brand's theme. The offers come either from intent extras or,
 * when none are passed, from an OffersAgent request whose callback stores the returned list and
 * builds the rows. The populateOffers method adds one row per offer, tints it with the brand
 * accent colour and expands the row equal to the selected offer. A failed request hides the
 * progress bar and shows an error layout whose retry button calls loadOffers again.
 */
package com.draneria.spg.home;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.torlator.util.LogLevel;
import com.torlator.util.NetworkHelper;
import com.draneria.shared.model.SPGOffer;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.ImageUrlTools;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.ServiceCallback;
import com.draneria.spg.brand.BrandResolver;
import com.draneria.spg.brand.BrandTheme;
import com.draneria.spg.common.activity.GenericWebViewActivity;
import com.draneria.spg.home.agents.OffersAgent;
import com.draneria.spg.util.ViewUtils;
import com.draneria.spg.view.AccordionItem;

import java.util.ArrayList;

public class MVPThingsToDoActivity extends BaseActivity {

    /**
     * Keys shared by both intent factories and read back in onCreate.
     */
    private static final String EXTRA_OFFERS = "keyoffers";
    private static final String EXTRA_OFFER = "keyoffer";

    LinearLayout offersContainer;
    ImageView headerImage;
    TextView description;
    ProgressBar progressBar;
    ViewGroup errorLayout;
    Button tryAgainButton;

    private SPGProperty property;
    private int accentColor;
    private UserReservation reservation;
    ArrayList<SPGOffer> offers;
    private SPGOffer selectedOffer;

    public static Intent newIntent(Context context, SPGOffer offerToExpand, ArrayList<SPGOffer> offers, UserReservation reservation) {
        Intent intent = new Intent(context, MVPThingsToDoActivity.class);
        intent.putExtra(EXTRA_OFFER, offerToExpand);
        intent.putExtra(EXTRA_OFFERS, offers);
        intent.putExtra("keyreservation", reservation);
        return intent;
    }

    /**
     * Same extras as newIntent, but the intent comes from the circular-reveal helper using the
     * touch event and the drawer layout, so the new screen can open with a reveal from the touch
     * point.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Intent newIntentFromEvent(Context context, SPGOffer offerToExpand, ArrayList<SPGOffer> offers,
                                            UserReservation reservation, MotionEvent event) {


        Intent intent = BaseActivity.createCircularRevealIntent(context, event, R.id.drawer_layout, MVPThingsToDoActivity.class);
        intent.putExtra(EXTRA_OFFERS, offers);
        intent.putExtra(EXTRA_OFFER, offerToExpand);
        intent.putExtra("keyreservation", reservation);

        return intent;
    }


    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent intent = getIntent();
        reservation = intent.getParcelableExtra("keyreservation");

        // The reservation extra is required: its brand code picks the theme, and the theme is
        // applied before setContentView so the inflated layout uses it.
        BrandTheme theme = BrandResolver.resolve(reservation.getBrandCode());
        setTheme(theme.getThemeResId());

        setContentView(R.layout.activity_mvpoffers);

        setupNavigation(ActionBarMode.UP_BUTTON);

        setTitle(getString(R.string.mytoday_thingstodo).toUpperCase());

        offersContainer = (LinearLayout) findViewById(R.id.activity_mvpoffers);
        headerImage = (ImageView) findViewById(R.id.offersmvp_headerimage);
        // Animates size changes of the container, such as an accordion row expanding, and relies
        // on the layout defining a LayoutTransition.
        offersContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        // error handling
        errorLayout = (ViewGroup) findViewById(R.id.generic_error_layout);
        tryAgainButton = (Button) findViewById(R.id.error_tryagainbutton);
        progressBar = (ProgressBar) findViewById(R.id.offersmvp_progressbar);
        tryAgainButton.setOnClickListener(new RetryOffersClickListener(this));

        offers = intent.getParcelableArrayListExtra(EXTRA_OFFERS);
        selectedOffer = intent.getParcelableExtra(EXTRA_OFFER);
        property = reservation.getProperty();
        accentColor = theme.getAccentColor(this);
        description = (TextView) findViewById(R.id.offersmvp_description);

        // The URL is built even when the cover image is empty, but it is loaded only when the
        // image name is non-empty. Otherwise the layout's own header stays, and the placeholder
        // drawable is used while the image loads or if loading fails.
        String headerImageUrl = ImageUrlTools.getImageBaseUrl(this) + property.getBestCoverImage();
        if (!TextUtils.isEmpty(property.getBestCoverImage())) {
            ViewUtils.loadImage(headerImage, this, headerImageUrl, R.drawable.specialoffers_header);
        }

        // A null offers extra means the caller had no list, so the offers are fetched. Any list,
        // even an empty one, is shown as passed.
        if (offers == null) {
            loadOffers();
        } else {
            populateOffers();
        }
    }

    /**
     * Appends one inflated row per offer to offersContainer without removing existing rows. The
     * rows are inflated with attachToRoot false and added explicitly at the end of each pass.
     */
    final void populateOffers() {

        // Keep a handle to the inflater so we don't have to repeatedly retrieve
        LayoutInflater inflater = LayoutInflater.from(this);

        for (final SPGOffer offer : offers) {

            ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.item_offersmvp_item, offersContainer, false);
            AccordionItem item = (AccordionItem) contentView.findViewById(R.id.item_offersmvp_accordion);
            item.setExpandCollapseIconTint(accentColor);
            TextView descriptionView = (TextView) contentView.findViewById(R.id.offersmvp_description);
            View learnMoreButton = contentView.findViewById(R.id.item_offersmvp_learnmorebutton);

            item.setHeaderText(offer.getTitle());
            item.setHeaderTextColor(accentColor);
            String offerDescription = offer.getHtmlLongDesc();
            if (!TextUtils.isEmpty(offerDescription)) {
                // Removes every '>' character from a non-empty description. A null or empty
                // description is set as is.
                offerDescription = offerDescription.replaceAll(">", "");
            }
            descriptionView.setText(offerDescription);

            // The learn-more button appears only for offers with a target URL, although its
            // listener is attached either way.
            if (TextUtils.isEmpty(offer.getTargetUrl())) {
                learnMoreButton.setVisibility(View.GONE);
            } else {
                learnMoreButton.setVisibility(View.VISIBLE);
            }

            learnMoreButton.setOnClickListener(new LearnMoreClickListener(this, offer));

            // Expansion relies on SPGOffer.equals. With no selected offer, a null selectedOffer
            // means every row starts collapsed.
            if (offer.equals(selectedOffer)) {
                item.expand();
            }

            offersContainer.addView(contentView);
        }
    }

    /**
     * Shows the progress bar and hides any earlier error before the request, so a retry starts
     * from the loading state.
     */
    final void loadOffers() {

        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        GroundControl.uiAgent(this, new OffersAgent(this, reservation)).uiCallback(new OffersCallback(this, this))
                .execute();
    }

    /**
     * Retry handler for the error layout's button; each click starts a new offers request.
     */
    static class RetryOffersClickListener implements View.OnClickListener {
        final MVPThingsToDoActivity activity;

        RetryOffersClickListener(MVPThingsToDoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.loadOffers();
        }
    }

    /**
     * Each row gets its own listener holding its offer, so a click opens that offer's target URL
     * in the in-app web view.
     */
    static class LearnMoreClickListener implements View.OnClickListener {
        final MVPThingsToDoActivity activity;
        final SPGOffer offer;

        LearnMoreClickListener(MVPThingsToDoActivity activity, SPGOffer offer) {
            this.activity = activity;
            this.offer = offer;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(GenericWebViewActivity.createIntent(v.getContext(), offer.getTargetUrl()));
        }
    }

    /**
     * Receives the OffersAgent result on the UI thread through GroundControl's uiCallback and
     * updates the activity's fields and views directly.
     */
    static class OffersCallback extends ServiceCallback<OffersAgent.OffersResult, Void> {
        final MVPThingsToDoActivity activity;

        OffersCallback(MVPThingsToDoActivity activity, Context context) {
            super(context);
            this.activity = activity;
        }

        @Override
        public void onResult(String requestTag, OffersAgent.OffersResult response) {
            super.onResult(requestTag, response);
            this.activity.progressBar.setVisibility(View.GONE);
            // A null response counts as a failure, and the error layout with its retry button is
            // shown.
            if (response == null) {
                NetworkHelper.log("result is null!", SpecialOffersActivity.class, LogLevel.ERROR);
                this.activity.errorLayout.setVisibility(View.VISIBLE);
            } else {
                ArrayList tmpOffers = response.getOfferResults();
                // A null or empty offer list shows neither rows nor the error layout, so only the
                // description and header remain. A non-empty list replaces the activity's offers
                // before the rows are built.
                if ((tmpOffers != null) && (tmpOffers.size() > 0)) {
                    this.activity.offers = tmpOffers;
                    this.activity.populateOffers();
                }
            }
        }
    }
}
