package com.draneria.spg.util;

/**
 * The app's standard dialogs under the name that this package's callers import; they are
 * {@link com.draneria.spg.common.util.DialogHelper}.
 */
public final class DialogHelper extends com.draneria.spg.common.util.DialogHelper {

    private DialogHelper() {
    }
}
