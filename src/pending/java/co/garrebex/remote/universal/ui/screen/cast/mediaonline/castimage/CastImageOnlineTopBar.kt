/*
 * Draws the header row of the online image cast screen: a back icon on the left, a centre slot,
 * and InstructionRokuButton on the right. While imageOnlineState reports isCast, the centre shows
 * a fixed title. Otherwise it may show a search field that posts SearchImage and ClearCast actions
 * to the view model. The back icon passes the current cast flag, the bottom sheet state, the
 * coroutine scope and onCloseDialog to backImageOnline. Because the row reads
 * imageOnlineState.value directly, any state change recomposes it.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.composables.HSpacing
import co.garrebex.remote.universal.ui.res.AppDimens
import co.garrebex.remote.universal.ui.screen.cast.main.view.InstructionRokuButton
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle
import kotlinx.coroutines.CoroutineScope

@Composable
fun CastImageOnlineTopBar(
    onTextField: MutableState<String>,
    deviceType: DeviceType,
    navController: NavController,
    imageOnlineState: State<CastImageOnlineState>,
    viewModel: CastImageOnlineViewModel,
    modalBottomSheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    onCloseDialog: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .padding(AppDimens.regularSpacing, AppDimens.regularSpacing),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            modifier = Modifier
                .size(24.dp)
                .clickableSingle {
                    // isCast is read when the click happens, not when the row is composed, so the
                    // back handler sees the latest state.
                    backImageOnline(
                        isCastVideo = imageOnlineState.value.isCast,
                        viewModel = viewModel,
                        modalBottomSheetState = modalBottomSheetState,
                        scope = scope,
                        onCloseDialog = onCloseDialog
                    )
                },
            painter = painterResource(
                remember(imageOnlineState.value.isCast) { R.drawable.ic_back }
            ),
            contentDescription = "ic_close",
            tint = ColorWhite,
        )
        HSpacing()
        if (imageOnlineState.value.isCast) {
            // Modifier.weight comes from the RowScope and lets the title fill the width left
            // between the icon and the trailing button.
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.online_image),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = AppTextStyle.typography.caption.copy(
                    fontSize = 18.sp,
                    color = ColorWhite,
                    lineHeight = 22.sp
                )
            )
        } else {
            // With no results and nothing loading, no search field is drawn and the centre stays
            // empty; for example, an empty imagesResult with isLoading false shows nothing here.
            if (imageOnlineState.value.imagesResult.isNotEmpty() || imageOnlineState.value.isLoading) {
                InputImageSearch(
                    textFieldSearch = onTextField,
                    onSearch = {
                        viewModel.postAction(CastImageOnlineAction.SearchImage(it))
                    },
                    onClearText = {
                        viewModel.postAction(CastImageOnlineAction.ClearCast)
                    }
                )
            }
        }
        // Placed last so that SpaceBetween pushes it to the right end.
        InstructionRokuButton(
            deviceType = deviceType,
            navController = navController
        )
    }
}
