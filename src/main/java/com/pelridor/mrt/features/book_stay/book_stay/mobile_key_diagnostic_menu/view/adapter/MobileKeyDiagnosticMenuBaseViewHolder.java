/*
 * Common holder type for every menu entry, letting the adapter create and bind all four layouts
 * through one type.
 */
package com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class MobileKeyDiagnosticMenuBaseViewHolder extends RecyclerView.ViewHolder {
	public MobileKeyDiagnosticMenuBaseViewHolder( View itemView) {
		super( itemView);
	}
}
