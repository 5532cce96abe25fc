/*
 * Builds the rows of a self-report screen into a lazy list from a data model plus screen state and
 * callbacks supplied by the caller. Because the instance is itself a function of LazyListScope, it
 * can be passed directly as LazyColumn content. Rows are added in a fixed order: instructions,
 * optional program documents, optional comment field, optional upload area, optional checkbox, the
 * submit button, then an error line if there is one. Flags in the model decide which optional rows
 * appear, while the state values fill them and the callbacks report user actions.
 */
package com.cylarix.cylarix.view4.selfReport

import android.net.Uri
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.ui.graphics.Color
import com.cylarix.cylarix.network2.SelfReportBody

/**
 * Every value is a read-only constructor field, so the list only shows a changed comment, upload,
 * checkbox or error once a new instance is built with the new values.
 */
internal class SelfReportLazyContent(
    private val data: SelfReportDataModel,
    private val localUploadUri: String?,
    private val localUploadFileName: String?,
    private val errorMessage: String?,
    private val comment: String?,
    private val updateComment: (String) -> Unit,
    private val filePicked: (Uri, String) -> Unit,
    private val showAttachmentPicker: () -> Unit,
    private val removeFilePicked: () -> Unit,
    private val checkBoxChecked: Boolean,
    private val toggleCheckbox: () -> Unit,
    private val submitReport: (SelfReportBody) -> Unit,
    private val onSheetClick: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            SRInstructions(
                model = data
            )
        }

        if (data.program.detail.hasSelfReportSubmissionDocuments()) {
            lazyColumn.item {
                ProgramDocumentComponents.ProgramDocumentsColumn(
                    program = data.program,
                    type = ProgramDocumentComponents.DocumentType.SelfReport
                )
            }
        }

        if (data.details.hasComment()) {
            lazyColumn.item {
                SRComment(
                    model = data,
                    comment = comment.orEmpty(),
                    updateComment = updateComment
                )
            }
        }

        if (data.details.hasUpload()) {
            // If either the URI or the file name is null or empty, for example a URI with no name,
            // the placeholder shows instead of the preview.
            if (localUploadUri.isNullOrEmpty() || localUploadFileName.isNullOrEmpty()) {
                lazyColumn.item {
                    SRUploadPlaceHolder(
                        model = data,
                        filePicked = filePicked,
                        showAttachmentPicker = showAttachmentPicker
                    )
                }
            } else {
                lazyColumn.item {
                    SRUploadImage(
                        localUploadUri = localUploadUri,
                        localUploadFileName = localUploadFileName,
                        removeFilePicked = removeFilePicked
                    )
                }
            }
        }
        if (data.details.hasCheckbox()) {
            lazyColumn.item {
                SRCheckbox(
                    model = data,
                    checkBoxChecked = checkBoxChecked,
                    toggleCheckbox = toggleCheckbox
                )
            }
        }
        // The submit button is always added, even when every optional row is hidden, and it
        // receives the nullable comment rather than the empty-string fallback used by the comment
        // field.
        lazyColumn.item {
            SRButton(
                model = data,
                comment = comment,
                checkBoxChecked = checkBoxChecked,
                submitReport = submitReport,
                localUploadFileName = localUploadFileName,
                onSheetClick = onSheetClick
            )
        }
        // Because this row is added last, an error appears below the submit button; a null or
        // empty message adds no row.
        if (errorMessage.isNullOrEmpty().not()) {
            lazyColumn.item {
                Text(text = errorMessage.orEmpty(), color = Color.Red)
            }
        }
    }
}
