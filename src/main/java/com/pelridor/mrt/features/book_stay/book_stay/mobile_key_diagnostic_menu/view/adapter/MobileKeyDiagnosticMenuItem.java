/*
 * Base menu entry plus the four view type codes the adapter switches on; subclasses override
 * getItemType to return their own code.
 */
package com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter;

public class MobileKeyDiagnosticMenuItem {
	public static final int TYPE_HEADER = 1;
	public static final int TYPE_INFO = 2;
	public static final int TYPE_ROW = 3;
	public static final int TYPE_RESERVATION = 4;

	public MobileKeyDiagnosticMenuItem() {}

	public int getItemType() {
		return 0;
	}
}
