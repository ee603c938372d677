package com.talrirel.android.screens.notifications

import com.talrirel.android.domain.ActivitiesModel

class NotificationsScreenItemKeyProvider(
    private val key: (Any?) -> Any?,
    private val items: List<ActivitiesModel>
) : (Int) -> Any? {
    /**
     * Key of items[index]. index must be within items, or this throws.
     */
    override fun invoke(index: Int) = key.invoke(items[index])
}
