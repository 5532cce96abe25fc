/*
 * Passes a challenge's FAQ to its screen as a hand-written Parcelable and draws it as a scrolling
 * column, with each question as text over its answer rendered from HTML. writeToParcel and CREATOR
 * have to stay in step: first a count, then, for each entry, the question, the answer and the flag
 * as 1 or 0.
 */
package com.cylarix.cylarix.view4.challengeDetail

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.IntentCompat
import com.ireward.htmlcompose.HtmlText
import com.ixreria.cylarix.R
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.GenericHeader

/** One question of a challenge's FAQ with its answer (HTML). */
data class FAQs(val question: String?, val answer: String?, val id: Boolean)

/** A challenge's FAQ, handed to its screen. */
class FAQScreenData(val faqs: ArrayList<FAQs>) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count comes first so the reader knows how many entries follow; two FAQs write 2,
        // then two triples.
        parcel.writeInt(faqs.size)
        faqs.forEach {
            parcel.writeString(it.question)
            parcel.writeString(it.answer)
            parcel.writeInt(if (it.id) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FAQScreenData> {
            override fun createFromParcel(parcel: Parcel) =
                FAQScreenData(ArrayList(List(parcel.readInt()) { FAQs(parcel.readString(), parcel.readString(), parcel.readInt() == 1) }))

            override fun newArray(size: Int): Array<FAQScreenData?> = arrayOfNulls(size)
        }
    }
}

/** A challenge's FAQ (the FAQ row of the Details tab): each question over its answer. */
class ChallengeDetailFAQActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty list rather than a crash.
        val data = IntentCompat.getParcelableExtra(intent, ChallengeDetailActivity.EXTRA_FAQS_SCREEN_DATA, FAQScreenData::class.java)
        setContent { FAQScreen(data?.faqs ?: arrayListOf()) }
    }
}

@Composable
fun FAQScreen(faqs: List<FAQs>) {
    // The whole column scrolls, header included.
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        GenericHeader(stringResource(R.string.program_detail_faq))
        faqs.forEach { faq ->
            Column(modifier = Modifier.padding(horizontal = 25.dp, vertical = 12.dp)) {
                // A null question or answer is drawn as blank text rather than failing.
                Text(faq.question ?: "", style = CommonTextStyles.large)
                HtmlText(text = faq.answer ?: "", modifier = Modifier.padding(top = 6.dp))
            }
        }
    }
}
