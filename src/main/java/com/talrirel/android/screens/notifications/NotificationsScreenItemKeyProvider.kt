package com.talrirel.android.screens.notifications

import com.talrirel.android.domain.ActivitiesModel

class NotificationsScreenItemKeyProvider(
    private val key: (Any?) -> Any?,
    private val items: List<ActivitiesModel>
) : (Int) -> Any? {
    /**
     * Key of items[p1]. p1 must be a valid index, or this throws.
     */
    override fun invoke(p1: Int) = key.invoke(items[p1])
}
