/*
 * Maps a Scenario to the file types a picker may accept and turns them into MIME type strings. The
 * init block sets types once from the scenario. Any other scenario leaves the list empty, so
 * getExtraMimeTypes then returns an empty array.
 */
package com.cylarix.cylarix.view4.filePicker

data class FilePickerConfig(
    val scenario: Scenario
) {
    var types: List<FileTypes> = listOf()

    init {
        when (scenario) {
            Scenario.SelfReport -> {
                types = listOf (
                    FileTypes.PNG,
                    FileTypes.JPEG,
                    FileTypes.PDF
                )
            }
            Scenario.AccountProfileImage -> {
                types = listOf(
                    FileTypes.JPEG,
                    FileTypes.PNG
                )
            }
            Scenario.MessageBoard -> {
                types = listOf(
                    FileTypes.JPEG,
                    FileTypes.PNG
                )
            }
            else -> {}
        }
    }

    /**
     * Output order is always JPEG, PNG, PDF whatever the list order, so AccountProfileImage yields
     * image/jpeg then image/png.
     */
    fun getExtraMimeTypes(): Array<String> {
        val mimeTypes = ArrayList<String>()
        if (types.contains(FileTypes.JPEG)) {
            mimeTypes.add("image/jpeg")
        }
        if (types.contains(FileTypes.PNG)) {
            mimeTypes.add("image/png")
        }
        if (types.contains(FileTypes.PDF)) {
            mimeTypes.add("application/pdf")
        }
        return mimeTypes.toTypedArray()
    }
}
