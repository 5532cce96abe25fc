/*
 * One mission statement as the server sends it.
 */
package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** A mission statement on the You tab; only the user's own (Personal) one is editable. */
data class MissionStatement(
    @SerializedName("type") val typeId: Int,
    val text: String,
    val editable: Boolean,
    val enabled: Boolean
) {
    /**
     * Maps the ordinal to its enum, so 2 gives Personal; a number outside 0..2 throws.
     */
    val type: MissionStatementType get() = MissionStatementType.entries[typeId]
}
