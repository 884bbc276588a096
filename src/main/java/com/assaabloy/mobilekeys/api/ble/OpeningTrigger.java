package com.assaabloy.mobilekeys.api.ble;

/**
 * Decides when a reader in range is opened. The scan configuration hands each trigger the readers
 * it sees.
 */
public interface OpeningTrigger {
}
