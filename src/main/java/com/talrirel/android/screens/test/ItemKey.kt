/*
 * Turns a per-item key function into an index lookup over the captured items.
 */
package com.talrirel.android.screens.test

internal class ItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
): (Int) -> Any {
    /**
     * Index must be within items, and key must give each item a distinct value.
     */
    override fun invoke(
        index: Int,
    ): Any = key(items[index])
}
