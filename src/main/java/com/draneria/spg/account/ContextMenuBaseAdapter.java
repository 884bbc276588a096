/*
 * Gives list rows a popup menu that opens when the row is tapped. Subclasses call setupListViewRow
 * each time a row is bound. The row is coloured from a shared index that marks the row whose menu
 * is open, and a click handler records that index, shows the popup, darkens the row and fades the
 * menu icon out and back in. Dismissing the popup resets the index to -1 and redraws all rows, and
 * a chosen item goes to the listener with its id and row position.
 */
package com.draneria.spg.account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.draneria.spg.R;

public abstract class ContextMenuBaseAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Position of the row whose popup is open, or -1 when none is; it is read on every rebind so a
     * recycled row view shows the right state.
     */
    private int mContextMenuIndexShown = -1;
    private ContextMenuListener mContextMenuListener;

    /**
     * Gets the id of the tapped item from the inflated menu resource and the adapter position of
     * the row the menu was opened from.
     */
    public interface ContextMenuListener {
        void onMenuItemClick(int itemId, int itemIndex);
    }

    public ContextMenuBaseAdapter(Context context) {
        mContext = context;
    }

    public void setContextMenuListener(ContextMenuListener listener) {
        mContextMenuListener = listener;
    }

    /**
     * Call on every bind of a row; resMenu is a menu resource id and menuItemEnabled gives each
     * menu item's enabled state by index.
     */
    protected void setupListViewRow(View rowView, ImageView anchorView, View backgroundView, int position, int resMenu,
            boolean[] menuItemEnabled) {
        setUIColors(anchorView, backgroundView, position);
        setClickListener(rowView, anchorView, backgroundView, position, resMenu, menuItemEnabled);
    }

    /**
     * Both branches are needed because row views are recycled: a view highlighted for another
     * position must be reset to the grey icon and white background.
     */
    private void setUIColors(ImageView anchorView, View backgroundView, int position) {
        if (position == mContextMenuIndexShown) {
            anchorView.setImageResource(R.drawable.ic_more_vert_black_24dp);
            backgroundView.setBackgroundResource(R.color.black_85);
        } else {
            anchorView.setImageResource(R.drawable.ic_more_vert_grey600_24dp);
            backgroundView.setBackgroundResource(R.color.white);
        }
    }

    private void setClickListener(View rowView, final View anchorView, final View backgroundView, final int position, final int resMenu,
            final boolean[] menuItemEnabled) {
        // store the above views as tags to be able to access them (and change them) from within rows' click handlers
        rowView.setTag(R.id.context_menu_anchor_view, anchorView);
        // Keyed tags let the click handler reach these views from the clicked view alone, and it
        // reads them back from v rather than from the captured parameters.
        rowView.setTag(R.id.context_menu_background_view, backgroundView);

        // click handlers
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // update the position for which the context menu is shown
                mContextMenuIndexShown = position;

                showContextMenu(v, position, resMenu, menuItemEnabled);

                // set background using tags
                ((View) v.getTag(R.id.context_menu_background_view)).setBackgroundResource(R.color.black_85);

                // animate transition using tags
                ImageView anchorView = (ImageView) v.getTag(R.id.context_menu_anchor_view);
                animateContextMenuButton(anchorView);
            }
        });
    }

    private void animateContextMenuButton(final ImageView anchorView) {
        // Fades the icon to transparent over 100 ms, then back to opaque over 100 ms, and only
        // after the second fade swaps in the black icon, so the swap lands at the end of the 200
        // ms sequence.
        anchorView.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                anchorView.animate().alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        anchorView.setImageResource(R.drawable.ic_more_vert_black_24dp);
                    }
                });
            }
        });
    }

    private void showContextMenu(View v, final int position, int resMenu, boolean[] menuItemEnabled) {
        // The popup anchors to the context_menu_anchor child found inside the clicked row, not to
        // the row itself.
        PopupMenu popupMenu = new PopupMenu(mContext, v.findViewById(R.id.context_menu_anchor));
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // Clearing the index and notifying the adapter reruns row binding, so setUIColors
                // restores the grey icon and white background.
                mContextMenuIndexShown = -1;
                notifyDataSetChanged();
            }
        });
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mContextMenuListener.onMenuItemClick(item.getItemId(), position);
                // Returning true marks the item click as handled.
                return true;
            }
        });
        popupMenu.inflate(resMenu);
        setMenuItemsClickability(popupMenu, menuItemEnabled);
        popupMenu.show();
    }

    private void setMenuItemsClickability(PopupMenu popupMenu, boolean[] menuItemEnabled) {
        // set clickability (enabled/disabled) for each item to avoid selection of the non clickable ones
        Menu menu = popupMenu.getMenu();
        if (menu != null) {
            // Only the first min(menu size, array length) items are touched; e.g. 4 menu items and
            // a 2-element array set items 0 and 1 and leave 2 and 3 as the menu resource declares
            // them, and an empty array changes nothing.
            int numItems = Math.min(menu.size(), menuItemEnabled.length);
            for (int i = 0; i < numItems; i ++) {
                menu.getItem(i).setEnabled(menuItemEnabled[i]);
            }
        }
    }
}
