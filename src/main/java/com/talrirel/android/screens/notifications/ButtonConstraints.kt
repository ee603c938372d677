/*
 * Places the notification card's button under the message, or under the image when there is no
 * message. The button is pinned to the card's bottom and stretched between its sides.
 */
package com.talrirel.android.screens.notifications

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.talrirel.android.domain.ActivitiesModel

/**
 * Because it is a function of ConstrainScope, it can be passed straight to constrainAs, which
 * calls invoke with the button's scope.
 */
class ButtonConstraints(private val model: ActivitiesModel,private val messageRef: ConstrainedLayoutReference,private val imageRef: ConstrainedLayoutReference):(ConstrainScope)-> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // With an empty message there is nothing to sit below, so the top falls back to the
        // image's bottom.
        if (model.message.isNotEmpty()) {
            constrainAs.top.linkTo(messageRef.bottom)
        } else {
            constrainAs.top.linkTo(imageRef.bottom)
        }

        // Pinned to the parent bottom, this element ends the vertical stack.
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        // fillToConstraints makes the width span the start and end links, here the full parent
        // width.
        constrainAs.width = Dimension.fillToConstraints
    }
}
