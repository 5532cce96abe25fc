/*
 * Same numbers as the home package's constants, declared separately for this package.
 */
package com.cylarix.cylarix.view3.home.available

/** AvailableProgramAdapter's view types: the section header and the program rows. */
const val ITEM_VIEW_TYPE_SECTION = 0
const val ITEM_VIEW_TYPE_PROGRAM = 1
