/*
 * The two modes the app can run in; the enum carries no data.
 */
package com.cylarix.cylarix.util2

/** Release builds talk to Production only; GodMode lets the log-in screen pick the environment. */
enum class AppMode {
    Release,
    GodMode
}
