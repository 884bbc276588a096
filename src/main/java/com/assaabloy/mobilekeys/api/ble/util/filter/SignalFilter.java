package com.assaabloy.mobilekeys.api.ble.util.filter;

/** Smooths a stream of measurements; each call takes the next one and gives the filtered value. */
public interface SignalFilter {

    double filter(double measurement);
}
