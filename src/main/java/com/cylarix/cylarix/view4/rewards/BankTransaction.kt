/*
 * Implements Parcelable by hand so that lists of transactions can travel in an Intent to the
 * balance history.
 */
package com.cylarix.cylarix.view4.rewards

import android.os.Parcel
import android.os.Parcelable

/**
 * A line of the balance history: points earned in a program (amount > 0) or spent on an order
 * (amount < 0, with its orderId; isGiftCard when the order's gift card can be sent again).
 * transactionDate is a server date (yyyy-MM-dd).
 */
data class BankTransaction(
    val transactionDate: String,
    val description: String?,
    val amount: Int,
    val orderId: String?,
    val isGiftCard: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order here must match the reads in createFromParcel exactly; the Boolean is
     * written as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(transactionDate)
        parcel.writeString(description)
        parcel.writeInt(amount)
        parcel.writeString(orderId)
        parcel.writeInt(if (isGiftCard) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BankTransaction> {
            // transactionDate is read with !!, which relies on writeToParcel having written it as
            // a non-null value.
            override fun createFromParcel(parcel: Parcel) = BankTransaction(
                parcel.readString()!!, parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readInt() == 1
            )

            override fun newArray(size: Int): Array<BankTransaction?> = arrayOfNulls(size)
        }
    }
}
