package com.cylarix.cylarix.network2

/** A curriculum (group of courses): its name, tile colour ("#RRGGBB") and icon key. */
data class CurriculumV3(
    val id: String,
    val name: String,
    val color: String,
    val icon: String
)
