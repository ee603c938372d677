/*
 * Draws one plan as a row, with a name column on the left and the monthly price on the right. It
 * shows the item's title, optional tag and price text as given and formats none of them.
 */
package com.talrirel.android.screens.pricingBottomSheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One plan row of the pricing sheet: its title, with the best-selling tag when the plan has one,
 * and the price per month at the end. The caller's modifier carries the border, padding and click.
 */
@Composable
fun PricingBottomSheetItem(
    modifier: Modifier = Modifier,
    itemData: PricingBottomSheetItemData
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the column take all the space the price does not need, so a long title
        // wraps instead of pushing the price off the row.
        Column(modifier = Modifier.weight(1f)) {
            // A null tag draws nothing and leaves only the title. When a tag is present, it sits
            // above the title on a rounded chip in the secondary colour.
            itemData.bestSellingTitle?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.secondary, RoundedCornerShape(8.dp))
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    color = MaterialTheme.colorScheme.onSecondary,
                    fontSize = 12.sp
                )
            }
            Text(text = itemData.title, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        Text(text = itemData.currencyPerMonth, fontSize = 16.sp)
    }
}
