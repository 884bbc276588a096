package com.torlator.shared;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.torlator.util.ConfigStore;

/**
 * General Activity to use as a list for testing.
 *
 */
public class BRSharedActivity extends Activity {
  private static final String TAG = BRSharedActivity.class.getSimpleName();

  /**
   * The View parameter matches the signature Android needs for a click handler named in a layout
   * onClick attribute; each handler only starts its test activity.
   */
  public void onBetVideoListClick(View view) {
    startActivity(new Intent(this, TestBETVideoListActivity.class));
  }

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.main);

    // A null result means no stored GreetingConfig could be loaded, so a default one is built and
    // saved for the next launch.
    GreetingConfig config = ConfigStore.getInstance().load(this, GreetingConfig.class);

    // Config did not load, so create and store a default one
    if (config == null) {
      Log.v(TAG, "Generating new configuration");
      config = new GreetingConfig();
      config.parseJson("{ \"greeting\": \"Hello World\"}");
      ConfigStore.getInstance().save(this, config);
    }

    // Log the configuration value
    Log.v(TAG, "Configuration demo: " + config.getGreeting());
  }

  public void onFeedDownloadClick(View view) {
    startActivity(new Intent(this, TestFeedDownloadActivity.class));
  }

  public void onUploadServiceClick(View view) {
    startActivity(new Intent(this, TestUploadServiceActivity.class));
  }
}
