/*
 * Model for the button tiles bound by InStayReservationAmenityFullWithButtonViewHolder. The
 * two-argument constructor gives kind 13 with toProperty true and no bus icon. The four-argument
 * constructor gives kind 16 and sets both flags, so the same type can end up under either kind.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.model;

public class FullButtonAmenityTile extends  AmenityTile{
    private final int type;
    private final String locationCode;
    private boolean toProperty = true;
    private boolean showBusIcon = false;


    public FullButtonAmenityTile(int type, String locationCode) {
        super(13);
        this.type = type;
        this.locationCode = locationCode;
    }

    public FullButtonAmenityTile(int type, String locationCode, boolean toProperty, boolean showBusIcon) {
        super(16);
        this.type = type;
        this.locationCode = locationCode;
        this.toProperty = toProperty;
        this.showBusIcon = showBusIcon;
    }


    public int getType() {
        return type;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public boolean isToProperty() {
        return toProperty;
    }

    public boolean isShowBusIcon() {
        return showBusIcon;
    }
}
