/*
 * Rebuilds a minimal V3Program from the intent extras: the sub type, the document list and the
 * combined document text. The shared ProgramDocumentsColumn can then list the documents as it does
 * for a full program, under a Downloads header.
 */
package com.cylarix.cylarix.view4.challengeDetail

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.res.stringResource
import androidx.core.content.IntentCompat
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network1.v3Challenges.V3ProgramDetail
import com.cylarix.cylarix.network1.v3Challenges.V3ProgramDocument
import com.cylarix.cylarix.view4.GenericHeader
import com.cylarix.cylarix.view4.selfReport.ProgramDocumentComponents

/**
 * A challenge's documents (the Downloads row of the Details tab), listed as the program screen
 * lists them: a tap opens one.
 */
class ChallengeDetailDownloadsActivity : AppCompatActivity() {
    companion object {
        /**
         * The opener must use these keys for the list of parcelable V3ProgramDocument items and
         * for the document text.
         */
        const val EXTRA_DOCUMENTS = "EXTRA_DOCUMENTS"
        const val EXTRA_DOCUMENT_TEXT = "EXTRA_DOCUMENT_TEXT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val program = V3Program().apply {
            // The sub type is read under a literal key rather than a constant, so the opener has
            // to use the same string.
            programSubType = intent.getStringExtra("EXTRA_Program_Sub_Type")
            detail = V3ProgramDetail().apply {
                // A missing document list gives an empty list, not null.
                ProgramDocuments = IntentCompat.getParcelableArrayListExtra(intent, EXTRA_DOCUMENTS, V3ProgramDocument::class.java)
                    ?: arrayListOf()
                allDocumentText = intent.getStringExtra(EXTRA_DOCUMENT_TEXT)
            }
        }
        setContent {
            Column {
                GenericHeader(stringResource(R.string.program_detail_downloads))
                ProgramDocumentComponents.ProgramDocumentsColumn(program, ProgramDocumentComponents.DocumentType.Program)
            }
        }
    }
}
