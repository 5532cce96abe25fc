/*
 * Stand-in for the Belnovel SDK's Google Fit type tables and helpers (the vendor SDK is not
 * available), used by FitAggregatorDelegate: which types are summed per day (aggregate) and which
 * are read as single readings (instant), and the Google account and options for a set of types.
 */
package com.belnovel.mobile.aggregator.fit

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType

/** Summed per day into a Routine. */
val aggregateDataTypes: Set<DataType> = setOf(
    DataType.TYPE_STEP_COUNT_DELTA,
    DataType.TYPE_CALORIES_EXPENDED,
    DataType.TYPE_MOVE_MINUTES,
    DataType.TYPE_DISTANCE_DELTA,
)

/** Read as they come, each reading a record of its own. */
val instantDataTypes: Set<DataType> = setOf(DataType.TYPE_WEIGHT, DataType.TYPE_NUTRITION)

/** Type name → type, for the stored subscriptions and the Fit update intents. */
val dataTypeLookup: Map<String, DataType> = (aggregateDataTypes + instantDataTypes).associateBy { it.name }

/** Read access to every type in the set. */
fun Set<DataType>.toFitnessOptions(): FitnessOptions =
    FitnessOptions.builder().apply { forEach { addDataType(it, FitnessOptions.ACCESS_READ) } }.build()

/** The signed-in Google account (or the default one), asked for these types. */
fun Set<DataType>.toGoogleAccount(context: Context): GoogleSignInAccount =
    GoogleSignIn.getAccountForExtension(context, toFitnessOptions())
