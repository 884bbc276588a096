/*
 * Shows the comments for one review in a single fragment built from the hotel id and review id
 * extras. The fragment is added only when no fragment with the shared tag exists yet, so a
 * re-created screen keeps the restored one.
 */
package com.draneria.spg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import android.support.v7.app.ActionBar;
import com.draneria.spg.fragment.GuestReviewsCommentFragment;

public class GuestReviewsCommentActivity extends ThemeableActivity {

    private Fragment mFragment;
    
    /**
     * Keys for the two strings that onCreate passes to GuestReviewsCommentFragment.newInstance.
     */
    public static final String EXTRA_HOTEL_ID = "hotel_id";
    public static final String EXTRA_REVIEW_ID = "review_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout);
        setupNavigation(ActionBarMode.NAV_BUTTON);
        drawerPosition = 1;
        // Null on a first launch; after re-creation it returns the fragment the manager restored.
        mFragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.fragment_tag));
        if (mFragment == null) {
            String hotelId = getIntent().getStringExtra(EXTRA_HOTEL_ID);
            String reviewId = getIntent().getStringExtra(EXTRA_REVIEW_ID);
            mFragment = GuestReviewsCommentFragment.newInstance(hotelId, reviewId);
            if (mFragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.layout_root, mFragment, getString(R.string.fragment_tag)).commit();
            }
        }
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.reviews_comments_title);
        actionBar.setLogo(R.drawable.ic_book);
    }
}
