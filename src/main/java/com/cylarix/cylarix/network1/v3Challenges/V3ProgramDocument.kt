package com.cylarix.cylarix.network1.v3Challenges

/**
 * A document attached to a program or to its self-report submissions (documentType "Program" or
 * "SelfReport"): the label shown (associatedText when there is none) and where to fetch it.
 */
data class V3ProgramDocument(
    val documentType: String?,
    val id: String?,
    val documentUrl: String?,
    val label: String?,
    val associatedText: String?
)
