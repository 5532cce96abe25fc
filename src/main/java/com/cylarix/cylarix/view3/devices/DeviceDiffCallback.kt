/*
 * Tells RecyclerView's DiffUtil which device rows are the same entry, matched by device name, and
 * whether a row must be redrawn.
 */
package com.cylarix.cylarix.view3.devices

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

class DeviceDiffCallback : DiffUtil.ItemCallback<DataItem>() {

    override fun areItemsTheSame(oldItem: DataItem, newItem: DataItem): Boolean {
        return oldItem.id == newItem.id
    }

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: DataItem, newItem: DataItem): Boolean {
        // Only link state and connect URL are compared, so changes to other device fields never
        // redraw a row.
        return oldItem.device2.isDeviceLinkedToUser == newItem.device2.isDeviceLinkedToUser && oldItem.device2.connectUrl == newItem.device2.connectUrl
    }
}
