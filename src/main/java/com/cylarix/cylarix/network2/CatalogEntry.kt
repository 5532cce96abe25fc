package com.cylarix.cylarix.network2

/**
 * An entry of the rewards mall's catalog. A "category" groups entries (items); a "box" is an
 * entity's own reward; "brand" is a gift card and "achievers" a transfer to Achievers. rewards
 * are the amounts it is offered in.
 */
data class CatalogEntry(
    val dataType: String,
    val items: ArrayList<CatalogEntry>?,
    val brandId: String?,
    val brandName: String?,
    val rewards: ArrayList<Reward>,
    val isVariable: Boolean
)
