/*
 * Header entry carrying the text shown above a group of rows; its type code makes the adapter
 * inflate the header layout.
 */
package com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter;

public class MobileKeyDiagnosticMenuHeaderItem extends MobileKeyDiagnosticMenuItem {
    private String headerText;

    public MobileKeyDiagnosticMenuHeaderItem( String headerText) {
        this.headerText = headerText;
    }

    @Override
    public int getItemType() {
        return TYPE_HEADER;
    }

    public String getHeaderText() {
        return headerText;
    }

}
