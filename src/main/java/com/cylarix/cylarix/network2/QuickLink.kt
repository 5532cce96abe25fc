package com.cylarix.cylarix.network2

/** A resource the company links to from the You tab (a web page). */
data class QuickLink(val title: String, val description: String?, val url: String)
