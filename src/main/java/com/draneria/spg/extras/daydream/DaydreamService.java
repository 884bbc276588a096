/*
 * Runs an interactive screensaver that cycles through four themed groups of hotels, showing each
 * hotel's photos in an auto-scrolling list under an info pane. The visiting order is built once by
 * shuffling each group's IDs and then the group order, and mCurrentIndex walks that list as a
 * ring. For each hotel, loadProperty starts a retrieval service whose ResultReceiver runs a
 * content query that caches the hotel name, and loadPhotos later queries media rows that feed the
 * adapter. Three CountDownTimers drive auto-scroll, idle takeover and the 30-second hotel change,
 * while animation listeners chain fade-out, photo load and slide-in and set the flags that touch
 * handling reads.
 */
package com.draneria.spg.extras.daydream;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.AsyncQueryHandler;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.ResultReceiver;
import android.service.dreams.DreamService;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.tools.Log;
import com.torlator.tools.NetworkTools;
import com.squareup.picasso.Picasso;
import com.draneria.spg.model.SPGMedia;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.service.PropertyRetrievalService;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.property.HotelAwesomePhotoFragment;
import com.draneria.spg.property.HotelOverviewActivity;
import com.draneria.spg.util.FancyImageTools;
import com.draneria.spg.adapters.FancyPhotoAdapter;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes itself to the adapter builder as the image handler, so each image cell the adapter binds
 * comes back through onProcessImage.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class DaydreamService extends DreamService implements FancyImageTools.FancyImageHandler {


    private static final Logger log = LoggerFactory.getLogger(DaydreamService.class);

    /**
     * Both query handler types use this token, but onDestroy cancels it only on the photo handler
     * held in mQueryHandler.
     */
    public static final int QUERY_TOKEN = 0;

    /**
     * Each array becomes one themed segment of the montage, 50 entries in total. Some IDs appear
     * in two groups (189 and 370 in beach and golf, 3058 and 3560 in exotic), so one hotel can be
     * shown twice per cycle.
     */
    private static int[] PID_BEACH = {378,370,376,1591,189,1095,1406,1960,3452,3058,1599,3442};
    private static int[] PID_GOLF = {1028,103,1109,1361,1386,1422,1734,1747,189,3400,3560,370};
    private static int[] PID_EXOTIC = {1585,1708,1743,1817,1825,1847,202,3058,3081,3221,3285,3560};
    private static int[] PID_WINTER = {1197,1199,1252,1498,1509,1562,1588,1958,220,244,3382,3614,3690,1952};

    private RelativeLayout mLoadingLayout;
    private RelativeLayout mEmptyLayout;

    private LinearLayout mPaneLayout;
    private TextView mPaneMontage;
    private TextView mPaneHotel;

    private TextView mMontageTitle;
    private TextView mMontageText;

    private ListView mPhotoList;

    private FancyPhotoAdapter mPhotoAdapter;

    private CountDownTimer mNoInteractionTimer;

    private CountDownTimer mScrollTimer;

    private ImageView mFullScreenPhoto;

    private Runnable mTextDelayed;

    /**
     * Hotel ID to display name, filled by PropertyQueryHandler; the montage timer only moves on to
     * a hotel whose key is already here.
     */
    private HashMap<String, String> mPropertyTitles = new HashMap<>();

    /**
     * Flattened, shuffled ring of every group's entries; its order is fixed after
     * buildMontageList.
     */
    private List<MontageObject> mMontageList = new ArrayList<>();

    private int mCurrentIndex = 0;

    private Animation mRightToCenter;
    private Animation mRightToCenterDelayed;
    private Animation mCenterToLeft;
    private Animation mBottomToTop;
    private Animation mFadeOut;
    private Animation mFadeOutPane;
    private Animation mFadeInPane;

    private int mScreenWidth;

    /**
     * Milliseconds of no touch before auto-scroll resumes.
     */
    private int mTimeBeforeTakeover = 3000;

    private CountDownTimer mMontageTimer;
    /**
     * Milliseconds each hotel stays on screen before the montage timer moves on.
     */
    private int mTimeBeforeTransition = 30000;

    /**
     * While true, the idle timer does not restart auto-scroll.
     */
    private boolean mFullScreenShowing = false;

    /**
     * Set from the start of transitionMontage until the photo list's slide-in ends; while set,
     * tapping a photo does not open it full screen.
     */
    private boolean mIsMontageTransitioning = false;
    /**
     * True while the pane is fading out, the only window in which a touch can cancel a transition.
     */
    private boolean mIsMontageFading = false;

    /**
     * Becomes true when the first slide-in ends and is never reset, so the very first transition
     * cannot be cancelled by touch.
     */
    private boolean mAllowStopFading = false;

    /**
     * Only the most recent photo query handler is kept, which is the one onDestroy cancels.
     */
    private PhotoQueryHandler mQueryHandler;

    private int mLoadingBitmapResourceId;


    /**
     * Builds the views, animations, timers and adapter, then starts the timers and prefetches the
     * first two hotels. setInteractive(true) lets touches reach dispatchTouchEvent instead of
     * ending the dream.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setInteractive(true);

        setFullscreen(true);

        setTheme(R.style.SPGTheme_SPG);
        setContentView(R.layout.service_daydream);

        mPhotoList = (ListView) findViewById(R.id.list_photos);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.layout_empty_result);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        mPhotoList.setLayoutTransition(new LayoutTransition());

        mFullScreenPhoto = (ImageView) findViewById(R.id.full_screen_photo);

        mPaneLayout = (LinearLayout) findViewById(R.id.daydream_info_pane);
        mPaneMontage = (TextView) findViewById(R.id.pane_montage_title);
        mPaneHotel = (TextView) findViewById(R.id.pane_hotel_title);
        mMontageTitle = (TextView) findViewById(R.id.montage_title);
        mMontageText = (TextView) findViewById(R.id.montage_title_text);

        mPaneHotel.setVisibility(View.GONE);

        mRightToCenter = AnimationUtils.loadAnimation(this, R.anim.left_to_center_trans_to_opaque);

        mRightToCenterDelayed = AnimationUtils.loadAnimation(this, R.anim.right_to_center_trans_to_opaque_text);
        mRightToCenterDelayed.setAnimationListener(new RightToCenterDelayedListener());
        // Keeps the montage title at its final position after the slide-in animation ends.
        mRightToCenter.setFillAfter(true);

        mCenterToLeft = AnimationUtils.loadAnimation(this, R.anim.center_to_left);
        mCenterToLeft.setAnimationListener(new CenterToLeftListener());

        mBottomToTop = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top);
        mBottomToTop.setAnimationListener(new BottomToTopListener());

        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_long);
        mFadeOut.setAnimationListener(new FadeOutListener());

        mFadeOutPane = AnimationUtils.loadAnimation(this, R.anim.fade_out_long);
        mFadeOutPane.setAnimationListener(new FadeOutPaneListener());

        mFadeInPane = AnimationUtils.loadAnimation(this, R.anim.fade_in_longer);
        mFadeInPane.setAnimationListener(new FadeInPaneListener());


        // Width must be known before setMeasuredContent caps the pane text widths.
        getScreenMeasurements();
        setMeasuredContent();

        mFullScreenPhoto.setImageResource(mLoadingBitmapResourceId);
        mFullScreenPhoto.setVisibility(View.GONE);

        mMontageTitle.setVisibility(View.GONE);

        // Closing the full-screen photo restarts the montage timer, which was cancelled when the
        // photo was opened.
        mFullScreenPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMontageTimer.start();
                mFullScreenPhoto.setVisibility(View.GONE);
                mFullScreenShowing = false;
            }
        });

        // Tapping the pane opens the current hotel's overview and ends the dream.
        mPaneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MontageObject object = getCurrentMontageObject();
                launchProperty(object.mHotelId);
            }
        });

        // One-shot idle timer; when it expires, auto-scroll resumes unless a full-screen photo is
        // open.
        mNoInteractionTimer = new CountDownTimer(mTimeBeforeTakeover, mTimeBeforeTakeover) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
               if(!mFullScreenShowing) {
                   mScrollTimer.start();
               }
            }
        };


        // Re-arms itself in onFinish, so it scrolls the list one pixel about every 10 ms, at most
        // about 100 pixels a second, until it is cancelled.
        mScrollTimer = new CountDownTimer(10, 10) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mPhotoList.smoothScrollBy(1, 1);
                mScrollTimer.start();

            }
        };

        // Every 30 s it checks the next entry. If that hotel's name is cached, it advances,
        // prefetches the entry after it and starts the transition; for example, index 4 becomes 5
        // and the entry at 6 is requested. Otherwise it restarts the countdown and requests the
        // next hotel again.
        mMontageTimer = new CountDownTimer(mTimeBeforeTransition, mTimeBeforeTransition) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                MontageObject object = getNextMontageObject();
                if(object != null && mPropertyTitles.containsKey(object.mHotelId)) {
                    advanceIndex();
                    MontageObject newNext = getNextMontageObject();
                    loadProperty(newNext.mHotelId);
                    transitionMontage();

                } else {
                    log.debug("Restarted because " + object +" was not loaded");
                    mMontageTimer.cancel();
                    mMontageTimer.start();
                    loadProperty(object.mHotelId);
                }
            }
        };

        // Slides in a white copy of the group title; transitionMontage posts it 3 s after the
        // title itself starts.
        mTextDelayed = new Runnable(){
            public void run(){
                mMontageText.setVisibility(View.VISIBLE);
                mMontageText.setTextColor(Color.WHITE);
                mMontageText.startAnimation(mRightToCenterDelayed);
            }
        };

        mLoadingBitmapResourceId = R.drawable.trans;

        // Registers five row layouts with one, two or three image slots; which layout each row
        // uses is decided inside the adapter.
        FancyPhotoAdapter.Builder builder = new FancyPhotoAdapter.Builder(this);
        builder.setExternalImageHandler(this).setInfiniteLoopEnabled(true);
        builder.addImageRowHandler(R.layout.daydream_row_layout_1_image, R.id.photo_image_1);
        builder.addImageRowHandler(R.layout.daydream_row_layout_2_image, R.id.photo_image_1, R.id.photo_image_2);
        builder.addImageRowHandler(R.layout.daydream_row_layout_3_image_a, R.id.photo_image_1, R.id.photo_image_2, R.id.photo_image_3);
        builder.addImageRowHandler(R.layout.daydream_row_layout_3_image_b, R.id.photo_image_1, R.id.photo_image_2, R.id.photo_image_3);
        builder.addImageRowHandler(R.layout.daydream_row_layout_3_image_c, R.id.photo_image_1, R.id.photo_image_2, R.id.photo_image_3);

        mPhotoAdapter = builder.build();
        mPhotoList.setAdapter(mPhotoAdapter);

        // Both timers start before any photos arrive, so scrolling begins on an empty list.
        mNoInteractionTimer.start();
        mScrollTimer.start();

        // The list must be filled before initializeLoading reads entries 0 and 1.
        buildMontageList();
        initializeLoading();
    }


    /**
     * Hides the pane and starts the first transition; the first hotel's photos are requested only
     * when the list's fade-out ends.
     */
    @Override
    public void onDreamingStarted() {
        super.onDreamingStarted();
        mPaneLayout.setVisibility(View.INVISIBLE);
        transitionMontage();

    }

    /**
     * Cancels every timer so none fires after the views are detached.
     */
    @Override
    public void onDetachedFromWindow() {
        mNoInteractionTimer.cancel();
        mScrollTimer.cancel();
        mMontageTimer.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Detaches the adapter and cancels any pending photo query before the service is destroyed.
     */
    @Override
    public void onDestroy() {
        if(mPhotoList.getAdapter() != null) mPhotoList.setAdapter(null);
        mPhotoList = null;
        if(mQueryHandler != null) mQueryHandler.cancelOperation(QUERY_TOKEN);
        super.onDestroy();
    }




    /**
     * Re-measures width after rotation, re-applies the pane caps and restarts the idle countdown.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getScreenMeasurements();
        setMeasuredContent();
        mNoInteractionTimer.cancel();
        mNoInteractionTimer.start();

    }

    /**
     * Each pane line may use at most half the screen width, for example 960 px on a 1920 px wide
     * display.
     */
    private void setMeasuredContent(){

        mPaneMontage.setMaxWidth(mScreenWidth/2);
        mPaneHotel.setMaxWidth(mScreenWidth/2);


    }

    /**
     * Any touch stops auto-scroll and restarts the 3 s idle and 30 s montage countdowns. A touch
     * during the pane fade-out, after the first slide-in, also aborts the transition in progress.
     */
    public boolean dispatchTouchEvent (MotionEvent ev)
    {
        mScrollTimer.cancel();
        mNoInteractionTimer.cancel();
        mNoInteractionTimer.start();
        mMontageTimer.cancel();
        mMontageTimer.start();

        if(mIsMontageFading && mAllowStopFading){
            cancelTransitionToNext();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Steps the index back so the hotel whose photos are still on screen stays current. The
     * listeners are detached before the animations are cleared and reattached afterwards, so the
     * fade-out end handler cannot go on to load the next hotel's photos. The views and both
     * transition flags are then restored to the idle state.
     */
    private void cancelTransitionToNext(){

        retreatIndex();

        mMontageText.removeCallbacks(mTextDelayed);

        mFadeOut.setAnimationListener(null);
        mFadeOutPane.setAnimationListener(null);
        mRightToCenter.setAnimationListener(null);

        mPhotoList.clearAnimation();
        mMontageTitle.clearAnimation();
        mMontageText.clearAnimation();
        mPaneLayout.clearAnimation();

        mPhotoList.setEnabled(true);

        mPhotoList.setVisibility(View.VISIBLE);
        mPaneLayout.setVisibility(View.VISIBLE);
        mMontageTitle.setVisibility(View.GONE);
        mMontageText.setVisibility(View.GONE);

        mFadeOut.setAnimationListener(new FadeOutListener());
        mFadeOutPane.setAnimationListener(new FadeOutPaneListener());
        mRightToCenterDelayed.setAnimationListener(new RightToCenterDelayedListener());


        mIsMontageFading = false;
        mIsMontageTransitioning  = false;

    }

    /**
     * Reads the default display's pixel width into mScreenWidth.
     */
    private void getScreenMeasurements(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;

    }


    /**
     * NEW_TASK is needed to start an activity from a service; finish ends the dream once the
     * overview is launched. A null ID does nothing.
     */
    private void launchProperty(String propID){
        if(propID != null){
            Intent i = new Intent(this, HotelOverviewActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("hotel_code", propID);
            startActivity(i);
            finish();
        }
    }



    /**
     * Shuffles within each group and then shuffles the group order, using SecureRandom for both.
     * One possible result is 14 winter entries (mIndex 0 to 13), then 12 beach entries, and so on,
     * where each mIndex of 0 marks a group start that shows a title card.
     */
    private void buildMontageList(){
        Random random = new SecureRandom();
        String title = getString(R.string.daydream_montage_beach_title);
        String description = getString(R.string.daydream_montage_beach_title_short);

        List<MontageObject> beachs = buildSubMontageList(random, title, description, PID_BEACH);

        title = getString(R.string.daydream_montage_golf_title);
        description = getString(R.string.daydream_montage_golf_title_short);

        List<MontageObject> golfs = buildSubMontageList(random, title, description, PID_GOLF);


        title = getString(R.string.daydream_montage_exotic_title);
        description = getString(R.string.daydream_montage_exotic_title_short);

        List<MontageObject> exotics = buildSubMontageList(random, title, description, PID_EXOTIC);


        title = getString(R.string.daydream_montage_winter_title);
        description = getString(R.string.daydream_montage_winter_title_short);

        List<MontageObject> winters = buildSubMontageList(random, title, description, PID_WINTER);


        List<List<MontageObject>> results = new LinkedList<> ();
        results.add(beachs);
        results.add(golfs);
        results.add(exotics);
        results.add(winters);


        Collections.shuffle(results,random);

        mMontageList.clear();
        for(List<MontageObject> list: results){


            mMontageList.addAll(list);
            Log.d("Test Daydream", "Size "+mMontageList.size());



        }
    }


    /**
     * mIndex is the entry's position within its own group after shuffling; only the first entry of
     * each group gets 0.
     */
    private List<MontageObject> buildSubMontageList(Random random, String title,
                                              String description, int[] hotelIds) {
        List<MontageObject> results = new LinkedList<>();
         for( int i = 0; i < hotelIds.length; i ++){
            MontageObject object = new MontageObject(title, description, String.valueOf(hotelIds[i]));
             results.add(object);

        }
        Collections.shuffle(results,random);

        int index = 0;
        for(MontageObject object: results){
            object.mIndex = index++;
        }

        return results;


    }


    /**
     * Prefetches the current and next hotels so the first montage tick usually finds the next name
     * cached.
     */
    private void initializeLoading(){
        mCurrentIndex = 0;

        MontageObject currentObject = getCurrentMontageObject();
        loadProperty(currentObject.mHotelId);

        MontageObject nextObject = getNextMontageObject();
        loadProperty(nextObject.mHotelId);


    }






    /**
     * Fades out the list and the pane; FadeOutListener then loads the current hotel's photos. At a
     * group start it also shows the title card. With no network, both title views show the
     * connection error and the list fade-out is cancelled.
     */
    private void transitionMontage(){


        mIsMontageTransitioning = true;
        mPhotoList.setVisibility(View.INVISIBLE);
        mPhotoList.startAnimation(mFadeOut);

        mPaneLayout.startAnimation(mFadeOutPane);

        mPhotoList.setEnabled(false);


        mPaneLayout.setVisibility(View.INVISIBLE);
        MontageObject object = getCurrentMontageObject();


        if(object.mIndex == 0){
            mMontageTitle.setText(object.mTitle);


            // The title starts transparent and slides in; mTextDelayed slides in this white copy 3
            // s later, and RightToCenterDelayedListener then turns the title white and hides the
            // copy.
            mMontageText.setText(mMontageTitle.getText());
            mMontageTitle.setTextColor(Color.TRANSPARENT);

            mMontageTitle.setVisibility(View.VISIBLE);

            mMontageTitle.startAnimation(mRightToCenter);



            mMontageText.postDelayed(mTextDelayed, 3000);
        }


        if(!isInternetConnected()){
            mMontageTitle.setText(getString(R.string.error_internet_connection));
            mMontageText.setText(getString(R.string.error_internet_connection));

            mFadeOut.cancel();
        }


    }


    /**
     * Runs once a hotel's photos are delivered. It restarts the montage countdown, slides the
     * group title out at a group start and slides the list up. The pane gets the cached hotel name
     * and the group's short description and fades in after 2.5 s.
     */
    public void transitionProperty(){

        mMontageTimer.start();
        MontageObject object = getCurrentMontageObject();
        if(object.mIndex == 0){
            mMontageTitle.startAnimation(mCenterToLeft);
        }

        mPhotoList.setVisibility(View.VISIBLE);
        mPhotoList.startAnimation(mBottomToTop);

        mPaneHotel.setText(mPropertyTitles.get(object.mHotelId));

        if(mPaneHotel.getText() !=null){
            mPaneHotel.setVisibility(View.VISIBLE);
        }

        mPaneMontage.setText(object.mDescription);



        mPhotoList.postDelayed(new Runnable(){

            public void run() {
                mPaneLayout.startAnimation(mFadeInPane);
            }

        }, 2500);



    }

    private boolean isInternetConnected(){
        return NetworkTools.isNetworkConnected(getApplicationContext());
    }

    /**
     * Asks PropertyRetrievalService for this code. The receiver's Handler is created on the
     * calling thread, so its result arrives on that thread and leads to startHotelQuery.
     */
    public void loadProperty(String propID){
        log.debug("Starting the load for property: "+propID );
        Intent load = new Intent(this, PropertyRetrievalService.class);
        SearchParameters sp = new SearchParameters();
        sp.addSearchType(5);
        sp.setCodeTerm(propID);
        load.putExtra("query_parameters", sp);
        load.putExtra("result_receiver", new PropertyResultReceiver(new Handler(), this, propID));
        startService(load);

    }

    /**
     * Queries the local property table for this code; the handler either caches the name or skips
     * the hotel when no row is found.
     */
    private void startHotelQuery(String propID){
        String querySelection = DraneriaDBHelper.PropertyDB.Property.Columns.CODE + " like ?";
        String[] querySelectionArgs = {propID};
        String orderBy = null;
        Uri queryUri = DraneriaDBHelper.PropertyDB.Property.sContentUri;

        PropertyQueryHandler mQueryHandler = new PropertyQueryHandler(this, propID);
        mQueryHandler.startQuery(QUERY_TOKEN, null, queryUri, DraneriaDBHelper.PropertyDB.Property.DEFAULT_PROJECTION, querySelection, querySelectionArgs, orderBy);


    }





    /**
     * Selects only Image media rows for this hotel, leaving out rows whose owner table is
     * meetingspace or roomClass.
     */
    public void loadPhotos(String hotelCode){

        final String queryFormat = "%s = ? AND %s = ? AND %s NOT IN ('meetingspace', 'roomClass')";
        final String querySelection = String.format(queryFormat, DraneriaDBHelper.PropertyDB.Media.Columns.FK_HOTEL_CODE, DraneriaDBHelper.PropertyDB.Media.Columns.TYPE, DraneriaDBHelper.PropertyDB.Media.Columns.OWNER_TABLE);
        String[] querySelectionArgs = { hotelCode, "Image"};
        String orderBy = null;
        Uri queryUri = DraneriaDBHelper.PropertyDB.Media.sContentUri;

        mQueryHandler = new PhotoQueryHandler(this);
        mQueryHandler.startQuery(QUERY_TOKEN, null, queryUri,
                DraneriaDBHelper.PropertyDB.Media.DEFAULT_PROJECTION, querySelection, querySelectionArgs, orderBy);

    }




    /**
     * A cursor with rows fills the list. Otherwise the empty layout replaces the list. Either
     * way the cursor is closed here.
     */
    private void doDeliverResults(Cursor cursor){
        mLoadingLayout.setVisibility(View.INVISIBLE);
        // A null cursor counts the same as an empty one.
        boolean isResultAvaialable = (null != cursor && cursor.getCount() > 0);
        if(isResultAvaialable){
            mPhotoList.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.INVISIBLE);
            updatePhotoList(cursor);
        } else {
            mPhotoList.setVisibility(View.INVISIBLE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
        if(cursor != null) cursor.close();

    }




    /**
     * Builds one image entry for each row with a non-empty owner table, taking the full URL first,
     * then the medium one, then the small one, and prefixing the image URL base. Rows without an
     * owner table or without any URL add nothing.
     */
    private void updatePhotoList(Cursor cursor){
        String urlBase = UrlTools.getImageUrlBase(this);

        LinkedList<HotelAwesomePhotoFragment.HotelFeatureImage> imageList = new LinkedList<>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            SPGMedia media = new SPGMedia(cursor);
            String category = media.getOwnerTable();
            String fullPath;
            if (!TextUtils.isEmpty(category)) {
                String id = media.getID();

                if(!TextUtils.isEmpty(media.getURL())){
                    fullPath = media.getURL();
                } else if(!TextUtils.isEmpty(media.getMediumUrl())){
                    fullPath = media.getMediumUrl();
                } else if(!TextUtils.isEmpty(media.getSmallUrl())){
                    fullPath = media.getSmallUrl();
                } else  {
                    // No usable image URL; skip this row
                    cursor.moveToNext();
                    // The skip path must advance the cursor itself, because continue jumps past
                    // the moveToNext at the bottom of the loop.
                    continue;
                }

                HotelAwesomePhotoFragment.HotelFeatureImage image = new HotelAwesomePhotoFragment.HotelFeatureImage(category, id, urlBase + fullPath);

                imageList.add(image);
            }


            cursor.moveToNext();
        }

        // Replaces the adapter's content with this hotel's images.
        mPhotoAdapter.updateFancyImages(imageList);
    }






    /**
     * Loads the image into its cell with Picasso. A tap opens a full-screen copy unless a
     * transition is running, and cancels the montage timer until the full-screen view is tapped.
     */
    @Override
    public void onProcessImage(ImageView imageView, FancyImageTools.FancyImage fancyImage) {
        String remoteUrl = null;

        if(!TextUtils.isEmpty(fancyImage.getRemoteUrl())) {
            remoteUrl = fancyImage.getRemoteUrl();
        }

        Picasso.with(getApplicationContext()).load(remoteUrl).placeholder(mLoadingBitmapResourceId).into(imageView);

        final String paramUrl = remoteUrl;

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mIsMontageTransitioning){
                    Picasso.with(getApplicationContext()).load(paramUrl).placeholder(mLoadingBitmapResourceId).into(mFullScreenPhoto);
                    mMontageTimer.cancel();
                    mFullScreenPhoto.setVisibility(View.VISIBLE);
                    mFullScreenShowing  = true;
                }

                }
        });

    }


    /**
     * Returns null when the list is empty.
     */
    private MontageObject getCurrentMontageObject(){
        MontageObject result = null;
        int listSize = mMontageList.size();
        if(listSize > 0 ) {
            result = mMontageList.get(mCurrentIndex);

        }
        return result;
    }

    private MontageObject getNextMontageObject(){
        MontageObject result = null;
        int listSize = mMontageList.size();
        if(listSize <= 0 ) {

        } else {
            // Wraps around the end of the list: with 50 entries, index 49 gives 0.
            int nextIndex = (mCurrentIndex +1)%listSize;
            result = mMontageList.get(nextIndex);

        }
        return result;
    }

    private void advanceIndex(){
        int listSize = mMontageList.size();
        if(listSize < 0 ) {
            mCurrentIndex = 0;
        } else {
            // Moves forward one entry and wraps to 0 after the last entry.
            mCurrentIndex = (mCurrentIndex +1)%listSize;

        }
    }

    private void retreatIndex(){
        int listSize = mMontageList.size();
        if(listSize < 0 ) {
            mCurrentIndex = 0;
        } else {
            // Adding listSize keeps the result non-negative: with 50 entries, (0 + 50 - 1) % 50 =
            // 49.
            mCurrentIndex = (mCurrentIndex + listSize -1)%listSize;

        }
    }


    /**
     * One hotel in the montage, carrying its group's title and short description and its position
     * within that group.
     */
    private static class MontageObject {
        private final String mTitle;
        private final String mDescription;
        private final String mHotelId;
        private int mIndex;

        public MontageObject(String title, String description, String hotelId){
            mTitle = title;
            mDescription = description;
            mHotelId = hotelId;

        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("Title: ").append(mTitle).append(", ");
            builder.append("Description: ").append(mDescription).append(", ");
            builder.append("Index: ").append(mIndex).append(", ");
            builder.append("Hotel ID: ").append(mHotelId);

            return builder.toString();
        }



    }



    /**
     * Ends the title card's text phase: the title becomes white and the sliding copy is hidden.
     */
    private class RightToCenterDelayedListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {
            //Intentionally Left Blank
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            //Intentionally Left Blank
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mMontageTitle.setTextColor(Color.WHITE);
            mMontageText.setVisibility(View.GONE);
        }

    }


    /**
     * The end of the list's fade-out is the point where the current hotel's photos are requested;
     * scrolling stops until the slide-in finishes.
     */
    private class FadeOutListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {
            //Intentionally Left Blank
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            //Intentionally Left Blank

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mPhotoList.setVisibility(View.GONE);
            mScrollTimer.cancel();
            mNoInteractionTimer.cancel();

            MontageObject object = getCurrentMontageObject();
            loadPhotos(object.mHotelId);
            mIsMontageFading = false;


        }

    }


    /**
     * While the pane fades, its clicks are disabled and the fading flag opens the window in which
     * a touch can cancel the transition.
     */
    private class FadeOutPaneListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {
            mPaneLayout.setClickable(false);
            mIsMontageFading = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            //Intentionally Left Blank

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mPaneLayout.setVisibility(View.INVISIBLE);
            mPaneLayout.setClickable(true);
            mIsMontageFading = false;

        }
    }


    /**
     * Once the pane has faded in, the title card views are hidden.
     */
    private class FadeInPaneListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {
            //Intentionally Left Blank
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            //Intentionally Left Blank
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            mPaneLayout.setVisibility(View.VISIBLE);

            mMontageText.setVisibility(View.GONE);
            mMontageTitle.setVisibility(View.GONE);

        }
    }


    /**
     * Marks the transition complete: the list accepts touch again, auto-scroll resumes and touches
     * may cancel later transitions.
     */
    private class BottomToTopListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {
            //Intentionally Left Blank
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            //Intentionally Left Blank

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mAllowStopFading = true;
            mPhotoList.setEnabled(true);

            mNoInteractionTimer.start();
            mScrollTimer.start();

            mIsMontageTransitioning = false;

        }

    }



    /**
     * Hides the title once it has slid off to the left.
     */
    private class CenterToLeftListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {
            //Intentionally Left Blank
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            //Intentionally Left Blank

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mMontageTitle.setVisibility(View.GONE);

        }

    }


    /**
     * Holds the service weakly so a pending query does not keep a finished service alive.
     */
    private static class PropertyQueryHandler extends AsyncQueryHandler{

        private final  WeakReference<DaydreamService> mService;
        private final  String mQueryPropID;

        public PropertyQueryHandler(DaydreamService service, String propID) {

            super(service.getContentResolver());
            mService = new WeakReference<>(service);
            mQueryPropID = propID;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            DaydreamService service = mService.get();
            if(service != null && cursor != null){
                cursor.moveToFirst();
                // No matching row: it skips to the next entry, runs the matching transition, then
                // requests property data for the entry now current.
                if(cursor.getCount() <=0){

                    service.advanceIndex();
                    MontageObject object = service.getCurrentMontageObject();

                    if(object.mIndex == 0){
                        service.transitionMontage();
                    } else {
                        service.transitionProperty();
                    }

                    MontageObject nextObject = service.getCurrentMontageObject();
                    service.loadProperty(nextObject.mHotelId);

                } else {
                    // Caches the name under the requested ID, which the montage timer checks
                    // before advancing.
                    SPGProperty property = new SPGProperty(cursor);
                    service.mPropertyTitles.put(mQueryPropID, property.getName());
                    log.debug("Loaded property: "+mQueryPropID);
                }

            }

            // Closes the cursor on both paths, including when the service is already gone.
            if(cursor!= null) cursor.close();

        }
    }


    /**
     * Carries the requested ID so the service result can start the local query for the same hotel.
     */
    private static class PropertyResultReceiver extends ResultReceiver {

        private final WeakReference<DaydreamService> mService;
        private final String mRecievedPropID;

        public PropertyResultReceiver(Handler handler, DaydreamService service, String propID) {
            super(handler);
            mService = new WeakReference<>(service);
            mRecievedPropID = propID;

        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            DaydreamService service = mService.get();
           if(service != null){
               int errorCode = resultData.getInt("search_error");
               // Only a search_error value of 200 or 0 leads to the local query; any other value
               // ends the chain for this hotel.
               if(errorCode == 200 || errorCode == 0){
                   service.startHotelQuery(mRecievedPropID);
               }

           }

        }
    }



    /**
     * Delivers photo rows to the service. hasRows is read first because doDeliverResults closes
     * the cursor; only a non-empty result goes on to transitionProperty.
     */
    static class PhotoQueryHandler extends AsyncQueryHandler {

        private WeakReference<DaydreamService> mService;

        public PhotoQueryHandler(DaydreamService service) {
            super(service.getContentResolver());
            mService = new WeakReference<>(service);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            DaydreamService service = mService.get();
            if(service != null && cursor != null){
                boolean hasRows = cursor.getCount() > 0;
                service.doDeliverResults(cursor);
                if(hasRows) service.transitionProperty();


            }
        }

    }



}
