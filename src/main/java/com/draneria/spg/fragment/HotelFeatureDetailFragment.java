/*
 * Shows a hotel's features, a feature query result joined with a media query result, as swipeable
 * pages with prev/next arrows and the action-bar title set to the current feature. The feature
 * query runs on an AsyncQueryHandler and the media query on a restarted loader, both started from
 * onActivityCreated; each completion path checks that both results are present, so whichever
 * finishes second builds the pager. The results live in static fields that the outer fragment, the
 * pager adapter and every page fragment read directly. Each page renders one feature's text,
 * phone, first image and first PDF menu, which it downloads to the public Download directory
 * before opening.
 */
package com.draneria.spg.fragment;

import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torlator.tools.FileTools;
import com.torlator.tools.ImageManager;
import com.torlator.tools.SimpleImageViewIR;
import com.torlator.tools.SimpleResultIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.model.SPGFeature;
import com.draneria.spg.model.SPGMedia;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.tools.StringTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.widget.MorePhotosImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotelFeatureDetailFragment extends PropertyLoadFragment {
    /**
     * Fragment-manager tag for the dialog shown when no app can open a PDF.
     */
    private static final String DIALOG_PDF_READER_MISSING = "pdf_reader_missing";
    public static final String ARG_HOTEL = "hotel";
    public static final String ARG_HOTEL_ID = "hotel_code";
    public static final String ARG_HOTEL_NAME = "hotel_name";
    public static final String ARG_PAGER_INDEX = "pager_index";
    public static final int TOKEN_PROPERTIES = 0;
    /**
     * Format for the dial URI; the phone number replaces the first positional argument.
     */
    private static final String URI_CALL = "tel:%1$s";

    /**
     * The views, animation and data below are static, so the static arrow/title updater and the
     * nested static classes can reach them without an instance; only one hotel's data can be held
     * at a time.
     */
    private static ImageView mNextImage;
    private static ImageView mPrevImage;
    private static Animation mAnimation;

    /**
     * Current page, written by onPageSelected and by updatePagerAdapter, saved in
     * onSaveInstanceState and read back in onActivityCreated.
     */
    private static int mPagerIndex;
    private String mHotelCode;
    private static FeatureDetailsFragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * Keyed by the media's foreign ID, which page fragments look up with a feature ID; one map
     * holds images, the other holds PDF documents.
     */
    private static HashMap<String, List<SPGMedia>> mFeatureId_MediaMap = null;
    private static HashMap<String, List<SPGMedia>> mFeatureId_DocMap = null;
    /**
     * Wraps the feature cursor; its count drives the pager's page count and its items feed page
     * content and the title.
     */
    private static FeatureListAdapter mFeatureListAdapter = null;
    private static ViewPager mViewPager;

    private View mFragmentView;
    /**
     * Owned by this fragment: replaced cursors are closed in updateFeatureList and the last one in
     * onDestroy.
     */
    private Cursor mFeatureCursor;

    /**
     * Create a new instance for the given hotel, starting at the given pager index.
     */
    public static Fragment newInstance(String hotelId, long cursorPosition) {
        HotelFeatureDetailFragment f = new HotelFeatureDetailFragment();

        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_ID, hotelId);
        // Stored as a long, and onActivityCreated reads it back with getLong and narrows it to
        // int.
        args.putLong(ARG_PAGER_INDEX, cursorPosition);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDoOmniture = false;

        mFragmentView = inflater.inflate(R.layout.fragment_hotel_feature_detail, null);

        mViewPager = (ViewPager) mFragmentView.findViewById(R.id.viewPager);
        mViewPager.setOffscreenPageLimit(0);

        // Image view indicators
        mNextImage = (ImageView) mFragmentView.findViewById(R.id.btn_next);
        mPrevImage = (ImageView) mFragmentView.findViewById(R.id.btn_prev);

        // Fill-after keeps each arrow at the end state of the fade-out instead of snapping back to
        // full opacity.
        mAnimation = AnimationUtils.loadAnimation(mFragmentView.getContext(), R.anim.indicator_arrows_fadeout);
        mAnimation.setFillAfter(true);

        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // A saved state wins over the creation arguments; both carry the same two keys because
        // onSaveInstanceState writes them.
        Bundle savedInstanceState = savedState == null ? getArguments() : savedState;

        mHotelCode = savedInstanceState.getString(ARG_HOTEL_ID);
        mPagerIndex = (int) savedInstanceState.getLong(ARG_PAGER_INDEX);

        // Drops the previous hotel's shared data so the pager is built only from this hotel's
        // results.
        mFeatureListAdapter = null;
        mFeatureId_MediaMap = null;

        loadFeatures(mHotelCode);
        // The number is passed as the loader ID to restartLoader, and its cursor arrives in
        // onLoaded.
        loadMedia(mHotelCode, 113);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_PAGER_INDEX, mPagerIndex);
        outState.putString(ARG_HOTEL_ID, mHotelCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFeatureCursor != null) {
            mFeatureCursor.close();
        }
    }

    private void updateListAdapter(Cursor cursor) {
        // The adapter reads rows lazily from this cursor, so the cursor must stay open while the
        // adapter is in use.
        mFeatureListAdapter = new FeatureListAdapter(getActivity(), cursor);
    }

    protected void loadMedia(String propertyCode, int loaderType) {
        Bundle args = new Bundle();
        args.putString("property_code", propertyCode);
        // restartLoader drops any earlier loader with this ID and starts a fresh query with the
        // new property code.
        getActivity().getSupportLoaderManager().restartLoader(loaderType, args, this);
    }

    @Override
    protected void onLoaded(Cursor mediaCursor) {
        processMediaCursor(mediaCursor);
        // Builds the pager only if the feature query has already finished; otherwise
        // updateFeatureList does it later.
        if (mFeatureListAdapter != null && mFeatureId_MediaMap != null) {
            updatePagerAdapter();
        }
    }

    /**
     * Splits the media rows into two maps by foreign ID: rows whose type equals "Image" go to the
     * image map, rows of type "Doc" with format "PDF" in any case go to the doc map, and every
     * other row is skipped. For example, rows for foreign ID F1 of types Image, Doc/pdf and Video
     * give {F1:[image]} and {F1:[doc]}. A null cursor leaves both maps unchanged; an empty cursor
     * yields two empty but non-null maps, which is enough to let the pager build.
     */
    private void processMediaCursor(Cursor mediaCursor) {
        if (mediaCursor != null) {
            HashMap<String, List<SPGMedia>> featureId_MediaMap = new HashMap<>();
            HashMap<String, List<SPGMedia>> featureId_DocMap = new HashMap<>();
            SPGMedia media;
            String imageUrl;
            List<SPGMedia> mediaList;
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body never
            // runs.
            mediaCursor.moveToFirst();
            HashMap<String, List<SPGMedia>> thisHashMap;
            while (!mediaCursor.isAfterLast()) {
                media = new SPGMedia(mediaCursor);
                if ("Image".equals(media.getType())) {
                    thisHashMap = featureId_MediaMap;
                } else if ("Doc".equals(media.getType())
                        && "PDF".equalsIgnoreCase(media.getFormat())) {
                    thisHashMap = featureId_DocMap;
                } else {
                    // Neither doc nor image, go to next one
                    mediaCursor.moveToNext();
                    continue;
                }

                // The key is the foreign ID, not a URL; lists keep cursor order, so the first row
                // for an ID becomes the image or menu shown on its page.
                imageUrl = media.getForeignID();
                mediaList = thisHashMap.get(imageUrl);
                if (mediaList == null) {
                    mediaList = new ArrayList<>();
                }
                mediaList.add(media);
                thisHashMap.put(imageUrl, mediaList);
                mediaCursor.moveToNext();
            }

            // Both maps are assigned together, so page fragments that find the image map set also
            // find the doc map.
            mFeatureId_DocMap = featureId_DocMap;
            mFeatureId_MediaMap = featureId_MediaMap;
        }

    }

    public void loadFeatures(final String hotelCode) {
        // Restricts the query to features of this hotel whose type column equals 3.
        String querySelection = "FK_prop_hotelCode = ? AND type = 3";
        String[] querySelectionArgs = new String[] {
            hotelCode
        };
        Uri queryUri = PropertyDBHelper.PropertyDB.Feature.CONTENT_URI;

        if (getActivity() != null) {
            // The handler keeps only a weak reference to this fragment; with no activity attached
            // no query is started and the pager is not built.
            FeatureQueryHandler mQueryHandler = new FeatureQueryHandler(this, getActivity().getContentResolver());
            mQueryHandler.startQuery(TOKEN_PROPERTIES, null, queryUri,
                
                PropertyDBHelper.PropertyDB.Feature.DEFAULT_PROJECTION, querySelection, querySelectionArgs, null);
        }
    }

    private void updatePagerAdapter() {
        // Uses the activity's fragment manager, so page fragments are registered there rather than
        // as children of this fragment.
        mFragmentPagerAdapter = new FeatureDetailsFragmentPagerAdapter(getActivity().getSupportFragmentManager(), mHotelCode);
                
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.setOnPageChangeListener(mFragmentPagerAdapter);
        // Restores the saved page without a scroll animation, then syncs the arrows and title
        // because no page-change callback fires for it. The pager keeps an index past the last
        // feature to the last page, so the index is read back from it.
        mViewPager.setCurrentItem(mPagerIndex, false);
        mPagerIndex = mViewPager.getCurrentItem();
        updateIndicatorArrowsAndTitle(mPagerIndex);
    }

    public void updateFeatureList(int token, Cursor cursor) {
        if (cursor != null) {
            // The new adapter is built before the old cursor is closed, and the identity check
            // keeps a repeated cursor from being closed while it is in use.
            Cursor oldCursor = mFeatureCursor;
            mFeatureCursor = cursor;
            updateListAdapter(mFeatureCursor);
            if (oldCursor != null && oldCursor != cursor) {
                oldCursor.close();
            }

            // Builds the pager only if the media loader has already delivered its maps; otherwise
            // onLoaded does it later.
            if (mFeatureListAdapter != null && mFeatureId_MediaMap != null) {
                updatePagerAdapter();
            }
        }
    }

    public static void updateIndicatorArrowsAndTitle(int currentPosition) {
        if (mPrevImage == null || mNextImage == null) {
            return;
        }

        // The first page has no previous arrow; on other pages the arrow is shown and fades out
        // through the shared animation.
        if (currentPosition == 0) {
            mPrevImage.clearAnimation();
            mPrevImage.setVisibility(View.GONE);
        } else {
            mPrevImage.setVisibility(View.VISIBLE);
            mPrevImage.startAnimation(mAnimation);
        }

        // Reads the count from mFragmentPagerAdapter, so arrows must not be updated before
        // updatePagerAdapter has assigned it. With 5 features, position 4 hides the next arrow.
        if (currentPosition == mFragmentPagerAdapter.getCount() - 1) {
            mNextImage.setVisibility(View.GONE);
            mNextImage.clearAnimation();
        } else {
            mNextImage.setVisibility(View.VISIBLE);
            mNextImage.startAnimation(mAnimation);
        }

        if (mFeatureListAdapter != null) {
            // getItem moves the shared feature cursor to this position; a position at or past the
            // count yields null.
            SPGFeature itemAtIndex = (SPGFeature)mFeatureListAdapter.getItem(currentPosition);
            ((ThemeableActivity) mViewPager.getContext()).getSupportActionBar().setTitle(itemAtIndex.getTitle());
        }
    }

    /**
     * Pages the features one per page and also listens for page changes to keep the arrows, the
     * title and the saved index in step.
     */
    public static class FeatureDetailsFragmentPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener  {

        private final String mHotelCode;

        public FeatureDetailsFragmentPagerAdapter(FragmentManager fm, String hotelCode) {
            super(fm);
            mHotelCode = hotelCode;
        }

        @Override
        public int getCount() {
            // The count comes from the feature cursor, so the page count changes only when a new
            // list adapter and pager adapter are built.
            return mFeatureListAdapter.getCount();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // the position yet; the page finds its feature by index in the shared list adapter.
            return HotelFeatureDetailsPagerFragment.newInstance(position, mHotelCode);
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateIndicatorArrowsAndTitle(position);
            // Stores the position so that onSaveInstanceState and a later rebuild return to this
            // page.
            mPagerIndex = position;
        }

    }

    /**
     * Used only for row count and row-to-feature conversion; it creates no views.
     */
    private class FeatureListAdapter extends BaseAdapter implements ListAdapter {
        private Cursor mCursor;

        public FeatureListAdapter(Context context, Cursor cursor) {
            super();

            mCursor = cursor;
        }

        public int getCount() {
            return mCursor.getCount();
        }

        public Object getItem(int position) {
            mCursor.moveToPosition(position);
            // A new SPGFeature is built from the current row on every call, so callers get
            // independent objects but the cursor position is left moved.
            return mCursor.isAfterLast() ? null : new SPGFeature(mCursor);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    /***************************************
     *   Async query handler
     **************************************/
    static class FeatureQueryHandler extends AsyncQueryHandler {
        /**
         * A weak reference lets the fragment be collected while the query is still running.
         */
        private WeakReference<Fragment> mMyFragment;

        public FeatureQueryHandler(Fragment fragment, ContentResolver cr) {
            super(cr);
            mMyFragment = new WeakReference<>(fragment);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // When the fragment is gone, detached or its activity is finishing, the cursor is
            // closed here because no one else will take ownership of it.
            Fragment fragment = mMyFragment.get();

            // make sure fragment still exists
            if ((fragment != null) && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                ((HotelFeatureDetailFragment)fragment).updateFeatureList(token, cursor);
            } else if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * One feature page; it stores only the pager index and hotel code and reads the feature,
     * images and PDFs from the outer class's static data.
     */
    public static class HotelFeatureDetailsPagerFragment extends Fragment implements SimpleResultIR.ResultHandler {
        /**
         * Set while binding the view and read when the phone text is tapped.
         */
        private String mPhone;

        /**
         * Create a new page instance, providing the pager index as an argument.
         */
        static HotelFeatureDetailsPagerFragment newInstance(int pagerIndex, String hotelCode) {
            HotelFeatureDetailsPagerFragment f = new HotelFeatureDetailsPagerFragment();

            Bundle args = new Bundle();
            args.putInt(ARG_PAGER_INDEX, pagerIndex);
            args.putString(ARG_HOTEL_ID, hotelCode);
            f.setArguments(args);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            int pagerIndex = 0;
            if (getArguments() != null) {
                pagerIndex = getArguments().getInt(ARG_PAGER_INDEX);
            }

            View v = inflater.inflate(R.layout.fragment_hotel_feature_detail_pager, container, false);

            // With no feature list loaded, the inflated layout is returned as it is.
            if (mFeatureListAdapter != null) {
                ArrayList<TextView> textViews = new ArrayList<>();
                TextView txtName = (TextView) v.findViewById(R.id.txtName);
                textViews.add(txtName);
                TextView txtDesc = (TextView) v.findViewById(R.id.txtDesc);
                textViews.add(txtDesc);
                txtDesc.setMovementMethod(LinkMovementMethod.getInstance());
                TextView txtHours = (TextView) v.findViewById(R.id.txtHours);
                textViews.add(txtHours);
                TextView txtPhone = (TextView) v.findViewById(R.id.txtPhone);
                textViews.add(txtPhone);
                TextView txtPhoneHeader = (TextView) v.findViewById(R.id.txtPhoneHeader);
                MorePhotosImageView featureImage = (MorePhotosImageView) v.findViewById(R.id.imgFeature);

                // Assumes the index is inside the current cursor; an index at the count gives a
                // null feature.
                SPGFeature feature = (SPGFeature) mFeatureListAdapter.getItem(pagerIndex);

                txtName.setText(feature.getTitle());
                if (!TextUtils.isEmpty(feature.getHours())) {
                    txtHours.setText(feature.getHours());
                    txtHours.setVisibility(View.VISIBLE);
                } else {
                    txtHours.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(feature.getPhone())) {
                    mPhone = feature.getPhone();
                    // The phone text is made clickable and underlined; the header is later hidden
                    // again if the phone text ends up empty.
                    txtPhone.setText(StringTools.convertToUnderlined(mPhone), TextView.BufferType.SPANNABLE);
                    txtPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onPhoneClick();
                        }
                    });
                    txtPhoneHeader.setVisibility(View.VISIBLE);
                    txtPhone.setVisibility(View.VISIBLE);
                } else {
                    txtPhoneHeader.setVisibility(View.GONE);
                    txtPhone.setVisibility(View.GONE);
                }

                String desc = feature.getLongDesc();
                if (!TextUtils.isEmpty(desc)) {
                    // Renders the description as HTML; the link movement method set above lets
                    // links in it be tapped.
                    txtDesc.setText(Html.fromHtml(desc));
                }

                String imageUrl = null;
                // Only the first image is loaded here; the full list goes to the photo screen when
                // the image is tapped.
                final List<SPGMedia> mediaList = mFeatureId_MediaMap.get(feature.getId());
                if (mediaList != null && mediaList.size() > 0) {
                        imageUrl = mediaList.get(0).getURL();
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    ((BaseActivity)getActivity()).getImageManager().getImage(
                        UrlTools.getImageUrlBase(getActivity()) + imageUrl,
                        new SimpleImageViewIR(featureImage.getImageView()));

                    featureImage.setVisibility(View.VISIBLE);
                    // The more-photos flag is set when the feature has at least two images.
                    featureImage.setMorePhotos(mediaList.size() > 1);
                    featureImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getActivity(), HotelDetailActivity.class);
                            i.putExtra("type", R.id.btnHotelAmenityDetailPhoto);
                            i.putExtra(ARG_HOTEL_ID, getArguments().getString(ARG_HOTEL_ID));
                            i.putExtra("image_type", getResources().getString(R.string.hotel_hotel_features));
                            // The lists are built as ArrayList in processMediaCursor, which is
                            // what lets this cast succeed.
                            i.putParcelableArrayListExtra("media_list", (ArrayList<? extends Parcelable>) mediaList);
                            getActivity().startActivity(i);
                        }
                    });
                } else {
                    featureImage.setVisibility(View.GONE);
                }

                // Only the first PDF is offered; the menu area is shown even when its URL is
                // empty, but the link is only wired when the URL is present.
                final List<SPGMedia> pdfList = mFeatureId_DocMap.get(feature.getId());
                if (pdfList != null && pdfList.size() > 0) {
                    LinearLayout ll = (LinearLayout) v.findViewById(R.id.layoutMenuLinks);
                    ll.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(pdfList.get(0).getURL())) {
                        TextView pdfLink = (TextView) v.findViewById(R.id.txtMenuLink);
                        pdfLink.setText(pdfList.get(0).getCaption());
                        pdfLink.setCompoundDrawablePadding(4);
                        pdfLink.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_spa_menu, 0, 0, 0);
                        pdfLink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Spaces in the stored path are encoded before download, so
                                // "menus/Spa Menu.pdf" becomes "menus/Spa%20Menu.pdf", and the
                                // local file name keeps the %20.
                                String remoteUrl = UrlTools.getImageUrlBase(getActivity()) + (pdfList.get(0)).getURL().replace(" ", "%20");
                                onMenuClick(remoteUrl);
                            }
                        });
                    }
                }

                // Covers the case where a phone value exists but renders to empty text.
                if (TextUtils.isEmpty(txtPhone.getText().toString())) {
                    txtPhoneHeader.setVisibility(View.GONE);
                }

                // hide empty text views
                for (TextView tv : textViews) {
                    // Hides each of the name, description, hours and phone views that ended up
                    // with no text.
                    if (TextUtils.isEmpty(tv.getText().toString())) {
                        tv.setVisibility(View.GONE);
                    }
                }
            }

            return v;
        }

        private boolean menuFileExists(String url) {
            // The path is rebuilt from the argument; given a local Download path, getLocalUrl
            // returns the same path because the part after the last slash is unchanged.
            File file = new File(getLocalUrl(url));
            return file.exists();
        }

        /**
         * Keeps everything from the last slash on, slash included: ".../docs/menu.pdf" becomes
         * "/menu.pdf" and maps to the external storage Download folder. The URL must contain a
         * slash, since lastIndexOf returning -1 makes substring throw.
         */
        private String getLocalUrl(String remoteUrl) {
            // Extract file name for remote url, throw in Download directory
            String filename = remoteUrl.substring(remoteUrl.lastIndexOf('/'), remoteUrl.length());
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download" + filename;
        }

        private void showDownloadError() {
            Toast.makeText(getActivity(), getString(R.string.error_could_not_save_to_external_storage), Toast.LENGTH_LONG).show();
        }

        private void launchMenuPdf(File file) {
            Uri path = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            // Opens the file by a file URI with the PDF MIME type; with no app able to handle it a
            // dialog is shown instead.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                handleMissingPdfViewer();
            }
        }


        protected void onMenuClick(String remoteUrl) {
            if (!TextUtils.isEmpty(remoteUrl)) {
                // A menu already present in Download opens at once; otherwise it is downloaded and
                // handleImageResult opens it.
                String localUrl = getLocalUrl(remoteUrl);
                if (menuFileExists(localUrl)) {
                    launchMenuPdf(new File(localUrl));
                } else {
                    ImageManager manager = ((BaseActivity) getActivity()).getImageManager();
                    SimpleResultIR runnable = new SimpleResultIR(this);
                    // The image manager is also used for PDF downloads; this fragment receives the
                    // result through handleImageResult.
                    manager.getImage(remoteUrl, runnable);
                }
            }
        }

        /**
         * Runs when a download finishes: a missing local file shows a toast, and otherwise the
         * file is moved into the public Download folder under the name from the remote URL's last
         * slash, the same name getLocalUrl uses, so the next tap finds it there.
         */
        @Override public void handleImageResult(SimpleResultIR runnable) {
            // Guard against a download that did not produce a local file
            if (new File(runnable.getLocalUrl()).exists()) {
                // PDF saved, move it to the public Download directory
                String fileName = runnable.getRemoteUrl().substring(runnable.getRemoteUrl().lastIndexOf('/'), runnable.getRemoteUrl().length());
                File publicFile = null;
                try {
                    publicFile = FileTools.moveFileToPublicStorage(
                            runnable.getLocalUrl(),
                            fileName,
                            "/Download",
                            true);
                } catch (IOException e) {
                    // On a failed move the stack trace is logged and no message is shown.
                    e.printStackTrace();
                    return;
                }

                // A null result from the move is treated like a storage error and shows the same
                // message as showDownloadError.
                if (publicFile != null) {
                    launchMenuPdf(publicFile);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.error_could_not_save_to_external_storage), Toast.LENGTH_LONG).show();
                }
            } else {
                // PDF download failed
                showDownloadError();
            }
        }

        private void handleMissingPdfViewer() {
            // Passes this fragment's ID to the dialog, and the tag lets the fragment manager find
            // the dialog.
            AlertDialogFragment f = AlertDialogFragment.newInstance(
                    getString(R.string.pdf_reader_missing_error_title),
                    getString(R.string.pdf_reader_missing_error_message),
                    R.string.pdf_reader_missing_ok_button,
                    getId()
            );
            f.show(getFragmentManager(), DIALOG_PDF_READER_MISSING);
        }


        protected void onPhoneClick() {
            if (!TextUtils.isEmpty(mPhone)) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format(URI_CALL, mPhone)));
                startActivity(i);
            }
        }


    }

}
