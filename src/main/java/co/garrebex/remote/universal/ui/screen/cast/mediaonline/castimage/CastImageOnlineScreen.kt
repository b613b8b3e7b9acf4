/*
 * Builds a bottom-sheet screen for searching online images and casting a chosen one.
 * CastImageOnlineScreen collects state from the image view model, the premium manager and the
 * usage-limit view model. It reports cast and next/previous state upward through callbacks and
 * sends user choices to the view model with postAction. The search text lives in a MutableState
 * owned by the screen and edited by InputImageSearch, so the screen can clear it. ItemImageOnline
 * draws one grid cell, and backImageOnline decides whether back leaves the cast view or closes the
 * sheet.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.base.BaseBottomSheet
import co.garrebex.remote.universal.base.BaseView
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color505
import co.garrebex.remote.universal.ui.screen.cast.medialocal.view.ToolBarCast
import androidx.compose.ui.res.stringResource
import co.garrebex.remote.universal.ui.theme.Color5FF
import co.garrebex.remote.universal.ui.theme.ColorDF1
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.util.ImageFromUrl
import co.garrebex.remote.universal.widget.clickableSingle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Hosts the search field and a three-column image grid inside BaseBottomSheet. Its flows are
 * collected with lifecycle awareness, and every user intent goes through viewModel.postAction.
 */
@Composable
fun CastImageOnlineScreen(
    viewModel: CastImageOnlineViewModel,
    navController: NavController,
    modalBottomSheetState: ModalBottomSheetState,
    onCloseDialog: () -> Unit,
    onScreenCast: (Boolean) -> Unit,
    onEnableNextPrevious: (LocalMedia?, Boolean, Boolean) -> Unit,
    limitUsageViewModel: LimitUsageViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel(),
    deviceType: DeviceType?
) {
    val storekitState by userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    val imageOnlineState by viewModel.viewState.collectAsStateWithLifecycle()
    val limitUsageState = limitUsageViewModel.viewState.collectAsStateWithLifecycle()
    // Keyed on isLimitCast, so a new state object is created whenever the limit flag changes.
    // While it is true, taps on grid items post nothing.
    val limitCast = remember(limitUsageState.value.isLimitCast) { mutableStateOf(limitUsageState.value.isLimitCast) }
    val onTextField = remember { mutableStateOf("") }
    // Empties the search field whenever the view model reports an empty result list, whatever
    // caused it. It also runs on first composition, when the text is already empty.
    LaunchedEffect(imageOnlineState.imagesResult) {
        if (imageOnlineState.imagesResult.isEmpty()) {
            onTextField.value = ""
        }
    }
    // Follows storekitState.isPremium; the remember key recomputes it each time that flag changes.
    val isPremium = remember(storekitState.isPremium) { storekitState.isPremium }
    val stateGrid = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    // Pushes isCast to the caller on first composition and on every later change, so the host can
    // react to cast mode.
    LaunchedEffect(imageOnlineState.isCast) {
        onScreenCast(imageOnlineState.isCast)
    }
    // Runs only when imageCurrent changes, passing enableNext and enablePrevious as they read at
    // that moment. If imageCurrent changes during the delay, LaunchedEffect cancels this run and
    // restarts, so only the latest selection scrolls the grid.
    LaunchedEffect(imageOnlineState.imageCurrent) {
        onEnableNextPrevious(
            imageOnlineState.imageCurrent,
            imageOnlineState.enableNext,
            imageOnlineState.enablePrevious
        )
        if (imageOnlineState.indexImage != null) {
            // Scroll the grid to the selected image after a short delay
            delay(300L)
            // indexImage is read again here after the delay, and the non-null assertion relies on
            // it still being set.
            stateGrid.scrollToItem(imageOnlineState.indexImage!!)
        }
    }
    BaseBottomSheet(
        sheetState = modalBottomSheetState,
        sheetContent = {
            if (modalBottomSheetState.isVisible) {
                // The whole screen is composed only while the sheet is visible, so a hidden sheet
                // builds no grid and no text field.
                BaseView(
                    modifier = Modifier.fillMaxSize(),
                    backgroundColor = Color505,
                    topBar = {
                        ToolBarCast(
                            title = stringResource(R.string.online_image),
                            isPremium = isPremium,
                            deviceType = deviceType,
                            onBack = {
                                backImageOnline(
                                    imageOnlineState.isCast,
                                    viewModel,
                                    modalBottomSheetState,
                                    scope,
                                    onCloseDialog
                                )
                            }
                        )
                        if (!imageOnlineState.isCast) {
                            // The search box is shown only outside cast mode. Blank queries never
                            // reach the view model, because both this lambda and InputImageSearch
                            // check isNotBlank.
                            InputImageSearch(
                                onTextField = onTextField,
                                onSearch = { text ->
                                    if (text.isNotBlank()) {
                                        viewModel.postAction(CastImageOnlineAction.SearchImage(text))
                                    }
                                },
                                onClear = {
                                    viewModel.postAction(CastImageOnlineAction.ClearCast)
                                }
                            )
                        }
                    },
                    content = {
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(3),
                            state = stateGrid
                        ) {
                            // index is the item's position in imagesResult. It is sent with the
                            // tapped media in ShowCastMedia.
                            itemsIndexed(imageOnlineState.imagesResult) { index, item ->
                                ItemImageOnline(item, imageOnlineState.imageCurrent) { media ->
                                    if (!limitCast.value) {
                                        // The true flag together with the media and index asks the
                                        // view model to enter cast mode for this image.
                                        viewModel.postAction(
                                            CastImageOnlineAction.ShowCastMedia(true, media, index)
                                        )
                                    }
                                }
                            }
                        }
                    },
                )
            }
        }
    ) {}

}

/**
 * A single-line search field whose text is hoisted into onTextField. The caller can therefore read
 * and reset it, for example when results become empty.
 */
@Composable
fun InputImageSearch(
    onTextField: MutableState<String>,
    onSearch: (String) -> Unit,
    onClear: () -> Unit
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    TextField(
        value = onTextField.value,
        onValueChange = { onTextField.value = it },
        modifier = Modifier
            .fillMaxWidth()
            .background(ColorTransparent),
        textStyle = AppTextStyle.typography.caption.copy(fontSize = 14.sp),
        placeholder = {
            Text(text = "Search")
        },
        leadingIcon = {
            Icon(
                painter = painterResource(R.drawable.ic_search),
                contentDescription = null,
                tint = ColorWhite
            )
        },
        trailingIcon = {
            if (onTextField.value.isNotBlank()) {
                // The close icon appears only while the text is non-blank. Because the field is
                // single line, blank here means empty or whitespace only.
                Icon(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = "ic_close",
                    modifier = Modifier.clickableSingle {
                        // The field is cleared before onClear, so the view model's clear action
                        // runs with the text already empty.
                        onTextField.value = ""
                        onClear()
                    },
                    tint = ColorWhite
                )
            }
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(
            onSearch = {
                if (onTextField.value.isNotBlank()) {
                    // The query is submitted only when the IME search key is pressed with
                    // non-blank text. After it, the keyboard is hidden (the controller may be
                    // null) and focus is dropped, so the cursor leaves the field.
                    onSearch(onTextField.value)
                    keyboardController?.hide()
                    focusManager.clearFocus()
                }
            }
        ),
        singleLine = true,
        shape = RoundedCornerShape(24.dp),
        colors = TextFieldDefaults.textFieldColors(
            textColor = ColorWhite,
            backgroundColor = ColorDF1.copy(alpha = 0.16f),
            focusedIndicatorColor = ColorTransparent,
            cursorColor = ColorWhite
        )
    )
}

/**
 * Draws one square thumbnail with 8 dp padding, clipped to 2 dp corners. A tap reports the item
 * through onImage.
 */
@Composable
fun ItemImageOnline(
    item: LocalMedia,
    itemSelect: LocalMedia? = null,
    onImage: (LocalMedia) -> Unit
) {
    var modifier = Modifier
        .padding(8.dp)
        .fillMaxWidth()
        .aspectRatio(1f)
        .clip(RoundedCornerShape(2.dp))
        .clickableSingle { onImage(item) }
    // Selection is matched by urlImage rather than identity. Every item sharing the current URL
    // gets a border. A null urlImage with no selection also matches, since null equals null.
    if (item.urlImage == itemSelect?.urlImage) {
        // The border is added after clip and clickableSingle in the chain, so it wraps the already
        // clipped image.
        modifier = modifier.border(2.dp, Color5FF, RoundedCornerShape(2.dp))
    }
    Box(modifier = Modifier.padding(vertical = 0.dp)) {
        // A null urlImage is turned into an empty string before it is handed to ImageFromUrl.
        ImageFromUrl(item.urlImage.orEmpty(), modifier)
    }
}

/**
 * Back behaves in two steps: the first press in cast mode returns to the grid, and a press on the
 * grid closes the sheet.
 */
private fun backImageOnline(
    isCast: Boolean,
    viewModel: CastImageOnlineViewModel,
    modalBottomSheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    onCloseDialog: () -> Unit
) {
    // In cast mode, back posts ShowCastMedia with false and nulls and returns early. The sheet
    // stays open and onCloseDialog is not called.
    if (isCast) {
        viewModel.postAction(CastImageOnlineAction.ShowCastMedia(false, null, null))
        return
    }
    // hide suspends while the sheet animates, so it runs in the composition scope. onCloseDialog
    // is called right after launching, without waiting for the animation to finish.
    scope.launch {
        modalBottomSheetState.hide()
    }
    onCloseDialog()
}
