/*
 * Each test asks the networking service from FakeDaggerNetworking for a ChallengeTrackingReminder
 * payload, appends any extra keys, and feeds it to a freshly created MyFirebaseMessagingService.
 * It then reads the posted notification from Robolectric's NotificationManager shadow. Yes/no
 * trackers get Yes and No buttons, count trackers get a remote-input reply, and other trackers get
 * one Track button that opens the challenge. Answering writes the tracker entry for the
 * notification's date into TestBackend and replaces the notification with a confirmation or an
 * error. Assertions use single(), so each step must leave exactly one notification posted.
 */
package com.cylarix.cylarix.isolation.firebaseMessaging

import android.app.Notification
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.cylarix.cylarix.koin.FakeDaggerNetworking
import com.cylarix.cylarix.network2.firebase.FBTestPost
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Reminder pushes (as the stand-in sends them for a test push) through the messaging service: the
 * notification each kind of reminder gets, and what its tap and buttons do.
 */
@RunWith(RobolectricTestRunner::class)
class ReminderNotificationsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val manager = context.getSystemService(NotificationManager::class.java)

    /** Has the stand-in send the challenge's reminder for the day, and delivers it to the service. */
    private fun deliver(challengeId: String, tracker: String, day: LocalDate, extra: Map<String, String> = emptyMap()): Notification {
        // The reminder carries the day as MM/dd/yyyy, for example 03/07/2024, and the same string
        // comes back in the content intent's EntryDate extra.
        val date = day.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
        // The payload is taken from what testReminder2 returns under "data", so the service
        // receives the map the test-push route builds rather than one written here.
        val sent = FakeDaggerNetworking.getCylaRixService()
            .testReminder2(FBTestPost("ChallengeTrackingReminder", "$tracker: Don't forget to track", challengeId, 40, date, tracker))
            .execute().body() as Map<*, *>
        // Values are cast to String because RemoteMessage data is a String map. The extra entries
        // are added last, so they override same-named keys.
        val payload = (sent["data"] as Map<*, *>).entries.associate { it.key as String to it.value as String } + extra
        // A new service per delivery, built through Robolectric so its onCreate has run before the
        // message arrives.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("cylarix@fcm.example").setData(payload).build())
        // single() fails if the service posted nothing or more than one notification.
        return shadowOf(manager).allNotifications.single()
    }

    private fun text(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /**
     * Returns the entry the backend holds for that user, tracker and ISO date, or null when none
     * exists.
     */
    private fun entry(userId: String, trackerId: String, day: LocalDate) =
        TestBackend.state.entries.firstOrNull { it.userId == userId && it.trackerId == trackerId && it.entryDate == day.toString() }

    @Test
    fun aYesNoReminderOpensTheChallengeAndSavesTheAnswer() {
        TestBackend.login()
        val today = LocalDate.now()
        val n = deliver("p-fruit", "Fruits and Vegetables", today)

        assertEquals("Five a Day", n.extras.getString(Notification.EXTRA_TITLE))
        // Matches the 40 passed to FBTestPost.
        assertEquals(40, n.extras.getInt(Notification.EXTRA_PROGRESS))
        assertEquals(listOf("Yes", "No"), n.actions.map { it.title.toString() })
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(NotificationUtil4.LAUNCHER_CLASS, open.component!!.className)
        assertEquals("p-fruit", open.getStringExtra("ChallengeId"))
        assertEquals("ent-1", open.getStringExtra("ownerId"))
        assertEquals(today.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), open.getStringExtra("EntryDate"))

        // actions[1] is the No button, per the title order asserted above.
        n.actions[1].actionIntent.send()
        assertEquals("No", idleUntil { entry("u-1", "tr-fruit", today) }.values["Value"])
        // The confirmation replaces the reminder as the only notification, and is recognised by
        // having no actions.
        val saved = idleUntil { shadowOf(manager).allNotifications.single().takeIf { it.actions == null } }
        assertEquals("Saved No for ${open.getStringExtra("EntryDate")}.", text(saved))
    }

    @Test
    fun aCountReminderTakesACountWithinTheTrackersRange() {
        TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        val yesterday = LocalDate.now().minusDays(1) // 6 glasses are tracked for it
        val n = deliver("p-water", "Water", yesterday)
        val reply = n.actions.single()
        assertEquals("Enter count", reply.title.toString())

        // Builds a reply the way the system does: the typed text goes under the "Count" key of the
        // action's remote inputs, and the result is sent through the action's PendingIntent.
        fun answer(count: String) {
            val results = Intent()
            RemoteInput.addResultsToIntent(reply.remoteInputs, results, Bundle().apply { putCharSequence("Count", count) })
            reply.actionIntent.send(context, 0, results)
        }

        answer("45") // more than the tracker's 30: refused before anything is sent
        idleUntil { shadowOf(manager).allNotifications.single().takeIf { text(it).startsWith("Enter a whole number") } }
        assertEquals("Enter a whole number from 0 to 30.", text(shadowOf(manager).allNotifications.single()))
        // The previously tracked 6 stays unchanged after the refused reply.
        assertEquals("6", entry("u-2", "tr-water", yesterday)!!.values["Glasses"])

        answer("8")
        idleUntil { shadowOf(manager).allNotifications.single().takeIf { text(it).startsWith("Saved 8") } }
        assertEquals("8", entry("u-2", "tr-water", yesterday)!!.values["Glasses"])
    }

    @Test
    fun otherRemindersHaveATrackButtonInTheUsersLanguage() {
        TestBackend.login()
        // The extra PreferredLanguageCode overrides the payload's language, so the button label
        // comes out in Spanish.
        val n = deliver("p-steps", "Steps", LocalDate.now(), mapOf("PreferredLanguageCode" to "es-419"))

        val track = n.actions.single()
        assertEquals("Registrar", track.title.toString())
        val open = shadowOf(track.actionIntent).savedIntent
        assertEquals(NotificationUtil4.LAUNCHER_CLASS, open.component!!.className)
        assertEquals("p-steps", open.getStringExtra("ChallengeId"))
        // Unlike the count reply, the Track button takes no typed input; it only opens the
        // challenge.
        assertNull(n.actions.single().remoteInputs)
    }
}
