// Stand-in for the Adobe Campaign (Neolane) mobile SDK's NeolaneException: an error answer of the
// campaign back end.
package com.neolane.android.v1;

public class NeolaneException extends Exception {

    public NeolaneException(String message) {
        super(message);
    }
}
