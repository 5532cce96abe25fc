package com.cylarix.cylarix.util2

// What ViewModelErrorHelper gathers about a caught exception.

/** The exception's message and stack trace. */
data class OriginalErrorInfo(val message: String?, val stackTrace: String)

/** For an HTTP error: the status code, the status message and the request's URL. */
data class ApiInfo(val code: Int, val message: String, val url: String)

/** Where the exception was caught: the caller of ViewModelErrorHelper.handleError. */
data class OriginalCatchLocationInfo(val sourceFileName: String?, val className: String, val methodName: String, val lineNumber: Int)
