package com.torlator.brag.util;

/**
 * {@link DeviceHelper} under the name that later screens import.
 */
public class DeviceHelper2 extends DeviceHelper {

    protected DeviceHelper2() {
    }
}
