/*
 * Immutable pair of a text label and an integer order, both set once in the constructor.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_details.model;

public class LabeledOrder {
	private String label;
	private int order;

	public LabeledOrder(String liLabel, int liOrder) {
		label = liLabel;
		order = liOrder;
	}
	
	public String getLabel() {
		return label;
	}

	public int getOrder() {
		return order;
	}
}
