/*
 * Plugin failure carrying an ErrorEvent through ResourceBase, optionally with the underlying
 * cause, such as a JSON parse error.
 */
package com.telmerex.mobile.sdk.core.plugin;

import com.telmerex.mobile.sdk.core.ResourceBase;
import com.telmerex.mobile.sdk.core.data.ErrorEvent;

/**
 * Failure of the plugin; carries the ErrorEvent.
 */
public class PluginException extends ResourceBase {
    public PluginException(ErrorEvent error) {
        super(error);
    }

    public PluginException(ErrorEvent error, Throwable cause) {
        super(error, cause);
    }
}
