/*
 * Exercises ValidationHelper.validate with rule lists built by rule(), and checks that rules
 * converted from CommonValidationV3 behave the same way. validate answers with a ValidationResult
 * holding whether the value passed and the message of the failing rule.
 */
package com.cylarix.cylarix.util2

import com.cylarix.cylarix.network1.CommonValidationV3
import com.cylarix.cylarix.network2.FieldValidations
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ValidationHelperTest {

    /**
     * The third argument is true whenever either bound is given. The message is the type followed
     * by "failed", so a failing Integer rule reports "Integer failed".
     */
    private fun rule(type: String, min: Number? = null, max: Number? = null) =
        FieldValidations(max, min, min != null || max != null, "$type failed", type, type, null)

    @Test
    fun aValueMustBeGivenWhenRequiredAndLieWithinTheInclusiveBounds() {
        val glasses = arrayListOf(rule("Required"), rule("Integer", 0, 30))
        // An empty value against Required fails with that rule's message. Bounds are inclusive, so
        // 0 and 30 pass while 31 and -1 fail, and a non-number fails too.
        assertEquals(ValidationResult(false, "Required failed"), ValidationHelper.validate("", glasses))
        assertTrue(ValidationHelper.validate("0", glasses).passed)
        assertTrue(ValidationHelper.validate("30", glasses).passed)
        assertEquals(ValidationResult(false, "Integer failed"), ValidationHelper.validate("31", glasses))
        assertFalse(ValidationHelper.validate("-1", glasses).passed)
        assertFalse(ValidationHelper.validate("many", glasses).passed)

        // An optional field may stay empty; given, it is checked.
        val bodyFat = arrayListOf(rule("Double", 1, 75))
        // With no Required rule an empty value passes, but 75.5 exceeds the Double rule's maximum
        // of 75.
        assertTrue(ValidationHelper.validate("", bodyFat).passed)
        assertFalse(ValidationHelper.validate("75.5", bodyFat).passed)

        // A V3 tracker's rules (TrackerEntryHelper.toTracker) check the same way.
        val v3 = CommonValidationV3().apply { Max = 30.0; Min = 0.0; validationType = "Integer"; errorMessage = "0 to 30" }
        // The converted rule carries the V3 errorMessage as its failure message, so 31 is refused
        // with "0 to 30".
        val converted = ValidationHelper.convertCommonValidationV3ToFieldValidations(arrayListOf(v3))
        assertEquals(ValidationResult(false, "0 to 30"), ValidationHelper.validate("31", converted))
        assertTrue(ValidationHelper.validate("12", converted).passed)
        // A V3 rule without a Max sets no upper bound.
        val noMax = CommonValidationV3().apply { Min = 0.0; validationType = "Double"; errorMessage = "0 or more" }
        assertTrue(ValidationHelper.validate("180", ValidationHelper.convertCommonValidationV3ToFieldValidations(arrayListOf(noMax))).passed)
    }
}
