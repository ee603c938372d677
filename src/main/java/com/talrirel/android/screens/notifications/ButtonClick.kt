/*
 * Zero-argument callback that passes the model's button link to onButtonClick each time it runs.
 */
package com.talrirel.android.screens.notifications

import com.talrirel.android.domain.ActivitiesModel

class ButtonClick(private val onButtonClick: (String) -> Unit,
    private val model: ActivitiesModel):()-> Unit {
    override fun invoke() {
        onButtonClick(model.button.link)
    }
}
