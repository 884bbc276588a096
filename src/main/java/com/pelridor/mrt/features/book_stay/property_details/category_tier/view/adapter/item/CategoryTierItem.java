/*
 * Base for category tier rows; each subclass returns its own view-type number.
 */
package com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.item;

public abstract class CategoryTierItem {

	public abstract int getViewType();
}
