package com.cylarix.cylarix.network2

/** The University tab's data: the user's courses, the curricula and the course challenges. */
data class UniversityV3Response(val data: UniversityV3Data)
