// Stand-in for the AnimatedExpandableListView widget (a single-class UI library that no registry
// here serves): an ExpandableListView whose "animated" expand and collapse open and close a group
// at once, and whose adapter base hands the real children through.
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

    public boolean expandGroupWithAnimation(int groupPosition) {
        boolean expanded = expandGroup(groupPosition);
        if (onFullyExpandedListener != null) {
            onFullyExpandedListener.onGroupFullyExpanded(groupPosition);
        }
        return expanded;
    }

    public boolean collapseGroupWithAnimation(int groupPosition) {
        return collapseGroup(groupPosition);
    }
}
