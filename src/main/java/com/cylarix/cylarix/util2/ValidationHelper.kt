/*
 * Checks a field's string value against a list of FieldValidations and converts CommonValidationV3
 * records into that type. The list overload checks rules in order and returns the first failure.
 * The single-rule overload picks a check by the validationType string. Of the rule types shown,
 * only "Required", "Double" and "Integer" can fail; all other types pass.
 */
package com.cylarix.cylarix.util2

import com.cylarix.cylarix.network1.CommonValidationV3
import com.cylarix.cylarix.network2.FieldValidations

import java.util.ArrayList

import timber.log.Timber

object ValidationHelper {

    fun validate(value: String, validations: ArrayList<FieldValidations>): ValidationResult {
        // Required check first
        val required = validations.find { it.validationType == "Required" }
        // An empty value with no Required rule passes at once. This lets optional blank fields
        // skip the number checks, which would fail because "".toFloat() throws.
        if (required == null && value.isEmpty()) {
            return ValidationResult(true)
        }

        // All validations
        for (validation in validations) {
            val result = validate(value, validation)
            // Because the loop stops at the first failure, that rule's errorMessage is the one
            // returned.
            if (result != null && result.passed == false) {
                return result
            }
        }

        return ValidationResult(passed = true)
    }

    fun validate(value: String, validation: FieldValidations): ValidationResult? {
        when (validation.validationType) {
            "Required" -> {
                if (value.isEmpty()) {
                    return ValidationResult(false, validation.errorMessage)
                }
            }

            "Length", "SameAs" -> {}

            "Double", "Integer" -> validateNumber(value, validation)?.let { return it }

            "RegEx" -> {}


            else -> {}
        }

        return ValidationResult(passed = true)
    }

    /**
     * Parses the value and any max and min as Float, and both bounds are inclusive. With max "10",
     * "10.0" passes and "10.5" fails. An unparsable value or bound throws and becomes a failure;
     * checkRange is not read.
     */
    fun validateNumber(value: String, validation: FieldValidations): ValidationResult? {
        try {
            val valueAsFloat = value.toFloat()

            // Check max value
            validation.max?.let { max ->
                val maxAsFloat = max.toFloat()
                if (valueAsFloat > maxAsFloat) {
                    return ValidationResult(false, validation.errorMessage)
                }
            }

            // Check min value
            validation.min?.let { min ->
                val minAsFloat = min.toFloat()
                if (valueAsFloat < minAsFloat) {
                    return ValidationResult(false, validation.errorMessage)
                }
            }

            // Null means every configured bound was met.
            return null
        }
        catch (e: Exception) {
            return ValidationResult(false, validation.errorMessage)
        }
    }

    /**
     * Null Max and Min stay null; other null fields become false or "". If an exception occurs, the items converted before it are
     * still returned.
     */
    fun convertCommonValidationV3ToFieldValidations(commonValidationList : ArrayList<CommonValidationV3>) : ArrayList<FieldValidations> {
        val fieldValidationList : ArrayList<FieldValidations> = ArrayList<FieldValidations>()

        try {
            for (commonValidation in commonValidationList) {
                val fieldValidation = FieldValidations(
                    max = commonValidation.Max,
                    min = commonValidation.Min,
                    checkRange = commonValidation.CheckRange ?: false,
                    errorMessage = commonValidation.errorMessage ?: "",
                    validationTypeName = commonValidation.validationTypeName ?: "",
                    validationType = commonValidation.validationType ?: "",
                    translationKey = commonValidation.TranslationKey ?: ""
                )
                fieldValidationList.add(fieldValidation)
            }
        } catch (e: Exception) {
            // Log the error and return what was converted so far
            Timber.d("Error converting CommonValidationV3 to FieldValidations: ${e.message}")
        }

        return fieldValidationList
    }




}
