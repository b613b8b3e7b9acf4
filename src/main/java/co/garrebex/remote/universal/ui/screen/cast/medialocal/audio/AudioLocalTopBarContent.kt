/*
 * Private composable that builds the top bar of the local audio screen. It reads the cast flag
 * from the audio UI state and passes it to UITopAudio, with every other argument forwarded
 * unchanged.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import co.garrebex.fluttv.service.DeviceType

@Composable
private fun AudioLocalTopBarContent(
    navController: NavController,
    uiAudioLocalState: State<AudioLocalState>,
    audioLocalViewModel: AudioLocalViewModel,
    onCloseDialog : () -> Unit,
    modalBottomSheetState: ModalBottomSheetState,
    isPremium : Boolean,
    deviceType: DeviceType?,
){
    // Reading State.value during composition subscribes this composable to the state, so any
    // change to isCast recomposes the top bar.
    val isCasting = uiAudioLocalState.value.isCast
    UITopAudio(
        navController = navController,
        isCast = isCasting,
        audioLocalViewModel = audioLocalViewModel,
        onCloseDialog = onCloseDialog,
        modalBottomSheetState = modalBottomSheetState,
        isPremium = isPremium,
        deviceType = deviceType
    )
}
