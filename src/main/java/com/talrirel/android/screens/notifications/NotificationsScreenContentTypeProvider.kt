package com.talrirel.android.screens.notifications

import com.talrirel.android.domain.ActivitiesModel

class NotificationsScreenContentTypeProvider(
    private val contentType: (Any?) -> Any?,
    private val items: List<ActivitiesModel>
) : (Int) -> Any? {
    /**
     * Content type of items[index]. An index outside items throws.
     */
    override fun invoke(index: Int) = contentType.invoke(items[index])
}
