/*
 * Shows the user's devices as a list of rows, each with a logo, a name and a switch for linking
 * the device. addData sorts the devices by name, wraps each in DataItem.DeviceItem on a background
 * thread, then submits the list on the main thread so DeviceDiffCallback can diff it against the
 * current rows. Turning a switch on or off goes through the row's DevicesViewModel or opens the
 * device's connect URL. Every toggle first calls YouRefreshHelper.setIsDirty.
 */
package com.cylarix.cylarix.view3.devices

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3RowDeviceBinding
import com.cylarix.cylarix.network2.BelnovelDevice
import com.cylarix.cylarix.view4.you.YouRefreshHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DevicesAdapter(val devicesViewModel: DevicesViewModel) : ListAdapter<DataItem, RecyclerView.ViewHolder>(
    DeviceDiffCallback()
) {

    /**
     * Runs only the mapping step of addData, using the Default dispatcher.
     */
    private val adapterScope = CoroutineScope(Dispatchers.Default)

    fun addData(list: List<BelnovelDevice>?) {
        // A null list throws here because of the !! operator. Sorting on the uppercased name
        // ignores case, so "fitbit" sorts before "Garmin".
        val sortedList : List<BelnovelDevice> = list!!.toMutableList().sortedBy {
            it.deviceName.uppercase()
        }

        // map to list items off the main thread, then submit on the main thread
        adapterScope.launch {
            val items = sortedList.map { DataItem.DeviceItem(it) }

            withContext(Dispatchers.Main) {
                // submitList is called back on the main thread, where the adapter's list is
                // updated.
                submitList(items)
            }
        }
    }

    class ViewHolder private constructor(val binding: View3RowDeviceBinding) :
        RecyclerView.ViewHolder(binding.root), CompoundButton.OnCheckedChangeListener {

        var viewModel: DevicesViewModel? = null
        var device: BelnovelDevice? = null

        fun bind(devicesViewModel: DevicesViewModel, item: BelnovelDevice) {
            viewModel = devicesViewModel
            device = item
            Glide.with(binding.imgLogo.context)
                .load(item.logoUrl)
                .into(binding.imgLogo)

            binding.txtDeviceName.text = item.deviceName
            // The listener is removed while isChecked is set, so a recycled row's bind does not
            // count as a user toggle that registers or unregisters a device.
            binding.toggleSwitch.setOnCheckedChangeListener(null)
            binding.toggleSwitch.isChecked = item.isDeviceLinkedToUser
            binding.toggleSwitch.setOnCheckedChangeListener(this)

            // This test ignores case, while registerDevice and unregisterDevice compare "Google
            // Fit" exactly.
            if (item.deviceName.equals("Google Fit", true) && item.isDeviceLinkedToUser) {
                binding.txtHelpfulGfit.text =
                    binding.txtHelpfulGfit.context.resources.getString(R.string.helpful_gfit_text_cylarix)
                binding.txtHelpfulGfit.visibility = View.VISIBLE
            }
        }

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                // The switch is set back to unchecked before registration starts, so it shows the
                // linked state only after the row is bound again.
                buttonView?.isChecked = false
                registerDevice()
            } else {
                unregisterDevice(buttonView)
            }
        }

        fun registerDevice() {
            try {
                YouRefreshHelper.setIsDirty()
                if (device?.deviceName == "Google Fit") {
                    viewModel?.registerGoogleFit()
                } else {
                    // Devices other than Google Fit are linked by opening connectUrl in another
                    // activity.
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(device?.connectUrl)
                    )
                    binding.imgLogo?.context?.startActivity(intent)
                }
            } catch (e: Exception) {
                if (!(device?.connectUrl == null)) {
                    Toast.makeText(
                        binding.toggleSwitch.context,
                        R.string.hra_wrong_password_error,
                        Toast.LENGTH_LONG
                    )
                        .show()
                } else {
                    Toast.makeText(
                        binding.toggleSwitch.context,
                        "Error Registering Device",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

        fun unregisterDevice(buttonView: CompoundButton?) {
            YouRefreshHelper.setIsDirty()
            if (device?.deviceName == "Google Fit") {
                viewModel?.unregisterGoogleFit()
            } else {
                // The !! operator requires bind to have set device before the switch can fire.
                viewModel?.unregisterDevice(device!!)
            }
            buttonView?.isChecked = false
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val binding = View3RowDeviceBinding.inflate(inflater, parent, false)
                return ViewHolder(binding)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // There is a single view type, so every row uses this holder.
        return DevicesAdapter.ViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DevicesAdapter.ViewHolder -> {
                // The cast assumes every list item is a DeviceItem, which is the only kind addData
                // produces.
                val item : DataItem.DeviceItem = getItem(position) as DataItem.DeviceItem
                holder.bind(devicesViewModel, item.device)
            }
        }
    }
}
