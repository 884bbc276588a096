/*
 * Builds the member favorites list from two requests in sequence. loadFavorites fetches the brand
 * feed through a five-minute cache, and FavoritesCallback turns it into a program row and one row
 * per brand before calling searchPropertiesForBrands. That search's SearchCallback looks each
 * found hotel up in the local property store, inserts it after every brand listing its code, and
 * then refreshes the adapter. listItems, progressBar, errorLayout and loadFailed are shared with
 * both callbacks, and the try-again button reruns loadFavorites.
 */
package com.draneria.spg.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.PropertyColumns;
import com.draneria.shared.provider.PropertyContract;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.home.agents.BrandFeedAgent;
import com.draneria.spg.home.agents.SPGBrand;
import com.tonicartos.superslim.LayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemberFavoritesActivity extends BaseActivity {

    static final Logger LOG = LoggerFactory.getLogger(MemberFavoritesActivity.class);

    /**
     * Changed by FavoritesCallback and insertPropertyAfterBrands; changes show only after
     * favoritesAdapter is notified, which SearchCallback does.
     */
    List<FavoriteListItem> listItems;
    RecyclerView.Adapter favoritesAdapter;
    ProgressBar progressBar;
    View errorLayout;
    private MPEvent.Builder analyticsEvent;
    /**
     * Set by FavoritesCallback when the feed is missing. While it is true, loadFavorites bypasses
     * the cache.
     */
    boolean loadFailed = false;

    public static Intent createIntent(Context context) {
        return new Intent(context, MemberFavoritesActivity.class);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Intent createIntentWithTransition(Context context, MotionEvent motionEvent) {
        return createCircularRevealIntent(context, motionEvent, R.id.drawer_layout, MemberFavoritesActivity.class);
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_favorites);

        setupNavigation(ActionBarMode.UP_BUTTON);

        errorLayout = findViewById(R.id.generic_error_layout);
        Button tryAgainButton = (Button) findViewById(R.id.error_tryagainbutton);
        tryAgainButton.setOnClickListener(new TryAgainClickListener(this));

        progressBar = (ProgressBar) findViewById(R.id.member_favorites_progressbar);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.member_favorites_recyclerview);
        LayoutManager layoutManager = new LayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        listItems = new ArrayList<>();
        favoritesAdapter = new FavoritesAdapter(this);
        recyclerView.setAdapter(favoritesAdapter);

        setTitle(R.string.member_favorites);

        loadFavorites();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The event's timer starts here and is ended and logged in onStop, so each visible period
        // logs one navigation event.
        analyticsEvent = new MPEvent.Builder("MySPG:Member_Favorites", MParticle.EventType.Navigation).startTime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        analyticsEvent.endTime();
        MParticle.getInstance().logEvent(analyticsEvent.build());
    }

    /**
     * Queries the local content provider for the property with this code and returns the first
     * matching row. It returns null when no row matches or no cursor comes back, and a returned
     * cursor is always closed.
     */
    SPGProperty loadStoredProperty(String propertyCode) {

        SPGProperty property = null;
        Uri uri = PropertyContract.CONTENT_URI;
        String[] projection = PropertyContract.PROJECTION;
        String selection = PropertyColumns.CODE + " = ?";
        String[] selectionArgs = new String[]{propertyCode};
        Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                property = new SPGProperty(cursor);
            }
            cursor.close();
        }
        return property;
    }

    /**
     * Each tag may hold several codes separated by commas; e.g. tags "A,B" and "C" give [A, B, C].
     * A brand without tags gives an empty list.
     */
    private List<String> splitBrandCodes(SPGBrand brand) {

        List<String> codes = new ArrayList<>();
        if (brand.getTags() != null) {
            for (String tag : brand.getTags()) {
                Collections.addAll(codes, tag.split(","));
            }
        }
        return codes;
    }

    /**
     * Adds a row for the property after every brand row whose codes include its hotel code, so a
     * hotel tagged by two brands appears twice. The inserted row at i + 1 is the next one the loop
     * visits, and the loop bound grows with the list.
     */
    void insertPropertyAfterBrands(SPGProperty property) {

        if (property == null) {
            LOG.error("null property!!");
        } else {
            for (int i = 0; i < listItems.size(); i++) {
                FavoriteListItem item = listItems.get(i);
                if (item.brand != null) {
                    List<String> brandCodes = splitBrandCodes(item.brand);
                    if (brandCodes.contains(property.getHotelCode())) {
                        listItems.add(i + 1, new FavoriteListItem(this, property));
                    }
                }
            }
        }
    }

    /**
     * Joins all brand codes into one string with a trailing comma, e.g. "A,B,C,", and sends a
     * single search of request type 8 with a result limit of 1. An empty brand list gives an empty
     * codes string.
     */
    void searchPropertiesForBrands(List<SPGBrand> brands) {

        String brandCodes = "";
        for (SPGBrand brand : brands) {
            for (String tagCode : splitBrandCodes(brand)) {
                brandCodes += tagCode + ",";
            }
        }
        SearchParameters parameters = new SearchParameters();
        parameters.setRequestType(8);
        parameters.setResultLimit(1);
        parameters.setBrandCodes(brandCodes);
        GroundControl.uiAgent(this, new PropertyRetrievalAgent(this, parameters)).uiCallback(new SearchCallback(this, this)).execute();
    }

    /**
     * Shows progress and hides the error before each request. A feed cached less than five minutes
     * ago is reused unless the last load failed.
     */
    final void loadFavorites() {

        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        String cacheKey = "SPGMEMFAVS";
        String key = cacheKey;
        BrandFeedAgent request = new BrandFeedAgent(this, key);
        AgentPolicy cacheOptions = new StandardAgentPolicyBuilder().setMaxCacheAgeMs(TimeUnit.MINUTES.toMillis(5)).setBypassCache(loadFailed).build();
        GroundControl.uiAgent(this, request).policy(cacheOptions).uiCallback(new FavoritesCallback(this, this)).execute();
    }
}
