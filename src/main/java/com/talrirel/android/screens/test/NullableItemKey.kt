/*
 * Index-to-key adapter for lists that may hold nulls; key must still return a non-null value for a
 * null item.
 */
package com.talrirel.android.screens.test

class NullableItemKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * The key is taken from the item at index, and an out-of-range index throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
