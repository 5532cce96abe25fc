/*
 * Order matters, because MissionStatement looks the constants up by ordinal.
 */
package com.cylarix.cylarix.network2

/** Whose mission a statement is; the server sends it as the ordinal (0 company, 1 wellness, 2 personal). */
enum class MissionStatementType {
    Company,
    Wellness,
    Personal
}
