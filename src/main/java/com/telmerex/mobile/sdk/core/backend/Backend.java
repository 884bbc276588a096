/*
 * Declares the backend client's setup calls (controller, API key, certificate pinning, base URL,
 * client) and its requests: device registration, confirmation with a verification code,
 * registration upload and device info upload. Every method except setController and getBaseUrl can
 * fail with BackendException.
 */
package com.telmerex.mobile.sdk.core.backend;

import com.telmerex.mobile.sdk.core.FileStore;
import com.telmerex.mobile.sdk.core.data.RfInterfaces;
import com.telmerex.mobile.sdk.core.model.DeviceInfo;
import com.telmerex.mobile.sdk.protocol.model.PushProvider;
import com.telmerex.mobile.sdk.service.comm.types.NotificationType;

import java.security.cert.Certificate;

/**
 * The SDK's client of its backend. Requests run in the background; results go to the controller.
 */
public interface Backend {
    void setController(FileStore controller);

    void init() throws BackendException;

    void setApiKey(String apiKey) throws BackendException;

    /**
     * Switches pinning on or off and supplies the certificates to pin in the same call.
     */
    void setPinning(boolean enabled, Certificate[] certificates) throws BackendException;

    void setBaseUrl(String baseUrl) throws BackendException;

    void setClient(String client) throws BackendException;

    String getBaseUrl();

    void registerDevice(long mobileAppId, String pushToken, PushProvider provider, String mobileId,
                        RfInterfaces interfaces, NotificationType notification) throws BackendException;

    void confirmRegistration(String verificationCode) throws BackendException;

    void sendRegistration(boolean full) throws BackendException;

    void sendDeviceInfo(DeviceInfo deviceInfo) throws BackendException;
}
