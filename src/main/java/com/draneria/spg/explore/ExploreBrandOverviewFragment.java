/*
 * Shows a brand's cover image and overview text, and asks ExploreBrandService for whichever of the
 * two is missing. Brand code, album and overview come from arguments or saved state in onCreate.
 * onCreateView shows a brand placeholder cover, or the static about copy for SPG, and
 * onActivityCreated measures the screen and then starts the loads. Results return through
 * AlbumReceiver to onAlbumResult and onOverviewResult, and the loaded flag lets the second piece
 * shown reveal the content. A static flag keeps service errors from being shown again until a
 * success.
 */
package com.draneria.spg.explore;

import com.draneria.spg.service.ExploreBrandService;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.tools.HotelTools;
import com.draneria.shared.tools.HtmlTools;
import com.draneria.shared.tools.ImageUrlTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGBrandAlbum;
import com.draneria.spg.model.SPGBrandOverview;
import com.draneria.spg.ui.ViewUtils;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExploreBrandOverviewFragment extends BaseFragment {

    private static final Logger LOG = LoggerFactory.getLogger(ExploreBrandOverviewFragment.class);

    private SPGBrandAlbum album;
    private SPGBrandOverview overview;

    private ImageView coverImage;
    private TextView overviewText;

    /**
     * Left package-visible so AlbumReceiver can swap the loading view for the content.
     */
    View contentLayout;
    View loadingLayout;

    /**
     * Set by measureScreen before loadBrandData runs, so showAlbumCover can choose the image size.
     */
    private int screenWidth;
    private String brandCode;

    /**
     * False until the first of album and overview is shown; whichever is shown second sees true
     * and replaces the loading view with the content.
     */
    private boolean loaded;

    /**
     * Static, so every instance of this fragment shares it: once one error is shown, later errors
     * stay silent until a successful result clears it.
     */
    private static boolean errorShown = false;

    /**
     * Taken from the host activity in onCreate; onAlbumResult ignores results while it is null.
     */
    private Context context;

    public static final Fragment newInstance(String brandCode, SPGBrandAlbum album,
                                             SPGBrandOverview overview, boolean doOmniture) {
        Fragment frag = new ExploreBrandOverviewFragment();

        Bundle b = new Bundle();
        b.putParcelable("brand_album", album);
        b.putParcelable("overview", overview);
        b.putString("brand_code", brandCode);
        b.putBoolean("do_omniture", doOmniture);

        frag.setArguments(b);

        return frag;
    }

    /**
     * For this particular case, we will always just load a drawable
     *
     * @param view The {@link ImageView}
     */
    private void loadCover(ImageView view) {
        view.setImageResource(getCoverDrawableRes());
    }

    public static void setErrorShown(boolean shown) {
        errorShown = shown;
    }

    private void loadBrandData(Context context) {
        LOG.debug("The brand code is "+brandCode);

        // For the SPG brand nothing is fetched; the static about copy is shown instead.
        if (!"SPG".equalsIgnoreCase(brandCode)) {

            // Each missing piece starts its own service call, with query_type 0 for the album and
            // 1 for the overview, both answered through a new AlbumReceiver. Pieces already
            // present from arguments or saved state are shown at once instead.
            if (album == null) {
                Intent intent = new Intent(context, ExploreBrandService.class);
                intent.putExtra("query_type", 0);
                intent.putExtra("result_receiver", new AlbumReceiver(new Handler(), this));
                intent.putExtra("query_brand", brandCode);
                context.startService(intent);
            } else {
                showAlbumCover();
            }

            if (overview == null) {
                Intent intent = new Intent(context, ExploreBrandService.class);
                intent.putExtra("query_type", 1);
                intent.putExtra("result_receiver", new AlbumReceiver(new Handler(), this));
                intent.putExtra("query_brand", brandCode);
                context.startService(intent);
            } else {
                showOverview();
            }

        }
    }

    public static boolean isErrorShown() {
        return errorShown;
    }


    /**
     * Maps the brand code to its placeholder cover, used before loading and as the fallback image
     * in ViewUtils.loadImage. For example, "WH" picks loader_640x156_w, while an unknown or null
     * code gets the blank one.
     */
    private int getCoverDrawableRes() {
        return "AL".equals(brandCode) ? R.drawable.loader_640x156_aloft :
                "EL".equals(brandCode) ? R.drawable.loader_640x156_element :
                "4P".equals(brandCode) ? R.drawable.loader_640x156_fourpoints :
                "MD".equals(brandCode) ? R.drawable.loader_640x156_lemeridien :
                "LC".equals(brandCode) ? R.drawable.loader_640x156_luxury :
                "SI".equals(brandCode) ? R.drawable.loader_640x156_sheraton :
                "ST".equals(brandCode) ? R.drawable.loader_640x156_stregis :
                "WH".equals(brandCode) ? R.drawable.loader_640x156_w :
                "WI".equals(brandCode) ? R.drawable.loader_640x156_westin :
                R.drawable.loader_640x156_blank;
    }

    private void showAlbumCover() {
        // Without a cover image the placeholder stays, but the album still counts toward the two-part load.
        if (album.getCoverImage() != null) {
            String coverImageUrl;

            // Narrow screens get the smaller cover image
            if (screenWidth <= 320) {
                // For example, widthPixels 320 takes imagePath and 720 takes retinaImagePath, each
                // appended to the image base URL.
                coverImageUrl = ImageUrlTools.getImageBaseUrl(context) + album.getCoverImage().imagePath;
            } else {
                coverImageUrl = ImageUrlTools.getImageBaseUrl(context) + album.getCoverImage().retinaImagePath;
            }

            ViewUtils.loadImage(coverImage, getActivity(), coverImageUrl,
                    getCoverDrawableRes());

            coverImage.setContentDescription(album.getCoverImage().description);
        }

        // Worked case: if the album arrives first, loaded goes from false to true and the loading
        // view stays; when the overview follows, showOverview sees true and reveals the content.
        if (loaded) {
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            loaded = true;
        }
    }

    private void showOverview() {
        // The overview text is HTML, run through HtmlTools.prepareHtml with the context and then
        // rendered as styled text.
        overviewText.setText(Html.fromHtml(HtmlTools.prepareHtml(context, overview.getText())));

        if (loaded) {
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            loaded = true;
        }
    }

    public void measureScreen(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
    }

    public void onAlbumResult(SPGBrandAlbum album) {
        if (album != null && context !=null) {
            LOG.debug("Received " + album.getAlbumId() + " album");
            this.album = album;
            showAlbumCover();
        }
    }

    public void onOverviewResult(SPGBrandOverview overview) {
        if (overview != null) {
            this.overview = overview;
            showOverview();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Width must be measured first, because loadBrandData can call showAlbumCover right away
        // when the album is already present.
        measureScreen(getActivity());
        loadBrandData(getActivity());


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
        	context = getActivity();
        }
        
        // On first creation the arguments supply the same keys that onSaveInstanceState writes.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        album = savedInstanceState.getParcelable("brand_album");
        overview = savedInstanceState.getParcelable("overview");
        brandCode = savedInstanceState.getString("brand_code");
        mDoOmniture = savedInstanceState.getBoolean("do_omniture", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frag = inflater.inflate(R.layout.fragment_explore_brand_overview, container, false);

        coverImage = (ImageView) frag.findViewById(R.id.image_brand_cover);
        overviewText = (TextView) frag.findViewById(R.id.txt_overview);

        contentLayout = frag.findViewById(R.id.layout_content);
        loadingLayout = frag.findViewById(R.id.layout_loading);

        // SPG needs no fetch, since loadBrandData skips it, so the static image and copy are set
        // and the content is revealed immediately.
        if ("SPG".equalsIgnoreCase(brandCode)) {
        	coverImage.setImageResource(R.drawable.info_01_general);
            overviewText.setText(R.string.support_about_copy);
            
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            loadCover(coverImage);
        }

        return frag;
    }

    @Override 
    public void onResume() {
        // Sets the analytics page variable to the brand's display name each time the fragment
        // resumes.
        OmnitureAnalyticsHelper.setVariable("page", HotelTools.getBrandName((Context) getActivity(), brandCode), true);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the fetched album and overview lets a recreated fragment skip the service calls
        // in loadBrandData.
        outState.putParcelable("brand_album", album);
        outState.putParcelable("overview", overview);
        outState.putString("brand_code", brandCode);
        outState.putBoolean("do_omniture", mDoOmniture);

        super.onSaveInstanceState(outState);
    }

    static class AlbumReceiver extends ResultReceiver {

        /**
         * Held weakly so a pending service result does not keep a destroyed fragment alive; a
         * cleared reference or a detached fragment drops the result.
         */
        WeakReference<ExploreBrandOverviewFragment> fragmentRef;

        public AlbumReceiver(Handler handler, ExploreBrandOverviewFragment ebof) {
            super(handler);
            fragmentRef = new WeakReference<ExploreBrandOverviewFragment>(ebof);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            ExploreBrandOverviewFragment frag = fragmentRef.get();

            if (frag != null && frag.isAdded()) {
                // The content is revealed on any result, success or error, before the result is
                // examined.
                frag.loadingLayout.setVisibility(View.GONE);
                frag.contentLayout.setVisibility(View.VISIBLE);
                BaseActivity context = (BaseActivity) frag.getActivity();
                int error = resultData.getInt("errorCode");

                // Status 200 or 0 counts as success and clears the shared error flag. resultType
                // then routes the parcel to the album or overview handler, and any other type is
                // ignored.
                if (error == 200 || error == 0) {
                    ExploreBrandOverviewFragment.setErrorShown(false);
                    switch (resultData.getInt("resultType")) {
                        case 0:
                            SPGBrandAlbum album = resultData.getParcelable("resultData");
                            frag.onAlbumResult(album);
                            break;
                        case 1:
                            SPGBrandOverview overview = resultData.getParcelable("resultData");
                            frag.onOverviewResult(overview);
                            break;
                    }
                } else {
                    String message = resultData.getString("errorMessage");
                    // Only the first failure since the last success, across all instances, shows
                    // an error on the host activity's content view.
                    if (!ExploreBrandOverviewFragment.isErrorShown()) {
                        ExploreBrandOverviewFragment.setErrorShown(true);
                        View contentRoot = context.findContentView();

                        ViewUtils.showError(context, contentRoot, message);

                    }
                }

            }
        }
    }
}
