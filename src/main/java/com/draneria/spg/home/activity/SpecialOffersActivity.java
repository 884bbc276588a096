/*
 * Shows special offers in a RecyclerView as a header row followed by one row per offer, and each
 * offer row opens the offer's target URL. The list comes from the launch intent on first creation
 * or from saved state afterwards. loadOffers fetches it through OffersAgent only when neither
 * source supplies one. OffersAdapter shares the activity's offers list and inserts a null header
 * placeholder at index 0. Because of this, a saved list starts with that placeholder once an
 * adapter exists, and onCreate strips a leading null from a restored list.
 */
package com.draneria.spg.home.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.agent.ApiModels;
import com.draneria.shared.model.Offer;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.callback.UiCallback;
import com.draneria.spg.common.util.DialogHelper;
import com.draneria.spg.common.util.ErrorUtils;
import com.draneria.spg.common.util.OmnitureAnalyticsHelper;
import com.draneria.spg.home.agent.OffersAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpecialOffersActivity extends BaseActivity {

    private static final Logger logger = LoggerFactory.getLogger(SpecialOffersActivity.class);

    /**
     * This is the same list object the adapter mutates; it stays null until an intent extra, saved
     * state or a non-empty fetch supplies one.
     */
    private ArrayList<Offer> offers;
    private OffersAgent offersAgent;

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    ProgressBar progressBar;
    ViewGroup errorLayout;
    Button retryButton;

    public static Intent createIntent(Context parentContext, ArrayList<Offer> offers) {
        Intent intent = new Intent(parentContext, SpecialOffersActivity.class);
        intent.putParcelableArrayListExtra("key_offers", offers);
        return intent;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Intent createIntent(Context parentContext, MotionEvent ev, ArrayList<Offer> offers) {
        Intent intent = BaseActivity.createIntent(parentContext, ev, R.id.drawer_layout, SpecialOffersActivity.class);
        intent.putParcelableArrayListExtra("key_offers", offers);
        return intent;
    }

    /**
     * Each call builds a new adapter that inserts its own header placeholder into offers, so the
     * list passed in must not already have one.
     */
    private void setupAdapter() {
        adapter = new OffersAdapter(offers);
        recyclerView.setAdapter(adapter);
    }

    private void loadOffers() {
        // Every callback hides the spinner, but the error layout reappears only for a null result.
        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        // A new agent is created for each load, and no cache policy is set.
        offersAgent = new OffersAgent(this);
        GroundControl.uiAgent(this, offersAgent)
                .uiCallback(new UiCallback() {
                    @Override
                    public void handleResponse(String serviceId, ApiModels.ApiResponse response) {
                        handleResult(serviceId, (OffersAgent.OffersResult) response);
                    }

                    public void handleResult(String serviceId, OffersAgent.OffersResult result) {
                        super.handleResponse(serviceId, result);
                        progressBar.setVisibility(View.GONE);

                        if (result == null) {
                            logger.error("result is null!");
                            errorLayout.setVisibility(View.VISIBLE);
                        } else {
                            // Server errors show a dialog, but any offers in the result are still
                            // used.
                            if (ErrorUtils.hasErrors(result)) {
                                DialogHelper.showErrorDialog(SpecialOffersActivity.this);
                            }
                            ArrayList<Offer> offerList = result.getOffers();

                            // A null or empty list leaves offers and the current adapter untouched
                            // and shows no error layout, so the screen stays as it was.
                            if (offerList != null && offerList.size() > 0) {
                                offers = offerList;
                                setupAdapter();
                            }
                        }
                    }

                    @Override
                    public void onCompletion(String serviceId, Object result) {
                        handleResult(serviceId, (OffersAgent.OffersResult) result);
                    }
                })
                .execute();
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialoffers);

        errorLayout = (ViewGroup) findViewById(R.id.generic_error_layout);
        retryButton = (Button) findViewById(R.id.error_tryagainbutton);
        progressBar = (ProgressBar) findViewById(R.id.offers_progressbar);
        recyclerView = (RecyclerView) findViewById(R.id.offers_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The retry button reruns loadOffers, which replaces offers and the adapter on success.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOffers();
            }
        });

        if (savedInstanceState == null) {
            // The intent list has no placeholder yet, so it goes to the adapter as is.
            offers = getIntent().getParcelableArrayListExtra("key_offers");
        } else {
            offers = savedInstanceState.getParcelableArrayList("key_offers");
            // The saved list still holds the adapter's header placeholder at index 0.
            if (offers != null && !offers.isEmpty() && offers.get(0) == null) {
                offers.remove(0);
            }
        }

        // A fetch starts only when neither source had a list; an empty list from either source
        // still gets an adapter showing just the header row.
        if (offers == null) {
            loadOffers();
        } else {
            setupAdapter();
        }

        setNavigationType(NavigationType.UP_BUTTON);
        setTitle(R.string.title_specialoffers);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the shared list, including the adapter's leading null when an adapter exists;
        // onCreate removes it again on restore.
        outState.putParcelableArrayList("key_offers", offers);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Persistable-state variant; it stores the same list under the same key.
        outState.putParcelableArrayList("key_offers", offers);
    }

    /**
     * Row 0 is a header that shows only its static layout, and rows 1..n show the activity's
     * offers shifted down by one.
     */
    private class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_NORMAL = 1;

        private final ArrayList<Offer> offers;

        public OffersAdapter(ArrayList<Offer> offers) {
            // This is the caller's list, not a copy, so the insertion below also changes the
            // activity's offers field.
            this.offers = offers;
            // placeholder entry for the header row
            this.offers.add(0, null);
        }

        @Override
        public int getItemCount() {
            return offers == null ? 0 : offers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position alone decides the type, so the null placeholder at index 0 is the header.
            switch (position) {
                case 0:
                    return TYPE_HEADER;
                default:
                    return TYPE_NORMAL;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only these two types, so viewHolder is always assigned.
            RecyclerView.ViewHolder viewHolder = null;
            View itemView;
            switch (viewType) {
                case TYPE_HEADER:
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_offers_headeritem, parent, false);
                    viewHolder = new OfferHeaderViewHolder(itemView);
                    break;
                case TYPE_NORMAL:
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_offers_item, parent, false);
                    viewHolder = new OfferViewHolder(itemView);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final Offer offer = offers.get(position);
            // The null placeholder at position 0 skips all binding and leaves the header layout as
            // inflated.
            if (offer != null) {
                if (viewHolder instanceof OfferViewHolder) {
                    String description = offer.getDescription();
                    // Every ">" is stripped from a non-empty description, so "A > B" becomes "A
                    // B".
                    if (!TextUtils.isEmpty(description))
                        description = description.replaceAll(">", "");

                    ((OfferViewHolder) viewHolder).title.setText(offer.getTitle());
                    ((OfferViewHolder) viewHolder).description.setText(description);

                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the target URL contains the host checked here, an extra
                            // analytics action is tracked before the regular screen tracking.
                            if (offer.getTargetUrl().contains("www.pelridor.com")) {
                                HashMap<String, String> marriottDataMap = new HashMap<>();
                                marriottDataMap.put("marriottmergelink", "clicked");
                                OmnitureAnalyticsHelper.trackAction("marriottMergeClick", marriottDataMap);
                            }
                            // The offer name is attached as a parameter before the screen event is
                            // sent.
                            OmnitureAnalyticsHelper.putParam("Offer Name", offer.getOfferName(), true);
                            // The activity's class is passed, not the click listener's.
                            OmnitureAnalyticsHelper.trackScreen(SpecialOffersActivity.this.getClass(), "Special_Offers", "View_Offer", null, null);
                            // The target URL is opened through an ACTION_VIEW intent, so it goes
                            // to whatever app handles that link.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getTargetUrl())));
                        }
                    });
                }
            }
        }

        private class OfferHeaderViewHolder extends RecyclerView.ViewHolder {

            ImageView headerImage;

            public OfferHeaderViewHolder(View itemView) {
                super(itemView);
                headerImage = (ImageView) itemView.findViewById(R.id.item_offers_headerimage);
            }
        }

        private class OfferViewHolder extends RecyclerView.ViewHolder {

            TextView title;
            TextView description;

            public OfferViewHolder(View itemView) {
                super(itemView);

                title = (TextView) itemView.findViewById(R.id.item_offers_title);
                description = (TextView) itemView.findViewById(R.id.item_offers_description);
            }
        }
    }

}
