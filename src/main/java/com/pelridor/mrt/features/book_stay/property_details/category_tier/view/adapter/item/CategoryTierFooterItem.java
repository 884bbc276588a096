/*
 * Holds the additional-info text for a category tier footer row, which reports view type 3.
 */
package com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.item;

public class CategoryTierFooterItem extends CategoryTierItem {
	public String additionalInfo;

	public CategoryTierFooterItem(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	@Override
	public int getViewType() {
		return 3;
	}
}
