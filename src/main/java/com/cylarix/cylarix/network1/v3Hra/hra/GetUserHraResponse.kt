/*
 * Outline of the user's assessment, with page navigation and progress worked out from it. Each
 * query filters the page stubs by V3HraPageStub.isVisible with the stored formulaAnswers, so
 * results follow those answers and currentPageId as they stand now. Pages are walked in list
 * order, and submission is judged by position against currentPageId.
 */
package com.cylarix.cylarix.network1.v3Hra.hra

import android.os.Parcel
import android.os.Parcelable

/** Answer of getHraV3: the outline of the user's assessment. */
data class GetUserHraResponse(val data: Data) : Parcelable {

    /**
     * The assessment's pages in order, the furthest page the user has reached (currentPageId; the
     * pages before it are submitted) and the answers that show/hide formulas read.
     */
    data class Data(
        val userAssessmentProgressId: String,
        val userAssessmentStatus: String,
        var currentPageId: String,
        val pages: ArrayList<V3HraPageStub>,
        val formulaAnswers: ArrayList<FormulaAnswer>,
    ) : Parcelable {

        /**
         * Matches the status string by exact enum name; an unknown or differently cased value
         * counts as NotStarted.
         */
        fun getUserAssessmentStatusEnum(): UserAssessmentStatus =
            UserAssessmentStatus.entries.firstOrNull { it.name == userAssessmentStatus } ?: UserAssessmentStatus.NotStarted

        /** A completed assessment is only looked at. */
        fun canEdit(): Boolean = getUserAssessmentStatusEnum() != UserAssessmentStatus.Completed

        /**
         * Recomputed on each call, so changes to formulaAnswers or pages take effect at once.
         */
        private fun visiblePages(): List<V3HraPageStub> = pages.filter { it.isVisible(formulaAnswers) }

        fun getLastVisiblePage(): V3HraPageStub? = visiblePages().lastOrNull()

        /** The first visible page after pageId, or null at the end. */
        fun getNextVisiblePage(pageId: String): V3HraPageStub? {
            // An unknown pageId gives index -1, so the search starts at the first page and returns
            // the first visible one.
            val index = pages.indexOfFirst { it.pageId == pageId }
            return pages.drop(index + 1).firstOrNull { it.isVisible(formulaAnswers) }
        }

        /** The last visible page before pageId, or null at the start. */
        fun getPreviousVisiblePage(pageId: String): V3HraPageStub? {
            val index = pages.indexOfFirst { it.pageId == pageId }
            if (index < 0) return null
            return pages.take(index).lastOrNull { it.isVisible(formulaAnswers) }
        }

        /** Whether the page has been submitted: every page before the furthest one has been. */
        fun pageAlreadySubmitted(pageId: String): Boolean {
            if (!canEdit()) return true
            // Compares positions in the full list, hidden pages included; with pages A, B, C and
            // currentPageId B, only A counts as submitted.
            return pages.indexOfFirst { it.pageId == pageId } < pages.indexOfFirst { it.pageId == currentPageId }
        }

        /** Percent of the visible pages that are submitted. */
        fun getProgress(): Double {
            val visible = visiblePages()
            if (visible.isEmpty() || !canEdit()) return 100.0
            // Example: four visible pages with currentPageId on the third gives 2 of 4 submitted,
            // which is 50.0; a completed assessment or one without visible pages reads 100.0.
            return 100.0 * visible.count { pageAlreadySubmitted(it.pageId) } / visible.size
        }

        override fun describeContents(): Int = 0

        /**
         * The write order here must match the argument order in createFromParcel; the three
         * strings are non-null and are read back with !!.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(userAssessmentProgressId)
            dest.writeString(userAssessmentStatus)
            dest.writeString(currentPageId)
            dest.writeTypedList(pages)
            dest.writeTypedList(formulaAnswers)
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data = Data(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createTypedArrayList(V3HraPageStub.CREATOR)!!,
                parcel.createTypedArrayList(FormulaAnswer.CREATOR)!!,
            )

            override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * No marker is written for the wrapper, so its Parcel form is exactly that of Data, and
     * createFromParcel reads Data directly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = data.writeToParcel(dest, flags)

    companion object CREATOR : Parcelable.Creator<GetUserHraResponse> {
        override fun createFromParcel(parcel: Parcel): GetUserHraResponse = GetUserHraResponse(Data.createFromParcel(parcel))

        override fun newArray(size: Int): Array<GetUserHraResponse?> = arrayOfNulls(size)
    }
}
