/*
 * Stand-in for the Belnovel SDK's Google Fit parsers (the vendor SDK is not available): Fit data
 * into Belnovel records. Weight and nutrition points become one record each; a day's bucket of
 * sums becomes that day's Routine.
 */
package com.belnovel.mobile.aggregator.fit

import com.belnovel.mobile.record.Nutrition
import com.belnovel.mobile.record.Record
import com.belnovel.mobile.record.Routine
import com.belnovel.mobile.record.Weight
import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import java.math.BigDecimal
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.concurrent.TimeUnit

interface DataParser<I, O> {
    fun parse(input: I): O?

    object WeightParser : DataParser<DataSet, Collection<Record>> {
        override fun parse(input: DataSet): Collection<Record> = input.dataPoints.map {
            Weight(it.time(), it.getValue(Field.FIELD_WEIGHT).asFloat().decimal())
        }
    }

    object NutritionParser : DataParser<DataSet, Collection<Record>> {
        override fun parse(input: DataSet): Collection<Record> = input.dataPoints.mapNotNull { point ->
            point.getValue(Field.FIELD_NUTRIENTS).getKeyValue(Field.NUTRIENT_CALORIES)?.let { Nutrition(point.time(), it.decimal()) }
        }
    }

    object SummaryParser : DataParser<Bucket, Routine> {
        override fun parse(input: Bucket): Routine {
            fun sum(type: DataType, field: Field): BigDecimal {
                val value = input.getDataSet(type)?.dataPoints?.firstOrNull()?.getValue(field) ?: return BigDecimal.ZERO
                return if (field.format == Field.FORMAT_INT32) BigDecimal.valueOf(value.asInt().toLong()) else value.asFloat().decimal()
            }
            val dayStart = Instant.ofEpochMilli(input.getStartTime(TimeUnit.MILLISECONDS)).atZone(ZoneId.systemDefault())
            return Routine(
                dayStart,
                sum(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS),
                sum(DataType.TYPE_CALORIES_EXPENDED, Field.FIELD_CALORIES),
                sum(DataType.TYPE_DISTANCE_DELTA, Field.FIELD_DISTANCE),
                sum(DataType.TYPE_MOVE_MINUTES, Field.FIELD_DURATION),
            )
        }
    }
}

private fun DataPoint.time(): ZonedDateTime =
    Instant.ofEpochMilli(getTimestamp(TimeUnit.MILLISECONDS)).atZone(ZoneId.systemDefault())

private fun Float.decimal(): BigDecimal = BigDecimal(toString())
