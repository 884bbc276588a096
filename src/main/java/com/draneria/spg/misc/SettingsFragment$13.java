package com.draneria.spg.misc;

import android.graphics.Point;
import android.view.Display;
import android.view.View;

import com.draneria.spg.R;

class SettingsFragment$13 implements View.OnClickListener {
    final View val$anchor;
    final SettingsFragment this$0;

    SettingsFragment$13(SettingsFragment fragment, View anchor) {
        this$0 = fragment;
        this.val$anchor = anchor;
    }

    @Override
    public void onClick(View view) {
        // Grey marks the currently selected unit and white the other, so the popup opens showing
        // the current choice.
        this$0.alternateUnitOption.setBackgroundResource(this$0.alternateDistanceUnit ? R.color.grey_EE : R.color.white);
        this$0.defaultUnitOption.setBackgroundResource(!this$0.alternateDistanceUnit ? R.color.grey_EE : R.color.white);
        int touchTargetHeight = this$0.getResources().getDimensionPixelSize(R.dimen.touch_target_height);
        int verticalPadding = this$0.getResources().getDimensionPixelSize(R.dimen.settings_distance_popup_top_bottom_padding);
        int margin = this$0.getResources().getDimensionPixelSize(R.dimen.margin_normal);
        // Shift the popup up so the currently selected option sits over the anchor
        int yOffset = -verticalPadding - touchTargetHeight / 2 - (this$0.alternateDistanceUnit ? touchTargetHeight : 0);
        // The popup holds two options, each a touch target tall with padding; with height 48 and
        // padding 8 this gives (48+8)*2 = 112.
        int popupHeight = (touchTargetHeight + verticalPadding) * 2;
        int[] anchorLocation = new int[2];
        this.val$anchor.getLocationOnScreen(anchorLocation);
        int[] containerLocation = new int[2];
        this$0.contentView.getLocationOnScreen(containerLocation);
        int containerTop = containerLocation[1];
        Display display = this$0.getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenHeight = point.y;
        int popupTop = anchorLocation[1] + yOffset;
        int popupBottom = popupTop + popupHeight;
        int adjustedOffset;
        // Keep the popup inside the content area and the screen
        if (popupTop - margin < containerTop)
            adjustedOffset = yOffset + (containerTop + margin - popupTop);
        else
            adjustedOffset = yOffset;
        // With height 48 and padding 8, yOffset is -8-24 = -32 for the default unit and -80 for
        // the alternate.
        int finalOffset = adjustedOffset;
        // The bottom check uses popupBottom from before the top correction. With screen 1920,
        // popupBottom 1910 and margin 16, the offset moves up by 6.
        if (popupBottom + margin > screenHeight)
            finalOffset = adjustedOffset - (popupBottom + margin - screenHeight);
        // A negative x offset shifts the popup left by twice the popup margin.
        int xOffset = this$0.getResources().getDimensionPixelSize(R.dimen.settings_distance_popup_margin) * -2;
        this$0.distancePopup.showAsDropDown(this.val$anchor, xOffset, finalOffset);
    }
}
