/*
 * Wraps a Material Scaffold so screens get dialog and loading overlays drawn over their content. A
 * coroutine collects the manager's baseViewAction stream and writes each action into two
 * remembered states. Recomposition then draws a message dialog or a blocking loading dialog from
 * those states. A separate centered spinner appears whenever the passed viewLoading reports
 * ViewStatus.Loading, apart from the action stream.
 */
package co.garrebex.remote.universal.base

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.FabPosition
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun BaseView(
    modifier: Modifier = Modifier,
    manager: BaseViewManager? = null,
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    viewLoading: ViewLoading? = null,
    floatingActionButton: @Composable () -> Unit = {},
    floatingActionButtonPosition: FabPosition = FabPosition.End,
    isFloatingActionButtonDocked: Boolean = false,
    backgroundColor: Color = co.garrebex.remote.universal.ui.theme.ColorTransparent,
    content: @Composable (PaddingValues) -> Unit
) {
    // Holds the message of the open dialog; null means no dialog is shown.
    val isDialogVisible = remember { mutableStateOf<String?>(null) }
    val isShowLoading = remember { mutableStateOf(false) }

    // The constant key starts collection once, when BaseView enters composition, and a later
    // change of manager does not restart it. With no manager the effect returns at once, and no
    // action-driven overlays ever appear.
    LaunchedEffect(true) {
        val baseViewAction = manager?.baseViewAction ?: return@LaunchedEffect
        baseViewAction.collect { action ->
            when(action) {
                is BaseViewAction.ShowDialog -> {
                    // A second ShowDialog replaces the message of any dialog still open.
                    isDialogVisible.value = action.msg
                }
                is BaseViewAction.HideLoading -> {
                    isShowLoading.value = false
                }

                is BaseViewAction.ShowLoading -> {
                    isShowLoading.value = true
                }
            }
        }
    }

    Scaffold(
        modifier = modifier,
        topBar = topBar,
        bottomBar = bottomBar,
        isFloatingActionButtonDocked = isFloatingActionButtonDocked,
        floatingActionButton =  floatingActionButton,
        backgroundColor = backgroundColor,
        floatingActionButtonPosition = floatingActionButtonPosition
    ) { padding ->
        content(padding)
        isDialogVisible.value?.let { message ->
            AppDialog(message) {
                // Clearing the message on dismiss removes the dialog on the next recomposition.
                isDialogVisible.value = null
            }
        }

        if (isShowLoading.value) {
            // Dismiss requests are ignored, so this empty dialog stays up until a HideLoading
            // action arrives.
            Dialog(
                onDismissRequest = {},
                properties = DialogProperties(),
            ) {

            }
        }

        // A null viewLoading never shows the spinner, because the safe call yields null, which is
        // not equal to Loading.
        if (viewLoading?.viewStatus == ViewStatus.Loading) {
            Box(modifier = Modifier.fillMaxSize()) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }
}
