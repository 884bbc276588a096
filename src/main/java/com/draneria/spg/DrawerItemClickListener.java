package com.draneria.spg;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click on a row of the navigation drawer: the row is remembered and the drawer closed; the screen
 * navigates to it when the drawer has closed.
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    private final BaseActivity activity;

    DrawerItemClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row of the current screen only closes the drawer.
        activity.pendingDrawerItem = position == activity.drawerPosition ? -1 : position;
        activity.closeDrawer();
    }
}
