/*
 * Draws one collapsible FAQ entry: a clickable title row with an arrow icon, then the description,
 * which animates in or out. It holds no state of its own. Taps only call onClick, so the entry
 * opens only when the caller passes data with isShowItem set to true.
 */
package com.talrirel.android.screens.faq.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talrirel.android.R

@Composable
fun FAQAnimatedVisibility(
    modifier: Modifier = Modifier,
    data: FAQAnimatedVisibilityData,
    onClick: () -> Unit,
) {
    // The modifier applies only to this row, because the description below is placed beside it in
    // the caller's layout.
    Row(
        modifier = modifier.clickable(
            onClick = { onClick() }
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Weight 1 gives the title all the width the icon leaves, so long titles wrap instead of
        // pushing the icon out.
        Text(
            text = data.title,
            modifier = Modifier.weight(1F)
        )

        Icon(painter = painterResource(id = R.drawable.ic_arrow_down), contentDescription = "")
    }
    AnimatedVisibility(
        visible = data.isShowItem,
        modifier = Modifier.padding(
            top = 8.dp
        ),
        label = stringResource(R.string.faqAnimatedVisibilityLabel)
    ) {
        Text(text = data.description)
    }
}
