/*
 * Shows one tile per tutorial video of the ProgramContent passed in the intent and plays the
 * chosen video in a single embedded YouTube player fragment tagged "YT_FRAG". onCreate takes the
 * "v" query parameter of each media URL, builds a tile per id, and adds the player fragment into
 * the container whose view id is the absolute hash of the current video id. Tapping a tile removes
 * any existing player fragment, adds a new one into that tile's container, sets currentVideoId and
 * then initializes the player. onInitializationSuccess cues or loads currentVideoId, so that id
 * must be set before initialize is called. The shared youtubeAvailable flag, set by both player
 * and thumbnail callbacks, decides whether a preview tap plays in place or opens an external
 * viewer.
 */
package com.draneria.spg.mci.activity;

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

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.model.ProgramContent;
import com.draneria.spg.common.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MciVideoTutorialActivity extends BaseActivity implements YouTubePlayer.OnFullscreenListener,
        YouTubePlayer.OnInitializedListener, YouTubePlayer.PlaybackEventListener {
    private static final Logger LOG = LoggerFactory.getLogger(MciVideoTutorialActivity.class);
    private final static String YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Bundle key under which onSaveInstanceState stores currentVideoId for onCreate to read back.
     */
    private final static String KEY_YOUTUBE_INIT_LINK = "lastinitdyoutubefrag";
    /**
     * Bundle key for the saved youtubeAvailable flag.
     */
    private final static String KEY_SUPPORT_YOUTUBE = "keysupportsyt";

    /**
     * Read from the "key_information" extra in onCreate; its media list supplies the video ids.
     */
    ProgramContent content;
    /**
     * Set true on each successful player init and false on service-level player or thumbnail
     * failures; restored from saved state on recreation.
     */
    private boolean youtubeAvailable;
    /**
     * The video the next player initialization cues or loads; every path that calls initialize
     * sets it first.
     */
    private String currentVideoId;
    /**
     * Keyed by video id and filled by addVideoTile, so the thumbnail failure callback can find its
     * tile again.
     */
    private HashMap<String, VideoTile> tiles;
    /**
     * Cleared on the first successful player init, so only that first player receives
     * cueVideo(currentVideoId) and every later one receives loadVideo(currentVideoId).
     */
    private boolean firstInit = true;
    /**
     * Last initialized player, used by onBackPressed to leave fullscreen.
     */
    YouTubePlayer youtubePlayer;
    /**
     * Mirrors the last onFullscreen value and decides what the back button does.
     */
    boolean fullscreen = false;
    /**
     * One slot per media entry, null where no id could be taken from the URL.
     */
    private String[] videoIds;
    /**
     * Loaders handed over by successful thumbnail inits, kept so onDestroy can release each one.
     */
    private final List<YouTubeThumbnailLoader> thumbnailLoaders = new ArrayList<YouTubeThumbnailLoader>();

    /**
     * Holds the views of one inflated tutorial tile and the video id it shows.
     */
    public class VideoTile {
        ViewGroup container;
        ViewGroup videoContainer;
        ViewGroup youtubeFrame;
        ImageView previewImage;
        View playIcon;
        YouTubeThumbnailView thumbnailView;
        String videoId;

        public VideoTile(Context context, String videoId) {
            container = (ViewGroup) LayoutInflater.from(context).inflate(
                    R.layout.mci_include_video_tutorial, null);
            videoContainer = (ViewGroup) container.findViewById(R.id.video_container);
            youtubeFrame = (ViewGroup) container.findViewById(R.id.youtube_frag);
            previewImage = (ImageView) container.findViewById(R.id.mci_youtube_preview);
            playIcon = container.findViewById(R.id.mci_youtube_preview_play_icon);
            thumbnailView = (YouTubeThumbnailView) container.findViewById(R.id.youtube_thumbnail_view);
            // The thumbnail view starts hidden; the tile is shown through the preview image that
            // bindTile fills.
            thumbnailView.setVisibility(View.GONE);
            this.videoId = videoId;
        }
    }

    public static Intent createIntent(Context classContext, ProgramContent information) {
        final Intent intent = new Intent(classContext, MciVideoTutorialActivity.class);
        // onCreate reads this extra back with getParcelableExtra under the same key.
        intent.putExtra("key_information", information);

        return intent;
    }

    /**
     * Builds a listener bound to one video id, so each tile's callbacks act on its own tile and
     * set currentVideoId to its own id.
     */
    private YouTubeThumbnailView.OnInitializedListener createThumbnailListener(final String videoId) {
        return new YouTubeThumbnailView.OnInitializedListener() {

            @Override
            public void onInitializationFailure(YouTubeThumbnailView v, YouTubeInitializationResult error) {
                ViewUtils.showMessage(MciVideoTutorialActivity.this, getRootLayout(),
                        getString(R.string.initialization_error, error.toString()));
                LOG.error("Thumbnail setup failure: " + error.toString());
                // Only these service-level errors switch the tile to preview mode: availability is
                // cleared so preview taps open an external viewer, any player fragment is removed
                // and the preview is rebound; other errors just show a message and log.
                if (error == YouTubeInitializationResult.SERVICE_DISABLED
                        || error == YouTubeInitializationResult.SERVICE_INVALID
                        || error == YouTubeInitializationResult.SERVICE_MISSING
                        || error == YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    youtubeAvailable = false;
                    final VideoTile tile = tiles.get(videoId);
                    tile.thumbnailView.setVisibility(View.GONE);
                    final YouTubePlayerFragment ytFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentByTag("YT_FRAG");
                    if (ytFragment != null) {
                        getFragmentManager().beginTransaction().remove(ytFragment).commit();
                    }
                    bindTile(tile);
                    v.setVisibility(View.GONE);
                }
            }

            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                youTubeThumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
                youTubeThumbnailView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                // Kept so onDestroy can release the loader.
                thumbnailLoaders.add(youTubeThumbnailLoader);
                youTubeThumbnailLoader.setVideo(videoId);
                youTubeThumbnailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final YouTubePlayerFragment fragment = (YouTubePlayerFragment) getFragmentManager().findFragmentByTag("YT_FRAG");
                        if (fragment != null) {
                            ((ViewGroup) fragment.getView().getParent()).removeView(fragment.getView());
                            getFragmentManager().beginTransaction().remove(fragment).commit();
                        }

                        final YouTubePlayerFragment fragment1 = new YouTubePlayerFragment();
                        // Same id that addVideoTile gave this tile's videoContainer, so the new
                        // player lands inside the tapped tile; for example a hash of -5 gives
                        // container id 5.
                        final int id = Math.abs(videoId.hashCode());
                        getFragmentManager().beginTransaction().add(id, fragment1, "YT_FRAG").commit();
                        // Runs the add at once so the fragment is attached before initialize is
                        // called on it.
                        getFragmentManager().executePendingTransactions();
                        // Set before initialize because onInitializationSuccess reads it to pick
                        // the video.
                        currentVideoId = videoId;
                        fragment1.initialize(YOUTUBE_KEY, MciVideoTutorialActivity.this);
                    }

                });

            }
        };
    }

    /**
     * Loads the preview from the youtube_thumbnail_url string formatted with the tile's id and
     * shows it with the play icon; a throwaway ProgressBar exists only to supply its progress
     * drawable to ViewUtils.loadImage.
     */
    private void bindTile(final VideoTile tile) {

        final ProgressBar progress = new ProgressBar(this);
        ViewUtils.loadImage(tile.previewImage, getString(R.string.youtube_thumbnail_url, tile.videoId), progress
                .getProgressDrawable(), true);
        tile.previewImage.setVisibility(View.VISIBLE);
        tile.playIcon.setVisibility(View.VISIBLE);
        tile.previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a usable player, the tap opens the youtube_base_watch_url for this id
                // through an ACTION_VIEW intent.
                if (!youtubeAvailable) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.youtube_base_watch_url, tile.videoId)));
                    startActivity(intent);
                } else {
                    final YouTubePlayerFragment fragment = (YouTubePlayerFragment) getFragmentManager().findFragmentByTag("YT_FRAG");
                    if (fragment != null) {
                        getFragmentManager().beginTransaction().remove(fragment).commit();
                    }

                    // Same replace-and-initialize sequence as the thumbnail click: new fragment in
                    // this tile's container, pending transactions run, currentVideoId set, then
                    // initialize.
                    final YouTubePlayerFragment fragment1 = new YouTubePlayerFragment();
                    final int id = Math.abs(tile.videoId.hashCode());
                    getFragmentManager().beginTransaction().add(id, fragment1, "YT_FRAG").commit();
                    getFragmentManager().executePendingTransactions();
                    currentVideoId = tile.videoId;
                    fragment1.initialize(YOUTUBE_KEY, MciVideoTutorialActivity.this);
                }
            }
        });
    }

    private void addVideoTile(String videoId, LinearLayout mediaContainer) {
        // Null ids come from media entries with no usable URL and get no tile.
        if (videoId == null) {
            return;
        }
        final VideoTile tile = new VideoTile(getApplicationContext(), videoId);
        // the container id is derived from the video id so the player fragment can be added to it later
        final int id = Math.abs(videoId.hashCode());
        // The container id must be set before any player fragment is added to it by id.
        tile.videoContainer.setId(id);
        tile.thumbnailView.setTag(videoId);
        tile.thumbnailView.setVisibility(View.GONE);
        tile.thumbnailView.initialize(YOUTUBE_KEY, createThumbnailListener(videoId));
        mediaContainer.addView(tile.container);
        tiles.put(videoId, tile);
        bindTile(tile);
    }

    /**
     * Returns an array as long as the media list; an entry stays null when the first detail is
     * missing, its URL is empty, or the URL has no "v" parameter, so a URL whose query is v=abc
     * yields abc.
     */
    private String[] extractVideoIds(final ProgramContent content) {
        final List<ProgramContent.Media> mediaList = content.getMedias();
        int i;
        String[] array = new String[mediaList.size()];
        for (i = 0; i < mediaList.size(); i++) {
            ProgramContent.Media.Detail detail = mediaList.get(i).getFirstDetail();
            if (detail != null && !TextUtils.isEmpty(detail.getUrl())) {
                // the video id is the "v" query parameter of the media URL
                array[i] = Uri.parse(detail.getUrl()).getQueryParameter("v");
            }
        }
        return array;
    }

    /**
     * Only writes a debug log line, as the other playback events also do.
     */
    @Override
    public void onSeekTo(int i) {
        // The message has no closing parenthesis, unlike the other playback logs.
        LOG.debug("onSeekTo(" + i);
    }

    @Override
    public void onStopped() {
        LOG.debug("onStopped()");
    }

    @Override
    public void onPaused() {
        LOG.debug("VIDEO onPaused()");
    }


    @Override
    public void onPlaying() {
        LOG.debug("onPlaying()");
    }

    @Override
    public void onBuffering(boolean b) {
        LOG.debug("onBuffering() " + b);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        LOG.error("Error: " + result.toString());
        if (result == YouTubeInitializationResult.SERVICE_DISABLED
                || result == YouTubeInitializationResult.SERVICE_INVALID
                || result == YouTubeInitializationResult.SERVICE_MISSING
                || result == YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            youtubeAvailable = false;
        }
    }

    @Override
    public void onFullscreen(boolean b) {
        // Entering fullscreen locks to sensor landscape and leaving it to sensor portrait; the
        // state is recorded for onBackPressed.
        int orientation = b ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        setRequestedOrientation(orientation);
        fullscreen = b;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        youtubePlayer = player;

        // youtubeAvailable becomes true here even if a thumbnail failure cleared it earlier.
        if (firstInit) {
            youtubePlayer.cueVideo(currentVideoId);
            firstInit = false;
        } else {
            youtubePlayer.loadVideo(currentVideoId);
        }
        // The OR keeps every flag already set and adds 4.
        youtubePlayer.setFullscreenControlFlags(youtubePlayer.getFullscreenControlFlags() | 4);
        youtubePlayer.setPlaybackEventListener(this);
        youtubePlayer.setOnFullscreenListener(this);
        youtubeAvailable = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so a recreated activity restores the same video and availability.
        outState.putString(KEY_YOUTUBE_INIT_LINK, currentVideoId);
        outState.putBoolean(KEY_SUPPORT_YOUTUBE, youtubeAvailable);
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back restores portrait and leaves fullscreen instead of closing the
        // activity.
        if (fullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            youtubePlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mci_tutorials);
        setNavigationType(NavigationType.UP_BUTTON);
        upNavigation = true;

        // The content must be present, since its title and media are read without a null check.
        content = getIntent().getParcelableExtra("key_information");
        if (getSupportActionBar() != null) {
            setActionBarTitle(content.getTitle().toUpperCase());
        }
        final LinearLayout layout = (LinearLayout) findViewById(R.id.youtube_container);
        videoIds = extractVideoIds(content);
        // Sized to the number of media entries, including those whose id is null.
        tiles = new HashMap<String, VideoTile>(videoIds.length);
        // Tiles are built before currentVideoId is chosen, so the container with the matching hash
        // id already exists when the fragment is added.
        for (String videoId : videoIds) {
            addVideoTile(videoId, layout);
        }

        // On recreation the saved video and availability are used. A fresh start takes the first
        // non-null extracted id.
        if (savedInstanceState != null) {
            // A missing saved id defaults to an empty string, which the isEmpty check below treats
            // as no video, so no fragment is added.
            currentVideoId = savedInstanceState.getString(KEY_YOUTUBE_INIT_LINK, "");
            youtubeAvailable = savedInstanceState.getBoolean(KEY_SUPPORT_YOUTUBE, false);
        } else {
            for (String videoId : videoIds) {
                if (videoId != null) {
                    currentVideoId = videoId;
                    break;
                }
            }
        }
        // After recreation the fragment manager may already hold "YT_FRAG", so only a missing
        // fragment is created; an existing or new one is initialized either way.
        YouTubePlayerFragment fragment = (YouTubePlayerFragment) getFragmentManager().findFragmentByTag("YT_FRAG");
        if (fragment == null && !TextUtils.isEmpty(currentVideoId)) {
            fragment = new YouTubePlayerFragment();
            final int id = Math.abs(currentVideoId.hashCode());
            getFragmentManager().beginTransaction().add(id, fragment, "YT_FRAG").commit();
            getFragmentManager().executePendingTransactions();
        }
        if (fragment != null) {
            fragment.initialize(YOUTUBE_KEY, MciVideoTutorialActivity.this);
        }
        // Sets the enter transition; onPause sets the opposite pair for leaving.
        overridePendingTransition(R.anim.mci_right_to_center, R.anim.mci_center_to_left);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.mci_left_to_center, R.anim.mci_center_to_right);
    }

    @Override
    protected void onDestroy() {
        // Each collected thumbnail loader is released and the list emptied before the activity is
        // destroyed.
        for (YouTubeThumbnailLoader loader : thumbnailLoaders) {
            loader.release();
        }
        thumbnailLoaders.clear();
        super.onDestroy();
    }

}
