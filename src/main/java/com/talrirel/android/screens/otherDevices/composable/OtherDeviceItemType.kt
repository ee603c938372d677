/*
 * Device kinds an item can represent; onIntent's learn-more when covers all four.
 */
package com.talrirel.android.screens.otherDevices.composable

enum class OtherDeviceItemType {
  Mac,
  IOS,
  Android,
  Windows
}
