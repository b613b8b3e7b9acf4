/*
 * Turns actions into calls on a CastUseCase or into events posted back through the BaseViewModel
 * machinery, with AudioLocalState as the state type. processAction is the entry for actions;
 * onEventTriggered is where posted events are handled. Only seek changes reach the use case, and
 * they can lead to the support dialog opening; closing the dialog and closing the music list are
 * each relayed straight on as events.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.domain.usecase.CastUseCase

class AudioLocalViewModelV2 constructor(
    private val castUseCase: CastUseCase
) : BaseViewModel<AudioLocalState, AudioLocalEvent, AudioLocalAction>() {

    /**
     * Starts from a default AudioLocalState built with no arguments.
     */
    override fun initState(): AudioLocalState = AudioLocalState()

    override fun onEventTriggered(event: AudioLocalEvent) {
        when(event){
            is AudioLocalEvent.UpdateAlbumCurrent -> TODO()
            is AudioLocalEvent.UpdateAlbumsAudio -> TODO()
            is AudioLocalEvent.UpdateAllAudios -> TODO()
            is AudioLocalEvent.UpdateAudioCurrent -> TODO()
            is AudioLocalEvent.UpdateAudios -> TODO()
            is AudioLocalEvent.UpdateCloseListMusic -> TODO()
            is AudioLocalEvent.UpdateMapAlbumAudios -> TODO()
            is AudioLocalEvent.UpdateMediaStateInfo -> TODO()
            is AudioLocalEvent.UpdateReplayAudio -> TODO()
            is AudioLocalEvent.UpdateSeekingInfo -> TODO()
            is AudioLocalEvent.UpdateShowAlbum -> TODO()
            is AudioLocalEvent.UpdateShowCastAudio -> TODO()
            is AudioLocalEvent.UpdateShowDialogSupport -> TODO()
            is AudioLocalEvent.UpdateShuffle -> TODO()
            is AudioLocalEvent.UpdateVolumeInfo -> TODO()
        }
    }

    /**
     * Seek is the only action here that calls CastUseCase; the other handled actions just post an
     * event.
     */
    override fun processAction(action: AudioLocalAction) {
        when(action){
            is AudioLocalAction.ChangeSeek -> {
                // The lambda passed with the seek request posts the event that shows the support
                // dialog; when or whether it runs is decided inside setSeek.
                castUseCase.setSeek(action.rqt) {
                    postEvent(AudioLocalEvent.UpdateShowDialogSupport(true))
                }
            }
            is AudioLocalAction.ClearCast -> {}
            is AudioLocalAction.CloseDialog -> {
                // Pairs with the seek callback above, posting false to hide the same support
                // dialog it can open.
                postEvent(AudioLocalEvent.UpdateShowDialogSupport(false))
            }
            is AudioLocalAction.CloseListMusic -> {
                // Passes the action's closeListMusic value through unchanged, so the event carries
                // whatever the caller sent.
                postEvent(AudioLocalEvent.UpdateCloseListMusic(action.closeListMusic))
            }
            is AudioLocalAction.CloseMedia -> {}
            is AudioLocalAction.FetchGetAudio -> {}
            is AudioLocalAction.NextMedia -> {}
            is AudioLocalAction.PlayPauseMedia -> {}
            is AudioLocalAction.PreviousMedia -> {}
            is AudioLocalAction.ReOpenCastAudio -> {}
            is AudioLocalAction.ReplayAudioAction -> {}
            is AudioLocalAction.SelectAlbum -> {}
            is AudioLocalAction.ShowCastAudio -> {}
            is AudioLocalAction.ShowCastAudioPosition -> {}
            is AudioLocalAction.ShowListAlbum -> {}
            is AudioLocalAction.ShuffleAction -> {}
            is AudioLocalAction.UpdateAllAudio -> {}
        }
    }
}
