/*
 * Serves both as the upload body and as a parsed post of a challenge's message board. image and
 * uploadImageName are mutable, unlike the other fields.
 */
package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName
import java.time.LocalDateTime

/**
 * A message-board post of a challenge (sourceId). Posted with the photo base64-encoded in image
 * and its file name in uploadImageName; read back with image holding the stored photo's name on
 * the media host (empty when there is none) and allowDelete set on the reader's own posts.
 * dateString is the local date-time the post was written ("2023-08-21T14:16:09.868").
 */
data class Message(
    val sourceId: String,
    val messageId: String,
    val userId: String,
    @SerializedName("date") val dateString: String,
    val name: String,
    val profileImage: String,
    val text: String,
    var image: String,
    var uploadImageName: String,
    val sourceType: String,
    val allowDelete: Boolean,
) {
    /**
     * Parsed anew on every read, with no time zone; a dateString that is not in ISO local form
     * throws DateTimeParseException.
     */
    val date: LocalDateTime get() = LocalDateTime.parse(dateString)
}
