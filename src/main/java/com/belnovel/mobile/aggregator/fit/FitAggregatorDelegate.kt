/*
 * Connects the signed-in user's Google Fit data to the session. It requests read permissions,
 * keeps the subscribed data types in shared preferences under two keys, and turns readings into
 * session records. Instant types get a data-update listener that broadcasts to GoogleFitReceiver,
 * followed by an immediate read of today. Aggregate types are read as one summary bucket per day
 * and kept fresh by WorkManager jobs tagged FIT_WORK_TAG. Each public entry point except
 * currentSubscriptions, unsubscribe and disconnect first refuses the default user with an empty or
 * all-false result. Stored subscriptions drive later calls: unsubscribe and disconnect read them
 * back before changing anything, and ending the session disconnects everything.
 */
package com.belnovel.mobile.aggregator.fit

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.request.DataUpdateListenerRegistrationRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.belnovel.common.BelnovelLog
import com.belnovel.mobile.Session
import com.belnovel.mobile.User
import com.belnovel.mobile.aggregator.AggregatorException
import com.belnovel.mobile.record.Record
import com.belnovel.mobile.record.Routine
import java.math.BigDecimal
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.Period
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Collaborators are constructor parameters with production defaults so they can be replaced. By
 * default only weight and nutrition data sets have record parsers. Task callbacks run on a cached
 * thread pool, so preference updates can arrive on several threads at once.
 */
class FitAggregatorDelegate(
    private val appContext: Context,
    private val session: Session = Session.getInstance(appContext),
    private val parsers: Map<DataType, DataParser<DataSet, Collection<Record>>> = mapOf(
        DataType.TYPE_WEIGHT to DataParser.WeightParser,
        DataType.TYPE_NUTRITION to DataParser.NutritionParser
    ),
    private val summaryParser: DataParser<Bucket, Routine> = DataParser.SummaryParser,
    private val preferences: SharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE),
    private val backgroundExecutor: Executor = Executors.newCachedThreadPool(),
) : Session.SessionConnectionListener {

    init {
        // Registers itself at construction, so a session stop triggers disconnect for as long as
        // the session holds this listener.
        session.addSessionConnectionListener(this)
    }

    fun disconnect() {
        // Read before the preferences are cleared, because the account and fitness options for
        // both Google calls are built from these types.
        val dataTypes = currentSubscriptions()
        preferences.edit().clear().apply()
        // disableFit and sign-out run asynchronously; continueWithTask starts the sign-out after
        // disableFit finishes, whether it succeeded or failed.
        Fitness.getConfigClient(appContext, dataTypes.toSet().toGoogleAccount(appContext))
            .disableFit()
            .addOnFailureListener { BelnovelLog.w("Could not disable fit. It could already be disconnected") }
            .addOnSuccessListener { BelnovelLog.i("Disabled Google Fit") }
            .continueWithTask(backgroundExecutor) {
                GoogleSignIn
                    .getClient(
                        appContext,
                        GoogleSignInOptions.Builder().addExtension(dataTypes.toSet().toFitnessOptions()).build()
                    )
                    .signOut()
                    .addOnSuccessListener { BelnovelLog.i("Logged out of Google Fit") }
                    .addOnFailureListener { BelnovelLog.w("User will need to grant permissions again") }
            }
        // Work is cancelled at once, without waiting for the Google calls. The class tags plus
        // FIT_WORK_TAG also reach the periodic summary and reconcile jobs and any one-time history
        // fetch enqueued with FIT_WORK_TAG.
        WorkManager.getInstance(appContext).cancelAllWorkByTag(SummaryWorker::class.java.name)
        WorkManager.getInstance(appContext).cancelAllWorkByTag(FitReadWorker::class.java.name)
        WorkManager.getInstance(appContext).cancelAllWorkByTag(HistoryWorker::class.java.name)
        WorkManager.getInstance(appContext).cancelAllWorkByTag(FIT_WORK_TAG)
    }

    fun requestPermissions(activity: Activity, dataTypes: Set<DataType>, listener: (Map<DataType, Boolean>) -> Unit) {
        // The default user gets every requested type reported as not granted, and no permission UI
        // is shown.
        if (session.user == User.DEFAULT_USER) {
            BelnovelLog.w("Default user cannot perform this action")
            listener(dataTypes.associateWith { false })
            return
        }
        FitnessOptions
            .builder()
            .apply { dataTypes.forEach { addDataType(it, FitnessOptions.ACCESS_READ) } }
            .build()
            .apply {
                // The result is reported through a callback registered on the application rather
                // than through the activity result. The first activity destroyed after
                // registration, whichever one it is, unregisters the callback and reports the
                // permission state.
                val application = activity.applicationContext as Application
                // Reports the granted permissions once the permission flow has finished
                val permissionLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

                    override fun onActivityStarted(activity: Activity) {}

                    override fun onActivityResumed(activity: Activity) {}

                    override fun onActivityPaused(activity: Activity) {}

                    override fun onActivityStopped(activity: Activity) {}

                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                    override fun onActivityDestroyed(activity: Activity) {
                        application.unregisterActivityLifecycleCallbacks(this)
                        // Permissions are queried again here, so the map reflects what Google
                        // Sign-In holds at that moment rather than what the flow returned.
                        listener(this@FitAggregatorDelegate.hasPermissions(dataTypes))
                    }
                }
                application.registerActivityLifecycleCallbacks(permissionLifecycleCallbacks)
            }
            .also { BelnovelLog.i("Requesting DataType Permissions") }
            .let { options ->
                GoogleSignIn.requestPermissions(
                    activity,
                    GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                    dataTypes.toGoogleAccount(activity),
                    options
                )
            }
    }

    fun hasPermissions(permissions: Set<DataType>): Map<DataType, Boolean> {
        // Each type is checked against its own fitness options, but with an account built from the
        // whole requested set; the default user gets all false.
        return if (session.user == User.DEFAULT_USER) {
            BelnovelLog.w("Default User cannot perform this action")
            permissions.associateWith { false }
        }
        else {
            permissions.associateWith {
                FitnessOptions.builder().addDataType(it).build()
                    .let { options -> GoogleSignIn.hasPermissions(permissions.toGoogleAccount(appContext), options) }
            }
        }
    }

    fun currentSubscriptions(): List<DataType> {
        // Instant types come first, then aggregate ones. Stored names that dataTypeLookup cannot
        // resolve are dropped, and a name stored under both keys would appear twice.
        return preferences.getStringSet(INSTANT_PREFS_KEY, emptySet())
            ?.mapNotNull(dataTypeLookup::get)
            .orEmpty() +
                preferences.getStringSet(AGGREGATE_PREFS_KEY, emptySet())
                .orEmpty()
                .mapNotNull(dataTypeLookup::get)
    }

    fun subscribe(dataTypes: Set<DataType>): Task<List<Task<*>>> {
        return if (session.user == User.DEFAULT_USER) {
            BelnovelLog.w("Default user cannot perform this action")
            Tasks.forResult(mutableListOf())
        } else when {
                else -> {
                    // Aggregate types requested in this call; they are stored only after today's
                    // summary read succeeds.
                    val summaryTypes = dataTypes intersect aggregateDataTypes
                    // For each instant type: register the update listener, store the subscription
                    // on success or drop it on failure, then read today's data for that type.
                    val instantTasks = (dataTypes intersect instantDataTypes).map { dataType ->
                        createNotificationTask(dataType)
                            .addOnSuccessListener(backgroundExecutor) {
                                addSubscriptionsToPrefs(setOf(dataType))
                            }
                            .addOnFailureListener(backgroundExecutor) {
                                removeSubscriptionsFromPrefs(setOf(dataType))
                            }
                            .onSuccessTask(backgroundExecutor) {
                                // Today's range runs from local midnight to the last representable
                                // instant of the day, in epoch milliseconds.
                                val midnight = ZonedDateTime
                                    .now()
                                    .toLocalDate()
                                    .atStartOfDay(ZoneId.systemDefault())
                                    .toInstant()
                                    .toEpochMilli()
                                val latest = ZonedDateTime
                                    .now()
                                    .toLocalDate()
                                    .atTime(LocalTime.MAX)
                                    .atZone(ZoneId.systemDefault())
                                    .toInstant()
                                    .toEpochMilli()
                                read(setOf(dataType), midnight, latest)
                            }
                    }
                    // Already stored aggregate types are merged in so the summary read covers all
                    // of them. With none at all, a task already completed with null is used
                    // instead. readBucket fails when the set lacks TYPE_STEP_COUNT_DELTA, and then
                    // nothing is stored and no worker is registered.
                    val summaryTask = (currentSubscriptions() + summaryTypes)
                        .intersect(aggregateDataTypes)
                        .takeIf { it.isNotEmpty() }
                        ?.let {
                            readBucket(it, LocalDate.now(), LocalDate.now())
                                .addOnSuccessListener(backgroundExecutor) { addSubscriptionsToPrefs(summaryTypes) }
                                .addOnSuccessListener(backgroundExecutor) {
                                    BelnovelLog.i("Registering Summary Worker")
                                    // Enqueued under a unique name with the UPDATE policy, so
                                    // repeated subscribes update the existing 15-minute job
                                    // instead of adding a second one.
                                    val request = PeriodicWorkRequestBuilder<SummaryWorker>(15, TimeUnit.MINUTES)
                                        .addTag(FIT_WORK_TAG)
                                        .build()
                                    WorkManager
                                        .getInstance(appContext)
                                        .enqueueUniquePeriodicWork(
                                            SUMMARY_WORKER_TAG,
                                            ExistingPeriodicWorkPolicy.UPDATE,
                                            request
                                        )
                                    BelnovelLog.i("Registered Summary Worker")
                                }
                                .addOnSuccessListener(backgroundExecutor) {
                                    // Seconds until the next 6 AM, when the daily reconcile first runs
                                    val time = if (LocalTime.now().isBefore(LocalTime.of(6, 0, 0))) {
                                        // Example: at 04:30 the delay is 5400 seconds; at 07:00 it
                                        // is 82800 seconds, up to 06:00 the next day.
                                        LocalDateTime
                                            .of(LocalDate.now(), LocalTime.of(6, 0, 0))
                                            .atZone(ZoneId.systemDefault())
                                            .toEpochSecond() - ZonedDateTime.now().toEpochSecond()
                                    }
                                    else {
                                        LocalDate
                                            .now()
                                            .plusDays(1)
                                            .atTime(LocalTime.of(6, 0, 0))
                                            .atZone(ZoneId.systemDefault())
                                            .toEpochSecond() - ZonedDateTime.now().toEpochSecond()
                                    }
                                    // Daily job with a 300000 ms (five-minute) flex window, held
                                    // back while the battery is low.
                                    val request = PeriodicWorkRequestBuilder<FitReconcileWorker>(1, TimeUnit.DAYS, 300000, TimeUnit.MILLISECONDS)
                                        .setInitialDelay(time, TimeUnit.SECONDS)
                                        .setConstraints(Constraints.Builder().setRequiresBatteryNotLow(true).build())
                                        .addTag(FIT_WORK_TAG)
                                        .build()
                                    WorkManager.getInstance(appContext)
                                        .enqueueUniquePeriodicWork(
                                            RECONCILE_WORKER_TAG,
                                            ExistingPeriodicWorkPolicy.UPDATE,
                                            request
                                        )
                                    BelnovelLog.i("Registered Reconcile Worker")
                                }
                        } ?: Tasks.forResult(null)
                    // whenAllComplete succeeds even when some tasks fail, so callers must inspect
                    // each task to learn which ones failed.
                    Tasks.whenAllComplete(instantTasks + summaryTask)
                }
        }
    }

    /**
     * Both lists are taken from the stored subscriptions before this call removes dataType; the
     * summary list leaves dataType out, so removing the last aggregate type cancels the workers.
     */
    fun unsubscribe(dataType: DataType): Task<*> {
        val summaryTypes = currentSubscriptions().filter(aggregateDataTypes::contains) - dataType
        val instantTypes = currentSubscriptions().filter(instantDataTypes::contains)
        // Preferences change first, on the background executor; cancelling the workers and
        // removing the listener happen only after that step succeeds.
        return Tasks.call(backgroundExecutor) { removeSubscriptionsFromPrefs(setOf(dataType)) }
            .addOnSuccessListener(backgroundExecutor) {
                if (summaryTypes.isEmpty()) {
                    WorkManager.getInstance(appContext).cancelUniqueWork(SUMMARY_WORKER_TAG)
                    WorkManager.getInstance(appContext).cancelUniqueWork(RECONCILE_WORKER_TAG)
                }
            }
            .onSuccessTask(backgroundExecutor) {
                // Only instant types have an update listener and recording subscription; any other
                // type finishes with a null result.
                instantTypes.contains(dataType).let { toRemove ->
                    when {
                        toRemove -> removeUpdateNotification(dataType)
                        else -> Tasks.forResult(null)
                    }
                }
            }
    }

    /**
     * Unregisters using a PendingIntent rebuilt by createPendingIntent, which matches the
     * registered one because component, request code and action are the same. The recording
     * subscription is dropped only if unregistering succeeded.
     */
    private fun removeUpdateNotification(dataType: DataType): Task<Void> {
        BelnovelLog.i("Removing Data Update notification for ${dataType.name}")
        return Fitness.getHistoryClient(appContext, setOf(dataType).toGoogleAccount(appContext))
            .unregisterDataUpdateListener(createPendingIntent(appContext, dataType))
            .onSuccessTask(backgroundExecutor) {
                Fitness.getRecordingClient(
                    appContext,
                    setOf(dataType).toGoogleAccount(appContext)
                )
                    .unsubscribe(dataType)
            }
            .addOnSuccessListener {
                BelnovelLog.i("Removed Data Update notification for ${dataType.name}")
            }
    }

    /**
     * The defaults cover 180 days: 179 days back through today. Dates reach the worker as ISO-8601
     * strings under fromDate and toDate, and the FIT_WORK_TAG tag lets disconnect cancel a pending
     * fetch.
     */
    internal fun fetchHistory(from: LocalDate = LocalDate.now().minusDays(179), to: LocalDate = LocalDate.now()) {
        val worker = OneTimeWorkRequestBuilder<SummaryWorker>()
            .setInitialDelay(1, TimeUnit.SECONDS)
            .addTag(FIT_WORK_TAG)
        val data = Data.Builder()
            .putString("fromDate", from.toString())
            .putString("toDate", to.toString())
            .build()
        val request = worker.setInputData(data).build()
        WorkManager.getInstance(appContext).enqueue(request)
    }

    private fun addSubscriptionsToPrefs(dataTypes: Iterable<DataType>) {
        // Synchronized on the preferences object so callbacks on different pool threads cannot
        // interleave their read-modify-write and lose an entry. The given types are split by
        // category, merged with the stored names, and both keys are written in one edit. Types in
        // neither category are ignored.
        synchronized(preferences) { (dataTypes intersect aggregateDataTypes)
            .map(DataType::getName)
            .union(preferences.getStringSet(AGGREGATE_PREFS_KEY, emptySet()).orEmpty())
            .toList()
            .also { strings -> (dataTypes intersect instantDataTypes)
                .map(DataType::getName)
                .union(preferences.getStringSet(INSTANT_PREFS_KEY, emptySet()).orEmpty())
                .toList()
                .let { instantTypes ->
                    dataTypes.forEach { dataType -> BelnovelLog.i("Adding subscription preference for ${dataType.name}") }
                    preferences.edit()
                        .putStringSet(AGGREGATE_PREFS_KEY, strings.toSet())
                        .putStringSet(INSTANT_PREFS_KEY, instantTypes.toSet())
                        .apply()
                }
        }
        }
    }

    private fun removeSubscriptionsFromPrefs(dataTypes: Iterable<DataType>) {
        // Subtracts the names from both keys under the same lock as addSubscriptionsToPrefs; names
        // that were not stored just stay absent.
        synchronized(preferences) { (
                preferences.getStringSet(AGGREGATE_PREFS_KEY, emptySet()).orEmpty() -
                        dataTypes.map(DataType::getName).toSet()
                )
            .also { aggregateTypes ->
                (
                        preferences.getStringSet(INSTANT_PREFS_KEY, emptySet()).orEmpty() -
                                dataTypes.map(DataType::getName).toSet()
                        )
                    .let { instantTypes ->
                        dataTypes.forEach { dataType -> BelnovelLog.i("Removing subscription preference for ${dataType.name}") }
                        preferences.edit()
                            .putStringSet(AGGREGATE_PREFS_KEY, aggregateTypes)
                            .putStringSet(INSTANT_PREFS_KEY, instantTypes)
                            .apply()
                    }
        }
        }
    }

    /**
     * The update broadcast targets GoogleFitReceiver with the type name as its action. Failures
     * are logged and also left in the returned task for the caller.
     */
    internal fun createNotificationTask(dataType: DataType): Task<Void> {
        val notificationRequest = DataUpdateListenerRegistrationRequest.Builder()
            .setDataType(dataType)
            .setPendingIntent(createPendingIntent(appContext, dataType))
            .build()
        BelnovelLog.i("Registering Data Update Notification to ${dataType.name}")
        return Fitness.getHistoryClient(
                appContext,
                setOf(dataType).toGoogleAccount(appContext)
            )
            .registerDataUpdateListener(notificationRequest)
            .addOnSuccessListener { BelnovelLog.i("Registered Data Update Notification for ${dataType.name}") }
            .addOnFailureListener(BelnovelLog::e)
    }

    /**
     * Reads one summary Routine per local calendar day from from through to, both inclusive.
     * whenAllSuccess fails if any single day fails. The returned list holds every day's Routine,
     * while only the copy with zero-step days removed, sorted newest first, is submitted to the
     * session.
     */
    fun readBucket(dataTypes: Set<DataType>, from: LocalDate, to: LocalDate): Task<List<Routine>> {
        if (session.user == User.DEFAULT_USER) {
            BelnovelLog.w("Default user cannot perform this action")
            return Tasks.forResult(listOf())
        }
        // Only from after to is rejected; from equal to to reads a single day.
        if (!from.isBefore(to) && from != to) {
            return Tasks.forException(
                AggregatorException(cause = IllegalArgumentException("from parameter must be before to parameter"))
            )
        }
        // The set must contain TYPE_STEP_COUNT_DELTA, or the whole read fails before any request
        // is sent.
        if (!dataTypes.contains(DataType.TYPE_STEP_COUNT_DELTA)) {
            return Tasks.forException(
                AggregatorException(
                    cause = IllegalArgumentException("Requested DataTypes must contain ${DataType.TYPE_STEP_COUNT_DELTA.name}")
                )
            )
        }
        // Counts whole days in the inclusive range: from equal to to gives 1, and a range ending
        // two days later gives 3.
        val days = Duration
            .between(from.atStartOfDay(), to.plusDays(1).atStartOfDay())
            .toDays()
        // One single-bucket summary request per day
        return (0L until days)
            .map(from::plusDays)
            .map { date ->
                val startTime = date.atStartOfDay(ZoneId.systemDefault())
                // Adding a one-day Period to the zoned start keeps the range from local midnight
                // to midnight. On a daylight-saving change the day spans 23 or 25 hours, and the
                // single bucket still covers exactly that day.
                val endTime = startTime.plus(Period.ofDays(1))
                val duration = Duration.between(startTime, endTime)
                DataReadRequest.Builder()
                    .enableServerQueries()
                    .setTimeRange(startTime.toInstant().toEpochMilli(), startTime.plus(duration.toMillis(), ChronoUnit.MILLIS).toInstant().toEpochMilli(), TimeUnit.MILLISECONDS)
                    .bucketByTime(duration.toMillis().toInt(), TimeUnit.MILLISECONDS)
                    .apply {
                        dataTypes.forEach { dataType ->
                            BelnovelLog.i("Adding ${dataType.name} to Summary Request")
                            // Aggregated step counts come from the derived estimated_steps stream
                            // of Google Play services. Other types are added only when they have
                            // an aggregate type.
                            if (dataType == DataType.AGGREGATE_STEP_COUNT_DELTA) {
                                aggregate(
                                    DataSource.Builder()
                                        .setAppPackageName("com.google.android.gms")
                                        .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                                        .setType(DataSource.TYPE_DERIVED)
                                        .setStreamName("estimated_steps")
                                        .build()
                                )
                            }
                            else dataType.aggregateType?.let { aggregate(dataType) }
                        }
                    }
                    .also { BelnovelLog.i("Reading Summary for ${date}") }
                    .let {
                        Fitness.getHistoryClient(appContext, dataTypes.toGoogleAccount(appContext))
                            .readData(it.build())
                            .onSuccessTask(backgroundExecutor) { response ->
                                BelnovelLog.i("Response code ${response.status.statusCode}")
                                when {
                                    // Each request asks for one bucket, so the first parsed bucket
                                    // is that day's Routine.
                                    response.status.isSuccess -> response.buckets.map(summaryParser::parse).first()
                                        .let(Tasks::forResult)
                                    else -> Tasks.forException(FitAggregatorException(response.status))
                                }
                                    ?: Tasks.forException(AggregatorException("Invalid response"))
                            }
                            .addOnSuccessListener { BelnovelLog.i("Fetched Summary data for ${date}") }
                            .addOnFailureListener(BelnovelLog::e)
                    }
            }
            .let { tasks ->
                Tasks
                    .whenAllSuccess<Routine>(tasks)
                    .addOnSuccessListener(backgroundExecutor) { summaries ->
                        summaries
                            .filter {
                                (it.steps != BigDecimal.ZERO)
                                    .also { hasSteps -> if (!hasSteps) BelnovelLog.d("Filtered 0 step summary for day ${it.activityID}") }
                            }
                            .sortedByDescending(Routine::getTimestamp)
                            .also(session::submitRecords)
                    }
            }

    }

    /**
     * Reads raw data sets for each type over the epoch-millisecond range and submits the parsed
     * Records to the session, newest first, in one submission per type. The account is built from
     * the whole set.
     */
    fun read(dataTypes: Set<DataType>, from: Long, to: Long): Task<List<Task<*>>> {
        return if (session.user == User.DEFAULT_USER) {
            BelnovelLog.w("Default user cannot perform this action")
            Tasks.forResult(mutableListOf())
        }
        else dataTypes.map { type ->
            DataReadRequest.Builder().setTimeRange(from, to, TimeUnit.MILLISECONDS)
                .enableServerQueries()
                .also { BelnovelLog.i("Reading dataType ${type.name} from:$from to:$to") }
                .read(type)
                .build()
                .let {
                    Fitness.getHistoryClient(appContext, dataTypes.toGoogleAccount(appContext))
                        .readData(it)
                        .onSuccessTask(backgroundExecutor) { response: DataReadResponse ->
                            BelnovelLog.i("Response status: ${response.status.statusCode}")
                            when {
                                // Each data set is parsed by the parser for its own data type;
                                // types with no parser contribute no records.
                                response.status.isSuccess -> response.dataSets
                                    .flatMap { dataSet ->
                                        parsers[dataSet.dataType]
                                            ?.run { parse(dataSet).orEmpty() }
                                            .orEmpty()
                                    }
                                    .let(Tasks::forResult)
                                else -> Tasks.forException(FitAggregatorException(response.status))
                            }
                        }
                        .addOnSuccessListener(backgroundExecutor) {
                            BelnovelLog.i("Gathered ${it.size} readings for ${type.name}")
                            session.submitRecords(it.sortedByDescending(Record::timestamp))
                        }
                        .addOnFailureListener(BelnovelLog::e)
                }
        }.let { Tasks.whenAllComplete(it) }
    }

    override fun onSessionStarted(user: User) {}

    /**
     * Ending the session clears the stored subscriptions, turns off Fit, signs out and cancels all
     * Fit work.
     */
    override fun onSessionStopped(user: User, records: List<Record>) {
        disconnect()
    }

    companion object {
        /**
         * Combined with FLAG_UPDATE_CURRENT on the update-notification broadcast.
         */
        private const val FLAG_MUTABLE = 1.shl(25)
        private const val GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 10001
        /**
         * All data types share one request code; the intent action keeps their PendingIntents
         * apart, since Android compares actions when matching PendingIntents.
         */
        private const val GOOGLE_FIT_NOTIFICATION_REQUEST_CODE = 10002

        internal const val FIT_WORK_TAG = "BELNOVEL_FIT_WORK"
        /**
         * Unique work names that subscribe enqueues and unsubscribe cancels; disconnect cancels by
         * the worker class tags and FIT_WORK_TAG instead.
         */
        internal const val SUMMARY_WORKER_TAG = "Belnovel Summary Worker"
        internal const val RECONCILE_WORKER_TAG = "Belnovel Reconcile Worker"

        /**
         * Subscription names live in this file under the aggregate and instant keys, and
         * disconnect clears the whole file.
         */
        internal const val SHARED_PREFS_FILE = "fit.prefs"
        internal const val AGGREGATE_PREFS_KEY = "aggregate"
        internal const val INSTANT_PREFS_KEY = "instant"

        private fun createPendingIntent(
            context: Context,
            dataType: DataType,
        ): PendingIntent {
            val intent = Intent(context, GoogleFitReceiver::class.java)
            intent.action = dataType.name
            // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and replaces its
            // extras rather than creating a new one.
            return PendingIntent.getBroadcast(
                context,
                GOOGLE_FIT_NOTIFICATION_REQUEST_CODE,
                intent,
                FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }
}
