/*
 * Wraps an image address in a callable composable that loads it and draws it across the full
 * available width.
 */
package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import coil.compose.AsyncImage

class AttachmentImage(
    private val uri: String,
) {
    @Composable
    operator fun invoke(
    ) {
        val paddingModifier = Modifier
            .fillMaxWidth()
        // The uri string goes unchanged to Coil as the model, and Coil fetches the image
        // asynchronously.
        AsyncImage(
            model = uri,
            contentDescription = "Message image",
            modifier = paddingModifier
        )
    }
}
