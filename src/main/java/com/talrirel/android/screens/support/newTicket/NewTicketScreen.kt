/*
 * Shows a form for a new support ticket and sends each title or description edit to the view model
 * as an intent; the screen is redrawn from the view model's view state. A one-time effect collects
 * the view model's action stream to show toasts. The system photo picker returns an image URI, and
 * whenever the state holds a non-empty URI, a confirmation dialog opens. Its OK button sends
 * SubmitTicket and its Cancel button clears the selection. While the state reports loading, a
 * progress dialog that cannot be dismissed covers the screen and the Submit button is disabled.
 */
package com.talrirel.android.screens.support.newTicket

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil3.compose.rememberAsyncImagePainter
import com.talrirel.android.R
import com.talrirel.android.utils.toast

@Composable
fun NewTicketScreen(vm: NewTicketViewModel) {
    val viewState = vm.viewState.value
    val context = LocalContext.current
    // Keyed on Unit, so collection starts once when the screen enters composition and is cancelled
    // when it leaves; recompositions do not restart it.
    LaunchedEffect(Unit) {
        vm.actions.collect { action ->
            when (action) {
                is NewTicketActions.Toast -> {
                    // Both checks run independently, so an action carrying both a text and a
                    // string resource shows two toasts, and one carrying neither shows nothing.
                    action.message?.let { toast(context, it) }
                    action.messageRes?.let { toast(context, it) }
                }

                is NewTicketActions.NavigateBack -> {

                }
            }
        }
    }

    // Remembered so the same images-only request is reused across recompositions rather than
    // rebuilt on each one.
    val launcherReq = remember { PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly) }
    // The picker gives null when the user backs out without choosing, and then no intent is sent;
    // otherwise the URI string becomes the selected image.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia(),
        onResult = { uri ->
            uri?.toString()?.let { path ->
                vm.sendIntent(NewTicketIntent.OnSelectImage(path))
            }
        }
    )


    // The dialog stays up while any URI is held; Cancel sends an empty URI, which makes this
    // condition false and hides it.
    if (viewState.selectedImageUri.isNotEmpty()) {
        // Back press and outside taps are turned off and onDismissRequest does nothing, so the two
        // buttons are the only way to close it.
        AlertDialog(
            onDismissRequest = {},
            title = { Text("Insert this image as an attachment?") },
            text = {
                Image(
                    painter = rememberAsyncImagePainter(model = Uri.parse(viewState.selectedImageUri)),
                    contentDescription = "",
                    modifier = Modifier.size(80.dp),
                    contentScale = ContentScale.Crop
                )
            },
            confirmButton = {
                Button(
                    onClick = { vm.sendIntent(NewTicketIntent.SubmitTicket) },
                    content = { Text(text = "OK") })
            },
            dismissButton = {
                Button(
                    onClick = {
                        vm.sendIntent(NewTicketIntent.OnSelectImage(uri = ""))
                    },
                    content = { Text(text = "Cancel") })
            },
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        )
    }

    // Shown on top of everything with dismissal disabled, so the user cannot interact with the
    // form until the state stops loading.
    if (viewState.isLoading) {
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
            content = {
                CircularProgressIndicator()
            })
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
    ) {
        // Takes 40% of the column width and is centred; FillWidth lets the height follow the
        // drawable's aspect ratio.
        Image(
            modifier = Modifier
                .fillMaxWidth(0.4f)
                .align(Alignment.CenterHorizontally),
            contentScale = ContentScale.FillWidth,
            painter = painterResource(id = R.drawable.app_logo_name),
            contentDescription = ""
        )

        Spacer(modifier = Modifier.padding(vertical = 16.dp))

        // One faded colour serves as both focused and unfocused border, so the fields do not
        // change outline on focus; the attachment row's border reuses it too.
        val unfocusedTextFiled = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.2f)
        val textFieldColors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = unfocusedTextFiled,
            unfocusedBorderColor = unfocusedTextFiled
        )

        Text(text = "Title")
        Spacer(modifier = Modifier.padding(vertical = 8.dp))
        OutlinedTextField(
            value = viewState.ticketTitle,
            onValueChange = { vm.sendIntent(NewTicketIntent.UpdateTicketTitle(it)) },
            Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = textFieldColors
        )

        Text(text = "Description")
        Spacer(modifier = Modifier.padding(vertical = 8.dp))

        // minLines = 8 reserves at least eight lines of height, and the field grows further as
        // text wraps.
        OutlinedTextField(
            value = viewState.ticketContent,
            onValueChange = { vm.sendIntent(NewTicketIntent.UpdateTicketContent(it)) },
            Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            shape = RoundedCornerShape(16.dp),
            singleLine = false,
            minLines = 8,
            colors = textFieldColors
        )


        Row(Modifier
            .fillMaxWidth()
            .border(1.dp, unfocusedTextFiled, RoundedCornerShape(16.dp))
            .clickable {

                // isBlank also rejects whitespace-only titles, so a title of "  " shows the toast
                // instead of opening the picker.
                if (viewState.ticketTitle.isBlank()) {
                    toast(context = context, message = "Please enter a title before selecting an image")
                } else {
                    launcher.launch(launcherReq)
                }
            }
            .padding(8.dp)) {
            Icon(
                painter = painterResource(id = R.drawable.outline_add_box_24),
                contentDescription = "",
                tint = MaterialTheme.colorScheme.onBackground
            )
            Spacer(modifier = Modifier.padding(horizontal = 4.dp))
            Text(text = "Browse file or image")
        }

        Spacer(modifier = Modifier.padding(vertical = 8.dp))

        // A tap submits only when no image is selected; with an image held, submitting goes
        // through the dialog's OK button instead.
        Button(
            onClick = { if (viewState.selectedImageUri.isEmpty()) vm.sendIntent(NewTicketIntent.SubmitTicket) },
            Modifier.fillMaxWidth(),
            enabled = !viewState.isLoading,
            content = { Text(text = "Submit") })
    }

}
