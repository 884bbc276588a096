// Stand-in for the push registration client's RequestException: an error answer of the push
// registration back end.
package com.push.registration.client;

public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }
}
