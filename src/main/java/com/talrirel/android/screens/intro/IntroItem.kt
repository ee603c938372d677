/*
 * Describes one intro page by resource ids for its image, title and description.
 */
package com.talrirel.android.screens.intro

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Immutable

@Immutable
data class IntroItem(
        @DrawableRes val image: Int,
        @StringRes val title: Int,
        @StringRes val description: Int
)
