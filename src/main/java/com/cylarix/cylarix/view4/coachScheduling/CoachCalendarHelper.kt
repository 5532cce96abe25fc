/*
 * Builds the seven-day model for a coach scheduling day picker from the server's available-times
 * response. getFlattenedSessions regroups every offered time under its local calendar date.
 * getData then picks the week's Sunday from the caller, from the current week, or from the
 * earliest bookable day when findDefaultDay is set, and derives Monday to Saturday from it. Each
 * day's enabled flag and sorted session list are read from that same flattened map, so both depend
 * on days being keyed by LocalDate.
 */
package com.cylarix.cylarix.view4.coachScheduling

import com.cylarix.cylarix.network2.CoachingAvailableTimesResponse
import com.cylarix.cylarix.view4.DateTimeUtil
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.TemporalAdjusters
import timber.log.Timber

object CoachCalendarHelper {
    /**
     * Per-date buckets whose lists are appended to in place while flattening; a key may map to an
     * empty list when a server day had no times.
     */
    data class FlattenedSessions(
        val days: HashMap<LocalDate, ArrayList<FlattenedSession>> = HashMap()
    )

    /**
     * One offered time: date is the parsed local time, while serverDate keeps the raw key, which
     * later becomes CoachingSession.sessionDate and the sort key.
     */
    data class FlattenedSession(
        val date: LocalDateTime,
        val serverDate: String,
        val coaches: List<String>
    )

    /**
     * defaultDate is null whenever the Sunday was chosen without looking at session data.
     */
    data class GetSundayResult(
        val firstSunday: LocalDate,
        val defaultDate: LocalDate?
    )

    /**
     * Returns an empty map for a null response, so every day then shows as disabled with no
     * sessions.
     */
    fun getFlattenedSessions(sessions: CoachingAvailableTimesResponse?): FlattenedSessions {
        val mSessions = FlattenedSessions()

        if (sessions == null) return mSessions

        /**
         * First pass registers each server day as a key even if it has no times, so
         * getFirstSundayWithData can still see its Saturdays.
         */
        for (day in sessions.data) {
            val date = DateTimeUtil.serverDateToLocalDateTime(day.date).toLocalDate()
            mSessions.days[date] = arrayListOf()
        }

        for (data in sessions.data) {
            // Second pass buckets each time by the date of its own timestamp, not by the day entry
            // it came under; a missing bucket is created, so a time whose date was not listed
            // still appears.
            val mList = data.availableTimes ?: continue
            if (mList.isNotEmpty()) {
                for ((key, value) in mList) {
                    val date = DateTimeUtil.serverDateToLocalDateTime(key)
                    if (mSessions.days.containsKey(date.toLocalDate()).not()) {
                        mSessions.days[date.toLocalDate()] = arrayListOf()
                    }
                    mSessions.days[date.toLocalDate()]!!.add(
                        FlattenedSession(
                            date = date,
                            serverDate = key,
                            coaches = value
                        )
                    )
                }
            }


        }

        return mSessions
    }

    /**
     * findDefaultDay only takes effect with a non-null response, and then the data-derived Sunday
     * replaces uiStateSunday.
     */
    fun getData(
        uiStateSunday: LocalDate?,
        sessions: CoachingAvailableTimesResponse?,
        findDefaultDay: Boolean
    ): CoachCalendarHelperResult {
        val flattenedSessions = getFlattenedSessions(sessions = sessions)
        var firstSunday = if (uiStateSunday != null) {
            uiStateSunday
        } else {
            // Without a stored Sunday, falls back to the Sunday on or before today.
            getFirstSundayIgnoreData().firstSunday
        }
        val mFirstSundayResult: GetSundayResult
        val defaultDate: LocalDate?
        //if find default day and we have sessions
        if (findDefaultDay && sessions != null) {
            mFirstSundayResult = getFirstSunday(
                findDefaultDay = findDefaultDay, sessions = flattenedSessions
            )
            firstSunday = mFirstSundayResult.firstSunday
            defaultDate = mFirstSundayResult.defaultDate
        } else {
            defaultDate = null
        }


        // next() is strictly after, so from a Sunday on the 7th these give the 8th through the
        // 13th; if firstSunday is not a Sunday, some of these days land in the following week.
        val monday = firstSunday.with(TemporalAdjusters.next(DayOfWeek.MONDAY))
        val tuesday = firstSunday.with(TemporalAdjusters.next(DayOfWeek.TUESDAY))
        val wednesday = firstSunday.with(TemporalAdjusters.next(DayOfWeek.WEDNESDAY))
        val thursday = firstSunday.with(TemporalAdjusters.next(DayOfWeek.THURSDAY))
        val friday = firstSunday.with(TemporalAdjusters.next(DayOfWeek.FRIDAY))
        val saturday = firstSunday.with(TemporalAdjusters.next(DayOfWeek.SATURDAY))


        return CoachCalendarHelperResult(
            defaultDate = defaultDate,
            sunday = DayPickerDayData(
                date = firstSunday,
                dayLabel = "SUN",
                dayText = firstSunday.dayOfMonth.toString(),
                isEnabled = isDayEnabled(firstSunday, flattenedSessions),
                sessions = getSessions(firstSunday, sessions, flattenedSessions)
            ),
            monday = DayPickerDayData(
                date = monday,
                dayLabel = "MON",
                dayText = monday.dayOfMonth.toString(),
                isEnabled = isDayEnabled(monday, flattenedSessions),
                sessions = getSessions(monday, sessions, flattenedSessions)
            ),
            tuesday = DayPickerDayData(
                date = tuesday,
                dayLabel = "TUE",
                dayText = tuesday.dayOfMonth.toString(),
                isEnabled = isDayEnabled(tuesday, flattenedSessions),
                sessions = getSessions(tuesday, sessions, flattenedSessions)
            ),
            wednesday = DayPickerDayData(
                date = wednesday,
                dayLabel = "WED",
                dayText = wednesday.dayOfMonth.toString(),
                isEnabled = isDayEnabled(wednesday, flattenedSessions),
                sessions = getSessions(wednesday, sessions, flattenedSessions)
            ),
            thursday = DayPickerDayData(
                date = thursday,
                dayLabel = "THU",
                dayText = thursday.dayOfMonth.toString(),
                isEnabled = isDayEnabled(thursday, flattenedSessions),
                sessions = getSessions(thursday, sessions, flattenedSessions)
            ),
            friday = DayPickerDayData(
                date = friday,
                dayLabel = "FRI",
                dayText = friday.dayOfMonth.toString(),
                isEnabled = isDayEnabled(friday, flattenedSessions),
                sessions = getSessions(friday, sessions, flattenedSessions)
            ),
            saturday = DayPickerDayData(
                date = saturday,
                dayLabel = "SAT",
                dayText = saturday.dayOfMonth.toString(),
                isEnabled = isDayEnabled(saturday, flattenedSessions),
                sessions = getSessions(saturday, sessions, flattenedSessions)
            )
        )


    }

    /**
     * Today and earlier dates are always disabled; a later date is enabled only when its bucket
     * holds at least one time.
     */
    fun isDayEnabled(
        localDate: LocalDate,
        flattenedSessions: FlattenedSessions
    ): Boolean {
        if (localDate == LocalDate.now()) {
            return false
        }

        if (localDate.isBefore(LocalDate.now())) {
            return false
        }

        if (flattenedSessions.days.containsKey(localDate)
                .not()
        ) return false

        return flattenedSessions.days[localDate].isNullOrEmpty().not()
    }

    /**
     * Any exception while scanning the data falls back to the current week with no default date.
     */
    private fun getFirstSunday(
        findDefaultDay: Boolean,
        sessions: FlattenedSessions,
    ): GetSundayResult {
        return try {
            //if no default day
            if (findDefaultDay.not()) {
                getFirstSundayIgnoreData()
            } else {
                getFirstSundayWithData(sessions)
            }
        } catch (e: Exception) {
            getFirstSundayIgnoreData()
        }
    }

    private fun getFirstSundayIgnoreData(): GetSundayResult {
        val today = LocalDate.now()

        // On a Sunday, today itself is used because previous() would go back a whole week.
        return if (today.dayOfWeek == DayOfWeek.SUNDAY) {
            GetSundayResult(today, null)
        } else {
            val previousSunday =
                today.with(TemporalAdjusters.previous(DayOfWeek.SUNDAY))
            GetSundayResult(previousSunday, null)
        }
    }


    private fun getFirstSundayWithData(
        sessions: FlattenedSessions
    ): GetSundayResult {
        // Saturdays are collected by key presence alone, even when their buckets are empty.
        val skippedSaturdays = ArrayList<LocalDate>()

        for (satDay in sessions.days.keys) {
            if (satDay.dayOfWeek == DayOfWeek.SATURDAY) {
                skippedSaturdays.add(satDay)
            }
        }

        val enabledDays = ArrayList<LocalDate>()
        // A day with times counts only if it is a Saturday or its following Saturday is a key; for
        // a Sunday that is six days on, for a Friday the next day. Dates are not compared with
        // today here.
        for (day in sessions.days.keys) {
            val daySessions = sessions.days[day]
            if (daySessions.isNullOrEmpty()) continue
            //if was saturday add
            if (day.dayOfWeek == DayOfWeek.SATURDAY) {
                enabledDays.add(day)
            } else {
                if (skippedSaturdays.contains(day.with(TemporalAdjusters.next(DayOfWeek.SATURDAY)))) {
                    enabledDays.add(day)
                }
            }

        }

        // With nothing enabled, the result matches the no-data case and has a null default.
        if (enabledDays.isEmpty()) {
            return getFirstSundayIgnoreData()
        }

        // The earliest enabled date becomes the default; if it is a Wednesday the 10th,
        // firstSunday is the 7th.
        val defaultDate = enabledDays.sorted()[0]
        val firstSunday =
            if (defaultDate.dayOfWeek == DayOfWeek.SUNDAY) {
                defaultDate
            } else {
                defaultDate.with(TemporalAdjusters.previous(DayOfWeek.SUNDAY))
            }
        return GetSundayResult(firstSunday = firstSunday, defaultDate = defaultDate)
    }

    /**
     * Null response or absent date yields an empty list; otherwise times are ordered by the raw
     * server string. Any exception is logged at debug level and also yields an empty list.
     */
    private fun getSessions(
        localDate: LocalDate,
        sessions: CoachingAvailableTimesResponse?,
        flattenedSession: FlattenedSessions
    ): List<CoachingSession> {
        return try {
            if (sessions == null) return emptyList()
            if (flattenedSession.days.containsKey(localDate)
                    .not()
            ) return emptyList()
            val daySessions = flattenedSession.days[localDate]!!
            daySessions
                .map { session ->
                    CoachingSession(
                        sessionDate = session.serverDate,
                        actualDate = session.date,
                        coaches = session.coaches
                    )
                }.sortedBy { it.sessionDate }
        } catch (e: Exception) {
            Timber.d("Error: " + e.message)
            return emptyList()
        }
    }
}
