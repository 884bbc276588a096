/*
 * Row entry carrying the title and description the adapter shows. Because its type code is
 * TYPE_ROW, isLastElementInRow counts it when styling the end of a group.
 */
package com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter;

public class MobileKeyDiagnosticMenuRowItem extends MobileKeyDiagnosticMenuItem {
    private String title;
    private String description;
    private int rank;

    public MobileKeyDiagnosticMenuRowItem( String title, String description, int rank) {
        this.title = title;
        this.description = description;
        this.rank = rank;
    }

    @Override
    public int getItemType() {
        return TYPE_ROW;
    }

    public String getTitle() {
        return this.title;
    }

	public String getDescription() { return this.description; }

    public int getRank() {
        return rank;
    }
}
