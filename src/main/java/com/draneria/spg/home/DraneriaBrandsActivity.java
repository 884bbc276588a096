/*
 * Shows a scrollable list of brands on a screen with an up button, fetching the list through a
 * GroundControl UI agent with a five-minute cache. loadBrands shows the spinner, hides the error
 * panel and runs a BrandFeedAgent. Its callback either stores the brand list and notifies the
 * adapter, or shows the error panel and flags the failure so the retry button's next request skips
 * the cache. onCreate wires up every view before the first load, because loadBrands and its
 * callback use progressBar, errorLayout and adapter. onStart and onStop bracket a timed mParticle
 * navigation event.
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
import android.widget.Button;
import android.widget.ProgressBar;

import com.mparticle.MPEvent;
import com.mparticle.MParticle;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.ServiceCallback;
import com.draneria.spg.home.agents.BrandFeedAgent;
import com.draneria.spg.home.agents.SPGBrand;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Display Draneria brands
 *
 */
public class DraneriaBrandsActivity extends BaseActivity {
    final static Logger logger = LoggerFactory.getLogger(DraneriaBrandsActivity.class);

    ProgressBar progressBar;
    View errorLayout;
    RecyclerView.Adapter adapter;

    ArrayList<SPGBrand> brands;
    /**
     * Set after a null result or a null brand list; loadBrands passes it as the bypass-cache flag,
     * so a retry after a failure fetches fresh data instead of reusing the cached response.
     */
    boolean loadFailed = false;

    /**
     * Created in onStart and finished and logged in onStop, so each event covers one period in
     * which the screen is started.
     */
    private MPEvent.Builder eventBuilder;

    public static Intent createIntent(Context context) {
        return new Intent(context, DraneriaBrandsActivity.class);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Intent createTransitionIntent(Context context, MotionEvent event) {
        // Passes R.id.drawer_layout, the same id getContentRootId returns, as the view for the
        // reveal.
        return BaseActivity.createCircularRevealIntent(context, event, R.id.drawer_layout,
                DraneriaBrandsActivity.class);
    }

    /**
     * Requests the brand list, refreshing it when a previous load failed.
     */
    final void loadBrands() {
        // The view state is reset first so that a retry from the error panel shows the spinner
        // instead of the old error.
        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        BrandFeedAgent favoritesRequest = new BrandFeedAgent(this);

        // A cached result up to 5 minutes old (300000 ms) may be reused, unless the previous load
        // failed.
        AgentPolicy favoritesConfig = new StandardAgentPolicyBuilder()
                .setMaxCacheAgeMs(TimeUnit.MINUTES.toMillis(5))
                .setBypassCache(loadFailed)
                .build();

        GroundControl.uiAgent(this, favoritesRequest)
                .policy(favoritesConfig)
                .uiCallback(new ServiceCallback<BrandFeedAgent.BrandFeedResult, Void>(this) {
                    @Override
                    public void onResult(String key, BrandFeedAgent.BrandFeedResult result) {
                        super.onResult(key, result);
                        progressBar.setVisibility(View.GONE);
                        // A result without a brand list counts as a failure, the same as a missing
                        // result.
                        if (result == null || result.getBrands() == null) {
                            logger.error("result is null!");
                            errorLayout.setVisibility(View.VISIBLE);
                            loadFailed = true;
                        } else {
                            errorLayout.setVisibility(View.GONE);
                            // The list is stored first, and then the adapter is notified so the
                            // RecyclerView rebinds its rows.
                            brands = result.getBrands();
                            adapter.notifyDataSetChanged();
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
        setContentView(R.layout.activity_starwoodbrands);
        setupNavigation(ActionBarMode.UP_BUTTON);

        errorLayout = findViewById(R.id.generic_error_layout);
        Button errorButton = (Button) findViewById(R.id.error_tryagainbutton);
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the same load, and after a failure loadFailed makes it bypass the
                // cache.
                loadBrands();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.starwoodbrands_progressbar);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.starwoodbrands_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FilterData(this);
        recyclerView.setAdapter(adapter);

        setTitle(R.string.draneria_brands_allcaps);

        // A fresh instance has no brands yet, so the first fetch starts here, after all the views
        // that loadBrands touches exist.
        if (brands == null) {
            loadBrands();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        eventBuilder = new MPEvent.Builder("MySPG:Our_Brands:Brand_View", MParticle.EventType.Navigation).startTime();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // eventBuilder is set at this point because Android calls onStart before onStop.
        eventBuilder.endTime();
        MParticle.getInstance().logEvent(eventBuilder.build());
    }
}
