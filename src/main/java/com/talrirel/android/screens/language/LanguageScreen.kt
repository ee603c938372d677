/*
 * Shows the language list and keeps it in step with LanguageViewModel. The typed query is held
 * locally and sent to the model on each change, and the model's filtered list is collected as
 * state. The row whose code equals the model's current language is marked. A tap passes the row's
 * code and the context to onLanguageSelected, and the back arrow goes to onBackClick.
 */
package com.talrirel.android.screens.language

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.talrirel.android.R
import com.talrirel.android.ui.composables.HeaderText
import com.talrirel.android.viewModel.viewModelByFactory

/**
 * Language picker: a search field filtering LanguageViewModel's list, and one row per language
 * with the current choice marked. Picking a row stores and applies that language.
 */
@Composable
fun LanguageScreen(model: LanguageViewModel = viewModelByFactory { LanguageViewModel() }) {
    val context = LocalContext.current
    // Each new filtered list from the model triggers a recomposition that redraws the rows.
    val languages by model.filteredLanguages.collectAsState()
    // rememberSaveable keeps the typed text across configuration changes.
    var query by rememberSaveable { mutableStateOf("") }

    // Started once per back-stack entry: loadCurrentLanguage adds a collector on every call.
    rememberSaveable {
        model.loadCurrentLanguage()
        // The returned value is only a marker. What matters is that the block runs only when no
        // saved value exists yet.
        true
    }
    val currentLanguage = model.viewState.value.currentLanguage

    Column(modifier = Modifier.fillMaxSize()) {
        HeaderText(text = R.string.changeLanguage, onBackClick = { model.onBackClick() })
        OutlinedTextField(
            value = query,
            onValueChange = {
                query = it
                model.onSearchQueryChanged(it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            placeholder = ComposableSingletonsLanguageScreen.searchPlaceholder,
            leadingIcon = ComposableSingletonsLanguageScreen.searchIcon,
            singleLine = true,
            shape = RoundedCornerShape(12.dp)
        )
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            // Codes serve as item keys, so each code must appear only once in the list; LazyColumn
            // rejects duplicate keys.
            items(languages, key = { it.code }) { language ->
                LanguageRow(language, selected = language.code == currentLanguage) {
                    model.onLanguageSelected(language.code, context)
                }
            }
        }
    }
}

/**
 * The row and its radio button call the same onClick, so tapping either one picks the language.
 */
@Composable
private fun LanguageRow(language: LanguageData, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the names all the width the radio button does not need, which keeps the
        // button at the end.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = language.nativeName, style = MaterialTheme.typography.bodyLarge)
            // The English name appears as a second line only when it differs, so a row whose two
            // names match shows one line.
            if (language.englishName != language.nativeName) {
                Text(
                    text = language.englishName,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        RadioButton(selected = selected, onClick = onClick)
    }
}
