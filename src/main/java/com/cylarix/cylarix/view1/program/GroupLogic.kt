/*
 * The outcomes that GroupLogicHelper.getLogic chooses from. None means the screen needs no group
 * dialog.
 */
package com.cylarix.cylarix.view1.program

/** What the program detail screen must do about a group challenge's groups. */
enum class GroupLogic {
    None,
    DialogGroupsPending,
    DialogMustPickGroup,
    DialogMinimumNotMet
}
