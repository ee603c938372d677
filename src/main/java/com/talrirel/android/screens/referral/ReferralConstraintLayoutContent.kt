/*
 * Lays out the referral screen inside a ConstraintLayoutScope as three constrained regions: a
 * header column at the top, a body box placed under the header, and a footer anchored to the
 * parent's bottom. Title, message, tab data and the selected index are all read through
 * vm.viewState.value. Back clicks go through BackClickAction(vm) and tab clicks through
 * TabSelectAction(vm). Because it extends ConstraintLayoutScope, it can only be called from inside
 * a ConstraintLayout.
 */
package com.talrirel.android.screens.referral

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.talrirel.android.R
import com.talrirel.android.screens.referral.composable.ReferralAnimatedContent
import com.talrirel.android.ui.composables.HeaderWithBackButton
import com.talrirel.android.ui.composables.TabButtons
import com.talrirel.android.ui.theme.LocalMenaDarkTheme

// Content of the referral screen's ConstraintLayout: header, tabbed body and footer button.
@Composable
internal fun ConstraintLayoutScope.ReferralConstraintLayoutContent(vm: ReferralViewModel) {
    // Three references, one per region; the body's top constraint uses the header's reference.
    val (referralHeader, referralBody, referralFooter) = createRefs()
    // The header clips its bottom-start corner to a 64.dp curve, and the 64.dp bottom padding
    // keeps the text clear of that curve.
    Column(
        modifier = Modifier
            .constrainAs(referralHeader) {
                // With only start and end linked, the header is centred horizontally and keeps
                // ConstraintLayout's default top position.
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
            .fillMaxWidth()
            .clip(RoundedCornerShape(bottomStart = 64.dp))
            .background(if (LocalMenaDarkTheme.current) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.primary)
            .padding(bottom = 64.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The back icon is tinted white whichever theme is active.
        HeaderWithBackButton(tint = Color.White, onBackClick = BackClickAction(vm))
        // A null contentDescription marks the image as decorative. Because fillMaxWidth comes
        // first, its fixed width overrides the 150.dp width from size, so the image is full width
        // and 150.dp tall.
        Image(
            painter = painterResource(id = R.drawable.im_redeem_code),
            contentDescription = null, modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth()
                .size(150.dp)
        )

        Text(
            vm.viewState.value.title1,
            modifier = Modifier.padding(top = 16.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            fontSize = 24.sp
        )


        // Chained paddings add up: 16.dp above the message and 16.dp on each side.
        Text(
            vm.viewState.value.message,
            modifier = Modifier.padding(top = 16.dp).padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            textAlign = TextAlign.Center
        )
    }
    // The Box uses the same theme-dependent colour as the header, so that colour shows behind the
    // body's rounded top-end corner and joins the header's curve.
    Box(
        modifier = Modifier.constrainAs(referralBody) {
            start.linkTo(parent.start)
            // Linking the body's top to the header's bottom places the body directly under the
            // header's 64.dp bottom padding.
            top.linkTo(referralHeader.bottom)
            end.linkTo(parent.end)
        }.fillMaxWidth()
            .background(if (LocalMenaDarkTheme.current) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.primary)
    ) {
        // The clip comes before background, so the background colour fills only the rounded shape
        // and the outer Box colour stays visible at the corner.
        Column(
            modifier = Modifier.fillMaxWidth()
                .clip(
                    shape = RoundedCornerShape(topEnd = 64.dp)
                )
                .background(MaterialTheme.colorScheme.background)
                .padding(top = 24.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Tab
            TabButtons(
                modifier = Modifier.padding(horizontal = 16.dp),
                data = vm.viewState.value.tab,
                onTabClick = TabSelectAction(vm)
            )
            // selectedItemIndex chooses between the two lambdas. Each lambda builds a new content
            // wrapper around vm whenever it runs.
            ReferralAnimatedContent(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 24.dp),
                index = vm.viewState.value.tab.selectedItemIndex,
                content1 = { ShareCodeTabContent(vm).Content() },
                content2 = { EnterCodeTabContent(vm).Content() }
            )
        }
    }
    // The footer reads the same selectedItemIndex as the body, so the footer button changes
    // together with the tab content: Share pairs with the share-code tab and Validate with the
    // enter-code tab.
    ReferralAnimatedContent(
        modifier = Modifier.constrainAs(referralFooter) {
            start.linkTo(parent.start)
            // The footer is anchored only to the parent's bottom, so it does not depend on where
            // the header or body end.
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end)
        },
        index = vm.viewState.value.tab.selectedItemIndex,
        content1 = { ShareButtonContent(vm).Content() },
        content2 = { ValidateButtonContent(vm).Content() }

    )
}
