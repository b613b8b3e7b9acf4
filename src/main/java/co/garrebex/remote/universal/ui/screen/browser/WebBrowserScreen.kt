/*
 * Builds an in-app web browser shown inside the caller's modal bottom sheet, with a toolbar (close
 * button plus an address field over a load progress bar), a web page area, and a bottom bar with
 * back, forward and cast buttons. WebBrowserScreen owns the shared state: `url` is the address the
 * page loads, `onTextUrl` is the text shown in the field, and `webView` holds the view that the
 * bottom bar navigates. Page callbacks update the progress bar and send each non-null reported URL
 * to the view model. The view model's list of found videos drives the cast badge and a second
 * sheet, and picking a video there passes its URL to onScreenCast.
 */
package co.garrebex.remote.universal.ui.screen.browser

import android.net.Uri
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.base.BaseBottomSheet
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.data.model.media.MediaType
import co.garrebex.remote.universal.ui.screen.browser.viewmodel.WebBrowserAction
import co.garrebex.remote.universal.ui.screen.browser.viewmodel.WebBrowserViewModel
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color111
import co.garrebex.remote.universal.ui.theme.Color45FF
import co.garrebex.remote.universal.ui.theme.ColorBlack
import co.garrebex.remote.universal.ui.theme.ColorD1D
import co.garrebex.remote.universal.ui.theme.ColorE93
import co.garrebex.remote.universal.ui.theme.ColorF0A
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle
import kotlinx.coroutines.launch

/**
 * Only lays out the bar and forwards taps, so the caller decides whether back or forward can run.
 * numberCast sets the cast icon's tint and badge: above zero it is tinted with a count badge,
 * while zero or less gives a plain white icon with no badge.
 */
@Composable
fun BottomBrowser(
    onBack: () -> Unit,
    onForward: () -> Unit,
    numberCast: Int,
    onCast: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(ColorBlack, RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
            .padding(horizontal = 24.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_left),
            contentDescription = "ic_back",
            modifier = Modifier
                .size(24.dp)
                .clickableSingle {
                    onBack.invoke()
                },
            tint = ColorE93
        )
        Spacer(modifier = Modifier.width(20.dp))
        // The forward arrow reuses the left-arrow drawable turned 180 degrees.
        Icon(
            painter = painterResource(id = R.drawable.ic_left),
            contentDescription = "ic_next",
            modifier = Modifier
                .size(24.dp)
                .rotate(180f)
                .clickableSingle {
                    onForward.invoke()
                },
            tint = ColorE93
        )
        // This weighted box takes all width left after the two arrows and the spacer, which
        // centres the cast button in that remaining space.
        Box(
            modifier = Modifier
                .weight(1f)
                .clickableSingle { },
            contentAlignment = Alignment.Center
        ) {
            Box(modifier = Modifier
                .size(40.dp)
                .clickableSingle {
                    onCast.invoke()
                }) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_cast),
                    contentDescription = "ic_next",
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.Center),
                    tint = if (numberCast > 0) ColorF0A else ColorWhite
                )
                // For example, three found videos put "3" in a filled circle at the top-end corner
                // of the 40dp cast box.
                if (numberCast > 0) {
                    Text(
                        text = numberCast.toString(),
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .background(ColorF0A, shape = CircleShape)
                            .padding(horizontal = 8.dp),
                        style = AppTextStyle.typography.caption.copy(
                            color = ColorWhite,
                            fontSize = 12.sp
                        )
                    )
                }

            }

        }
    }
}


/**
 * Each keystroke is written straight into the caller's state, so the caller always sees the
 * current text. The address is only submitted on the keyboard's Done action, which passes the
 * current text unchanged (even when empty), then hides the keyboard and clears focus so the field
 * stops editing.
 */
@Composable
private fun InputBrowser(
    state: MutableState<String>,
    onEnterUrl: (String) -> Unit,
) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val value = state.value
    val color = TextFieldDefaults.textFieldColors(
        textColor = ColorWhite,
        backgroundColor = ColorD1D.copy(alpha = 0.8f),
        focusedIndicatorColor = ColorTransparent,
        placeholderColor = ColorWhite
    )
    val shape = RoundedCornerShape(12.dp)
    TextField(
        value = value,
        onValueChange = {
            state.value = it
        },
        modifier = Modifier
            .fillMaxWidth()
            .background(ColorTransparent, RectangleShape)
            .height(50.dp),
        textStyle = AppTextStyle.typography.caption.copy(
            fontSize = 16.sp
        ),
        placeholder = {},
        leadingIcon = {},
        trailingIcon = {},
        keyboardOptions = KeyboardOptions(
            autoCorrect = false,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(
            onDone = {
                onEnterUrl.invoke(state.value)
                keyboardController?.hide()
                focusManager.clearFocus()
            },
        ),
        singleLine = true,
        shape = shape,
        colors = color
    )
}

/**
 * The progress value is a percentage scaled to the indicator's 0..1 range, so 45 becomes 0.45.
 * When not visible, nothing is drawn. The 50dp height and 12dp corners match the text field, so
 * the bar fills the area behind the address.
 */
@Composable
fun ProgressLine(progress: Float, visible: Boolean) {
    if (visible) {
        LinearProgressIndicator(
            progress = progress / 100f,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .clip(shape = RoundedCornerShape(12.dp)),
            color = Color45FF,
            trackColor = ColorD1D.copy(alpha = 0.8f)
        )
    }
}

/**
 * The caller passes the text state, progress and visibility through unchanged, so this bar keeps
 * no state of its own.
 */
@Composable
fun ToolbarBrowser(
    navController: NavController,
    onTextField: MutableState<String>,
    progress: Float,
    visible: Boolean,
    onEnterUrl: (String) -> Unit,
    onClose: (() -> Unit)? = null
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ColorBlack, RectangleShape),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "ic_close",
                modifier = Modifier
                    .clickableSingle {
                        // When onClose is given, its call returns Unit and the elvis branch is
                        // skipped. Only a null onClose falls through to popping the navigation
                        // back stack.
                        onClose?.invoke() ?: navController.popBackStack()
                    }
                    .padding(horizontal = 12.dp)
                    .size(20.dp),
                tint = ColorE93
            )
            val shape = remember { RoundedCornerShape(12.dp) }
            // The progress line and the text field are stacked in one Box, so the bar is drawn
            // first and shows through the semi-transparent field as a fill behind the typed
            // address.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .background(ColorD1D.copy(alpha = 0.8f), shape)
            ) {
                ProgressLine(progress, visible)
                InputBrowser(onTextField, onEnterUrl)
            }
        }
    }
}

/**
 * Composes the browser sheet and the cast sheet from one set of remembered state, so both sheets
 * read the same view-model snapshot. onEnableNextPrevious and onCloseDialog are accepted but not
 * called in this body.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun WebBrowserScreen(
    navController: NavController,
    modalBottomSheetState: ModalBottomSheetState,
    model: WebBrowserViewModel = hiltViewModel(),
    onScreenCast: (String) -> Unit,
    onEnableNextPrevious: (Boolean, Boolean, Boolean) -> Unit,
    onCloseDialog: () -> Unit,
) {
    // Collected with lifecycle awareness, so updates from the view model are only picked up while
    // the screen is at least started.
    val viewState = model.viewState.collectAsStateWithLifecycle()
    val url: MutableState<String> = remember { mutableStateOf("") }
    // Keyed on urlCurrent, this effect runs on first composition and on every later change,
    // copying the view model's address into `url` so the page loads it. A Done press in the
    // address field also writes `url` directly, and whichever write comes last wins.
    LaunchedEffect(viewState.value.urlCurrent) {
        url.value = viewState.value.urlCurrent
    }
    val scope = rememberCoroutineScope()
    var progress by remember {
        mutableStateOf(0f)
    }
    // Starts visible. It is hidden when the page reports a URL through updateUrl and shown again
    // on the next progress update.
    var visible by remember {
        mutableStateOf(true)
    }
    // Filled through the reference passed to WebViewPage. While it is null, the canGoBack and
    // canGoForward checks compare null with true and fail, so the arrows do nothing.
    val webView = remember {
        mutableStateOf<WebView?>(null)
    }
    // Holds only the text shown in the field, so the page can report its address without
    // triggering a reload through `url`.
    val onTextUrl: MutableState<String> = remember {
        mutableStateOf("")
    }
    // A second sheet, separate from the caller's modalBottomSheetState. With skipHalfExpanded,
    // show() goes straight to fully expanded.
    val castModalSheet =
        rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            skipHalfExpanded = true
        )
    BaseBottomSheet(
        sheetState = modalBottomSheetState,
        sheetContent = {
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                topBar = {
                    ToolbarBrowser(
                        navController,
                        onTextUrl,
                        progress,
                        visible,
                        onEnterUrl = {
                            url.value = it
                        }
                    )
                },
                bottomBar = {
                    BottomBrowser(
                        onBack = {
                            if (webView.value?.canGoBack() == true) {
                                // The canGoBack check makes a tap on the first history entry do
                                // nothing, and the forward button mirrors this with canGoForward.
                                webView.value?.goBack()
                            }
                        },
                        onForward = {
                            if (webView.value?.canGoForward() == true) {
                                webView.value?.goForward()
                            }
                        },
                        numberCast = viewState.value.listVideoCast.size,
                        onCast = {
                            scope.launch {
                                // show() is a suspending animation, so it runs in the scope
                                // remembered here instead of inside the click callback.
                                castModalSheet.show()
                            }
                        },
                    )
                },
                backgroundColor = Color111
            ) {
                // The Scaffold's top and bottom insets keep the page between the toolbar and the
                // bottom bar instead of underneath them.
                Column(
                    modifier = Modifier
                        .padding(
                            top = it.calculateTopPadding(),
                            bottom = it.calculateBottomPadding()
                        )
                        .background(Color111, RectangleShape),
                    horizontalAlignment = Alignment.Start,
                ) {
                    WebViewPage(
                        currentUrl = url,
                        updateProgress = {
                            visible = true
                            progress = it.toFloat()
                        },
                        updateTextUrl = {
                            onTextUrl.value = it
                        },
                        updateUrl = {
                            visible = false
                            if (it != null) {
                                // Each non-null URL is posted as a GetUrlVideo action, and any
                                // videos the view model finds come back through listVideoCast,
                                // which updates the badge count and the cast sheet.
                                model.postAction(
                                    WebBrowserAction.GetUrlVideo(it)
                                )
                            }
                        },
                        webView
                    )
                }
            }
        }
    ) {}
    // The videos found on the pages visited; the one tapped is cast by its stream URL.
    CastVideoBottomSheet(castModalSheet, viewState.value.listVideoCast.filterNotNull().map {
        // Null entries are dropped first. Only the duration, converted to Long, and the whole
        // video info come from each found entry, with the media type fixed to VIDEO_ONLINE.
        LocalMedia(Uri.EMPTY, null, -1L, null, it.duration.toLong(), mediaType = MediaType.VIDEO_ONLINE, videoInfo = it)
    }) { videoMedia, _ ->
        scope.launch { castModalSheet.hide() }
        // The hide is launched without waiting, so casting starts while the sheet animates closed.
        // A video with no info or URL is cast with an empty string.
        onScreenCast(videoMedia.videoInfo?.url ?: "")
    }
}
