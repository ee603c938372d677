/*
 * Holds reusable composable lambdas for a device item: a Learn more label for row-scoped slots, a
 * copy icon whose tint follows the dark-theme local, and a preview that renders a Mac item with a
 * sample code and empty click handlers.
 */
package com.talrirel.android.screens.otherDevices.composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talrirel.android.R
import com.talrirel.android.ui.theme.LocalMenaDarkTheme

object ComposableSingletonsOtherDeviceItem {
  /**
   * The RowScope receiver limits this label to slots that supply a row scope.
   */
  val learnMoreLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = R.string.learnMore),
      modifier = Modifier.padding(vertical = 4.dp)
    )
  }

  val copyIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(id = R.drawable.ic_copy),
      contentDescription = "",
      tint = if (LocalMenaDarkTheme.current) {
        // LocalMenaDarkTheme is read during composition, so the tint changes when that local
        // changes.
        Color.White
      } else MaterialTheme.colorScheme.primary
    )
  }

  val previewItem: @Composable () -> Unit = {
    OtherDeviceItem(itemData = OtherDeviceItemData(icon = R.drawable.ic_apple, title = R.string.macTitle,
        firstMessage = R.string.macLinkFirstLineMessage, secondMessage = R.string.macLinkSecondLineMessage,
        code = "1234567", type = OtherDeviceItemType.Mac), onCopyClick = {
    }, onLearnMoreClick = {
    })
  }
}
