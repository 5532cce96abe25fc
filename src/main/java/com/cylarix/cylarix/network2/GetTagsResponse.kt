/*
 * Parses the company's challenge tags, grouped by category.
 */
package com.cylarix.cylarix.network2

/**
 * The company's challenge tags by category; each tag names the predefined challenges it marks.
 * isSelected is the user's choice in the available-programs filter.
 */
data class GetTagsResponse(val data: Data?) {
    data class Data(val categories: List<Category>)

    data class Category(val name: String, val tags: List<Tag>)

    data class Tag(val name: String, val predefinedChallengeIds: List<String>) {
        /**
         * Declared outside the constructor, so equals, hashCode and copy ignore it; it is false
         * after parsing.
         */
        var isSelected: Boolean = false
    }
}
