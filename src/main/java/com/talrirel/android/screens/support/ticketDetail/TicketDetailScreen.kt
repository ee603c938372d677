/*
 * Renders a support ticket's conversation screen: a title, a reverse-ordered message list and an
 * input bar for text or an attached image. TicketDetailScreen reads the view model's state on each
 * recomposition and passes plain values and click handlers down to ChatList and
 * WriteNewMessageBox, so those two hold no state of their own. Text edits and image choices go
 * back to the view model through handlers, and come back as new state. The color helpers pick
 * bubble and content colors from LocalMenaDarkTheme, so the list and input bar follow the dark
 * theme flag.
 */
package com.talrirel.android.screens.support.ticketDetail

import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.res.stringResource
import coil3.compose.rememberAsyncImagePainter
import com.talrirel.android.R
import com.talrirel.android.domain.ChatModel
import com.talrirel.android.ui.theme.LocalMenaDarkTheme
import com.talrirel.android.worker.AnalyticsReporterWorker

/**
 * Corners go top-start, top-end, bottom-end, bottom-start, so the viewer's bubble has a square
 * top-end corner and the received shape below has a square top-start corner.
 */
internal val sentMessageShape = RoundedCornerShape(16.dp, 0.dp, 16.dp, 16.dp)
val receivedMessageShape = RoundedCornerShape(0.dp, 16.dp, 16.dp, 16.dp)

@Composable
fun TicketDetailScreen(vm: TicketDetailViewModel, title: String) {
    val viewState = vm.viewState.value
    val context = LocalContext.current
    // Keyed on Unit, so this runs once while the screen stays in composition. The visit is
    // reported before collect because collect suspends for as long as the effect lives and would
    // never return to a later line.
    LaunchedEffect(Unit) {
        AnalyticsReporterWorker.reportSupportPageVisited()
        vm.actions.collect(ToastActionCollector(context))
    }
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val (titleText, chatList, writeBox, loading) = createRefs()
        // The full-screen spinner shows only for a first load. Once any items exist, later loads
        // leave the list visible with no spinner.
        if (viewState.showLoading && viewState.items.isEmpty())
            CircularProgressIndicator(
                Modifier
                    .size(48.dp)
                    .constrainAs(loading, CenterInParent))
        Row(Modifier
            .constrainAs(titleText, CenterHorizontallyInParent)
            .fillMaxWidth()
            .padding(top = 32.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            Text(title)
        }
        ChatList(
            Modifier
                .constrainAs(chatList) {
                    top.linkTo(titleText.bottom)
                    bottom.linkTo(writeBox.top)
                    height = Dimension.fillToConstraints
                }, vm.viewState.value.items, vm.viewState.value.showFetchDataError,
            vm.viewState.value.showLoading, TicketDetailRetryClick(vm), TicketDetailLoadNextClick(vm))
        WriteNewMessageBox(modifier = Modifier.constrainAs(writeBox, ConstrainToBottomBar), vm.viewState.value.inWritingText,
            vm.viewState.value.selectedImageUri, vm.viewState.value.isSendLoading, WritingTextChangedHandler(vm), SelectImageHandler(vm), TicketDetailSendClick(vm))
    }
}

@Composable
internal fun WriteNewMessageBox(modifier: Modifier, text: String, selectedImageUri: String, isSendLoading: Boolean, update: (t: String) -> Unit, changeImage: (String) -> Unit, sendMessage: () -> Unit) {
    var showSelectedImage = selectedImageUri.isNotEmpty()
    val pickPhotoRequest = remember {
        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
    }

    // Registers a photo picker activity launcher in single-select mode.
    val pickMedia =
        rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            changeImage(uri?.toString() ?: "")
        }

    // The image button is shown only on API 30 and above. On older versions the text field starts
    // at the parent's start.
    val isImagePickerSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    if (showSelectedImage)
        // With DialogProperties(false, false), back press and outside taps do not close the
        // dialog. The only ways out are Send, or Cancel, which clears the selection.
        AlertDialog(onDismissRequest = { }, confirmButton = {
            Button({ sendMessage() }) { ComposableSingletonsTicketDetailScreen.sendButtonLabel(this) }
        }, dismissButton = {
            Button({ changeImage("") }) {
                ComposableSingletonsTicketDetailScreen.cancelButtonLabel(this)
            }
        }, title = {
            ComposableSingletonsTicketDetailScreen.sendImageDialogTitle()
        }, text = {
            Image(
                rememberAsyncImagePainter(Uri.parse(selectedImageUri)), "", Modifier.size(80.dp),
                contentScale = ContentScale.Crop
            )
        }, properties = DialogProperties(false, false))
    if (isSendLoading)
        // Shown while a send is in progress. Its empty dismiss handler and properties keep the
        // user from closing it until isSendLoading turns false.
        Dialog({}, DialogProperties(false, false)) {
            ComposableSingletonsTicketDetailScreen.loadingIndicator()
        }
    // Minimum height in dp for the rounded input bar, so the bar keeps this height even when the
    // text field is empty.
    val textFieldMinHeight = 48

    ConstraintLayout(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 8.dp)
            .defaultMinSize(minHeight = textFieldMinHeight.dp)
            .background(
                getServerCardBgColor(), RoundedCornerShape(32.dp)
            )
    ) {
        val (messageImageButton, textInput, sendButton) = createRefs()
        IconButton(modifier = Modifier.constrainAs(sendButton) {
            end.linkTo(parent.end); centerVerticallyTo(parent)
        }.padding(horizontal = 8.dp), onClick = {
            sendMessage()
        }) {
            ComposableSingletonsTicketDetailScreen.sendIcon()
        }
        BasicTextField(
            value = text,
            onValueChange = { update(it) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .constrainAs(textInput) {
                    // messageImageButton is only constrained when the picker is supported, so the
                    // field links to it only in that same case.
                    start.linkTo(if (isImagePickerSupported) messageImageButton.end else parent.start)
                    end.linkTo(sendButton.start)
                    centerVerticallyTo(parent); width = Dimension.fillToConstraints
                },
            textStyle = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp
            ),
            decorationBox = { innerTextField ->
                if (text.isEmpty())
                    Text("")
                innerTextField()
            }
        )
        if (isImagePickerSupported) {
            IconButton(
                modifier = Modifier
                    .constrainAs(messageImageButton) {
                        start.linkTo(parent.start); centerVerticallyTo(parent)
                    }
                    .padding(8.dp)
                    .size(24.dp), onClick = {
                    // Launch the photo picker and let the user choose only images.
                    pickMedia.launch(pickPhotoRequest)
                }) {
                ComposableSingletonsTicketDetailScreen.selectImageIcon()
            }
        }
    }
}

@Composable
internal fun getViewerCardBgColor(): Color {
    // Viewer bubbles use one fixed background for dark mode and another for light mode, as set by
    // LocalMenaDarkTheme.
    val isDarkMode = LocalMenaDarkTheme.current
    val viewerBgColor = if (isDarkMode) Color(0xFF222222) else Color(0xFF17367C)
    return viewerBgColor
}

@Composable
internal fun getServerCardBgColor(): Color {
    // Also used as the input bar's background, so received bubbles and the input bar change
    // together.
    val isDarkMode = LocalMenaDarkTheme.current
    val serverBgColor = if (isDarkMode) Color(0xFF1A1A1A) else Color(0xFFF6F5F5)
    return serverBgColor
}

@Composable
private fun getViewerContentColor(): Color {
    // Content color for the viewer's bubbles, chosen by the same dark-theme flag as
    // getViewerCardBgColor.
    val isDarkMode = LocalMenaDarkTheme.current
    val viewerContentColor = if (isDarkMode) Color(0xFFFFE62E) else Color.White
    return viewerContentColor
}

@Composable
private fun getServerContentColor(): Color {
    // Unlike the viewer's colors, this follows the Material color scheme rather than the
    // dark-theme flag.
    return MaterialTheme.colorScheme.onSurface
}

@Composable
internal fun getContentColor(isViewer: Boolean): Color {
    return if (isViewer)
        getViewerContentColor()
    else
        getServerContentColor()
}

@Composable
internal fun ChatList(modifier: Modifier, chats: List<TicketDetailViewState.Item>, showLoadError: Boolean, isLoading: Boolean, onRetryLoading: () -> Unit, onLoadMore: () -> Unit) {
    val context = LocalContext.current
    // reverseLayout puts the first emitted item at the bottom. The error block and chats[0] sit
    // next to the input bar, and higher indexes stack upward.
    LazyColumn(modifier, reverseLayout = true) {
        // The error block is added along with any messages already loaded, so a failed page load
        // keeps the earlier messages on screen.
        if (showLoadError)
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(id = R.string.unknownError),
                        textAlign = TextAlign.Center
                    )
                    Button(onClick = onRetryLoading) {
                        ComposableSingletonsTicketDetailScreen.tryAgainButtonLabel(this)
                    }
                }
            }

        // The no-messages item shows only when there are no chats, no error and no load running.
        // This keeps it from flashing while a first load is in progress.
        if (chats.isEmpty() && !showLoadError && !isLoading)
            item { ComposableSingletonsTicketDetailScreen.noMessagesItem(this) }
        if (chats.isNotEmpty())
            itemsIndexed(chats) { index, item ->
                if (index == chats.lastIndex && item.time.isNotEmpty())
                    onLoadMore()
                val isViewer = item.isFromViewer
                Row(modifier = Modifier.fillMaxWidth()) {
                    // For items not from the viewer, a weighted Spacer takes the free width first
                    // and pushes the bubble to the end of the row. Viewer bubbles stay at the
                    // start.
                    if (!isViewer)
                        Spacer(modifier = Modifier.weight(1f))
                    Column {
                        Box(
                            modifier = Modifier
                                .padding(horizontal = 8.dp, vertical = 8.dp, )
                                .background(
                                    color = if (isViewer) getViewerCardBgColor() else getServerCardBgColor(),
                                    shape = if (isViewer) sentMessageShape else receivedMessageShape
                                ), contentAlignment = Alignment.CenterStart
                        ) {
                            Column(
                                modifier = Modifier
                                    .padding(horizontal = 16.dp, vertical = 16.dp)
                            ) {
                                // The time string is drawn above the body in the same content
                                // color.
                                Text(
                                    item.time,
                                    modifier = Modifier,
                                    color = getContentColor(isViewer), fontWeight = FontWeight.W400
                                )
                                    Text(
                                        text = item.body,
                                        modifier = Modifier
                                            .padding(),
                                        color = getContentColor(isViewer)
                                    )
                            }
                        }
                    }
                }
            }
    }
}

@Composable
@Preview
internal fun TicketDetailScreenPreview() {
    // Renders ChatList alone with two sample text items, no error and no loading, so both bubble
    // styles show. The handlers are no-ops.
    ChatList(modifier = Modifier.fillMaxSize(), chats = listOf(TicketDetailViewState.Item(1, "10:00 AM", "Hello, how can I help you?", "", false, ChatModel.Type.TEXT), TicketDetailViewState.Item(2, "10:05 AM", "I'm having an issue with my connection", "", true, ChatModel.Type.TEXT)), false, false, {}, {})
}
