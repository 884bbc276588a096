package com.torlator.shared;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.torlator.images.ImageLoader;
import com.torlator.service.FeedDownloadService;
import com.torlator.service.FeedResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test Activity for downloading a video feed.
 *
 */
public class TestBETVideoListActivity extends Activity implements FeedResultListener {
  /** Tag for Logging. */
  private static final String TAG = TestBETVideoListActivity.class.getSimpleName();

  ImageLoader imageLoader;

  /** Location where the all videos json lives. */
  private String feedUrl = null;

  private ListView listView = null;

  private VideoFeed videoFeed = null;

  private VideoAdapter videoAdapter = null;

  private void setUpVideoList() {
    videoAdapter = new VideoAdapter(this, this, LayoutIds.item_bet_video, 0, videoFeed.getVideos());
    listView.setAdapter(videoAdapter);
  }

  /**
   * Starts the request for the all videos feed.
   *
   * @param feed Feed json from feed config feed.
   */
  private boolean downloadAllVideosFeed(String feed) {
    boolean success = false;
    try {
      // The config JSON needs feeds.allVideosFeed.url; if any of these is missing, the method
      // throws, returns false and never starts the download.
      JSONObject jObj = new JSONObject(feed);
      JSONObject feedObj = jObj.getJSONObject("feeds").getJSONObject("allVideosFeed");
      feedUrl = feedObj.getString("url");

      // Start Download of All Videos Feed.
      FeedDownloadService.startDownloadWithUserAgent(this, this, feedUrl, 2, 60 * 60 * 1000, " ");
      success = true;
    } catch (JSONException e) {
      Log.e(TAG, "Parse failure", e);
    }
    return success;
  }

  /**
   * The list is rebound only when the feed parses; on a JSONException the list and videoFeed keep
   * their earlier values.
   */
  private boolean parseVideoFeed(String feed) {
    boolean success = false;
    try {
      videoFeed = new VideoFeed(this, feed);
      setUpVideoList();
      success = true;
    } catch (JSONException e) {
      Log.e(TAG, "Error parsing video feed", e);
    }
    return success;
  }

  @Override
  public void onFeedResult(int resultCode, boolean success, int numEntries, Bundle data) {
    // Ignore callback if activity is finishing.
    if (isFinishing()) {
      return;
    }
    // requestId is the id given when the download started: 1 for the config feed, 2 for the all
    // videos feed.
    int requestId = data.getInt("requestId");
    String key = data.getString("key");
    if (success) {
      switch (requestId) {
        // Config feed arrived; start the All Videos Feed download.
        case 1:
          // When the feed cannot be used, its cache entry under key is cleared.
          if (!downloadAllVideosFeed(data.getString("feed"))) {
            FeedDownloadService.clearCache(this, key);
          }
          break;
        case 2:
          if (!parseVideoFeed(data.getString("feed"))) {
            FeedDownloadService.clearCache(this, key);
          }
          break;
        default:
          Log.w(TAG, "Received requestId that was unexpected: " + requestId);
          break;
      }
    } else {
      Log.e(TAG, "Failed to get feed for " + requestId);
    }

  }

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_bet_video_list);

    // The ImageCache comes from the application, so every activity that builds an ImageLoader
    // shares one cache.
    imageLoader = new ImageLoader(this, ((BRDemoApplication) getApplication()).getImageCache());

    listView = (ListView) findViewById(ViewIds.bvl_video_list);

    // Start Download of Config Feed
    FeedDownloadService.startDownloadWithUserAgent(this, this,
        "http://media.example/content/feeds/iphone/feed-config.json", 1, 60 * 60 * 1000, " ");
  }
}
