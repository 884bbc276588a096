package com.telmerex.mobile.sdk.api.listener;

/**
 * The SDK uses listeners to inform about various events, e.g. files have been loaded or state of the interfaces changed.
 * This interface is the common base type of these listeners.
 */
public interface SdkCallback {

}
