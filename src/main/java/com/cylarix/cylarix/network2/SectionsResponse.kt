/*
 * Parses every plan year's sections in one flat list, each tagged with its planYearId.
 */
package com.cylarix.cylarix.network2

/** The sections of every plan year; programs point at their section by SectionId. */
data class SectionsResponse(val data: List<Section>) {
    data class Section(
        val id: String,
        val name: String?,
        val description: String?,
        val sortOrder: Int,
        val isPersonal: Boolean,
        val isRequired: Boolean,
        val rewards: ArrayList<SectionRewardV3>,
        val planYearId: String,
        val programs: List<ProgramSortOrder>?
    )

    /**
     * Pairs a program id with its position within the section; Section.programs may be null.
     */
    data class ProgramSortOrder(val id: String, val sortOrder: Int)
}
