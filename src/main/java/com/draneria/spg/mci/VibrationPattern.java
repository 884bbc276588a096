package com.draneria.spg.mci;

/**
 * How the phone vibrates when a mobile key opens a lock.
 */
public enum VibrationPattern {
    NONE,
    ONE_LONG,
    TWO_SHORT,
    THREE
}
