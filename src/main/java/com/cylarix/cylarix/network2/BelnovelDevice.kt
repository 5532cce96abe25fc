/*
 * Describes one linkable device. isDeviceLinkedToUser is mutable, so the same object can flip
 * state after a link or unlink without a new copy.
 */
package com.cylarix.cylarix.network2

/** A device or app the user can link through the aggregator, and whether it is linked. */
data class BelnovelDevice(
    val deviceName: String,
    val deviceCompany: String,
    var isDeviceLinkedToUser: Boolean,
    val connectUrl: String?,
    val logoUrl: String?
) {
    fun setIsDeviceLinkedToUser(linked: Boolean) {
        isDeviceLinkedToUser = linked
    }
}
