/*
 * Abstract base holding the two integers shared by the info models; subclasses pass them up and
 * they cannot change after construction.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model;

public abstract class BaseInfo {

    private int majorValue;

    private int minorValue;

    public BaseInfo(int majorValue) {
        // minorValue becomes -1 when only majorValue is supplied.
        this(majorValue, -1);
    }

    public BaseInfo(int majorValue, int minorValue) {
        this.majorValue = majorValue;
        this.minorValue = minorValue;
    }

    public int getMajorValue() {
        return this.majorValue;
    }

    public int getMinorValue() {
        return this.minorValue;
    }
}
