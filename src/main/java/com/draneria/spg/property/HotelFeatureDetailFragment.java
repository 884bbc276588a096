/*
 * Shows a hotel's features of type 3 as swipeable pages, one child fragment per feature, with the
 * action bar title and the prev/next arrows following the current page. onActivityCreated starts
 * two independent loads: an async content-provider query for the features, which arrives in
 * doResultDeliver, and a loader for the hotel's media, which arrives in onLoadFinished. Each
 * callback stores its own result. The pager is built only when both the feature list and the
 * static image map are non-null, so either load may finish first. The nested page fragment reads
 * those static maps directly to fill its views, open the photo gallery, dial the phone, and
 * download or reuse a PDF menu in external storage.
 */
package com.draneria.spg.property;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlator.http.BRHttpProgress;
import com.torlator.http.BRHttpRequest;
import com.torlator.http.BRHttpResponse;
import com.torlator.http.HttpClientService;
import com.torlator.tools.AsyncQueryReceiver;
import com.torlator.tools.FragmentQueryHandler;
import com.torlator.tools.TelephonyTools;
import com.draneria.shared.model.SPGFeature;
import com.draneria.spg.model.SPGMedia;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.StringTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.util.AlertDialogFragment;
import com.draneria.spg.view.MorePhotosImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotelFeatureDetailFragment extends PropertyLoadFragment implements AsyncQueryReceiver {
    private ArrayList<SPGFeature> mFeatures;
    private FeatureDetailsFragmentPagerAdapter mFragmentPagerAdapter;
    private ViewPager mViewPager;

    public static final String ARG_HOTEL_ID = "hotel_code";
    public static final String ARG_HOTEL_NAME = "hotel_name";
    public static final String ARG_PAGER_INDEX = "pager_index";
    public static final int TOKEN_PROPERTIES = 0;
    /**
     * Static, so every instance of this fragment shares it and the nested page fragment reads it
     * without a reference to the outer one. Keys are media foreign IDs, which pages look up by
     * feature ID. This map holds images; the doc map below holds PDF documents.
     */
    private static HashMap<String, List<SPGMedia>> mFeatureId_MediaMap = null;
    private static HashMap<String, List<SPGMedia>> mFeatureId_DocMap = null;

    private static final String DIALOG_PDF_READER_MISSING = "pdf_reader_missing";
    private int mPagerIndex;
    private String mHotelCode;
    private Animation mAnimation;
    private ImageView mNextImage;
    private ImageView mPrevImage;

    private static final String KEY_FEATURE = "spgfeature";

    /**
     * Packs the hotel code and the whole property into the arguments. The pager index is stored as
     * a long and narrowed to int when onActivityCreated reads it back.
     */
    public static Fragment newInstance(SPGProperty property, long pagerIndex) {
        HotelFeatureDetailFragment f = new HotelFeatureDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_ID, property.getHotelCode());
        args.putParcelable("propertyarg", property);
        args.putLong(ARG_PAGER_INDEX, pagerIndex);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDoOmniture = false;
        View fragmentView = inflater.inflate(R.layout.fragment_hotel_feature_detail, container, false);
        mViewPager = (ViewPager) fragmentView.findViewById(R.id.viewPager);
        // ViewPager raises any limit below 1 to its default of 1, so the pages next to the current
        // one are still created and kept.
        mViewPager.setOffscreenPageLimit(0);
        mNextImage = (ImageView) fragmentView.findViewById(R.id.btn_next);
        mPrevImage = (ImageView) fragmentView.findViewById(R.id.btn_prev);
        // Both arrows share one animation object. Fill-after keeps each arrow at the animation's
        // end state instead of snapping back when it finishes.
        mAnimation = AnimationUtils.loadAnimation(fragmentView.getContext(), R.anim.indicator_arrows_fadeout);
        mAnimation.setFillAfter(true);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        Bundle extras;
        // On a fresh start the values come from newInstance's arguments. After recreation they
        // come from onSaveInstanceState, which writes the same two keys, so the page the user last
        // reached replaces the original index.
        if (savedState == null) {
            extras = getArguments();
        } else {
            extras = savedState;
        }

        mHotelCode = extras.getString(ARG_HOTEL_ID);
        mPagerIndex = (int)extras.getLong(ARG_PAGER_INDEX);

        // The two loads run independently; whichever result arrives second builds the pager.
        loadFeatures(mHotelCode);
        // 113 is the loader ID. It goes to the activity's LoaderManager rather than the
        // fragment's, so it shares an ID space with other users of that manager.
        loadMedia(mHotelCode, 113);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written as a long to match the type that newInstance writes and onActivityCreated reads.
        outState.putLong(ARG_PAGER_INDEX, mPagerIndex);
        outState.putString(ARG_HOTEL_ID, mHotelCode);
    }

    /**
     * Creates pages on demand from mFeatures and also acts as the page-change listener, keeping
     * mPagerIndex, the title and the arrows in step with swipes. As a FragmentStatePagerAdapter it
     * may destroy pages that move out of range and build them again through getItem.
     */
    public class FeatureDetailsFragmentPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener{

        public FeatureDetailsFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Valid only while mFeatures is non-null; the adapter is created only after
            // updateListAdapter has filled it.
            return mFeatures.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its feature and the parent's mProperty through arguments, so the
            // framework can recreate it on its own.
            return HotelFeatureDetailsPagerFragment.newInstance(mFeatures.get(position), mProperty);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateIndicatorArrowsAndTitle(position);
            // Recorded so that onSaveInstanceState restores the page the user last reached.
            mPagerIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Turns the feature query's rows into SPGFeature objects. A null, closed or empty cursor sets
     * mFeatures to null, and that keeps the pager from being built.
     */
    private void updateListAdapter(Cursor c) {
        if (c == null || c.isClosed() || (c.getCount() <= 0)) {
            this.mFeatures = null;
        } else {
            this.mFeatures = new ArrayList<SPGFeature>();
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                // The Cursor is now set to the right position
                SPGFeature feature = new SPGFeature(c);
                mFeatures.add(feature);
            }
        }
    }

    /**
     * Passes the property code to the loader under the key property_code. restartLoader starts a
     * fresh load even if a loader with this ID already exists.
     */
    protected void loadMedia(String propertyCode, int loaderType) {
        Bundle args = new Bundle();
        args.putString("property_code", propertyCode);
        getActivity().getLoaderManager().restartLoader(loaderType, args, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        processMediaCursor(cursor);
        if (mFeatures != null && mFeatureId_MediaMap != null) {
            updatePagerAdapter();
        }
    }

    /**
     * Groups media rows by foreign ID into two maps: images, and documents in PDF format. Any
     * other row is skipped. A null cursor leaves both static maps as they were. Example: rows
     * (image, F1), (image, F1), (PDF doc, F1) and a row of neither kind for F2 give the image map
     * {F1: [image, image]} and the doc map {F1: [pdf]}.
     */
    private void processMediaCursor(Cursor mediaCursor) {
        if (mediaCursor != null) {
            HashMap<String, List<SPGMedia>> featureId_MediaMap = new HashMap<>();
            HashMap<String, List<SPGMedia>> featureId_DocMap = new HashMap<>();
            for (mediaCursor.moveToFirst(); !mediaCursor.isAfterLast(); mediaCursor
                    .moveToNext()) {
                SPGMedia media = new SPGMedia(mediaCursor);
                String featureId = media.getForeignID();

                HashMap<String, List<SPGMedia>> hashMap = null;
                if (media.isImageType()) {
                    hashMap = featureId_MediaMap;
                } else if (media.isDocType() && media.isPDFFormat()) {
                    hashMap = featureId_DocMap;
                } else {
                    continue;
                }

                List<SPGMedia> mediaList = hashMap.get(featureId);
                // The first row for a feature starts a new list, and later rows append in cursor
                // order. Pages rely on this order, because index 0, the first row returned, is the
                // one they display.
                if (mediaList == null) {
                    mediaList = new ArrayList<>();
                }
                mediaList.add(media);
                hashMap.put(featureId, mediaList);
            }
            // Both maps are filled locally and assigned only after the loop, so they replace any
            // earlier maps as a whole.
            mFeatureId_DocMap = featureId_DocMap;
            mFeatureId_MediaMap = featureId_MediaMap;
        }
    }

    /**
     * Selects features whose hotel-code column equals the bound argument and whose type column
     * equals 3. The hotel code is passed as a selection argument rather than placed in the SQL
     * string.
     */
    public void loadFeatures(String hotelCode) {
        StringBuilder querySelectionBuilder = new StringBuilder();
        querySelectionBuilder.append(DraneriaDBHelper.PropertyDB.Feature.Columns.FK_HOTEL_CODE + " = ?");
        querySelectionBuilder.append(" AND " + DraneriaDBHelper.PropertyDB.Feature.Columns.TYPE + " = 3");
        String querySelection = querySelectionBuilder.toString();
        String[] querySelectionArgs = {hotelCode};
        Uri queryUri = DraneriaDBHelper.PropertyDB.Feature.sContentUri;
        // The handler needs the activity's ContentResolver, so no query starts while the fragment
        // is detached. The result returns through doResultDeliver with token TOKEN_PROPERTIES.
        if (isAdded()) {
            AsyncQueryHandler mQueryHandler = new FragmentQueryHandler(this, getActivity().getContentResolver());
            mQueryHandler
                    .startQuery(TOKEN_PROPERTIES, null, queryUri, DraneriaDBHelper.PropertyDB.Feature.DEFAULT_PROJECTION, querySelection, querySelectionArgs, null);
        }
    }

    /**
     * A new adapter is created on every call, using the child fragment manager because the pages
     * are nested. A repeated arrival of either result therefore rebuilds all pages from the
     * current mFeatures and maps.
     */
    private void updatePagerAdapter() {
        mFragmentPagerAdapter = new FeatureDetailsFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.setOnPageChangeListener(mFragmentPagerAdapter);
        // Jumps straight to the restored page without a scroll animation. The pager keeps an index
        // past the last feature (as when the hotel now lists fewer) to the last page, so the index
        // is read back from it.
        mViewPager.setCurrentItem(mPagerIndex, false);
        mPagerIndex = mViewPager.getCurrentItem();

        updateIndicatorArrowsAndTitle(mPagerIndex);
    }

    /**
     * Receives the feature query's result. A null cursor is ignored and leaves any earlier list in
     * place, while an empty cursor clears mFeatures.
     */
    public void updateFeatureList(Cursor cursor) {
        if (cursor != null) {
            updateListAdapter(cursor);

            // Same readiness check as in onLoadFinished. Only the image map is tested, because
            // processMediaCursor assigns the doc map together with it.
            if (mFeatures != null && mFeatureId_MediaMap != null) {
                updatePagerAdapter();
            }
        }
    }

    /**
     * Hides the back arrow on the first page and the forward arrow on the last, and replays the
     * shared animation on any arrow still shown. The adapter must exist and currentPosition must
     * lie within mFeatures. Example: with 3 features, position 0 shows only next, 1 shows both, 2
     * shows only prev; with one feature both arrows are hidden.
     */
    public void updateIndicatorArrowsAndTitle(int currentPosition) {
        if (mPrevImage != null && mNextImage != null) {

            if (currentPosition == 0) {
                mPrevImage.clearAnimation();
                mPrevImage.setVisibility(View.GONE);
            } else {
                mPrevImage.setVisibility(View.VISIBLE);
                mPrevImage.startAnimation(mAnimation);
            }
            if (currentPosition == mFragmentPagerAdapter.getCount() - 1) {
                mNextImage.setVisibility(View.GONE);
                mNextImage.clearAnimation();
            } else {
                mNextImage.setVisibility(View.VISIBLE);
                mNextImage.startAnimation(mAnimation);
            }

            if (mFeatures != null) {
                SPGFeature feature = mFeatures.get(currentPosition);
                // The cast requires the pager's context to be a ThemeableActivity; any other
                // activity throws ClassCastException here.
                ThemeableActivity activity = ((ThemeableActivity) mViewPager.getContext());
                activity.getSupportActionBar().setTitle(feature.getTitle());
            }
        }
    }

    @Override
    public void doResultDeliver(int token, Object cookie, Cursor cursor) {
        updateFeatureList(cursor);
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * One page per feature. Being a static nested class, the framework can recreate it from its
     * arguments alone. Its media comes from the outer class's static maps, not from its arguments.
     */
    public static class HotelFeatureDetailsPagerFragment extends BaseFragment implements HttpClientService.HttpClientListener  {

        private SPGFeature mFeature;
        private MorePhotosImageView mFeatureImage;
        private TextView mTxtName;
        private TextView mTxtHours;
        private TextView mTxtPhone;
        private TextView mTxtPhoneHeader;
        private TextView mTxtDesc;
        private LinearLayout mPDFLayout;
        private TextView mPDFLink;
        private SPGProperty property;
        private String mFilePath;
        private String mPhone;


        /**
         * The feature is passed as a Serializable and the property as a Parcelable, under the same
         * property key that the outer fragment uses.
         */
        static HotelFeatureDetailsPagerFragment newInstance(SPGFeature feature, SPGProperty property) {
            HotelFeatureDetailsPagerFragment f = new HotelFeatureDetailsPagerFragment();
            Bundle args = new Bundle();
            args.putSerializable(KEY_FEATURE, feature);
            args.putParcelable("propertyarg", property);
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_hotel_feature_detail_pager, container, false);
            property = getArguments().getParcelable("propertyarg");
            // Views are bound only when a feature is present; otherwise the inflated layout is
            // returned unfilled.
            mFeature = (SPGFeature) (getArguments() != null ? getArguments().getSerializable(
                    KEY_FEATURE) : null);
            if (mFeature != null) {
                loadViews(v);
            }
            return v;
        }

        private void loadViews(View view) {
            mTxtName = (TextView) view.findViewById(R.id.txtName);
            mTxtDesc = (TextView) view.findViewById(R.id.txtDesc);
            mTxtHours = (TextView) view.findViewById(R.id.txtHours);
            mTxtPhone = (TextView) view.findViewById(R.id.txtPhone);
            mTxtPhoneHeader = (TextView) view.findViewById(R.id.txtPhoneHeader);
            mFeatureImage = (MorePhotosImageView) view.findViewById(R.id.imgFeature);
            mPDFLayout = (LinearLayout) view.findViewById(R.id.layoutMenuLinks);
            mPDFLink = (TextView) view.findViewById(R.id.txtMenuLink);

            if (!TextUtils.isEmpty(mFeature.getTitle())) {
                mTxtName.setText(mFeature.getTitle()); 
                mTxtName.setVisibility(View.VISIBLE);
            } else {
                mTxtName.setVisibility(View.GONE);
            }

            // The long description is used before the short one. Only the long one gets
            // LinkMovementMethod, so links in a short description are rendered but cannot be
            // tapped.
            if (!TextUtils.isEmpty(mFeature.getLongDesc())) {
                mTxtDesc.setText(Html.fromHtml(mFeature.getLongDesc()));
                mTxtDesc.setVisibility(View.VISIBLE);
                mTxtDesc.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (!TextUtils.isEmpty(mFeature.getShortDesc())) {
                mTxtDesc.setText(Html.fromHtml(mFeature.getShortDesc()));
                mTxtDesc.setVisibility(View.VISIBLE);
            } else {
                mTxtDesc.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mFeature.getHours())) {
                mTxtHours.setText(mFeature.getHours());
                mTxtHours.setVisibility(View.VISIBLE);
            } else {
                mTxtHours.setVisibility(View.GONE);
            }

            // The number is kept in mPhone for onPhoneClick, and the header and number are shown
            // or hidden together.
            if (!TextUtils.isEmpty(mFeature.getPhone())) {
                mPhone = mFeature.getPhone();
                mTxtPhone.setText(StringTools.convertToUnderlined(mPhone), TextView.BufferType.SPANNABLE);
                mTxtPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPhoneClick();
                    }
                });
                mTxtPhone.setVisibility(View.VISIBLE);
                mTxtPhoneHeader.setVisibility(View.VISIBLE);
            } else {
                mTxtPhone.setVisibility(View.GONE);
                mTxtPhoneHeader.setVisibility(View.GONE);
            }

            // The static maps are read here directly. A restored page can be created before
            // processMediaCursor has assigned them, so a null map is treated as having no media.
            final List<SPGMedia> mediaList = mFeatureId_MediaMap != null ? mFeatureId_MediaMap.get(mFeature.getId()) : null;
            String imageUrl = null;
           if (mediaList != null && mediaList.size() > 0) {
                imageUrl = mediaList.get(0).getURL();
            }

            // Only the first image is displayed, with the image base URL prefixed to its relative
            // path. The more-photos badge appears when there are two or more images, and a tap
            // passes the whole list to the gallery.
            if (!TextUtils.isEmpty(imageUrl)) {
                String remoteUrl = UrlTools.getImageUrlBase(getActivity()) + imageUrl;
                PresenterTools.setImage(mFeatureImage.getImageView(), getActivity(), remoteUrl, R.drawable.loading_photo);
                mFeatureImage.setVisibility(View.VISIBLE);
                mFeatureImage.setMorePhotos(mediaList.size() > 1);
                mFeatureImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFeatureImageClick(mediaList);
                    }
                });
            } else {
                mFeatureImage.setVisibility(View.GONE);
            }


            // Only the first PDF document is used. The link row becomes visible whenever a
            // document exists, but its caption and click handler are set only when the document's
            // URL is not empty.
            final List<SPGMedia> pdfList = mFeatureId_DocMap != null ? mFeatureId_DocMap.get(mFeature.getId()) : null;
            if (pdfList != null && pdfList.size() > 0) {
                mPDFLayout.setVisibility(View.VISIBLE);
                String pdfUrl = pdfList.get(0).getURL();
                if (!TextUtils.isEmpty(pdfUrl)) {
                    mPDFLink.setText(pdfList.get(0).getCaption());
                    mPDFLink.setCompoundDrawablePadding(4);
                    mPDFLink.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_spa_menu, 0, 0, 0);
                    mPDFLink.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The URL is read again at click time, spaces are encoded as %20, and
                            // then the image base URL is prefixed.
                            String remoteUrl = UrlTools.getImageUrlBase(getActivity()) + pdfList.get(0).getURL().replace(" ", "%20");
                            onMenuClick(remoteUrl);
                        }

                    });
                }
            }
        }

        /**
         * Maps a remote URL to a file in the Download folder of external storage. The extracted
         * filename keeps its leading slash, so no separator is added: a URL ending in /menu.pdf
         * becomes the external storage path followed by /Download/menu.pdf.
         */
        private String getLocalUrl(String remoteUrl) {
            String filename = extractFilenameFromUrl(remoteUrl);
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download" + filename;
            return absolutePath;
        }

        private void showDownloadError() {
            String snackbarError = getString(R.string.error_could_not_save_to_external_storage);
            PresenterTools.showSnackbarOrDialog(getActivity(), getBaseActivity().findContentView(), snackbarError);
        }

        /**
         * Does nothing when loadViews set no number.
         */
        protected void onPhoneClick() {
            if (!TextUtils.isEmpty(mPhone)) {
                TelephonyTools.callPhoneNumberOrToast(getActivity(), mPhone);
            }
        }

        /**
         * Skipped while detached. The cast to ArrayList holds because processMediaCursor builds
         * every list as an ArrayList.
         */
        private void onFeatureImageClick(List<SPGMedia> mediaList) {
            Context c = getActivity();
            if (c != null) {
                startActivity(HotelDetailActivity.newIntent(c, property,
                        HotelDetailActivity.HotelDetailType.AMENITY_DETAIL_PHOTO,
                        getResources().getString(R.string.hotel_hotel_features),
                        (ArrayList<SPGMedia>) mediaList));
            }
        }

        /**
         * Hands the file to any app that handles ACTION_VIEW for application/pdf. If none exists,
         * startActivity throws ActivityNotFoundException and a dialog reports that the viewer is
         * missing.
         */
        private void launchMenuPdf(File file) {
            Uri path = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                handleMissingPdfViewer();
            }
        }

        /**
         * If a file already exists at the local path, it opens directly, so a menu downloaded once
         * is reused. Otherwise the HTTP service downloads it to mFilePath, which
         * onHttpClientResult reads to open it.
         */
        protected void onMenuClick(String remoteUrl) {
            if (!TextUtils.isEmpty(remoteUrl)) {
                mFilePath = getLocalUrl(remoteUrl);
                File targetFile = new File(mFilePath);
                if (targetFile.exists()) {
                    launchMenuPdf(targetFile);
                } else {
                    BRHttpRequest request = new BRHttpRequest(remoteUrl);
                    request.setDownloadFilePath(mFilePath);
                    HttpClientService.performHttpRequest(getActivity(), this, request);
                }
            }
        }

        @Override
        public void onHttpClientResult(int requestId, boolean success, BRHttpResponse response) {
            if (success && !TextUtils.isEmpty(mFilePath)) {
                File publicFile = new File(mFilePath);
                if (!publicFile.exists()) {
                    PresenterTools.showSnackbarOrDialog(getActivity(), getBaseActivity().findContentView(), getString(R.string.error_could_not_save_to_external_storage));
                } else {
                    launchMenuPdf(publicFile);
                }
            } else {
                showDownloadError();
            }
        }

        @Override
        public void onHttpClientProgress(int requestId, BRHttpProgress progress) {
        }

        /**
         * Returns everything from the last slash on, including the slash: a/b/menu.pdf gives
         * /menu.pdf. Empty or null input gives an empty string.
         */
        private String extractFilenameFromUrl(String url) {
            return TextUtils.isEmpty(url) ? "" : url.substring(url.lastIndexOf('/'),
                                                               url.length());
        }

        /**
         * Shows the dialog on this page's fragment manager under a fixed tag, passing this
         * fragment's ID to AlertDialogFragment.
         */
        private void handleMissingPdfViewer() {
            AlertDialogFragment f = AlertDialogFragment.newInstance(getString(R.string.pdf_reader_missing_error_title),
                                getString(R.string.pdf_reader_missing_error_message),
                                R.string.pdf_reader_missing_ok_button, getId());
            f.show(getFragmentManager(), DIALOG_PDF_READER_MISSING);
        }
    }
}
