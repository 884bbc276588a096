package com.torlator.shared;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.torlator.util.FeedAttachment;
import com.torlator.util.ObjectSerializer;
import com.torlator.images.ImageDecoder;
import com.torlator.images.ImageLoader;
import com.torlator.service.FeedDownloadService;
import com.torlator.service.FeedResultListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Test Activity for doing basic GET and POST commands.
 *
 */
public class TestFeedDownloadActivity extends Activity implements FeedResultListener {
  /** Tag for debug logging. */
  public static final String TAG = TestFeedDownloadActivity.class.getSimpleName();

  private Uri selectedImageUri;

  private ListView listView;

  private FeedData feedData;

  EntryAdapter entryAdapter;

  private EditText titleEdit, bodyEdit;

  ImageLoader imageLoader;

  /** Entry that was clicked on in the list. */
  private FeedEntry selectedEntry;

  /**
   * Scales the image at filePath, writes it to the cache directory and adds
   * the written file to the attachment list.
   */
  private List<FeedAttachment> saveImageToCache(List<FeedAttachment> attachments, String name,
      String filePath, String mimeType) {
    // A null list starts a new one, so callers can pass null for the first attachment.
    if (attachments == null) {
      attachments = new ArrayList<FeedAttachment>();
    }
    Bitmap resizedBitmap;
    String localFilePath = null;

    FileOutputStream stream = null;
    try {
      // Keeps only the part after the last slash, so "/sdcard/DCIM/a.jpg" becomes the cache dir
      // plus "/a.jpg". A path with no slash is used whole, because lastIndexOf returns -1 and
      // substring starts at 0.
      localFilePath =
          getCacheDir() + "/" + filePath.substring(filePath.lastIndexOf("/") + 1);
      resizedBitmap = ImageDecoder.decodeScaled(filePath, 300);

      File file = new File(localFilePath);
      stream = new FileOutputStream(file);

      // Only image/png is written lossless. Every other type is written as JPEG at quality 95,
      // including the image/jpeg that the callers here pass.
      if (mimeType.equals("image/png")) {
        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
      } else {
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
      }
    } catch (FileNotFoundException e) {
      Log.e(TAG, "FileNotFound : " + localFilePath, e);
    } finally {
      // The attachment is added only when the stream was opened and then closed without an
      // IOException. A failed open leaves the list unchanged.
      if (stream != null) {
        try {
          stream.close();
          FeedAttachment att = new FeedAttachment();
          att.name = name;
          att.filePath = localFilePath;
          att.mimeType = mimeType;
          attachments.add(att);
        } catch (IOException e) {
          Log.e(TAG, "Failed to close file: " + localFilePath, e);
        }
      }
    }
    return attachments;
  }

  /**
   * Populates text fields and the reference object with the values from
   * a FeedEntry.
   *
   * @param entry the entry to show
   */
  private void populateFields(FeedEntry entry) {
    titleEdit.setText(entry.getTitle());
    bodyEdit.setText(entry.getBody());
    // selectedEntry decides whether Save updates this entry or posts a new one. It is also the
    // entry that Delete removes.
    selectedEntry = entry;
    setDeleteEnabled(true);
  }

  /**
   * Request a post to update the existing entry.
   *
   * @param entry the entry to update
   * @param imageUri newly selected image, or null
   */
  private void postEntryUpdate(FeedEntry entry, Uri imageUri) {
    Intent intent = new Intent(this, FeedDownloadService.class);
    intent.putExtra(FeedDownloadService.methodExtra, FeedDownloadService.METHOD_POST);
    // Request id 5 sends the response to replaceEntry in onFeedResult.
    intent.putExtra(FeedDownloadService.urlExtra, "http://demo.example:8080/blog/" + entry.getId());
    FeedDownloadService.FeedDownloadResultReceiver receiver =
        new FeedDownloadService.FeedDownloadResultReceiver(this);
    intent.putExtra(FeedDownloadService.receiverExtra, receiver);
    intent.putExtra(FeedDownloadService.idExtra, 5);

    Map<String, String> params = new HashMap<String, String>();
    params.put("title", entry.getTitle());
    params.put("body", entry.getBody());

    if (imageUri != null) {
      String realUri = ImageDecoder.getRealPath(this, imageUri);
      // The image is always declared image/jpeg here, so saveImageToCache writes it as JPEG
      // whatever its source format.
      List<FeedAttachment> attachments = saveImageToCache(null, "image", realUri, "image/jpeg");
      // saveImageToCache always returns a list. The list is empty when the image could not be
      // written.
      if (attachments != null) {
        intent.putExtra(FeedDownloadService.multipartExtra, ObjectSerializer.serialize(attachments));
      }
    }

    // Pass the entry's existing image through
    params.put("imageUri", entry.getImageUri());
    params.put("filepath", entry.getFilePath());

    Log.v(TAG, "Posting Image URI: " + params.get("imageUri"));

    intent.putExtra(FeedDownloadService.postExtra, ObjectSerializer.serialize(params));
    startService(intent);
  }

  /**
   * Post a new blog entry.
   *
   * @param title title of the entry
   * @param body body of the entry
   * @param imageUri selected image, or null
   */
  private void postNewEntry(String title, String body, Uri imageUri) {
    Intent intent = new Intent(this, FeedDownloadService.class);
    intent.putExtra(FeedDownloadService.methodExtra, FeedDownloadService.METHOD_PUT);
    intent.putExtra(FeedDownloadService.urlExtra, "http://demo.example:8080/blog");
    FeedDownloadService.FeedDownloadResultReceiver receiver =
        new FeedDownloadService.FeedDownloadResultReceiver(this);
    intent.putExtra(FeedDownloadService.receiverExtra, receiver);
    // Request id 4 sends the created entry to mergeFeed, which appends it to the list.
    intent.putExtra(FeedDownloadService.idExtra, 4);
    intent.putExtra(FeedDownloadService.doNotCacheExtra, true);

    if (imageUri != null) {
      String realUri = ImageDecoder.getRealPath(this, imageUri);
      List<FeedAttachment> attachments = saveImageToCache(null, "image", realUri, "image/jpeg");
      if (attachments != null) {
        intent.putExtra(FeedDownloadService.multipartExtra, ObjectSerializer.serialize(attachments));
      }
    }

    Map<String, String> params = new HashMap<String, String>();
    params.put("title", title);
    params.put("body", body);
    intent.putExtra(FeedDownloadService.postExtra, ObjectSerializer.serialize(params));
    startService(intent);
  }

  /**
   * Enables or disables the delete button.
   * @param enabled whether the button is enabled
   */
  private void setDeleteEnabled(boolean enabled) {
    this.findViewById(ViewIds.fd_delete).setEnabled(enabled);
  }


  @SuppressWarnings("unchecked")
  private boolean loadFeed(String feed) {
    boolean success = false;
    // feedData is replaced on every load. While it is null after a failed parse, mergeFeed and
    // replaceEntry change nothing.
    feedData = parseFeed(feed);
    if (feedData != null) {
      entryAdapter =
          new EntryAdapter(this, this, LayoutIds.item_article, ViewIds.ia_title, feedData.getEntries());
      listView.setAdapter(entryAdapter);
      // The click listener reads from entryAdapter, so it is set after the adapter for this feed.
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          populateFields((FeedEntry) entryAdapter.getItem(position));
        }
      });

      success = true;
    }

    return success;
  }

  /**
   * Appends a feed to the current feed.
   *
   * @param feed feed json
   */
  @SuppressWarnings("unchecked")
  private boolean mergeFeed(String feed) {
    boolean success = false;
    FeedData mergeData = parseFeed(feed);
    if (mergeData != null && feedData != null) {
      // The response entries are appended in order, so a newly posted entry shows at the end of
      // the list.
      feedData.getEntries().addAll(mergeData.getEntries());
      entryAdapter.notifyDataSetChanged();
      // Clears the form and the selection, so the next Save posts a new entry instead of updating
      // one.
      onClearClick(null);
      success = true;
    }
    return success;
  }

  /**
   * Parses a feed string and replaces the corresponding entry.
   *
   * @param feed feed json
   */
  @SuppressWarnings("unchecked")
  private boolean replaceEntry(String feed) {
    boolean success = false;
    FeedData editData = parseFeed(feed);
    if (editData != null && feedData != null) {
      // The entry with the same id is replaced in place, so it keeps its position. Only the
      // first entry of the response is used.
      FeedEntry updated = editData.getEntries().get(0);
      List<FeedEntry> entries = feedData.getEntries();
      for (int i = 0; i < entries.size(); i++) {
        if (String.valueOf(entries.get(i).getId()).equals(String.valueOf(updated.getId()))) {
          entries.set(i, updated);
          break;
        }
      }
      entryAdapter.notifyDataSetChanged();

      onClearClick(null);
      success = true;
    }
    return success;
  }

  /**
   * Request id 3 only logs in onFeedResult. The list itself is updated locally by onDeleteClick.
   */
  private void deleteEntry(String entryId) {
    Intent intent = new Intent(this, FeedDownloadService.class);
    intent.putExtra(FeedDownloadService.methodExtra, FeedDownloadService.METHOD_DELETE);
    intent.putExtra(FeedDownloadService.urlExtra, "http://demo.example:8080/blog/" + entryId);
    FeedDownloadService.FeedDownloadResultReceiver receiver =
        new FeedDownloadService.FeedDownloadResultReceiver(this);
    intent.putExtra(FeedDownloadService.receiverExtra, receiver);
    intent.putExtra(FeedDownloadService.idExtra, 3);
    startService(intent);
  }

  /**
   * Attempt to decode a Json to a FeedData object.
   *
   * @param feed Json
   * @return FeedData or null if there was a decode issue.
   */
  private FeedData parseFeed(String feed) {
    FeedData retFeed = null;
    try {
      retFeed = new FeedData(this, feed);
    } catch (JSONException e) {
      Log.e(TAG, "Parse Failed", e);
      retFeed = null;
    }
    return retFeed;
  }

  @Override
  public void onFeedResult(int resultCode, boolean success, int numEntries, Bundle data) {
    // Ignore callback if activity is finishing.
    if (isFinishing()) {
      return;
    }

    int requestId = data.getInt("requestId");
    int status = data.getInt("httpStatus");
    String cacheKey = data.getString("key");
    String feed = data.getString("feed");
    Map<String, String> headerMap =
        FeedDownloadService.deserializeHeaders(data.getByteArray("responseHeaders"));

    Log.v(TAG, "Download Result: " + success);
    Log.v(TAG, "Key:" + cacheKey);
    Log.v(TAG, "Feed:" + feed);
    Log.v(TAG, "Status: " + numEntries);
    Log.v(TAG, "Request ID: " + requestId);
    Log.v(TAG, "Http Status:" + status);

    for (String headerName : headerMap.keySet()) {
      Log.v(TAG, "Response Header ( " + headerName + " : " + headerMap.get(headerName) + " )");
    }

    if (success) {
      switch (requestId) {
        case 1:
          // When the list cannot be built from the feed, the cached copy under cacheKey is
          // cleared.
          if (!loadFeed(data.getString("feed"))) {
            FeedDownloadService.clearCache(this, cacheKey);
          }
          break;
        case 2:
          Log.v(TAG, "Got a detailed entry");
          break;
        case 3:
          Log.v(TAG, "Something was deleted");
          break;
        case 4:
          if (!mergeFeed(data.getString("feed"))) {
            FeedDownloadService.clearCache(this, cacheKey);
          }
          break;
        case 5:
          replaceEntry(data.getString("feed"));
          break;
        default:
          Log.v(TAG, "Unknown Request Id: " + requestId);
          break;
      }
    } else {
      Log.e(TAG, "I couldn't get a feed for Request Id: " + requestId);
    }


  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // Request code 1 is the image chooser from onSelectImageClick. The chosen Uri is kept until
      // onClearClick resets it.
      case 1:
        // A cancelled chooser can return no Intent, which leaves the previous selection in place.
        if (data != null) {
          selectedImageUri = data.getData();
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  /**
   * Resets the activity and releases the temporary data stored in the activity.
   *
   * @param view clicked view, may be null
   */
  public void onClearClick(View view) {
    // Also disables Delete. It runs after merge, replace and delete so no old entry stays
    // selected.
    selectedEntry = null;
    selectedImageUri = null;
    setDeleteEnabled(false);
    titleEdit.setText("");
    bodyEdit.setText("");
  }

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_feed_download);

    imageLoader = new ImageLoader(this, ((BRDemoApplication) getApplication()).getImageCache());

    listView = (ListView) this.findViewById(ViewIds.fd_list);
    titleEdit = (EditText) this.findViewById(ViewIds.fd_title);
    bodyEdit = (EditText) this.findViewById(ViewIds.fd_body);

    // Request id 1 loads the first list. 5 * 60 * 1000 is five minutes in milliseconds.
    FeedDownloadService.startDownload(this, this, "http://demo.example:8080/blog", 1,
        5 * 60 * 1000);
  }

  /**
   * Sends a deletion request for the currently selected feed object.
   *
   * @param view clicked view
   */
  public void onDeleteClick(View view) {
    List<FeedEntry> entries = feedData.getEntries();
    // The delete request is sent first. The entry then leaves the local list at once, without
    // waiting for the response.
    deleteEntry(selectedEntry.getId());
    entries.remove(selectedEntry);
    entryAdapter.notifyDataSetChanged();
    onClearClick(view);
  }

  /**
   * Creates a new blog entry if one is not selected. If an existing blog
   * entry is selected, then saves the selected entry as an update.
   *
   * @param view clicked view
   */
  public void onSaveClick(View view) {
    if (selectedEntry == null) {
      postNewEntry(titleEdit.getText().toString(), bodyEdit.getText().toString(), selectedImageUri);
    } else {
      selectedEntry.setTitle(titleEdit.getText().toString());
      selectedEntry.setBody(bodyEdit.getText().toString());
      postEntryUpdate(selectedEntry, selectedImageUri);
    }
  }

  public void onSelectImageClick(View view) {
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    startActivityForResult(Intent.createChooser(intent, this.getText(StringIds.fd_image_select)),
        1);
  }
}
