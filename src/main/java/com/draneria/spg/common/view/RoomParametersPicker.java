/*
 * Groups three NumberPickers for rooms, adults and children, each paired with a label showing its
 * maximum. The constructor inflates the block, looks up the six child views and applies default
 * maximums from integer resources. After that, counts are read and written directly on the
 * pickers, and listeners are forwarded to them.
 */
package com.draneria.spg.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.common.util.ViewUtils;

/**
 * A Block containing 3 {@link NumberPicker}s for the user to choose the number of rooms, number
 * of adults and number of children.  Includes title text for each {@link NumberPicker}.  Also
 * includes the labels that display the maximum number of rooms, adults and children that the user
 * may pick.
 *
 */
public class RoomParametersPicker  extends LinearLayout {

    NumberPicker roomPicker;
    NumberPicker adultPicker;
    NumberPicker childrenPicker;

    TextView maxRoomsText;
    TextView maxAdultsText;
    TextView maxChildrenText;

    public RoomParametersPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.include_stay_details_pickers, this);
        roomPicker = (NumberPicker) findViewById(R.id.room_picker);
        adultPicker = (NumberPicker) findViewById(R.id.adult_picker);
        childrenPicker = (NumberPicker) findViewById(R.id.children_picker);
        maxRoomsText = (TextView) findViewById(R.id.max_rooms);
        maxChildrenText = (TextView) findViewById(R.id.max_children);
        maxAdultsText = (TextView) findViewById(R.id.max_adults);

        // Set default values for the pickers.
        int maxRoomDefault = context.getResources().getInteger(R.integer.rate_max_room_selection);
        // Each setMax call clamps the picker's current value and minimum to the new maximum and
        // rewrites the label. No listeners are registered yet, so construction fires none.
        setMaxRooms(maxRoomDefault);
        int maxAdultDefault = context.getResources().getInteger(R.integer.rate_max_adult_selection);
        setMaxAdults(maxAdultDefault);
        int maxChildDefault = context.getResources().getInteger(R.integer.rate_max_child_selection);
        setMaxChildren(maxChildDefault);

    }

    /**
     * The resource string is used as a format with value as its single argument, so the label
     * shows the same number set as the picker's maximum.
     */
    private void configurePicker(int value, NumberPicker picker, TextView maxText, String resourceString) {

        picker.setMaxValue(value);
        ViewUtils.setText(maxText, String.format(resourceString, value));

    }

    public int getAdultCount() {
        return adultPicker.getValue();
    }

    public int getChildrenCount() {
        return childrenPicker.getValue();
    }

    public int getRoomCount() {
        return roomPicker.getValue();
    }

    /**
     * The picker clamps the count into its range, so asking for more than the maximum leaves the
     * maximum.
     */
    public void setAdultCount(int adultCount) {
        adultPicker.setValue(adultCount);
    }

    public void setChildrenCount(int childrenCount) {
        childrenPicker.setValue(childrenCount);
    }

    /**
     * Writes to the same label as setMaxChildren, so whichever of the two runs last decides its
     * text.
     */
    public void setChildrenMessage(CharSequence childrenMessage) {
        ViewUtils.setText(maxChildrenText, childrenMessage);
    }

    /**
     * Only the children picker is affected; its maximum label keeps its own visibility.
     */
    public void setChildrenPickerVisibility(int visibility) {
        ViewUtils.setVisibility(visibility, childrenPicker);
    }

    /**
     * NumberPicker.setMaxValue notifies its listener, so calling this after
     * setOnAdultValueChangedListener reports the possibly clamped adult count. The room and
     * children setters behave the same way.
     */
    public void setMaxAdults(int maxAdults) {
        configurePicker(maxAdults, adultPicker, maxAdultsText, getContext().getString(R.string.find_adults_max));
    }

    public void setMaxChildren(int maxChildren) {
        configurePicker(maxChildren, childrenPicker, maxChildrenText, getContext().getString(R.string.find_children_age_max));
    }

    public void setMaxRooms(int maxRooms) {
        configurePicker(maxRooms, roomPicker, maxRoomsText, getContext().getString(R.string.find_number_of_rooms_max));
    }

    public void setOnAdultValueChangedListener(NumberPicker.OnValueChangedListener listener) {
        adultPicker.setOnValueChangedListener(listener);
    }

    public void setOnChildValueChangedListener(NumberPicker.OnValueChangedListener listener) {
        childrenPicker.setOnValueChangedListener(listener);
    }

    public void setOnRoomValueChangedListener(NumberPicker.OnValueChangedListener listener) {
        roomPicker.setOnValueChangedListener(listener);
    }

    public void setRoomCount(int roomCount) {
        roomPicker.setValue(roomCount);
    }
}
