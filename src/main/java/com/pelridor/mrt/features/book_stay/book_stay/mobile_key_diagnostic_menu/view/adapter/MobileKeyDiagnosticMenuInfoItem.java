/*
 * Info entry holding a single piece of text; its type code routes it to the info layout and holder
 * in the adapter.
 */
package com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter;

public class MobileKeyDiagnosticMenuInfoItem extends MobileKeyDiagnosticMenuItem {
    private String infoText;

    public MobileKeyDiagnosticMenuInfoItem( String infoText) {
        this.infoText = infoText;
    }

    @Override
    public int getItemType() {
        return TYPE_INFO;
    }

    public String getInfoText() {
        return infoText;
    }

}
