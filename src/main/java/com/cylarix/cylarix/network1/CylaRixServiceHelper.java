/*
 * Holds the callback a screen implements to receive a call's error code; the private constructor
 * blocks instances of the class itself.
 */
package com.cylarix.cylarix.network1;

/** Shared handling of CylaRixService answers. */
public final class CylaRixServiceHelper {

    private CylaRixServiceHelper() {
    }

    /** A screen that is told when a call comes back with an error code. */
    public interface ServiceHelperUser {
        void onErrorResponse(int errorCode);
    }
}
