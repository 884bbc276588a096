/*
 * Watches a RecyclerView laid out by a LinearLayoutManager and, when its last adapter item becomes
 * visible, notifies a weakly held listener after a 50 ms debounce. onScrolled records the last
 * visible position and posts a delayed message, replacing any that is pending. handleMessage then
 * reports that position minus the adapter's inactive item count when the adapter provides one.
 * Item view types registered through ignoreLayout suppress the callback.
 */
package com.pelridor.mrt.features.book_stay.search_results.list.view;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener implements Handler.Callback {

    private static final int SHOW_NEXT_PAGE = 0;
    private static final int DELAY_MILLIS = 50;
    private Handler mHandler;
    private RecyclerView mRecyclerView;
    private int mLastPos;
    private ArrayList<Integer> mIgnoreLayouts;
    /**
     * Held weakly so the listener can be garbage collected; once it is gone the callback is
     * skipped.
     */
    private WeakReference<LastItemVisibleListener> mRecyclerViewScrollStateListener;

    public RecyclerViewScrollListener(LastItemVisibleListener recyclerViewScrollStateListener) {
        mRecyclerViewScrollStateListener = new WeakReference<>(recyclerViewScrollStateListener);
        mHandler = new Handler(this);
        mIgnoreLayouts = new ArrayList<>();
    }

    public void ignoreLayout(int layout) {
        if (mIgnoreLayouts == null) {
            mIgnoreLayouts = new ArrayList<>();
        }
        mIgnoreLayouts.add(layout);
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The first view seen is kept, and handleMessage reads the adapter from it.
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }

        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisible = llm.findLastVisibleItemPosition();

        int itemCount = recyclerView.getAdapter().getItemCount();
        int finalItem = recyclerView.getAdapter() instanceof InactiveItemCountProvider ?
                itemCount - ((InactiveItemCountProvider) recyclerView.getAdapter()).getInactiveItemCount() :
                itemCount;

        // Fires only when the last visible position changes, except when exactly one item is
        // active, which is checked on every scroll; 3 items with 2 inactive gives finalItem 1.
        if (lastVisible >= 0 && (mLastPos != lastVisible || finalItem == 1)) {
            mLastPos = lastVisible;
            if (mIgnoreLayouts != null && mIgnoreLayouts.contains(recyclerView.getAdapter().getItemViewType(mLastPos))) {
                return;
            }

            // Compared with the full item count, inactive items included.
            if (mLastPos == itemCount - 1) {
                // Dropping the pending message first means a burst of scrolls produces one
                // callback 50 ms after the last one.
                mHandler.removeMessages(SHOW_NEXT_PAGE);
                mHandler.sendEmptyMessageDelayed(SHOW_NEXT_PAGE, DELAY_MILLIS);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_NEXT_PAGE:
                if (mRecyclerViewScrollStateListener != null && mRecyclerViewScrollStateListener.get() != null) {
                    // The reported position excludes inactive items: last position 21 with 2
                    // inactive is reported as 19.
                    int adjustedPos = mLastPos;
                    RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                    if (adapter instanceof InactiveItemCountProvider) {
                        int invalid = ((InactiveItemCountProvider) adapter).getInactiveItemCount();
                        adjustedPos -= invalid;
                    }
                    mRecyclerViewScrollStateListener.get().onLastItemVisible(mRecyclerView, adjustedPos);
                }
                return true;
        }
        return false;
    }

    public void resetLastPosition() {
        // Resetting lets the next scroll count as a change and report again.
        mLastPos = 0;
    }

    public interface LastItemVisibleListener {
        void onLastItemVisible(RecyclerView recyclerView, int adapterPosition);
    }

    public interface InactiveItemCountProvider {
        int getInactiveItemCount();
    }
}
