package com.cylarix.cylarix.network2

/** The programs of one state (current, available or completed) over all plan years. */
data class GetProgramsResponse(val data: List<V3Program>)
