/*
 * Wraps an integer status code that cannot be read back.
 */
package com.pelridor.mrt.features.mobile_key;

public class StatusHolder {

    private int code;


    public StatusHolder(int code) {
        this.code = code;
    }

}
