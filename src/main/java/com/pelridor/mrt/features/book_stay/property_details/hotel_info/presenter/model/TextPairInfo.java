/*
 * Carries two strings, returned by getFirst and getSecond, alongside BaseInfo's two integers; all
 * four values are fixed by the constructor.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model;

public class TextPairInfo extends BaseInfo {

    private String first;

    private String second;

    public TextPairInfo(int majorValue, int minorValue, String first, String second) {
        super(majorValue, minorValue);

        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return this.first;
    }

    public String getSecond() {
        return this.second;
    }
}
