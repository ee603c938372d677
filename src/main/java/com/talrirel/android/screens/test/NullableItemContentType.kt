/*
 * Index-to-content-type adapter for lists that may hold nulls; each item, null included, goes to
 * contentType.
 */
package com.talrirel.android.screens.test

class NullableItemContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * A null content type is passed through unchanged, and an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
