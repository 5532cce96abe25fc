package com.cylarix.cylarix.network2

/** The rewards mall's catalog. */
data class RewardsCatalogResponse(val data: List<CatalogEntry>)
