/*
 * Displays the comments for one review by passing the review from the intent extra to a comment
 * fragment. createIntent writes that extra under the key onCreate reads. The fragment is added
 * only when none exists under the shared tag, so recreation keeps the restored one.
 */
package com.draneria.spg.property;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draneria.spg.model.BazaarReview;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;

public class GuestReviewsCommentActivity extends ThemeableActivity {

	public static Intent createIntent(Context context, BazaarReview review){
		Intent intent = new Intent(context, GuestReviewsCommentActivity.class);
		intent.putExtra("reviewExtra", review);
		return  intent;
	}

	@Override
	public int getContentRootId() {
		return R.id.drawer_layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linear_layout);

		setupNavigation(ActionBarMode.UP_BUTTON);
		setTitle(R.string.reviews_comments_title);

		// Read on every create, but only used when the fragment is first added; a restored
		// fragment keeps its own arguments.
		BazaarReview reviewExtra = getIntent().getParcelableExtra("reviewExtra");

		if (getFragmentManager().findFragmentByTag(getString(R.string.fragment_tag)) == null) {
			Fragment fragment = GuestReviewsCommentFragment.newInstance(reviewExtra);
			if (fragment != null) {
				getFragmentManager().beginTransaction().add(R.id.layout_root, fragment, getString(R.string.fragment_tag)).commit();
			}
		}
	}
}
