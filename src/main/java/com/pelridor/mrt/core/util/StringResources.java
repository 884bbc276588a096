/*
 * Resolves a string resource ID through the application instance's context.
 */
package com.pelridor.mrt.core.util;

import com.pelridor.mrt.MainApplication;

public class StringResources {
    public static String getString(int resId){
        return MainApplication.getInstance().getString(resId);
    }
}
