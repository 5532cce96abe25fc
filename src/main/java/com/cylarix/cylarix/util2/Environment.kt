/*
 * Backend environments; display labels are passed in but not stored.
 */
package com.cylarix.cylarix.util2

enum class Environment(display: String) {
    Default("Default"),
    QA("QA"),
    PreProd("PreProd"),
    Production("Production"),
    BlueGreen("Blue/Green")
}
