package com.pelridor.mrt.ui.common;

/**
 * Callback for listening to a single action.
 */
public interface ActionListener {

    /**
     * A single callback with no arguments or result; any needed state comes from the implementer.
     */
    void onAction();

}
