/*
 * Draws one full-width row that pairs a title with a button showing a code and a copy icon.
 * Pressing the button only calls the caller's onClickCopy, so the copying itself and any feedback
 * are handled elsewhere.
 */
package com.talrirel.android.screens.referral.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.talrirel.android.R

@Composable
fun ShareCodeTab(title: String, code: String, onClickCopy: () -> Unit) {
    // SpaceBetween pushes the title to the start and the button to the end. CenterVertically lines
    // up their different heights.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, modifier = Modifier.padding(16.dp))
        Button(onClick = onClickCopy, shape = RoundedCornerShape(8.dp)) {
            // The code text gets 12dp padding inside the button. The icon follows it in the
            // button's content row.
            Text(
                text = code,
                modifier = Modifier.padding(12.dp),
            )
            Icon(
                painter = painterResource(id = R.drawable.ic_copy),
                "",
                modifier = Modifier
            )
        }
    }
}
