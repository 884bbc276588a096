/*
 * Shows a list of special offers, either passed in through the key_offers intent extra or fetched
 * with an OffersAgent through GroundControl when no list was supplied. The two intent factories
 * and onCreate must use the same extra key. loadOffers shows the spinner and runs the agent. Its
 * callback shows the error panel for a null result, or, for a non-empty offer list, stores it and
 * calls showOffers, which builds a fresh OffersAdapter. The retry button reruns loadOffers, and
 * onStart and onStop bracket a timed mParticle navigation event.
 */
package com.draneria.spg.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.torlator.util.LogLevel;
import com.torlator.util.NetworkHelper;
import com.mparticle.MPEvent;
import com.mparticle.MParticle;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.model.SPGOffer;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.ServiceCallback;
import com.draneria.spg.home.agents.OffersAgent;

import java.util.ArrayList;

/**
 * Display current SPG Special Offers
 *
 */
public class SpecialOffersActivity extends BaseActivity {
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    ProgressBar progressBar;
    ViewGroup errorLayout;
    Button tryAgainButton;

    /**
     * Holds the offers currently shown, taken either from the intent or from the latest non-empty
     * agent result.
     */
    ArrayList<SPGOffer> offers;

    private OffersAgent offersAgent;
    private MPEvent.Builder eventBuilder;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Intent createTransitionIntent(Context context, MotionEvent event, ArrayList<SPGOffer> offers) {
        Intent intent = BaseActivity.createCircularRevealIntent(context, event, R.id.drawer_layout,
                SpecialOffersActivity.class);
        // If offers is null here, getParcelableArrayListExtra returns null in onCreate, which then
        // fetches the offers.
        intent.putParcelableArrayListExtra("key_offers", offers);

        return intent;
    }

    public static Intent createIntent(Context context, ArrayList<SPGOffer> offers) {
        Intent intent = new Intent(context, SpecialOffersActivity.class);
        intent.putParcelableArrayListExtra("key_offers", offers);

        return intent;
    }

    /**
     * Shows the loaded offers in the list.
     */
    final void showOffers() {
        // A new adapter is built on every call instead of the old one being updated, so it always
        // wraps the current offers list.
        adapter = new OffersAdapter(this, offers);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Requests the current offers and shows them once they arrive.
     */
    final void loadOffers() {
        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        offersAgent = new OffersAgent(this);
        // Unlike the brands screen, no AgentPolicy is passed here, so there are no cache-age or
        // bypass settings.
        GroundControl.uiAgent(this, offersAgent)
                .uiCallback(new ServiceCallback<OffersAgent.OffersResult, Void>(this) {
                    @Override
                    public void onResult(String key, OffersAgent.OffersResult result) {
                        super.onResult(key, result);
                        progressBar.setVisibility(View.GONE);
                        // Only a null result shows the error panel.
                        if (result == null) {
                            NetworkHelper.log("result is null!", SpecialOffersActivity.class, LogLevel.ERROR);
                            errorLayout.setVisibility(View.VISIBLE);
                        } else {
                            final ArrayList<SPGOffer> newOffers = result.getOfferResults();
                            // An empty or missing offer list hides the spinner, keeps whatever was
                            // shown before and shows no error.
                            if(newOffers != null && newOffers.size() > 0){
                                offers = newOffers;
                                showOffers();
                            }
                        }
                    }
                })
        .execute();
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialoffers);
        errorLayout = (ViewGroup) findViewById(R.id.generic_error_layout);
        tryAgainButton = (Button) findViewById(R.id.error_tryagainbutton);
        progressBar = (ProgressBar) findViewById(R.id.offers_progressbar);
        recyclerView = (RecyclerView) findViewById(R.id.offers_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOffers();
            }
        });

        // A list supplied by the caller skips the network request entirely.
        offers = getIntent().getParcelableArrayListExtra("key_offers");
        if (offers == null) {
            loadOffers();
        } else {
            showOffers();
        }

        setupNavigation(ActionBarMode.UP_BUTTON);
        setTitle(R.string.title_specialoffers);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Timing starts on each start and is closed and logged in onStop.
        eventBuilder = new MPEvent.Builder("MySPG:Offers:Drawer", MParticle.EventType.Navigation).startTime();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // onStart always runs before onStop, so eventBuilder is set here.
        eventBuilder.endTime();
        MParticle.getInstance().logEvent(eventBuilder.build());
    }
}
