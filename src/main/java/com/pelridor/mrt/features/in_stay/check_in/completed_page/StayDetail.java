/*
 * Describes one stay-detail row by an integer type and its text.
 */
package com.pelridor.mrt.features.in_stay.check_in.completed_page;

public interface StayDetail {

    int getType();

    String getText();

}
