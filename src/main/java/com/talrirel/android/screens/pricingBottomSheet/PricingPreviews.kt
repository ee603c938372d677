package com.talrirel.android.screens.pricingBottomSheet

import androidx.compose.ui.tooling.preview.Preview

/**
 * Multipreview: the annotated composable is previewed upright and on its side.
 */
@Preview(name = "Portrait", widthDp = 360, heightDp = 780, showBackground = true)
@Preview(name = "Landscape", widthDp = 780, heightDp = 360, showBackground = true)
annotation class Orientations

/**
 * Multipreview: the annotated composable is previewed upright on a small and on a large phone.
 */
@Preview(name = "Small phone", widthDp = 320, heightDp = 640, showBackground = true)
@Preview(name = "Large phone", widthDp = 411, heightDp = 891, showBackground = true)
annotation class Portraits
