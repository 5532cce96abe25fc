/*
 * Launches the trusted-device code flow as an activity-result contract and turns what the flow's
 * last screen returns into a password length and hash. createIntent puts the Input, a parcelable
 * wrapper around a TrustedDeviceFlow, under EXTRA_INPUT for the first screen. The last screen
 * builds its result with resultIntent, and parseResult reads the same two extras back.
 */
package com.cylarix.cylarix.view3.trustedDevice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.result.contract.ActivityResultContract

/**
 * Runs the code flow for a result: TrustedDeviceFlow1SelectEmailActivity, then (forwarding the
 * result) TrustedDeviceFlow2EnterCodeActivity, which logs in and returns the password that did it;
 * null when the user left the flow.
 */
class TrustedDeviceFlowContract : ActivityResultContract<TrustedDeviceFlowContract.Input, TrustedDeviceFlowContract.Output?>() {

    /**
     * Input writes exactly the bytes its TrustedDeviceFlow writes and adds none of its own, so
     * CREATOR can rebuild it with TrustedDeviceFlow.CREATOR. Any field added here must be written
     * and read in the same order on both sides.
     */
    class Input(val trustedDeviceFlow: TrustedDeviceFlow) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            trustedDeviceFlow.writeToParcel(parcel, flags)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Input> {
                override fun createFromParcel(parcel: Parcel) = Input(TrustedDeviceFlow.CREATOR.createFromParcel(parcel))

                override fun newArray(size: Int) = arrayOfNulls<Input>(size)
            }
        }
    }

    data class Output(val passwordLength: Int, val passwordHash: String)

    /**
     * The flow always starts at the select-email screen, whatever the scenario inside the input.
     */
    override fun createIntent(context: Context, input: Input): Intent =
        Intent(context, TrustedDeviceFlow1SelectEmailActivity::class.java).putExtra(EXTRA_INPUT, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Output? {
        /**
         * A cancelled result, a missing intent or an intent without the hash extra all count as
         * leaving the flow. Checking for the hash first means the hash read below is present.
         */
        if (resultCode != Activity.RESULT_OK || intent == null || !intent.hasExtra(EXTRA_PASSWORD_HASH)) return null
        /**
         * If the length extra is missing, the length falls back to 0.
         */
        return Output(intent.getIntExtra(EXTRA_PASSWORD_LENGTH, 0), intent.getStringExtra(EXTRA_PASSWORD_HASH)!!)
    }

    companion object {
        /**
         * These keys are shared by createIntent, parseResult and resultIntent, so renaming one
         * breaks the hand-over between the screens and the caller.
         */
        const val EXTRA_INPUT = "EXTRA_INPUT"
        const val EXTRA_PASSWORD_LENGTH = "EXTRA_PASSWORD_LENGTH"
        const val EXTRA_PASSWORD_HASH = "EXTRA_PASSWORD_HASH"

        /** The result the flow's last screen sets. */
        fun resultIntent(output: Output): Intent = Intent()
            .putExtra(EXTRA_PASSWORD_LENGTH, output.passwordLength)
            .putExtra(EXTRA_PASSWORD_HASH, output.passwordHash)
    }
}
