package com.cylarix.cylarix.util2

import retrofit2.HttpException

import timber.log.Timber

// Handles exceptions that occurred in a ViewModel.
//
// It uses stack inspection to record the sourcefile name and line number where the exception was first caught.
object ViewModelErrorHelper {

    /**
     * The location helper is called directly from here, so the frame it reports is the caller of
     * handleError.
     */
    fun handleError(ex: Exception) {
        dispatchEvent(
            extractOriginalErrorInfo(ex),
            if (ex is HttpException) extractApiInfo(ex) else null,
            ___8drrd3148796d_Xaf()
        )
    }

    private fun extractOriginalErrorInfo(ex: Exception): OriginalErrorInfo {
        try {
            return OriginalErrorInfo(ex.message, ex.stackTraceToString())
        } catch (ex: Exception) {
            return OriginalErrorInfo("??","??")
        }
    }

    /**
     * The stack runs from innermost outward. After the frame of this method, one more frame
     * (handleError) is skipped and the next frame is returned.
     */
    private fun ___8drrd3148796d_Xaf(): OriginalCatchLocationInfo {
        // STEP 1: get the call stack
        val stackIterator = Thread.currentThread().stackTrace
        var catchEncountered = false

        // STEP 2: Look for the catch location
        //         This method is named beginning with "___" so that it stands out in the call stack
        var skipToNext = 1
        for (element in stackIterator) {
            val methodName = element.methodName
            val lineNumber = element.lineNumber
            // STEP 3: Return the location of the first element invoking this catch method
            if (catchEncountered && skipToNext == 0) {
                val sourceFileName = element.fileName
                val className = element.className
                return OriginalCatchLocationInfo(sourceFileName, className, methodName, lineNumber)
            }

            if (catchEncountered) {
                skipToNext--
            }

            // STEP 4: Find the catch location
            if (methodName == "___8drrd3148796d_Xaf") {
                catchEncountered = true
            }
        }
        // Reached only when the marker frame, or the two frames after it, are not on the stack.
        return OriginalCatchLocationInfo("??", "??", "??", -1)
    }

    /**
     * Any failure gives code -1. The URL stays "??" when there is no response.
     */
    private fun extractApiInfo(ex: HttpException): ApiInfo {
        try {
            val code = ex.code()
            val message = ex.message()
            var url = "??"
            if (ex.response() != null) {
                val rawUrl = ex.response()!!.raw().request.url
                url = rawUrl.toString()
            } else {
                Timber.d("Hmm")
            }

            Timber.d("")

            return ApiInfo(code, message, url)
        } catch (ex: Exception) {
            return ApiInfo(-1, "extractApiInfo error", "??")
        }
    }

    private fun dispatchEvent(
        originalErrorInfo: OriginalErrorInfo,
        apiInfo: ApiInfo?,
        catchLocationInfo: OriginalCatchLocationInfo
    ) {
        // Events are not dispatched anywhere yet.
    }

}
