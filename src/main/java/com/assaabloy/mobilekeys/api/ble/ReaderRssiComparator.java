/*
 * Orders readers by RSSI, strongest first: for -40 and -70, the -40 reader sorts first.
 */
package com.assaabloy.mobilekeys.api.ble;

import java.util.Comparator;

class ReaderRssiComparator implements Comparator<Reader> {
	@Override
	public int compare(Reader reader1, Reader reader2) {
		return Integer.valueOf(reader2.rssi()).compareTo(Integer.valueOf(reader1.rssi()));
	}
}
