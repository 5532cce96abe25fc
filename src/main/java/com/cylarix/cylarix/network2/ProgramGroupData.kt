package com.cylarix.cylarix.network2

/** A team's members (groupUsers) and its size limit (max). */
data class ProgramGroupData(
    val max: Int,
    val groupUsers: List<ProgramGroupDataUser>?,
)
