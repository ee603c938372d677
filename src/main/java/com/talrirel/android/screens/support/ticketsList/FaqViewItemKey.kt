/*
 * Turns a per-item key function into a position-based lookup; bad positions throw.
 */
package com.talrirel.android.screens.support.ticketsList

class FaqViewItemKey(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(value: Int): Any? {
        return key.invoke(items[value])
    }
}
