// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.exceptions.UriLaunchException: a URI no app
// could open.
package com.sigmob.sdk.base.exceptions;

public class UriLaunchException extends Exception {
    public UriLaunchException(String message) {
        super(message);
    }
}
