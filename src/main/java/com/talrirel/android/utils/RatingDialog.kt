/*
 * Shows a stateless Compose alert dialog with Arabic text that asks the user to rate the app. A
 * tap outside the dialog, a back press and the decline button all call onDismiss, while the rate
 * button calls onRate. The caller decides when the dialog is shown and hidden.
 */
package com.talrirel.android.utils

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun RatingDialog(
    onDismiss: () -> Unit,
    onRate: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(text = "تقييم التطبيق", fontWeight = FontWeight.Bold)
        },
        text = {
            Text(text = "هل يعجبك التطبيق؟ قيّمنا الآن")
        },
        confirmButton = {
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                // Both buttons have equal weight, so they split the row width evenly and
                // SpaceBetween has no spare space to place.
                Button(onClick = onDismiss, modifier = Modifier.weight(1f)) {
                    Text(text = "رفض", fontWeight = FontWeight.Bold, fontSize = 16.sp)
                }
                // Padding on an empty Spacer leaves a fixed 16dp gap (8dp on each side) between
                // the buttons.
                Spacer(modifier = Modifier.padding(8.dp))
                // This button only calls onRate, so closing the dialog after rating is left to the
                // caller.
                Button(onClick = onRate, modifier = Modifier.weight(1f)) {
                    Text(text = "تقييم التطبيق", fontWeight = FontWeight.Bold, fontSize = 16.sp)
                }
            }
        }
    )
}
