/*
 * Shows a scrollable list of brands fetched by a `BrandsAgent` through GroundControl, with a
 * progress bar while loading and an error layout with a retry button when a load yields no result.
 * `onCreate` wires the views and adapter, then starts the first load; `loadBrands` runs the agent
 * with a five-minute cache policy and, in its UI callback, stores the result's brand list in the
 * activity's `brands` field and tells the adapter to refresh. The inner `BrandAdapter` reads that
 * shared field directly, so the list shows nothing until a result arrives. Each row shows an
 * image, a tagline, a colored divider and a logo, and a tap opens the brand's link in a web view.
 */
package com.draneria.spg.home.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.draneria.shared.tools.ApiVersionProvider;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.activity.GenericWebViewActivity;
import com.draneria.spg.common.brand.BrandInfo;
import com.draneria.spg.common.brand.BrandLookup;
import com.draneria.spg.common.callback.UiCallback;
import com.draneria.spg.common.ui.ViewUtils;
import com.draneria.spg.common.model.ProgramContent;
import com.draneria.spg.common.util.DialogHelper;
import com.draneria.spg.common.util.ErrorUtils;
import com.draneria.spg.home.agent.BrandsAgent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DraneriaBrandsActivity extends BaseActivity {

    private static final Logger logger = LoggerFactory.getLogger(DraneriaBrandsActivity.class);

    /**
     * Shown when a load returns a null result; hidden at the start of every load and after a
     * non-null result.
     */
    private View errorLayout;

    /**
     * Set to true after a null result and passed to the cache policy, so a retry after that error
     * skips cached data.
     */
    private boolean hasError = false;
    private ProgressBar progressBar;
    /**
     * Null until the first non-null result; the adapter counts null as zero rows.
     */
    private ArrayList<ProgramContent> brands;
    private RecyclerView.Adapter adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, DraneriaBrandsActivity.class);
    }

    /**
     * Passes the touch event and the drawer layout id to the `BaseActivity` helper so the screen
     * can open with a transition from the touch point.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Intent createIntentWithTransition(Context context, MotionEvent motionEvent) {
        return BaseActivity.createIntentFromTouch(context, motionEvent, R.id.drawer_layout, DraneriaBrandsActivity.class);
    }

    /**
     * Same id as the one passed to the transition helper above.
     */
    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_starwoodbrands);

        setNavigationType(NavigationType.UP_BUTTON);

        errorLayout = findViewById(R.id.generic_error_layout);

        Button tryAgain = (Button) findViewById(R.id.error_tryagainbutton);
        // The retry button is looked up and null-checked before use; each click starts a fresh
        // `loadBrands` call.
        if(tryAgain != null){
            tryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadBrands();
                }
            });
        }

        progressBar = (ProgressBar) findViewById(R.id.starwoodbrands_progressbar);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.starwoodbrands_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter exists before any load starts, so the callback's `notifyDataSetChanged`
        // always has a target.
        adapter = new BrandAdapter();
        recyclerView.setAdapter(adapter);

        setTitle(R.string.draneria_brands_allcaps);

        // On a new activity `brands` is still null, so the first load starts here.
        if(brands == null) {
            loadBrands();
        }
    }

    /**
     * Shows progress, builds a cache policy from `hasError`, and runs a new agent whose callback
     * either shows the error layout or swaps in the new list.
     */
    private void loadBrands() {
        // show progress bar, hide error layout
        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        BrandsAgent agent = new BrandsAgent(this);
        // Cached results up to five minutes old (300,000 ms) are accepted, unless `hasError` is
        // set, in which case the cache is bypassed.
        AgentPolicy agentPolicy = new StandardAgentPolicyBuilder()
                .setMaxCacheAgeMs(TimeUnit.MINUTES.toMillis(5))
                .setBypassCache(hasError)
                .build();
        GroundControl.uiAgent(this, agent)
                .policy(agentPolicy)
                .uiCallback(new UiCallback<BrandsAgent.BrandsResult>() {
                    @Override
                    public void handleResult(String operationId, BrandsAgent.BrandsResult result) {
                        super.handleResult(operationId, result);

                        // The progress bar is hidden in both the null and non-null branches.
                        progressBar.setVisibility(View.GONE);
                        // A null result leaves `brands` unchanged, so any rows already shown stay
                        // in the list under the error layout.
                        if(result == null) {
                            logger.error("result is null!");
                            // show error
                            errorLayout.setVisibility(View.VISIBLE);
                            hasError = true;
                        } else {
                            // A non-null result can still call for an error dialog; the list is
                            // updated whether or not the dialog is shown.
                            if (ErrorUtils.shouldShowDialog(result)) {
                                DialogHelper.showDialog(DraneriaBrandsActivity.this);
                            }
                            errorLayout.setVisibility(View.GONE);
                            // The reference is replaced rather than copied into; the adapter reads
                            // this field on every count and bind.
                            brands = result.getBrands();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }).execute();
    }

    /**
     * Binds rows straight from the activity's `brands` field, so it holds no list of its own.
     */
    class BrandAdapter extends RecyclerView.Adapter<DraneriaBrandsActivity.BrandViewHolder> {

        @Override
        public int getItemCount() {
            return brands == null ? 0 : brands.size();
        }

        /**
         * Inflates with `attachToRoot` false because `RecyclerView` attaches the row itself.
         */
        public BrandViewHolder createBrandViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_starwoodbrand, parent, false);
            return new BrandViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BrandViewHolder holder, int position) {
            bindBrand(holder, position);
        }

        /**
         * Fills one row from `brands.get(position)`, which is in range because `getItemCount`
         * reports `brands.size()`.
         */
        public void bindBrand(BrandViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            final ProgramContent content = brands.get(position);

            // The image URL is the image base URL with the detail path appended directly, so base
            // B and path P give B+P with no separator added; nothing is loaded when the path is
            // empty.
            String imagePath = content.findDetailPath(ProgramContent.largeFirstSizes);
            if (!TextUtils.isEmpty(imagePath)) {
                String imageUrl = ApiVersionProvider.getImageBaseUrl(context);
                imageUrl = imageUrl + imagePath;
                ViewUtils.loadImage(holder.backgroundImage, imageUrl, R.color.lt_md_grey, false);
            }

            holder.tagline.setText(content.getSubTitle());

            // The brand is looked up only by the content's first brand code.
            BrandInfo brandInfo = BrandLookup.getBrand(content.getFirstBrandCode());

            // Two brand codes take fixed resource colors for the divider; every other code uses
            // the color from its `BrandInfo`.
            if(TextUtils.equals(brandInfo.getCode(), "WI")) {
                holder.colorDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.wi_background_border_color));
            } else if (TextUtils.equals(brandInfo.getCode(), "ST")) {
                holder.colorDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.st_our_brands_border_color));
            } else {
                holder.colorDivider.setBackgroundColor(brandInfo.getColor(context));
            }
            holder.logo.setImageResource(brandInfo.getLogoResId(false));


            // `content` is final so the listener can capture it; a tap opens its link URL in
            // `GenericWebViewActivity`.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(GenericWebViewActivity.createIntent(v.getContext(), content.getLinkUrl()));
                }
            });
        }

        @Override
        public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createBrandViewHolder(parent, viewType);

        }
    }

    /**
     * Holds the four row views, which are looked up once per inflated row rather than on every
     * bind.
     */
    class BrandViewHolder extends RecyclerView.ViewHolder {

        ImageView backgroundImage;
        ImageView logo;
        TextView tagline;
        View colorDivider;

        public BrandViewHolder(View itemView) {
            super(itemView);

            backgroundImage = (ImageView) itemView.findViewById(R.id.item_starwoodbrand_backgroundimage);
            logo = (ImageView) itemView.findViewById(R.id.item_starwoodbrand_logo);
            tagline = (TextView) itemView.findViewById(R.id.item_starwoodbrand_tagline);
            colorDivider = itemView.findViewById(R.id.item_starwoodbrand_colordivider);
        }
    }
}
