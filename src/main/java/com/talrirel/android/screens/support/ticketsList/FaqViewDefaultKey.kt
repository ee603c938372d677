/*
 * Key function that ignores its argument and always returns null.
 */
package com.talrirel.android.screens.support.ticketsList

object FaqViewDefaultKey : Function1<Any?, Void?> {
    override fun invoke(value: Any?): Void? {
        return null
    }
}
