/*
 * Lets the user pick a file, upload it with a description to a fixed endpoint through
 * FileUploadService, and show progress in dialog 1. Each upload creates a new UploadListener that
 * is passed to the service. The activity attaches itself to that listener in onResume and detaches
 * in onSaveInstanceState and onDestroy. The listener is written into the saved state, so a
 * recreated activity can pick it up and reattach. Request code 1 ties the file chooser to
 * onActivityResult.
 */
package com.torlator.shared;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlator.util.FeedAttachment;
import com.torlator.service.FileUploadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Test activity for FileUpload Service. The file name and the upload
 * listener are kept in the saved instance state.
 *
 */
@SuppressLint("SdCardPath")
public class TestUploadServiceActivity extends Activity {
  static final String TAG = TestUploadServiceActivity.class.getSimpleName();

  /**
   * Null until the first upload or a restore; kept across recreation in the saved state under
   * "listener".
   */
  private UploadListener uploadListener;

  private EditText descriptionEdit;

  private TextView fileNameView;

  TextView statusView;

  ProgressDialog progressDialog;

  /**
   * Passes null to setActivity so the listener stops referring to this instance; onResume sets it
   * again.
   */
  private void detachListener() {
    if (uploadListener != null) {
      uploadListener.setActivity(null);
    }
  }

  public void onAbortClick(View view) {
    FileUploadService.abortUpload(this, "http://demo.example:8080/upload");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1 matches the chooser started in onSelectFileClick; a cancelled pick or another
    // code goes to the superclass.
    if (resultCode == RESULT_OK && requestCode == 1) {
      String selectedPath = data.getData().getPath();
      if (selectedPath.contains("/sdcard")) {
        // For example, "/external/sdcard/a.bin" gives index 9 and becomes "/sdcard/a.bin"; a path
        // already starting with "/sdcard" has index 0 and is kept whole.
        int index = selectedPath.indexOf("/sdcard");

        // Keep only the part of the path from /sdcard on
        if (index > 0) {
          selectedPath = selectedPath.substring(index);
        }
        fileNameView.setText(selectedPath);
      } else {
        Toast.makeText(this, "Pick something on /sdcard", Toast.LENGTH_SHORT).show();
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_upload_service);

    fileNameView = (TextView) findViewById(ViewIds.us_tv_file_name);
    statusView = (TextView) findViewById(ViewIds.us_tv_upload_status);
    descriptionEdit = (EditText) findViewById(ViewIds.us_et_description);

  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    // Only id 1 builds a dialog; any other id is left to the superclass.
    switch (id) {
      case 1:
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setTitle("Uploading...");
        progressDialog.setMessage(" ");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        dialog = progressDialog;
    }
    if (dialog == null) {
      dialog = super.onCreateDialog(id);
    }
    return dialog;
  }

  @Override
  protected void onDestroy() {
    detachListener();
    progressDialog = null;
    super.onDestroy();
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    switch (id) {
      case 1:
        // Runs before each showDialog(1), so a reused managed dialog is stored again and its
        // progress restarts at 0.
        progressDialog = (ProgressDialog) dialog;
        progressDialog.setProgress(0);
        break;
    }

    super.onPrepareDialog(id, dialog);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // The listener comes back only if one was saved; the chosen file name is always restored.
    if (savedInstanceState.containsKey("listener")) {
      uploadListener = (UploadListener) savedInstanceState.getSerializable("listener");
    }
    fileNameView.setText(savedInstanceState.getString("fileName"));
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onResume() {
    Log.v(TAG, "Resume");
    if (uploadListener != null) {
      uploadListener.setActivity(this);
    }
    super.onResume();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    Log.v(TAG, "Saving Instance State");
    if (uploadListener != null) {
      // Detached before it is serialized, so the saved listener has had setActivity(null);
      // onResume reattaches it.
      detachListener();
      outState.putSerializable("listener", uploadListener);
    }
    outState.putString("fileName", fileNameView.getText().toString());
    super.onSaveInstanceState(outState);
  }

  public void onSelectFileClick(View view) {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("*/*");
    intent.addCategory(Intent.CATEGORY_OPENABLE);

    startActivityForResult(Intent.createChooser(intent, getString(StringIds.us_file_selection_utility)), 1);
  }

  public void onUploadFileClick(View view) {
    List<FeedAttachment> attachments = new ArrayList<FeedAttachment>();
    FeedAttachment fa = new FeedAttachment();
    fa.mimeType = "application/octet-stream";
    fa.filePath = fileNameView.getText().toString();
    fa.name = "test";
    attachments.add(fa);
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("description", descriptionEdit.getText().toString());

    // Replaces any earlier listener; onAbortClick aborts by the same URL used here.
    uploadListener = new UploadListener(this);
    FileUploadService.startUpload(this, uploadListener,
        "http://demo.example:8080/upload", 1,
        attachments, params, null);

    // UI Stuff
    statusView.setText("Upload Started");
    if (progressDialog != null) {
      progressDialog.setProgress(0);
    }
    // The first call builds the dialog via onCreateDialog; later calls reuse it through
    // onPrepareDialog.
    showDialog(1);
  }
}
