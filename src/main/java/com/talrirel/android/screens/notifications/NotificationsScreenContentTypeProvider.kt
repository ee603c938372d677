package com.talrirel.android.screens.notifications

import com.talrirel.android.domain.ActivitiesModel

class NotificationsScreenContentTypeProvider(
    private val contentType: (Any?) -> Any?,
    private val items: List<ActivitiesModel>
) : (Int) -> Any? {
    /**
     * Content type of items[p1]. An index outside items throws.
     */
    override fun invoke(p1: Int) = contentType.invoke(items[p1])
}
