/*
 * Renders the FAQ screen as one scrolling column: a fixed header block, then one expandable entry
 * for each item in the view model's current state. Taps are not handled here. They become
 * FAQIntent values sent to the view model, which either flips an entry's visibility in its state
 * or leaves the screen.
 */
package com.talrirel.android.screens.faq

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talrirel.android.R
import com.talrirel.android.screens.faq.composable.FAQAnimatedVisibility
import com.talrirel.android.ui.composables.HeaderText
import com.talrirel.android.ui.theme.TalriRelTheme
import com.talrirel.android.viewModel.viewModelByFactory

/**
 * The model defaults to an instance from viewModelByFactory, so a caller can pass its own
 * FAQViewModel instead.
 */
@Composable
fun FAQScreen(
    modifier: Modifier = Modifier,
    model: FAQViewModel = viewModelByFactory { FAQViewModel() }
) {
    LazyColumn(
        modifier = modifier.padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The header, title and description share one lazy item, so they scroll together as a
        // single block above the entries.
        item {
            HeaderText(
                text = R.string.faq,
                onBackClick = { model.sendIntent(FAQIntent.OnBackClick) }
            )
            Text(
                modifier = Modifier.padding(top = 16.dp),
                text = stringResource(R.string.faq_title),
                fontSize = 16.sp
            )
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                text = stringResource(R.string.faq_description),
                textAlign = TextAlign.Center
            )
        }
        // The index given to each entry is its position in faqItems, which is the same index the
        // view model replaces on toggle. For example, tapping the third entry sends
        // OnFAQVisibilityClick(2).
        itemsIndexed(model.viewState.value.faqItems) { index, data ->
            FAQAnimatedVisibility(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                data = data,
                onClick = { model.sendIntent(FAQIntent.OnFAQVisibilityClick(index)) }
            )
        }
    }
}

@Preview(showBackground = false)
@Composable
private fun FAQScreenPreview() {
    TalriRelTheme {
    }
}
