/*
 * Lets Java code fetch the network service from Koin through one static call.
 */
package com.cylarix.cylarix.koin

import com.cylarix.cylarix.network1.CylaRixService
import org.koin.java.KoinJavaComponent

/** Hands the Java screens the CylaRixService that Koin holds (see NetworkingModule). */
object FakeDaggerNetworking {

    /**
     * Throws if Koin has not been started or holds no such service.
     */
    @JvmStatic
    fun getCylaRixService(): CylaRixService = KoinJavaComponent.get(CylaRixService::class.java)
}
