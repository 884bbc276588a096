/*
 * Shows a list of Media items in a RecyclerView gallery with previous and next arrows. The
 * launching intent carries the list, an optional start position and an optional shared-element
 * transition name; onCreate picks the adapter constructor from these, scrolls to the position and
 * sets the arrows. The adapter reports position changes back through onPositionChanged, and the
 * arrows move it through nextItem and previousItem. The current position is saved across
 * recreation and used instead of the intent's value.
 */
package com.draneria.spg.hotel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.draneria.shared.model.Media;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.view.ViewUtils;
import com.draneria.spg.hotel.adapter.MediaGalleryAdapter;

import java.util.ArrayList;

public class MediaListGalleryActivity extends BaseActivity implements View.OnClickListener, MediaGalleryAdapter.OnPositionChangedListener {
    private static final String EXTRA_MEDIA_LIST = "EXTRA_MEDIA_LIST";
    private static final String EXTRA_SELECTED_POSITION = "EXTRA_SELECTED_POSITION";
    private static final String EXTRA_TRANSITION_NAME = "EXTRA_TRANSITION_NAME";
    private MediaGalleryAdapter adapter;
    private ImageView nextButton, previousButton;

    /**
     * Position and transition name are optional; a null position leaves the extra out, which
     * onCreate reads as -1.
     */
    public static Intent createIntent(Context context, ArrayList<Media> photos, Integer position, String transitionName) {
        Intent intent = new Intent(context, MediaListGalleryActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_MEDIA_LIST, photos);
        if (position != null) {
            intent.putExtra(EXTRA_SELECTED_POSITION, position);
        }

        if (transitionName != null) {
            intent.putExtra(EXTRA_TRANSITION_NAME, transitionName);
        }
        return intent;
    }

    private void bindClickListeners() {
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
    }

    /**
     * Example with five items: position 0 hides previous and shows next, position 4 shows previous
     * and hides next, and -1 hides previous while next stays visible because -1 is below 4.
     */
    @Override
    public void onPositionChanged(int position, ArrayList<Media> mediaList) {
        if (position == 0 || position == -1) { /* hide left arrow on the first media item or when no position is set */
            ViewUtils.setVisible(previousButton, false);
        } else {
            ViewUtils.setVisible(previousButton, true);
        }
        if (mediaList == null || position >= mediaList.size() - 1) { /* hide right arrow when on last media item */
            ViewUtils.setVisible(nextButton, false);
        } else {
            ViewUtils.setVisible(nextButton, true);
        }
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onTransitionReady() {
        // Resumes the enter transition postponed in onCreate; below Lollipop none was postponed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startPostponedEnterTransition();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before the adapter exists do nothing.
        if (adapter != null) {
            switch (v.getId()) {
                case R.id.media_list_gallery_next:
                    adapter.nextItem();
                    break;
                case R.id.media_list_gallery_previous:
                    adapter.previousItem();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_media_list_gallery);

        int selectedPosition;
        // Only a fresh start postpones the enter transition and reads the intent position; after
        // recreation the saved position is used and nothing is postponed.
        if (savedInstanceState == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                postponeEnterTransition();
            }
            selectedPosition = getIntent().getIntExtra(EXTRA_SELECTED_POSITION, -1);
        } else {
            // Defaults to 0 when the saved state holds no position, as happens when the adapter
            // was null at save time.
            selectedPosition = savedInstanceState.getInt(EXTRA_SELECTED_POSITION);
        }
        // Full screen in landscape only; the flag is cleared in portrait so it does not stay set.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        trackScreen("Photos (table)");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.media_list_gallery_recycler_view);
        previousButton = (ImageView) findViewById(R.id.media_list_gallery_previous);
        nextButton = (ImageView) findViewById(R.id.media_list_gallery_next);

        ArrayList<Media> mediaList = getIntent().getParcelableArrayListExtra(EXTRA_MEDIA_LIST);
        String transitionName = getIntent().getStringExtra(EXTRA_TRANSITION_NAME);

        // The transition-aware constructor needs both a real position and a non-empty transition
        // name; otherwise the plain constructor is used and no transition name is passed.
        if (selectedPosition != -1 && !TextUtils.isEmpty(transitionName)) {
            adapter = new MediaGalleryAdapter(mediaList, selectedPosition, this, transitionName);
        }
        else {
            adapter = new MediaGalleryAdapter(mediaList, this);
        }
        recyclerView.setAdapter(adapter);

        if (selectedPosition != -1) {
            // -1 means no position, so the list keeps its initial scroll.
            recyclerView.scrollToPosition(selectedPosition);
        }
        bindClickListeners();
        // Sets the arrows for the start position straight away, using the same rules the adapter
        // callback uses later.
        onPositionChanged(selectedPosition, mediaList);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            // Stored under the same key as the intent extra, which is where onCreate reads it back
            // after recreation.
            outState.putInt(EXTRA_SELECTED_POSITION, adapter.getCurrentPosition());
        }
    }
}
