package com.torlator.ui;

import android.view.View;

/**
 * Told which tab of a {@link CalvinTabs} was selected.
 */
public interface TabListener {
    void onTabSelected(CalvinTabs tabs, int index, View tab);
}
