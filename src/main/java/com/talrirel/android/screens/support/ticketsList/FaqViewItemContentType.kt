/*
 * Turns a per-item content-type function into a position-based lookup through items.
 */
package com.talrirel.android.screens.support.ticketsList

class FaqViewItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(value: Int): Any? {
        return contentType.invoke(items[value])
    }
}
