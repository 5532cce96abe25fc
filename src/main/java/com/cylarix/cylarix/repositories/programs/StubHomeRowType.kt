/*
 * Tags each home-list row so that one list can mix section headers and programs.
 */
package com.cylarix.cylarix.repositories.programs

/** The kinds of row in the home lists: a section header or a program. */
enum class StubHomeRowType {
    Section,
    Program
}
