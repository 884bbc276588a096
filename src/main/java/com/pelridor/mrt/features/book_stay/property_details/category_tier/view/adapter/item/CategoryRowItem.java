package com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.item;

/**
 * One category or tier row: its label, the standard reward points and the point saver points.
 */
public class CategoryRowItem extends CategoryTierItem {
	public String number;
	public String rewardPoints;
	public String pointSaverPoints;

	public CategoryRowItem(String number, String rewardPoints, String pointSaverPoints) {
		this.number = number;
		this.rewardPoints = rewardPoints;
		this.pointSaverPoints = pointSaverPoints;
	}

	/**
	 * Between the header's 1 and the footer's 3: the points row layout.
	 */
	@Override
	public int getViewType() {
		return 2;
	}
}
