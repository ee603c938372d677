/*
 * Builds a four-page onboarding screen: a full-screen pager of artwork sits behind an arc-shaped
 * panel on the lower half, which shows the current page's title and description, a worm page
 * indicator, and skip and continue buttons. The pager state is the shared source of truth: page
 * changes refill the text through an effect, and the continue button either scrolls one page on
 * or, on the last page, hands off to the view model. The arc and button colors switch on the
 * dark-theme flag.
 */
package com.talrirel.android.screens.intro

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.talrirel.android.R
import com.talrirel.android.ui.composables.WormIndicator
import com.talrirel.android.ui.shapes.TopArcShape
import com.talrirel.android.ui.theme.LocalMenaDarkTheme
import com.talrirel.android.viewModel.viewModelByFactory
import kotlinx.coroutines.launch

/**
 * The order here is the page order, and its size sets the pager's page count, the indicator's dot
 * count and the last-page test on the continue button.
 */
internal val introItems = listOf(
    IntroItem(R.drawable.intro_art_1, R.string.intro_title_1, R.string.intro_desc_1),
    IntroItem(R.drawable.intro_art_2, R.string.intro_title_2, R.string.intro_desc_2),
    IntroItem(R.drawable.intro_art_3, R.string.intro_title_3, R.string.intro_desc_3),
    IntroItem(R.drawable.intro_art_4, R.string.intro_title_4, R.string.intro_desc_4),
)

@Composable
internal fun IntroScreen(model: IntroViewModel = viewModelByFactory { IntroViewModel() }) {
    val pagerState = rememberPagerState { introItems.size }
    // Held as plain strings because they are filled inside LaunchedEffect, which is not
    // composable, so the text is resolved with context.getString instead of a composable string
    // lookup.
    var selectedTitle by remember { mutableStateOf("") }
    var selectedDesc by remember { mutableStateOf("") }

    val context = LocalContext.current // Save the context

    // Keyed on the current page, so it reruns and replaces both strings each time the pager's
    // current page changes, including the first composition on page 0.
    LaunchedEffect(pagerState.currentPage) {
        if (pagerState.currentPage < 0) return@LaunchedEffect
        val item = introItems[pagerState.currentPage]
        selectedTitle = context.getString(item.title)
        selectedDesc = context.getString(item.description)
    }

    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        // The destructuring takes seven references from createRefs. The pager is composed first,
        // so the later children draw over it.
        val (bottomBox, title, desc, spacer, worm, skipBtn, continueBtn) = createRefs()

        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize(),
            verticalAlignment = Alignment.Top,
            pageContent = ComposableSingletonsIntroScreen.pageImage
        )


        // Pinned to the bottom edge and stretched between the parent's sides, then clipped to the
        // arc shape; fillMaxHeight(0.5f) makes the panel cover the lower half of the screen.
        Box(
            modifier = Modifier
                .constrainAs(bottomBox) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                }
                .clip(TopArcShape())
                .background(introArcColor())
                .fillMaxHeight(0.5f)
        )


        // An empty block one tenth of the screen tall, anchored to the arc's top, so the title
        // starts below the curve rather than on it.
        Spacer(modifier = Modifier
            .constrainAs(spacer) {
                top.linkTo(bottomBox.top)
            }
            .fillMaxHeight(0.1f))


        Text(
            text = selectedTitle,
            color = Color.White,
            fontSize = 23.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .constrainAs(title) {
                    top.linkTo(spacer.bottom)
                    start.linkTo(bottomBox.start)
                    end.linkTo(bottomBox.end)
                }
                .padding(horizontal = 32.dp),
        )

        // minLines = 4 keeps this block at least four lines tall, so the indicator linked to its
        // bottom stays in place when a page has a shorter description.
        Text(
            text = selectedDesc,
            color = Color.White,
            fontSize = 20.sp,
            textAlign = TextAlign.Center,
            minLines = 4,
            modifier = Modifier
                .constrainAs(desc) {
                    top.linkTo(title.bottom)
                    start.linkTo(bottomBox.start)
                    end.linkTo(bottomBox.end)
                }
                .padding(horizontal = 32.dp)
                .padding(top = 16.dp),
        )

        WormIndicator(
            pageCount = introItems.size,
            pagerState = pagerState,
            modifier = Modifier.constrainAs(worm) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(desc.bottom)
            })

        // animateScrollToPage suspends, so the click handler needs this scope to run it.
        val coroutineScope = rememberCoroutineScope()
        Button(
            onClick = {
                coroutineScope.launch {
                    // With four items, pages 0 to 2 scroll to the next page; only on page 3 does
                    // the tap call gotoApp(false).
                    if (pagerState.currentPage < (introItems.size - 1)) {
                        pagerState.animateScrollToPage(pagerState.currentPage + 1)
                    } else {
                        model.gotoApp(false)
                    }
                }
            },
            modifier = Modifier
                .constrainAs(continueBtn) {
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                }
                .padding(24.dp),
            colors = ButtonDefaults.buttonColors().copy(containerColor = introContinueColor()),
            content = ComposableSingletonsIntroScreen.continueButtonContent
        )

        // Skip always calls gotoApp(true), whatever the page. A border width of 0.dp is drawn as a
        // one-pixel hairline, so in dark theme the transparent button gets a thin blue outline,
        // while in light theme the outline is transparent.
        Button(
            onClick = {
                model.gotoApp(true)
            },
            modifier = Modifier
                .constrainAs(skipBtn) {
                    start.linkTo(parent.start)
                    bottom.linkTo(parent.bottom)
                }
                .padding(24.dp)
                .border(
                    width = 0.dp,
                    color = if (LocalMenaDarkTheme.current) blueBgColor else Color.Transparent,
                    shape = RoundedCornerShape(32.dp)
                ),
            colors = ButtonDefaults.buttonColors().copy(containerColor = Color.Transparent),
            content = ComposableSingletonsIntroScreen.skipButtonContent
        )
    }
}

@Preview(showSystemUi = true, showBackground = true)
@Composable
internal fun IntroScreenPrev() {
    IntroScreen()
}

internal val blueBgColor = Color(0xFF17367C)
private val grayBgColor = Color(0xFF222222)

@Composable
internal fun introArcColor(): Color {
    // Dark theme gives a dark gray arc and light theme gives a blue one; this reads the
    // composition local, so it must be called from composable code.
    return if (LocalMenaDarkTheme.current) grayBgColor else blueBgColor
}

@Composable
internal fun introContinueColor(): Color {
    // The continue button is blue in dark theme and white in light theme.
    return if (LocalMenaDarkTheme.current) blueBgColor else Color.White
}
