// Stand-in for the AnimatedExpandableListView widget (a single-class UI library that no registry
// here serves): an ExpandableListView whose "animated" expand and collapse end, as the widget's
// animation does, after its time (the group's rows then bound again), and whose adapter base hands
// the real children through.
package com.idunnololz.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

public class AnimatedExpandableListView extends ExpandableListView {

    /** Told when a group has been opened by expandGroupWithAnimation. */
    public interface OnGroupFullyExpandedListener {
        void onGroupFullyExpanded(int groupPosition);
    }

    /** Adapter base: the list asks it for its real children. */
    public abstract static class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }

    private static final int ANIMATION_DURATION = 300;

    private OnGroupFullyExpandedListener onFullyExpandedListener;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnFullyExpandedListener(OnGroupFullyExpandedListener listener) {
        onFullyExpandedListener = listener;
    }

    public boolean expandGroupWithAnimation(final int groupPosition) {
        boolean expanded = expandGroup(groupPosition);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidateViews();
                if (onFullyExpandedListener != null) {
                    onFullyExpandedListener.onGroupFullyExpanded(groupPosition);
                }
            }
        }, ANIMATION_DURATION);
        return expanded;
    }

    /** The group closes, its rows bound again, once the animation's time is over. */
    public boolean collapseGroupWithAnimation(final int groupPosition) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPosition);
            }
        }, ANIMATION_DURATION);
        return isGroupExpanded(groupPosition);
    }
}
