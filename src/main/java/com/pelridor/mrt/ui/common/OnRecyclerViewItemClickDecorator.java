package com.pelridor.mrt.ui.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draneria.spg.R;

import java.util.List;

/**
 * Sets click listener on every bind you need to set the
 * {@link OnRecyclerViewItemClickDecorator#VIEW_CLICK_ITEM_KEY}
 * in @{link {@link RecyclerView.ViewHolder#itemView}'s tag
 * <br/>
 * <br/>Set the value of the tag to
 * <ul><li>Integer: if you want to set the view id on which the onClick is required</li>
 * <li>List of Integers: if you want to set the onClick on multiple views internal to
 * {@link RecyclerView.ViewHolder#itemView}</li></ul>
 */

public class OnRecyclerViewItemClickDecorator extends RecyclerView.ItemDecoration implements View.OnClickListener {

	public static final int VIEW_CLICK_ITEM_KEY = R.id.key_item_recycler_view_click_item_key;
	public ItemClickListener mOnRecylerViewItemClickedEvenListener;

	public OnRecyclerViewItemClickDecorator(ItemClickListener onRecylerViewItemClickedEvenListener) {
		mOnRecylerViewItemClickedEvenListener = onRecylerViewItemClickedEvenListener;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// This runs for each item view on layout, so rebound views get their click listeners set
		// again.
		if (view != null && view.getTag(VIEW_CLICK_ITEM_KEY) != null) {
			if (view.getTag(VIEW_CLICK_ITEM_KEY) instanceof Integer) {
				View viewToclick = view.findViewById((int) view.getTag(VIEW_CLICK_ITEM_KEY));
				// If the tagged ID is not found inside the item, the whole item view becomes
				// clickable instead.
				if (viewToclick == null) {
					view.setOnClickListener(this);
				} else {
					viewToclick.setOnClickListener(this);
				}
			} else if (view.getTag(VIEW_CLICK_ITEM_KEY) instanceof List) {
				// Every ID in the list must exist inside the item view.
				for (int resourceId : (List<Integer>) view.getTag(VIEW_CLICK_ITEM_KEY)) {
					view.findViewById(resourceId).setOnClickListener(this);
				}
			}
		}
	}

	/**
	 * Listens to the click event of the internal view items and forwards it to the listener.
	 * @param view view that is clicked
	 */
	@Override
	public void onClick(View view) {
		// With no listener set, clicks are dropped.
		if(mOnRecylerViewItemClickedEvenListener != null){
			mOnRecylerViewItemClickedEvenListener.onRecylerViewItemClicked(view);
		}
	}

	public interface ItemClickListener {
		void onRecylerViewItemClicked(View view);
	}
}
