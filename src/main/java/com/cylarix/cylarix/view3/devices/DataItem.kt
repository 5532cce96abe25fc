/*
 * Wraps a BelnovelDevice as a list entry whose id is the device name, the key used when diffing
 * rows.
 */
package com.cylarix.cylarix.view3.devices

import com.cylarix.cylarix.network2.BelnovelDevice

sealed class DataItem {
    abstract val id: String
    abstract val device2: BelnovelDevice

    data class DeviceItem(val device: BelnovelDevice) : DataItem() {
        override val id = device.deviceName
        override val device2 = device
    }
}
