package com.draneria.spg.home;

import com.draneria.shared.model.SPGOffer;

/**
 * Told which offer the home screen should feature.
 */
public interface OfferListener {
    void showOffer(SPGOffer offer);
}
