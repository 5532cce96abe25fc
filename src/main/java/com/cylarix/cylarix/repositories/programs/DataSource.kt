/*
 * Marks whether a StubPlanYear was newly fetched or read from the device.
 */
package com.cylarix.cylarix.repositories.programs

/** Where a StubPlanYear came from: a fresh API answer, or the local (Room) cache. */
enum class DataSource {
    API,
    Cache
}
