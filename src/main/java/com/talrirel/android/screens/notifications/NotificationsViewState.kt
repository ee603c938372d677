/*
 * Immutable state holding the activities the notifications screen lists.
 */
package com.talrirel.android.screens.notifications

import com.talrirel.android.domain.ActivitiesModel
import com.talrirel.android.viewModel.UiViewState

data class NotificationsViewState(val notifications: List<ActivitiesModel>) : UiViewState
