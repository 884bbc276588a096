package com.torlator.brag.device;

import com.torlator.brag.util.DeviceHelper;

/**
 * {@link DeviceHelper} under the name that the account screens import.
 */
public class DeviceHelper2 extends DeviceHelper {

    protected DeviceHelper2() {
    }
}
