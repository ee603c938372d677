/*
 * Renders one row of the notifications list: it takes the item at the given index and shows it as
 * a NotificationItem whose link clicks are forwarded to the view model.
 */
package com.talrirel.android.screens.notifications

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.talrirel.android.domain.ActivitiesModel

class NotificationsScreenItemContent(
    private val items: List<ActivitiesModel>,
    private val vm: NotificationsViewModel
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // index must be within items, or this throws.
        val activities = items[index]
        // Remembered per vm, so each row keeps the same click handler across recompositions.
        val onClick = remember<(String) -> Unit>(vm) { NotificationsScreenLinkClickHandler(vm) }
        NotificationItem(
            activities,
            onClick
        )
    }
}
