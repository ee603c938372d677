/*
 * Adapts a per-item content type function to the index form by reading items at each index.
 */
package com.talrirel.android.screens.test

internal class ItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
): (Int) -> Any? {
    /**
     * Index must be within items. A null result puts the item in the shared content type.
     */
    override fun invoke(
        index: Int,
    ): Any? = contentType(items[index])
}
