package com.talrirel.android.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val lightPrimary = Color(0xFF1F3677)
val darkPrimary = Color(0xFF1F3677)
val lightSecondary = Color(0xFFF6C845)
val darkSecondary = Color(0xFFD6AE3D)
val gold = Color(0xFFD6AE3D)

val lightSurfaceVariant = Color(0xFFF2F2F2)
val darkSurfaceVariant = Color(0xFF222222)

val lightOnSurfaceVariant = Color(0xFFA3A3A3)
val darkOnSurfaceVariant = Color(0xFF6D6D6D)

val darkBackground = Color(0xFF151515)
val lightBackground = Color(0xFFFFFFFF)

val lightOutlineVariant = Color(0xFFEEEEEE)
val darkOutlineVariant = Color(0xFF383838)

val lightSurface = Color(0xFFF5F5F5)
val darkSurface = Color(0xFF222222)

val errorColor = Color(0xFFD72E21) //Both light and dark mode

/**
 * Text on errorColor / errorContainer buttons, as the colour schemes' onErrorContainer.
 */
val noticeTextColor = Color.White

val lightMenaTextButton = Color(0xFF526E9D)
val darkMenaTextButton = Color(0xFF2C2C2C)
val supportGreen = Color(0xFF50AC67)

/**
 * Alpha 0xAA (about two-thirds opaque) lets the background show through. Every other colour here
 * is fully opaque.
 */
val connectedGreen = Color(0xAA2FBC00)
val connectingGold = Color(0xFFFFC709)


val pricingBottomSheetBorderDark = Color(0xFF311977)
val pricingBottomSheetBorderLight = Color(0xFFD1D1D1)



/**
 * This follows the chosen theme through LocalMenaDarkTheme, not the system setting. Outside
 * TalriRelTheme the default false gives the light background.
 */
@Composable
fun getBgColor() : Color {
    return if(LocalMenaDarkTheme.current) {
        darkBackground
    } else lightBackground

}
