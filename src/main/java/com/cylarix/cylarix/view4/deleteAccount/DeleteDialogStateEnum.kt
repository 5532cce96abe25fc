/*
 * The entries are declared in the order the dialogs appear, from Closed through Third.
 */
package com.cylarix.cylarix.view4.deleteAccount

/** The delete-account dialogs: none, "are you sure", the password, "request received". */
enum class DeleteDialogStateEnum {
    Closed,
    First,
    Second,
    Third
}
