/*
 * Shows a program's downloadable documents in Jetpack Compose inside a ComposeView, keeping only
 * those whose documentType is "program" or "selfreport", compared ignoring case.
 * initProgramDocumentView installs the content and makes the view visible. ProgramDocumentsColumn
 * filters the documents, writes a heading and the optional shared text, then adds one
 * ProgramDocument row per match. Tapping a row calls handleDownload, which either posts the
 * document on the default EventBus or opens its URL, trying Chrome first and then any viewer.
 * DocumentType picks both the filter and the spacing.
 */
package com.cylarix.cylarix.view4.selfReport

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixreria.cylarix.R
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network1.v3Challenges.V3ProgramDocument
import com.cylarix.cylarix.view4.ComposeBrandHelper

import org.greenrobot.eventbus.EventBus

object ProgramDocumentComponents {

    fun initProgramDocumentView(
        view: ComposeView,
        program: V3Program,
        type: DocumentType
    ) {
        // The view is made visible even if no document matches; in that case the column draws
        // nothing, so the view takes no visible content.
        view.setContent { ProgramDocumentsColumn(program, type) }
        view.visibility = View.VISIBLE
    }

    @Composable
    fun ProgramDocumentsColumn(
        program: V3Program,
        type: DocumentType
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Every type other than Program falls to the "selfreport" filter; the true argument
            // makes "Program" or "SELFREPORT" match as well.
            val programDocuments = (if (type == DocumentType.Program) {
                program.detail.ProgramDocuments.filter { (it.documentType.equals("program", true)) }
            } else {
                program.detail.ProgramDocuments.filter { (it.documentType.equals("selfreport", true)) }
            })
            // Returning here skips the heading and the shared text too, so a program with no
            // matching documents shows nothing at all.
            if (programDocuments.isEmpty()) return

            // The plural heading is used only for two or more documents; exactly one gives the
            // singular string.
            Text(
                text = stringResource(
                    if (programDocuments.size > 1) R.string.challenge_detail_program_documents
                    else R.string.challenge_detail_program_document
                ),
                modifier = getTextModifier(type),
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.SansSerif
                )
            )
            // The shared text appears only when it is non-null and non-empty, and it does not
            // depend on the type filter.
            program.detail.allDocumentText?.let {
                if (it.isNotEmpty()) {
                    Text(
                        text = it,
                        modifier = Modifier
                            .padding(start = 25.dp, top = 0.dp, end = 25.dp, bottom = 20.dp),
                        style = TextStyle(
                            color = Color.Black,
                            fontSize = 14.sp,
                            fontFamily = FontFamily.SansSerif
                        )
                    )
                }
            }
            Column(
                modifier = getColumnModifier(type),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The index counts within the filtered list, so row colours alternate from the
                // first shown document whatever was filtered out.
                for ((index, element) in programDocuments.withIndex())
                    ProgramDocument(
                        element,
                        index,
                        program.isEvent(),
                        program.typeEnum
                    )
            }
        }
    }

    /**
     * The Program layout puts 45dp above the heading; the self report layout puts none.
     */
    private fun getTextModifier(type: DocumentType): Modifier {
        return if (type == DocumentType.Program) {
            Modifier
                .fillMaxWidth()
                .padding(start = 25.dp, top = 45.dp, end = 0.dp, bottom = 20.dp)
        } else {
            Modifier
                .fillMaxWidth()
                .padding(start = 25.dp, top = 0.dp, end = 0.dp, bottom = 20.dp)
        }
    }

    /**
     * Only the self report layout adds 20dp below the list.
     */
    private fun getColumnModifier(type: DocumentType): Modifier {
        return if (type == DocumentType.Program) {
            Modifier
                .fillMaxWidth()
        } else {
            Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 20.dp)
        }
    }

    @Composable
    fun ProgramDocument(
        document: V3ProgramDocument,
        index: Int,
        isEvent: Boolean,
        programSubTypeEnum: V3Program.TypeEnum
    ) {
        // Even indexes (0, 2, 4) get grey and odd ones white, so the first row is always grey.
        val color =
            if (index % 2 == 0) colorResource(R.color.device_data_missing_background_grey) else Color.White
        // The context is read during composition because the click lambda runs outside
        // composition, where LocalContext cannot be read.
        val context = LocalContext.current
        Row(
            modifier = Modifier
                .background(color)
                .fillMaxWidth()
                .height(55.dp)
                .padding(start = 25.dp, top = 0.dp, end = 45.dp, bottom = 0.dp)
                .clickable {
                    handleDownload(
                        document,
                        context,
                        isEvent
                    )
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label wins; associatedText is used only when label is null, and if both are null
            // the row shows just the icon.
            document.label?.let {
                // Text longer than 30 characters is cut to its first 29 plus "...": a 40-character
                // label shows 29 characters and the dots, while one of exactly 30 stays whole.
                Text(
                    text = if (it.length > 30) it.substring(0, 29) + "..." else it,
                    style = TextStyle(
                        color = colorResource(R.color.homepage_points),
                        fontSize = 16.sp,
                        fontFamily = FontFamily.SansSerif
                    )
                )
            } ?: document.associatedText?.let {
                Text(
                    text = if (it.length > 30) it.substring(0, 29) + "..." else it,
                    style = TextStyle(
                        color = colorResource(R.color.homepage_points),
                        fontSize = 16.sp,
                        fontFamily = FontFamily.SansSerif
                    )
                )
            }
            // The icon is tinted with the brand colour from ComposeBrandHelper rather than a fixed
            // colour.
            Image(
                painter = painterResource(id = R.drawable.svg_download_document),
                contentDescription = "download document",
                colorFilter = ColorFilter.tint(ComposeBrandHelper.composeBrandingColor)
            )
        }
    }

    private fun handleDownload(document: V3ProgramDocument, context: Context, isEvent: Boolean) {
        if (isEvent) {
            // For event programs nothing is opened here; the document object is posted, and any
            // subscriber for V3ProgramDocument decides what to do.
            EventBus.getDefault().post(document)
        } else {
            val uri = document.documentUrl
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            // NEW_TASK lets startActivity work even when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Limiting the intent to Chrome makes startActivity throw ActivityNotFoundException
            // when Chrome is absent, which the catch below handles.
            intent.setPackage("com.android.chrome")
            try {
                context.startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                // Chrome is not installed; let the system pick a viewer
                intent.setPackage(null)
                try {
                    // With the package cleared, the system may choose any app that handles
                    // ACTION_VIEW; if none exists, the exception is swallowed and the tap has no
                    // effect.
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No installed app can open this address
                }
            }
        }
    }

    /**
     * Selects which documentType string is kept and which paddings the heading and list use.
     */
    enum class DocumentType {
        Program,
        SelfReport
    }
}
