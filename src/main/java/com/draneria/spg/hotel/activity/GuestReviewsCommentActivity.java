/*
 * Shows the comment screen for one review passed in the launching intent by adding a
 * ReviewCommentFragment to the root layout under a fixed tag.
 */
package com.draneria.spg.hotel.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draneria.shared.model.BazaarReview;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.hotel.fragment.ReviewCommentFragment;

/**
 * Shows the comments screen for a single review.
 */
public class GuestReviewsCommentActivity extends BaseActivity {
    /**
     * The review goes under the "reviewExtra" key that onCreate reads back.
     */
    public static Intent createIntent(Context context, BazaarReview bazaarReview){
        Intent intent = new Intent(context, GuestReviewsCommentActivity.class);
        intent.putExtra("reviewExtra", bazaarReview);
        return intent;
    }

    @Override
    public int getRootViewId(){
        return R.id.layout_root;
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_review_comments);
        setNavigationType(BaseActivity.NavigationType.UP_BUTTON);
        setTitle(getString(R.string.reviews_comments_title).toUpperCase());
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        BazaarReview review = getIntent().getParcelableExtra("reviewExtra");
        // The tag lookup stops a second fragment from being added on recreation, because the
        // fragment manager restores the one added earlier.
        if(getFragmentManager().findFragmentByTag(getString(R.string.fragment_tag))==null){
            Fragment fragment = ReviewCommentFragment.newInstance(review);
            if(fragment!=null){
                getFragmentManager().beginTransaction().add(R.id.layout_root, fragment,
                        getString(R.string.fragment_tag)).commit();
            }
        }
    }
}
