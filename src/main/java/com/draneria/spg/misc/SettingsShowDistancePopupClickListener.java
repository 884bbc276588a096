/*
 * Click handler that opens the fragment's distance-unit popup beside an anchor view. It first
 * shades whichever unit option is currently selected. It then computes a vertical offset that
 * lines the selected row up with the anchor and clamps it so the popup stays below the content
 * view's top and above the screen bottom, both with a margin. Finally it shows the shared popup
 * window with that offset.
 */
package com.draneria.spg.misc;

import android.graphics.Point;
import android.view.Display;
import android.view.View;

import com.draneria.spg.R;

class SettingsShowDistancePopupClickListener implements View.OnClickListener {
    final View anchor;
    final SettingsFragment fragment;

    SettingsShowDistancePopupClickListener(SettingsFragment fragment, View anchor) {
        this.fragment = fragment;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View view) {
        // The two lines test the flag in opposite ways, so exactly one option gets the grey
        // background and the other white.
        fragment.alternateUnitOption.setBackgroundResource(fragment.alternateDistanceUnit ? R.color.grey_EE : R.color.white);
        fragment.defaultUnitOption.setBackgroundResource(!fragment.alternateDistanceUnit ? R.color.grey_EE : R.color.white);
        int touchTargetHeight = fragment.getResources().getDimensionPixelSize(R.dimen.touch_target_height);
        int verticalPadding = fragment.getResources().getDimensionPixelSize(R.dimen.settings_distance_popup_top_bottom_padding);
        int margin = fragment.getResources().getDimensionPixelSize(R.dimen.margin_normal);
        // Shift the popup up so the currently selected option sits over the anchor
        int yOffset = -verticalPadding - touchTargetHeight / 2 - (fragment.alternateDistanceUnit ? touchTargetHeight : 0);
        // Two rows, each counted with one padding: a touch height of 48 and padding of 8 give 112,
        // with yOffset -32 for the default unit or -80 for the alternate one.
        int popupHeight = (touchTargetHeight + verticalPadding) * 2;
        int[] anchorLocation = new int[2];
        this.anchor.getLocationOnScreen(anchorLocation);
        int[] containerLocation = new int[2];
        fragment.contentView.getLocationOnScreen(containerLocation);
        int containerTop = containerLocation[1];
        Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenHeight = point.y;
        int popupTop = anchorLocation[1] + yOffset;
        int popupBottom = popupTop + popupHeight;
        // If the top would come within the margin of the content view's top, the popup is pushed
        // down by the shortfall: anchor at 110, yOffset -32, content top 100 and margin 16 give a
        // top of 78 and an offset of 6.
        int adjustedOffset;
        // Keep the popup inside the content area and the screen
        if (popupTop - margin < containerTop)
            adjustedOffset = yOffset + (containerTop + margin - popupTop);
        else
            adjustedOffset = yOffset;
        int finalOffset = adjustedOffset;
        // This check measures from the unshifted popupTop, and its lift is taken off the already
        // adjusted offset, so both corrections can apply.
        if (popupBottom + margin > screenHeight)
            finalOffset = adjustedOffset - (popupBottom + margin - screenHeight);
        // A negative x offset moves the popup left by twice the popup margin.
        int xOffset = fragment.getResources().getDimensionPixelSize(R.dimen.settings_distance_popup_margin) * -2;
        fragment.distancePopup.showAsDropDown(this.anchor, xOffset, finalOffset);
    }
}
