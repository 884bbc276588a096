/*
 * Shows a member's favorite programs as a sectioned list, with each program as a header followed
 * by the hotels whose codes appear in its tags. onCreate builds the views and an empty favorites
 * list, then loadFavorites fetches the programs through a BrandsAgent under a five-minute cache
 * policy. An accepted response rebuilds favorites and passes the programs to
 * searchPropertiesForPrograms. That method searches properties by their codes, resolves each
 * returned code through the local property provider, and inserts it after every matching program
 * before notifying the adapter. FavoritesAdapter reads the shared favorites list directly and uses
 * findHeaderPosition to tell the SuperSLIM layout manager which section each row belongs to. A
 * failed load or search shows the error layout, whose retry button reruns loadFavorites.
 */
package com.draneria.spg.home.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.draneria.shared.agent.ApiModels;
import com.draneria.shared.agent.SearchPropertiesAgent;
import com.draneria.shared.model.Property;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.service.SearchResults;
import com.draneria.shared.tools.ApiVersionProvider;
import com.draneria.shared.tools.HtmlUtils;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.callback.UiCallback;
import com.draneria.spg.common.ui.ViewUtils;
import com.draneria.spg.common.model.ProgramContent;
import com.draneria.spg.common.util.DialogHelper;
import com.draneria.spg.common.util.ErrorUtils;
import com.draneria.spg.home.agent.BrandsAgent;
import com.draneria.spg.hotel.activity.HotelOverviewActivity;
import com.tonicartos.superslim.LayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemberFavoritesActivity extends BaseActivity {

    private final static Logger logger = LoggerFactory.getLogger(MemberFavoritesActivity.class);

    private ProgressBar progressBar;
    /**
     * Shown by showError and by a failed property search, and hidden whenever a load starts or a
     * search succeeds.
     */
    private View errorLayout;
    /**
     * Flat list read directly by the adapter. Index 0 holds the property from the first response,
     * and each program entry is followed by the property entries matched to it. The list is
     * cleared when a program response is accepted, and otherwise entries are only added.
     */
    private List<FavoriteEntry> favorites;
    /**
     * Created once in onCreate; only the successful search callback notifies it after favorites
     * changes.
     */
    private RecyclerView.Adapter adapter;
    // set after an error so that a retry bypasses the cache
    private boolean bypassCache = false;

    /**
     * Each constructor sets one of the two fields and leaves the other null; the adapter and the
     * matching code test content != null to tell program entries from property entries.
     */
    private class FavoriteEntry {
        Property property;
        ProgramContent content;

        public FavoriteEntry(Property p) {
            content = null;
            property = p;
        }

        public FavoriteEntry(ProgramContent c) {
            content = c;
            property = null;
        }
    }


    // loads the member favorites programs and then their properties
    private void loadFavorites(){
        // The spinner shown here is hidden again only by showError or at the end of the property
        // search callback.
        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        final BrandsAgent agent = new BrandsAgent(this, "SPGMEMFAVS");
        // A cached response up to five minutes old may be reused unless an earlier failure set
        // bypassCache. Nothing resets bypassCache to false, so after one failure every later load
        // in this activity skips the cache.
        final AgentPolicy policy = new StandardAgentPolicyBuilder()
                .setMaxCacheAgeMs(TimeUnit.MINUTES.toMillis(5))
                .setBypassCache(bypassCache)
                .build();
        // Both handleResponse and onCompletion route into handleResult, casting their argument to
        // BrandsResult.
        GroundControl.uiAgent(this, agent)
                .policy(policy)
                .uiCallback(new UiCallback() {

                    @Override
                    public void handleResponse(String serviceId, ApiModels.ApiResponse response) {
                        handleResult(serviceId, (BrandsAgent.BrandsResult) response);
                    }

                    public void handleResult(String serviceId, BrandsAgent.BrandsResult result) {
                        super.handleResponse(serviceId, result);
                        if (result != null) {
                            // The error dialog does not stop processing: if the result still
                            // carries a property and programs, the list is rebuilt as usual.
                            if (ErrorUtils.hasErrors(result)) {
                                DialogHelper.showErrorDialog(MemberFavoritesActivity.this);
                            }
                            // A result is accepted only with a non-null property and at least one
                            // program; otherwise, for example with an empty program list, no
                            // search starts and the error layout is shown.
                            if (result.getProperty() != null && !result.getPrograms().isEmpty()) {
                                // Clearing before refilling keeps a retry from stacking entries on
                                // top of an earlier response.
                                favorites.clear();
                                favorites.add(new FavoriteEntry(result.getProperty()));
                                // Programs keep response order, so with programs A and B the list
                                // is [property, A, B] until the search inserts hotels between
                                // them.
                                for (ProgramContent content : result.getPrograms()) {
                                    favorites.add(new FavoriteEntry(content));
                                }

                                // let's find the properties from this list
                                searchPropertiesForPrograms(result.getPrograms());
                            } else {
                                showError();
                            }
                        } else {
                            logger.error("result is null!");
                            showError();
                        }
                    }

                    @Override
                    public void onCompletion(String serviceId, Object result) {
                        handleResult(serviceId, (BrandsAgent.BrandsResult) result);
                    }
                })
                .execute();
    }

    /**
     * Because bypassCache is set here, the retry button's loadFavorites fetches fresh data instead
     * of a cached copy.
     */
    private void showError() {
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        bypassCache = true;
    }

    public static Intent createIntent(Context parent) {
        Intent intent = new Intent(parent, MemberFavoritesActivity.class);
        return intent;
    }

    /**
     * Lollipop-only variant that passes the touch event and this screen's drawer layout id on to
     * BaseActivity.createIntent.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Intent createIntent(Context parent, MotionEvent ev) {
        return BaseActivity.createIntent(parent, ev, R.id.drawer_layout, MemberFavoritesActivity.class);
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_favorites);

        setNavigationType(NavigationType.UP_BUTTON);

        errorLayout = findViewById(R.id.generic_error_layout);
        Button errorButton = (Button) findViewById(R.id.error_tryagainbutton);
        // The retry button may be absent from the layout, so the listener is only attached when it
        // is found.
        if(errorButton!=null) {
            errorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadFavorites();
                }
            });
        }

        progressBar = (ProgressBar) findViewById(R.id.member_favorites_progressbar);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.member_favorites_recyclerview);

        // we setup a clear initial state
        recyclerView.setLayoutManager(new LayoutManager(this));
        // favorites must exist before the adapter is set and before loadFavorites runs, since both
        // the adapter and the response handler read this list directly.
        favorites = new ArrayList<>();
        adapter = new FavoritesAdapter();
        recyclerView.setAdapter(adapter);

        setTitle(R.string.member_favorites);

        // The first fetch may use the cache, since bypassCache starts out false.
        loadFavorites();
    }


    /**
     * Maps favorites rows to three view types (the row at position 0, program headers and property
     * rows) and sets SuperSLIM layout params on every bound row so that each property is grouped
     * under its program header.
     */
    private class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_PROGRAM = 0;
        private static final int TYPE_HEADER = 1;
        private static final int TYPE_PROPERTY = 2;

        // calculate the label for the hotel
        private String formatPropertyLabel(Property property)
        {
            // Fills the string resource's placeholders with the property name and its combined
            // city, state and country text.
            String stPropertyLabel = getString(R.string.hotel_name_comma_city_state_country, property.getName(), property.getCityStateCountry());
            return stPropertyLabel;
        }

        // position of the program header that a property entry belongs to
        private int findHeaderPosition(int position)
        {
            // Only property entries search for a header; a program entry, or a property with no
            // matching program, returns its own position as its section start.
            FavoriteEntry entry = favorites.get(position);
            if(entry.property!=null) {
                // Walks backward to the nearest program whose tag codes include this hotel code.
                // For example, in [property, A(codes X,Y), hotel Y, hotel X], position 3 checks 3
                // and 2 (both properties), then matches A and returns 1.
                for (int i = position; i >= 0; i--) {
                    FavoriteEntry e = favorites.get(i);
                    if (e.content != null && getHotelCodes(e.content).contains(entry.property.getHotelCode()))
                        return i;
                }
            }
            return position;
        }

        @Override
        public int getItemCount() {
            return favorites!=null ? favorites.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always bound as the program row, whatever entry it holds; later rows
            // are headers when they carry program content and property rows otherwise.
            if(position==0){
                return TYPE_PROGRAM;
            }
            FavoriteEntry entry = favorites.get(position);
            return entry.content != null ? TYPE_HEADER : TYPE_PROPERTY;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only these three types, so one of the cases always assigns
            // holder.
            RecyclerView.ViewHolder holder = null;
            View view;
            switch (viewType) {
                case TYPE_PROGRAM:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_favorite_info, parent, false);
                    holder = new ProgramViewHolder(view);
                    break;
                case TYPE_HEADER:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_favorite_header, parent, false);
                    holder = new HeaderViewHolder(view);
                    break;
                case TYPE_PROPERTY:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_favorite_property, parent, false);
                    holder = new PropertyViewHolder(view);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String imageUrl;
            final FavoriteEntry entry = favorites.get(position);

            // setup the generic parameters
            int type = getItemViewType(position);
            final MemberFavoritesActivity activity =  MemberFavoritesActivity.this;

            // Then, let's setup the object based on type
            final ProgramViewHolder pholder;
            // Every row gets a linear section layout and the position of its section's first row
            // from findHeaderPosition; the params take effect only when written back to itemView
            // at the end.
            LayoutManager.LayoutParams lp = LayoutManager.LayoutParams.from(holder.itemView.getLayoutParams());
            lp.setSlm(com.tonicartos.superslim.LinearSLM.ID);
            lp.setFirstPosition(findHeaderPosition(position));

            switch (type) {
                case TYPE_PROGRAM:
                    pholder = (ProgramViewHolder) holder;
                    // The row at position 0 is filled only when its entry carries program content;
                    // otherwise the inflated layout is left unchanged.
                    if(entry.content!=null) {
                        // The image path is relative and is joined to the API image base URL; an
                        // empty path starts no image load.
                        String imagePath = entry.content.getImagePath(ProgramContent.largeFirstSizes);
                        if (!TextUtils.isEmpty(imagePath)) {
                            imageUrl = ApiVersionProvider.getImageBaseUrl(activity) + imagePath;
                            ViewUtils.loadImage(pholder.image, imageUrl, R.color.lt_md_grey, false);
                        }
                        // The description is converted by HtmlUtils.toDisplayHtml and rendered as
                        // styled text through Html.fromHtml.
                        pholder.text.setText(Html.fromHtml(HtmlUtils.toDisplayHtml(entry.content.getDescription())));
                    }
                    break;
                case TYPE_HEADER:
                    HeaderViewHolder hholder = (HeaderViewHolder) holder;
                    hholder.headerText.setText(entry.content.getTitle());
                    // mark this item as a section header
                    lp.isHeader = true;
                    // Elevation is set in pixels as 5dp times the screen density, for example 10px
                    // at density 2.0. View.setElevation exists only from Lollipop on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        hholder.itemView.setElevation(5 * Resources.getSystem().getDisplayMetrics().density);
                    }
                    break;
                case TYPE_PROPERTY:
                    PropertyViewHolder propholder = (PropertyViewHolder) holder;
                    // The cover image path is appended to the image base URL as is.
                    imageUrl = ApiVersionProvider.getImageBaseUrl(activity) + entry.property.getCoverImageUrl();
                    ViewUtils.loadImage(propholder.image, imageUrl, R.color.lt_md_grey, false);
                    propholder.text.setText(formatPropertyLabel(entry.property));

                    // create the click listener
                    propholder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the hotel overview for the property captured when this row was
                            // bound.
                            startActivity(HotelOverviewActivity.createIntent(activity, entry.property));
                        }
                    });
                    break;
            }
            holder.itemView.setLayoutParams(lp);
        }

    }

    // splits the program's tags into hotel codes
    private List<String> getHotelCodes(ProgramContent program) {
        // A tag may hold several comma-separated codes, so tags ["X,Y", "Z"] give [X, Y, Z]. Null
        // tags give an empty list, codes are not trimmed, and duplicates are kept.
        List<String> hotelCodes = new ArrayList<>();
        if(program.getTags() != null){
            for(String tag : program.getTags()){
                Collections.addAll(hotelCodes, tag.split(","));
            }
        }
        return hotelCodes;
    }

    // insert the property right after each matching program
    private void insertPropertyAfterMatch(Property property){
        // A code returned by the search that is absent from the local provider arrives here as
        // null and is only logged.
        if(property==null){
            logger.error("null property!!");
            return;
        }
        // favorites.size() is re-read on every pass, so inserted entries are visited too; they
        // have null content and are skipped. A property is inserted after every program whose
        // codes match, so it can appear in several sections. A later property matching the same
        // program lands directly after it, ahead of earlier ones.
        for(int i = 0 ; i < favorites.size(); i++) {
            FavoriteEntry entry = favorites.get(i);
            if(entry.content!=null) {
                List<String> codes = getHotelCodes(entry.content);
                if(codes.contains(property.getHotelCode())){
                    favorites.add(i+1, new FavoriteEntry(property));
                }
            }
        }
    }

    // let's look for the properties that correspond to the codes and pair them with appropriate content data
    private void searchPropertiesForPrograms(List<ProgramContent> contents)
    {
        // Joins the codes of all programs into one string with a trailing comma: programs with
        // codes [X, Y] and [Z] give "X,Y,Z,". A code shared by two programs appears twice.
        String codes = "";
        for(ProgramContent content : contents) {
            for(String code : getHotelCodes(content)){
                codes += code + ",";
            }
        }
        final SearchParameters params = new SearchParameters();
        params.addSearchType(8);
        params.setFilter(1);
        // The joined code list is sent as the search's code term.
        params.setCodeTerm(codes);

        // Unlike the favorites load, this agent runs without an explicit policy.
        GroundControl.uiAgent(this, new SearchPropertiesAgent(this, params))
                .uiCallback(new UiCallback() {
                    public void handleResult(String serviceId, SearchPropertiesAgent.Result result) {
                        super.handleResponse(serviceId, result);
                        // Each returned code is resolved through findProperty and inserted after
                        // its matching programs, so the property entries are added only after a
                        // successful search.
                        if (result != null && result.isSuccessful()) {
                            SearchResults searchResults = result.getSearchResults();
                            List<SearchResults.SearchResultProp> searchResultProps = searchResults.getSearchResultProps();
                            for (SearchResults.SearchResultProp searchResultProp : searchResultProps) {
                                insertPropertyAfterMatch(findProperty(searchResultProp.code));
                            }
                            // since we have all the props, let's fire up the adapter!
                            errorLayout.setVisibility(View.GONE);
                            // The adapter is notified once, after all insertions, with a full
                            // refresh.
                            adapter.notifyDataSetChanged();
                        } else{
                            // A failed search shows the error layout but, unlike showError, leaves
                            // bypassCache unchanged; the program entries already in favorites
                            // remain in the list.
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                        // Ends the spinner started in loadFavorites, whichever branch ran.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void handleResponse(String serviceId, ApiModels.ApiResponse response) {
                        handleResult(serviceId,(SearchPropertiesAgent.Result) response);
                    }

                    @Override
                    public void onCompletion(String serviceId, Object result) {
                        handleResult(serviceId, (SearchPropertiesAgent.Result) result);
                    }
                })
                .execute();
    }

    // look up a property in the local provider by its hotel code
    private Property findProperty(String code) {
        Property mProperty = null;
        // A null or empty code returns null without querying.
        if (!TextUtils.isEmpty(code)) {
            Uri uri = SharedProviderContract.Tables.PropertyTable.uri;
            String[] projection = SharedProviderContract.Tables.PropertyTable.projection;
            String selection = SharedProviderContract.Tables.PropertyTable.columns.CODE + " = ?";
            String[] selectionArgs = {code};
            // The selection is parameterized on the code column. Only the first matching row
            // becomes a Property, and the cursor is closed whether or not a row was found.
            Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    mProperty = new Property(cursor);
                }
                cursor.close();
            }
        }
        return mProperty;
    }

    // program image and description
    private class ProgramViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;

        public ProgramViewHolder(View itemView) {
            super(itemView);

            // image
            image = (ImageView) itemView.findViewById(R.id.member_favorite_program_image);
            // program description
            text = (TextView) itemView.findViewById(R.id.member_favorite_program_text);

        }
    }

    // section header view
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // section header text
            headerText = (TextView) itemView.findViewById(R.id.member_favorite_header_text);
        }
    }

    // hotels that correspond to the above favorite programs
    private class PropertyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;

        public PropertyViewHolder(View itemView) {
            super(itemView);

            // image
            image = (ImageView) itemView.findViewById(R.id.member_favorite_property_image);
            // hotel description
            text = (TextView) itemView.findViewById(R.id.member_favorite_property_text);

        }
    }


}
