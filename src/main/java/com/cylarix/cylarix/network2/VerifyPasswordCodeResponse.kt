/*
 * Gson reads the server's data object; a field missing from it is left null.
 */
package com.cylarix.cylarix.network2

/**
 * A code the server took: the user's e-mail, and for a device check ("DeviceUnverified") the token
 * that marks this device as trusted from now on.
 */
data class VerifyPasswordCodeResponse(val data: Data) {
    data class Data(val email: String?, val trustedDeviceToken: String?)
}
