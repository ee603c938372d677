/*
 * Row-scoped composable content that renders the model's button text as a single Text, ignoring
 * the RowScope receiver; the suppression allows an extension function type as a supertype.
 */
@file:Suppress("SUPERTYPE_IS_EXTENSION_OR_CONTEXT_FUNCTION_TYPE")

package com.talrirel.android.screens.notifications

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.talrirel.android.domain.ActivitiesModel

class ButtonText(private val model: ActivitiesModel):@Composable (RowScope.() -> Unit) {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(
            text = model.button.text,
        )
    }
}
