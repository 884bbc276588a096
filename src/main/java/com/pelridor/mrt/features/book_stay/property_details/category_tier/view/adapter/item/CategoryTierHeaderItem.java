/*
 * Holds header and details text for a category tier header row, reported as view type 1 versus the
 * footer's 3.
 */
package com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.item;

public class CategoryTierHeaderItem extends CategoryTierItem {
	public String headerText;
	public String detailsText;

	public CategoryTierHeaderItem(String headerText, String detailsText) {
		this.headerText = headerText;
		this.detailsText = detailsText;
	}

	@Override
	public int getViewType() {
		return 1;
	}
}
