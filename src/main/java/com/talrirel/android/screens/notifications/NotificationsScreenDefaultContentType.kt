/*
 * Gives every lazy list item the same content type, null.
 */
package com.talrirel.android.screens.notifications

object NotificationsScreenDefaultContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all rows share one content type.
     */
    override fun invoke(item: Any?) = null
}
