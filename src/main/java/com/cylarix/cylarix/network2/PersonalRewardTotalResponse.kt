package com.cylarix.cylarix.network2

/** The answer of getPersonalRewardsSystem. */
data class PersonalRewardTotalResponse(val data: PersonalRewardTotal)
