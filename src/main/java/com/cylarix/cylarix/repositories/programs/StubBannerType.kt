/*
 * Tells which of StubBannerInfo's field groups applies: the image URL or the colours with icon.
 */
package com.cylarix.cylarix.repositories.programs

enum class StubBannerType {
    Image,
    Text
}
