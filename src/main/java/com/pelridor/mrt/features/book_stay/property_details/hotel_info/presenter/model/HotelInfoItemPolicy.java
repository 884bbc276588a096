package com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model;

/**
 * A hotel info row that opens a web page: the title's string resource is the minor value, with the
 * property's name and the page's address.
 */
public class HotelInfoItemPolicy extends BaseInfo {

    private String name;

    private String url;

    public HotelInfoItemPolicy(int majorValue, int minorValue, String name, String url) {
        super(majorValue, minorValue);

        this.name = name;
        this.url = url;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }
}
