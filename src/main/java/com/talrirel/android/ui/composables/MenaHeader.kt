/*
 * Four screen headers, each filling the width and padded 32dp from the top. Two show the app logo
 * image and two show a string resource as a title. One of each pair adds a back arrow that calls
 * the caller's onBackClick. The back-button variants use ConstraintLayout so the arrow can sit at
 * the start edge while the logo or title stays centred across the full width. The variants without
 * the arrow centre their content in a Row.
 */
package com.talrirel.android.ui.composables

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.talrirel.android.R
import com.talrirel.android.ui.theme.LocalMenaDarkTheme

/**
 * The default tint is read from LocalMenaDarkTheme at call time: white in dark theme, black
 * otherwise.
 */
@Composable
fun HeaderWithBackButton(
    modifier: Modifier = Modifier,
    tint: Color = if (LocalMenaDarkTheme.current) {
        Color.White
    } else Color.Black,
    onBackClick: () -> Unit
) {
    ConstraintLayout(modifier = modifier
        .fillMaxWidth()
        .padding(top = 32.dp)
    ) {
        val (logo, back) = createRefs()

        // Linking the button's top and bottom to the logo's edges centres the arrow vertically on
        // the logo, whatever height the scaled image ends up with.
        IconButton(onClick = onBackClick, modifier = Modifier.constrainAs(back) {
            start.linkTo(parent.start)
            top.linkTo(logo.top)
            bottom.linkTo(logo.bottom)
        }) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack, "", tint = tint
            )
        }

        Image(
            painter = painterResource(id = R.drawable.app_logo_name),
            modifier = Modifier
                .constrainAs(logo) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxWidth(0.4f),
            contentDescription = "",
            contentScale = ContentScale.FillWidth
        )
    }
}

@Composable
fun HeaderWithoutBackButton(modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 32.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Image(
            painter = painterResource(id = R.drawable.app_logo_name),
            modifier = Modifier.fillMaxWidth(0.4f),
            contentDescription = "",
            contentScale = ContentScale.FillWidth
        )
    }
}

@Composable
fun HeaderText(
    modifier: Modifier = Modifier,
    @StringRes text: Int,
    tint: Color = if (LocalMenaDarkTheme.current) {
        Color.White
    } else Color.Black,
    onBackClick: () -> Unit
) {
    ConstraintLayout(modifier = modifier
        .fillMaxWidth()
        .padding(top = 32.dp)
    ) {
        // Here the ref named logo is attached to the title text, and it is the anchor the back
        // button centres against.
        val (logo, back) = createRefs()
        IconButton(onClick = onBackClick, modifier = Modifier.constrainAs(back) {
            start.linkTo(parent.start)
            top.linkTo(logo.top)
            bottom.linkTo(logo.bottom)
        }) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack, "", tint = tint
            )
        }

        Text(
            text = stringResource(id = text), modifier = Modifier.constrainAs(logo) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            })
    }
}

/**
 * Without the back arrow, a centred Row is enough to place the title.
 */
@Composable
fun HeaderTextWithoutBack(modifier: Modifier = Modifier, @StringRes text: Int) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 32.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Text(text = stringResource(id = text))
    }
}
