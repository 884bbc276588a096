/*
 * Bundles the four objects a back-end task reads, so they travel as one argument. The fields are
 * final and set once, with no null checks, so each getter returns exactly what the constructor was
 * given, null included.
 */
package com.assaabloy.mobilekeys.api.internal.tsm;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.internal.device.DeviceHelper;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementApplet;

/** What a back-end task needs to know: the endpoint, the device, the app and the applet. */
public class InformationHolders {

    private final EndpointInfo endpointInfo;
    /**
     * The same helper instance that was passed in, so its state is shared with every other holder
     * of that helper.
     */
    private final DeviceHelper deviceHelper;
    private final ApiConfiguration apiConfiguration;
    private final SecureElementApplet applet;

    public InformationHolders(EndpointInfo endpointInfo, DeviceHelper deviceHelper,
                              ApiConfiguration apiConfiguration, SecureElementApplet applet) {
        this.endpointInfo = endpointInfo;
        this.deviceHelper = deviceHelper;
        this.apiConfiguration = apiConfiguration;
        this.applet = applet;
    }

    public EndpointInfo getEndpointInfo() {
        return endpointInfo;
    }

    public DeviceHelper getDeviceHelper() {
        return deviceHelper;
    }

    public ApiConfiguration getApiConfiguration() {
        return apiConfiguration;
    }

    public SecureElementApplet getApplet() {
        return applet;
    }
}
