package com.pelridor.mrt.ui.common;

/**
 * Callback for listening to a cancel action.
 */
public interface CancelListener {

    /**
     * Invoked when the cancel action occurs; it carries no details about it.
     */
    void cancelled();

}
