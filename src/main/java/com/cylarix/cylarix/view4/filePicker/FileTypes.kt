/*
 * Any file that is not one of the three named kinds falls into Other.
 */
package com.cylarix.cylarix.view4.filePicker

/** The kinds of file the pickers tell apart (by extension). */
enum class FileTypes {
    PDF,
    JPEG,
    PNG,
    Other,
}
