/*
 * Holds an immutable snapshot of the You tab's data. Only initialized has a default, so every
 * other field must be given whenever one is built.
 */
package com.cylarix.cylarix.view4.you

import com.cylarix.cylarix.network2.AuthenticateV3Result
import com.cylarix.cylarix.network2.MissionStatementResponse
import com.cylarix.cylarix.network2.QuickLinksResponse
import com.cylarix.cylarix.view1.hraV3.HraV3Helper2

/**
 * What the You tab shows, as YouScreenViewModel loaded it. The screen reads the fields under the
 * names of what it shows (profileImage, authResult, ...).
 */
data class YouViewModelData(
    val initialized: Boolean = false,
    val avatarUrl: String?,
    val authenticateResult: AuthenticateV3Result?,
    val quicklinks: QuickLinksResponse?,
    val missionStatement: MissionStatementResponse?,
    val devicesAreConnectedToYou: Boolean,
    val hraServiceState: HraV3Helper2.BurgerButtonAction?,
    val loading: Boolean,
    val error: Exception?
) {
    /**
     * These getters only return the matching constructor values under the screen's names. equals,
     * hashCode and copy use only the constructor fields, not these.
     */
    val profileImage: String? get() = avatarUrl
    val authResult: AuthenticateV3Result? get() = authenticateResult
    val quickLinksResponse: QuickLinksResponse? get() = quicklinks
    val missionStatementResponse: MissionStatementResponse? get() = missionStatement
    val devicesConnected: Boolean get() = devicesAreConnectedToYou
    val hraAction: HraV3Helper2.BurgerButtonAction? get() = hraServiceState
}
