/*
 * Shared pieces of the home lists: view-type numbers, the state of each section's reward list and
 * the diff rule.
 */
package com.cylarix.cylarix.view3.home

import androidx.recyclerview.widget.DiffUtil

/** The home lists' view types: a section header or a program card. */
const val ITEM_VIEW_TYPE_SECTION = 0
const val ITEM_VIEW_TYPE_PROGRAM = 1

/** Which sections have their reward list opened, by section id (kept while the app runs). */
val sectionStateIsVisible: MutableMap<String, Boolean> = mutableMapOf()

/** Rows are the same row when their ids match ("Section-<id>", "Program-<id>"); the same content when equal. */
class HomeDiffCallback : DiffUtil.ItemCallback<DataItem>() {
    // A program whose fields change keeps its id, so DiffUtil rebinds that row in place instead of
    // removing and inserting it.
    override fun areItemsTheSame(oldItem: DataItem, newItem: DataItem): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: DataItem, newItem: DataItem): Boolean = oldItem == newItem
}
