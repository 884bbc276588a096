package com.draneria.spg.common.view;

/**
 * The view helpers under the name that this package's callers import; they are
 * {@link com.draneria.spg.common.ui.ViewUtils}.
 */
public final class ViewUtils extends com.draneria.spg.common.ui.ViewUtils {

    private ViewUtils() {
    }
}
