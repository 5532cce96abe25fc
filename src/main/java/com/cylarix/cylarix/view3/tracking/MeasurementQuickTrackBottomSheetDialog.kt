package com.cylarix.cylarix.view3.tracking

/**
 * Quick-track sheet for a program of subtype Measurement (ActivitiesClickHelper): a measurement
 * tracker takes one number for the day, as a count tracker does, so it is the count sheet.
 */
class MeasurementQuickTrackBottomSheetDialog : CountQuickTrackBottomSheetDialog()
