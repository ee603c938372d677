/*
 * Fills a lazy list with one row per notification in the view model's current state. The list is
 * read once per invocation and shared with the row renderer and the content-type lookup.
 */
package com.talrirel.android.screens.notifications

import androidx.compose.foundation.lazy.LazyListScope
import com.talrirel.android.domain.ActivitiesModel

class NotificationsScreenLazyColumnContent(private val vm: NotificationsViewModel) :
    (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val notifications: List<ActivitiesModel> = vm.viewState.value.notifications
        val content = NotificationsScreenItemContent(
            notifications,
            vm
        )
        // With a null key, rows are identified by position, so row state stays with an index
        // rather than following an item when the list order changes.
        scope.items(
            count = notifications.size,
            key = null,
            contentType = NotificationsScreenContentTypeProvider(
                NotificationsScreenDefaultContentType,
                notifications
            ),
            itemContent = { index: Int ->
                content(this, index)
            })
    }
}
