/*
 * A menu entry made of resource ids plus its MenuType for dispatch.
 */
package com.talrirel.android.screens.menu.composable

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class MenuItemData(
    @StringRes val title: Int,
    @DrawableRes val icon: Int,
    val type: MenuType
)
