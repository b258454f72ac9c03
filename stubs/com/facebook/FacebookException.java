// Stand-in for the Facebook SDK 3.x FacebookException (sign-in service, see README "Stand-ins in stubs/").
package com.facebook;

public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
