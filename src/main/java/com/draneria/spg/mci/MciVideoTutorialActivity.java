/*
 * Shows a list of the YouTube videos named in a program's media entries and plays one at a time in
 * a single tagged player fragment. onCreate pulls the video ids out of the media URLs and inflates
 * one row per id. Each row's video container gets the absolute hash of its id as its view id, and
 * the player fragment is added to the container of the active video. Clicking a row removes the
 * current player fragment and adds a new one in that row's container. The player's initialization
 * callbacks record whether the YouTube service works; if it does not, a row click opens the watch
 * page through an ACTION_VIEW intent instead. Fullscreen changes switch the requested orientation,
 * and the back key leaves fullscreen first.
 */
package com.draneria.spg.mci;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.model.MciProgramInformation;
import com.draneria.spg.presenters.PresenterTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MciVideoTutorialActivity extends BaseActivity implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener, YouTubePlayer.PlaybackEventListener {

    private static final org.slf4j.Logger log = LoggerFactory.getLogger(MciVideoTutorialActivity.class);

    private static final String KEY_INFORMATION = "key_information";
    /**
     * Saved-state key for the id of the video whose container last received the player fragment.
     */
    private static final String KEY_LAST_INITD_YOUTUBEFRAG = "lastinitdyoutubefrag";
    private static final String KEY_SUPPORTS_YT = "keysupportsyt";
    private static final String FRAG_TAG = "YT_FRAG";
    private static final String BASE_YT_THUMBNAIL_URL = "http://img.youtube.com/vi/THUMB/0.jpg";
    private static final String ID_REPLACE = "THUMB";
    private static final String BASE_YT_WATCH_URL = "https://www.youtube.com/watch?v=";

    /**
     * Views of one inflated tutorial row, plus its video id. The YouTube thumbnail view is hidden
     * at construction, and setupNoYoutubeView shows the preview image and play icon instead.
     */
    public class YoutubeViewHolder {
        ViewGroup root;
        TextView title;
        ViewGroup videoContainer;
        ViewGroup youtubeFragContainer;
        ImageView previewImage;
        View previewPlayIcon;
        YouTubeThumbnailView youtubeThumbnailView;
        String videoId;

        public YoutubeViewHolder(Context context, String videoId) {
            // With a null parent the root's own layout attributes are dropped, so the LinearLayout
            // supplies default ones when the row is added.
            root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.mci_include_video_tutorial, null);
            title = (TextView) root.findViewById(R.id.video_title);
            videoContainer = (ViewGroup) root.findViewById(R.id.video_container);
            youtubeFragContainer = (ViewGroup) root.findViewById(R.id.youtube_frag);
            previewImage = (ImageView) root.findViewById(R.id.mci_youtube_preview);
            previewPlayIcon = root.findViewById(R.id.mci_youtube_preview_play_icon);
            youtubeThumbnailView = (YouTubeThumbnailView) root.findViewById(R.id.youtube_thumbnail_view);
            youtubeThumbnailView.setVisibility(View.GONE);
            this.videoId = videoId;
        }
    }

    /**
     * onCreate reads this extra back and dereferences it without a null check, so the activity
     * must be started through an intent that carries it.
     */
    public static Intent newIntent(Context context, MciProgramInformation mciProgramInformation) {
        Intent tutorialIntent = new Intent(context, MciVideoTutorialActivity.class);
        tutorialIntent.putExtra(KEY_INFORMATION, mciProgramInformation);
        return tutorialIntent;
    }

    MciProgramInformation mProgramInformation;
    /**
     * The first player initialization only cues its video; each later one loads it, which starts
     * playback.
     */
    private boolean mFirstTimeFlag = true;
    /**
     * Keyed by video id. A repeated id replaces the earlier holder here, but both rows stay in the
     * layout.
     */
    private HashMap<String, YoutubeViewHolder> mVideoViews;
    private String[] mVideoList;
    /**
     * Id of the video that the player fragment plays. It is set before each initialize call so
     * that onInitializationSuccess cues or loads the right id.
     */
    private String mActiveVideo;
    /**
     * Stays false until a player initialization succeeds, unless restored from saved state. Row
     * clicks read it at click time to choose between the in-app player and an external viewer.
     */
    private boolean mSupportsYoutube;
    boolean mIsFullScreen = false;
    YouTubePlayer mPlayer;
    /**
     * Kept so that onDestroy can release every loader that was handed out.
     */
    private final List<YouTubeThumbnailLoader> mThumbnailLoaders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mci_tutorials);
        setupNavigation(com.draneria.spg.ActionBarMode.UP_BUTTON);
        omnitureTrackingEnabled = true;
        mProgramInformation = getIntent().getParcelableExtra(KEY_INFORMATION);
        getSupportActionBar().setTitle(mProgramInformation.title.toUpperCase());

        // Set up a view for each video
        LinearLayout youtubeContainer = (LinearLayout) findViewById(R.id.youtube_container);
        // The order follows the iteration order of the medias map, so the first id found becomes
        // the default active video.
        mVideoList = pullVideoListFromProgramInformation(mProgramInformation);
        mVideoViews = new HashMap<>(mVideoList.length);
        for (String videoId : mVideoList) {
            addYoutubeViewHolder(videoId, youtubeContainer);
        }

        // Load fragment
        if (savedInstanceState != null) {
            // The empty default makes the isEmpty check below skip creating a player when nothing
            // was saved.
            mActiveVideo = savedInstanceState.getString(KEY_LAST_INITD_YOUTUBEFRAG, "");
            mSupportsYoutube = savedInstanceState.getBoolean(KEY_SUPPORTS_YT, false);
        } else if (mVideoList.length > 0) {
            // With no saved state the first video is active; with no video there is no player.
            mActiveVideo = mVideoList[0];
        }

        // A player is created only when some video is active; an empty media list leaves the page
        // with rows only, or with no rows.
        if (!TextUtils.isEmpty(mActiveVideo)) {
            // After recreation the framework may have restored the tagged fragment. It is removed
            // so that a fresh one can be initialized with this activity as its listener.
            YouTubePlayerFragment restoredFrag = (YouTubePlayerFragment) getFragmentManager().findFragmentByTag(FRAG_TAG);
            if (restoredFrag != null) {
                getFragmentManager().beginTransaction().remove(restoredFrag).commit();
            }
            YouTubePlayerFragment frag = new YouTubePlayerFragment();
            // This is the same hash that addYoutubeViewHolder assigned to the row's container, so
            // the fragment lands in the active video's row.
            int id = Math.abs(mActiveVideo.hashCode());
            getFragmentManager().beginTransaction().add(id, frag, FRAG_TAG).commit();
            // Runs the add now, so the fragment is attached before initialize is called on it.
            getFragmentManager().executePendingTransactions();
            frag.initialize("YOUR_YOUTUBE_API_KEY", MciVideoTutorialActivity.this);
        }

        overridePendingTransition(R.anim.mci_right_to_center, R.anim.mci_center_to_left);
    }

    private String[] pullVideoListFromProgramInformation(MciProgramInformation programInfo) {
        String[] videoList = new String[programInfo.medias.size()];
        int idx = 0;
        Iterator iterator = programInfo.medias.entrySet().iterator();
        while(iterator.hasNext() && idx < videoList.length) {
            Map.Entry pair = (Map.Entry) iterator.next();
            MciProgramInformation.MciMedia media = (MciProgramInformation.MciMedia) pair.getValue();
            if (!TextUtils.isEmpty(media.url)) {
                Uri uri = Uri.parse(media.url);
                String videoId = uri.getQueryParameter("v");
                if (videoId != null) {
                    videoList[idx] = videoId;
                    idx++;
                }
            }
        }
        // Trims the array to the ids actually found; for example, three media entries with one
        // skipped give a length-2 array.
        return Arrays.copyOf(videoList, idx);
    }

    /**
     * Builds one row, gives its container the hashed id, starts the asynchronous thumbnail
     * initialization whose listener wires the click, and registers the holder by video id.
     */
    private void addYoutubeViewHolder(final String videoId, LinearLayout youtubeContainer) {
        YoutubeViewHolder includeVideoTutorial = new YoutubeViewHolder(getApplicationContext(), videoId);
        // the video container's id is derived from the video id so the player fragment can be added to it
        int id = Math.abs(videoId.hashCode());
        includeVideoTutorial.videoContainer.setId(id);
        includeVideoTutorial.youtubeThumbnailView.setTag(videoId);

        includeVideoTutorial.youtubeThumbnailView.setVisibility(View.GONE);
        // The listener captures videoId, so each row's callbacks act on their own video.
        includeVideoTutorial.youtubeThumbnailView.initialize("YOUR_YOUTUBE_API_KEY", getOnInitListener(videoId));

        youtubeContainer.addView(includeVideoTutorial.root);
        mVideoViews.put(videoId, includeVideoTutorial);
        // Every row starts with the static preview image and play icon visible, whatever the
        // thumbnail initialization later reports.
        setupNoYoutubeView(includeVideoTutorial);
    }


    /**
     * Loads the static thumbnail from the URL template into the preview image and makes that image
     * clickable.
     */
    private void setupNoYoutubeView(final YoutubeViewHolder viewHolder) {
        String thumbnailUrl = BASE_YT_THUMBNAIL_URL.replace(ID_REPLACE, viewHolder.videoId);

        PresenterTools.setImage(viewHolder.previewImage, this, thumbnailUrl, new ProgressBar(this).getProgressDrawable());
        viewHolder.previewImage.setVisibility(View.VISIBLE);
        viewHolder.previewPlayIcon.setVisibility(View.VISIBLE);

        viewHolder.previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without working YouTube support, the watch URL is handed to whatever app handles
                // ACTION_VIEW for it.
                if (!mSupportsYoutube) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(BASE_YT_WATCH_URL + viewHolder.videoId));
                    startActivity(i);
                } else {
                    // Only one tagged player fragment is kept: the old one is removed before the
                    // new one is added to this row's container.
                    YouTubePlayerFragment previousFrag = (YouTubePlayerFragment) getFragmentManager().findFragmentByTag(FRAG_TAG);
                    if (previousFrag != null) {
                        getFragmentManager().beginTransaction().remove(previousFrag).commit();
                    }

                    YouTubePlayerFragment frag = new YouTubePlayerFragment();
                    int id = Math.abs(viewHolder.videoId.hashCode());
                    getFragmentManager().beginTransaction()
                            .add(id, frag, FRAG_TAG)
                            .commit();
                    getFragmentManager().executePendingTransactions();
                    mActiveVideo = viewHolder.videoId;
                    frag.initialize("YOUR_YOUTUBE_API_KEY", MciVideoTutorialActivity.this);
                }
            }
        });
    }

    /**
     * Builds the per-video thumbnail callback. On success it keeps the loader, loads this video's
     * thumbnail and makes the view move the player here on click. On failure it reports the error
     * and, for service errors, falls back to the preview image.
     */
    private YouTubeThumbnailView.OnInitializedListener getOnInitListener(final String videoId) {
        YouTubeThumbnailView.OnInitializedListener listener = new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView,
                                                YouTubeThumbnailLoader youTubeThumbnailLoader) {
                youTubeThumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
                youTubeThumbnailView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                // Stored so that onDestroy can release the loader.
                mThumbnailLoaders.add(youTubeThumbnailLoader);
                youTubeThumbnailLoader.setVideo(videoId);

                youTubeThumbnailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YouTubePlayerFragment previousFrag = (YouTubePlayerFragment) getFragmentManager().findFragmentByTag(FRAG_TAG);
                        if (previousFrag != null) {
                            ((ViewGroup)previousFrag.getView().getParent()).removeView(previousFrag.getView());
                            getFragmentManager().beginTransaction().remove(previousFrag).commit();
                        }

                        YouTubePlayerFragment frag = new YouTubePlayerFragment();
                        int id = Math.abs(videoId.hashCode());
                        getFragmentManager().beginTransaction()
                                .add(id, frag, FRAG_TAG)
                                .commit();
                        getFragmentManager().executePendingTransactions();
                        mActiveVideo = videoId;
                        frag.initialize("YOUR_YOUTUBE_API_KEY", MciVideoTutorialActivity.this);
                    }
                });
            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView,
                                                YouTubeInitializationResult error) {
                PresenterTools.showSnackbarOrDialog(MciVideoTutorialActivity.this, findContentView(), getString(R.string.initialization_error, error.toString()));
                log.error("Thumbnail setup failure: " + error.toString());

                // These four results mean the YouTube service itself is unavailable or outdated.
                // Any other error is only reported, and the support flag is left unchanged.
                if (error == YouTubeInitializationResult.SERVICE_DISABLED
                        || error == YouTubeInitializationResult.SERVICE_INVALID
                        || error == YouTubeInitializationResult.SERVICE_MISSING
                        || error == YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    mSupportsYoutube = false;

                    YoutubeViewHolder viewHolder = mVideoViews.get(videoId);
                    viewHolder.youtubeThumbnailView.setVisibility(View.GONE);
                    // A player fragment cannot play without the service, so any existing one is
                    // removed.
                    YouTubePlayerFragment playerFrag = (YouTubePlayerFragment) getFragmentManager().findFragmentByTag(FRAG_TAG);
                    if (playerFrag != null) {
                        getFragmentManager().beginTransaction().remove(playerFrag).commit();
                    }
                    setupNoYoutubeView(viewHolder);
                    youTubeThumbnailView.setVisibility(View.GONE);
                }
            }
        };

        return listener;
    }

    /**
     * Player callback. It applies the cue-or-load rule, adds landscape fullscreen and registers
     * this activity for fullscreen and playback events.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        mPlayer = youTubePlayer;
        if (mFirstTimeFlag) {
            mPlayer.cueVideo(mActiveVideo);
            mFirstTimeFlag = false;
        } else {
            mPlayer.loadVideo(mActiveVideo);
        }
        // add fullscreen support
        int controlFlags = mPlayer.getFullscreenControlFlags();
        // OR-ing keeps the existing flags and adds automatic fullscreen whenever the device is in
        // landscape.
        controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        mPlayer.setFullscreenControlFlags(controlFlags);

        mPlayer.setOnFullscreenListener(this);
        mPlayer.setPlaybackEventListener(this);

        mSupportsYoutube = true;
    }

    /**
     * Only the same four service errors clear the support flag; any other failure is just logged.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
        log.error("Error: " + error.toString());

        if (error == YouTubeInitializationResult.SERVICE_DISABLED
                || error == YouTubeInitializationResult.SERVICE_INVALID
                || error == YouTubeInitializationResult.SERVICE_MISSING
                || error == YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            mSupportsYoutube = false;
        }
    }

    @Override
    public void onBackPressed() {
        // mIsFullScreen becomes true only through onFullscreen, which the player calls, so mPlayer
        // is set whenever this branch runs.
        if (mIsFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            mPlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    /**
     * Locks the orientation to match the player's fullscreen state and records that state for
     * onBackPressed.
     */
    @Override
    public void onFullscreen(boolean isFullscreen) {
        if (isFullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        mIsFullScreen = isFullscreen;
    }

    /**
     * Each playback callback only writes a debug log line.
     */
    @Override
    public void onPlaying() {
        log.debug("onPlaying()");
    }

    @Override
    public void onPaused() {
        log.debug("VIDEO onPaused()");

    }

    @Override
    public void onStopped() {
        log.debug("onStopped()");

    }

    @Override
    public void onBuffering(boolean isBuffering) {
        log.debug("onBuffering() " + isBuffering);
    }

    @Override
    public void onSeekTo(int newPositionMillis) {
        log.debug("onSeekTo(" + newPositionMillis);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in onCreate to recreate the player and keep the row click
        // behaviour.
        outState.putString(KEY_LAST_INITD_YOUTUBEFRAG, mActiveVideo);
        outState.putBoolean(KEY_SUPPORTS_YT, mSupportsYoutube);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the reverse of the transition set in onCreate.
        overridePendingTransition(R.anim.mci_left_to_center, R.anim.mci_center_to_right);
    }

    @Override
    protected void onDestroy() {
        // Releases every thumbnail loader before the activity goes away. Clearing the list keeps a
        // later pass from releasing them again.
        for (YouTubeThumbnailLoader loader : mThumbnailLoaders) {
            loader.release();
        }
        mThumbnailLoaders.clear();
        super.onDestroy();
    }
}
