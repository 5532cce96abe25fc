/*
 * Carries a challenge's rewards from the detail screen to its rewards screen. onRewardsClicked
 * flattens each Award into three strings, packs them with the challenge name into the Parcelable
 * RewardsScreenData, and starts ChallengeDetailRewardsActivity. That activity reads the data back
 * from the Intent and hands it to ChallengeDetailRewardsScreen. writeToParcel and createFromParcel
 * must keep the same field order, or the values read back shift into the wrong fields.
 */
package com.cylarix.cylarix.view4.challengeDetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import com.cylarix.cylarix.network1.v3Challenges.Award

/** One reward of a challenge as its rewards screen lists it: its kind (Participation, Group, Individual), what it is, the place it goes to. */
data class RewardsScreenAward(val awardType: String, val reward: String, val place: String)

/** What the challenge's rewards screen shows: the challenge's name and its rewards. */
class RewardsScreenData(val programName: String?, val awards: List<RewardsScreenAward>?) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(programName)
        // A size of -1 marks a null list, so reading it back gives null rather than an empty list.
        // A size of 0 means an empty list.
        parcel.writeInt(awards?.size ?: -1)
        awards?.forEach {
            // The three strings of each award are written in this order, which createFromParcel
            // reads back in turn.
            parcel.writeString(it.awardType)
            parcel.writeString(it.reward)
            parcel.writeString(it.place)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RewardsScreenData> {
            override fun createFromParcel(parcel: Parcel): RewardsScreenData {
                val name = parcel.readString()
                val size = parcel.readInt()
                // A negative size restores null. Otherwise it reads size triples in order, and any
                // null string becomes an empty one.
                val awards = if (size < 0) null else List(size) {
                    RewardsScreenAward(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "")
                }
                return RewardsScreenData(name, awards)
            }

            override fun newArray(size: Int): Array<RewardsScreenData?> = arrayOfNulls(size)
        }
    }
}

/** Opens the challenge's rewards screen (the Rewards row of the detail). */
fun onRewardsClicked(programName: String, awards: List<Award>?, activity: Activity) {
    // Null award fields become empty strings, and a null awards list stays null through map.
    val data = RewardsScreenData(programName, awards?.map {
        RewardsScreenAward(it.awardType ?: "", it.prizeModel?.reward ?: "", it.prizeModel?.Place ?: "")
    })
    val intent = Intent(activity, ChallengeDetailRewardsActivity::class.java)
        .putExtra(ChallengeDetailActivity.EXTRA_REWARDS_SCREEN_DATA, data)
    activity.startActivity(intent)
}

/** Hosts ChallengeDetailRewardsScreen: a challenge's rewards, by kind. */
class ChallengeDetailRewardsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // data is null when the extra is absent, and it is passed to the screen as is.
        val data = IntentCompat.getParcelableExtra(intent, ChallengeDetailActivity.EXTRA_REWARDS_SCREEN_DATA, RewardsScreenData::class.java)
        setContent { ChallengeDetailRewardsScreen(data) }
    }
}
