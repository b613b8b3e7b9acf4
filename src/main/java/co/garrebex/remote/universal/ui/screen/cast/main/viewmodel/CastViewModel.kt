/*
 * Builds the cast-feature menu and keeps the cast screen state in step with the connected device
 * and media playback. Creation starts two IO coroutines that collect the use case's
 * connected-device and play-state flows and turn each emission into a CastEvent. A connected LG
 * device swaps in a reduced menu, and a disconnect restores the full one. Every change goes
 * through postEvent into onEventTriggered, which copies the current CastState with only the
 * affected fields; processAction maps UI actions onto those same events.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.viewmodel

import androidx.lifecycle.viewModelScope
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.cast.CastType
import co.garrebex.remote.universal.data.cast.FunctionData
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CastViewModel(
    val connectSDKUseCase: ConnectSDKUseCase,
    private val sharePreferenceService: SharePreferenceService
) : BaseViewModel<CastState, CastEvent, CastAction>() {

    /**
     * The device collector is launched before the full list is posted here, so a later device
     * emission can replace this list with the LG one or post the full list again.
     */
    init {
        //add data cast
        getConnected()
        createListCast()
        fetchStateInfo()
    }

    fun createListCast() {
        val listCast = ArrayList<FunctionData>()
        listCast.add(FunctionData(CastType.IMAGE, R.string.image_item, icon = R.drawable.ic_image))
        listCast.add(FunctionData(CastType.VIDEO, R.string.video_item, icon = R.drawable.ic_video))
        listCast.add(
            FunctionData(
                CastType.ONLINE_IMAGE, R.string.online_image, icon = R.drawable.ic_online_image
            )
        )
        listCast.add(
            FunctionData(
                CastType.BROWSER, R.string.browser_item, icon = R.drawable.ic_browser
            )
        )
        listCast.add(FunctionData(CastType.MUSIC, R.string.music_item, icon = R.drawable.ic_music))
        listCast.add(FunctionData(CastType.IPTV, R.string.iptv, icon = R.drawable.ic_iptv))
        listCast.add(
            FunctionData(
                CastType.SCREEN_MIRRORING, R.string.screen_mirroring_item, icon = R.drawable.ic_screen_mirroring
            )
        )
        listCast.add(
            FunctionData(
                CastType.SIGNATURE,
                R.string.signature_item,
                icon = R.drawable.ic_signature,
                description = R.string.signature_description
            )
        )
        // The ad slot always sits last. Its zeros are not valid Android resource ids, so this
        // entry carries no title, description or icon.
        listCast.add(
            FunctionData(
                CastType.NATIVE_ADS,
                0,
                description = 0,
                icon = 0
            )
        )
        postEvent(
            CastEvent.UpdateListCast(listCast)
        )
    }

    private fun fetchStateInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest cancels an unfinished block when a newer state arrives; here each
            // block only posts one event, so each emission simply overwrites mediaStateInfo.
            connectSDKUseCase.mediaPlayState().collectLatest {
                postEvent(CastEvent.UpdateMediaStateInfo(it))
            }
        }
    }

    private fun getConnected() {
        viewModelScope.launch(Dispatchers.IO) {
            // A null device means nothing is connected. The device itself is always stored first,
            // and the connected flag and the menu are then derived from it.
            connectSDKUseCase.deviceConnected().collectLatest { device ->
                postEvent(CastEvent.UpdateDeviceConnected(device))
                if (device != null) {
                    postEvent(CastEvent.UpdateConnected(true))
                    // A connected device that is not LG posts no list, so whichever menu is
                    // current stays on screen.
                    if (device.deviceType == DeviceType.LG) {
                        listCastForLG()
                    }
                } else {
                    postEvent(CastEvent.UpdateConnected(false))
                    createListCast()
                }
            }
        }
    }

    fun listCastForLG() {
        val listCast = ArrayList<FunctionData>()
        listCast.add(FunctionData(CastType.IMAGE, R.string.image_item, icon = R.drawable.ic_image))
        listCast.add(FunctionData(CastType.VIDEO, R.string.video_item, icon = R.drawable.ic_video))
        // The flag is read separately here and at the IPTV step. If it is false, the menu is
        // IMAGE, VIDEO, MUSIC, SCREEN_MIRRORING, SIGNATURE, NATIVE_ADS (6 entries). If it is true,
        // it has all 9 entries, in the same order as createListCast.
        if (RemoteConfigService.appConfig.enableCastLg) {
            listCast.add(
                FunctionData(
                    CastType.ONLINE_IMAGE, R.string.online_image, icon = R.drawable.ic_online_image
                )
            )
            listCast.add(
                FunctionData(
                    CastType.BROWSER, R.string.browser_item, icon = R.drawable.ic_browser
                )
            )
        }
        listCast.add(FunctionData(CastType.MUSIC, R.string.music_item, icon = R.drawable.ic_music))
        if (RemoteConfigService.appConfig.enableCastLg) {
            listCast.add(FunctionData(CastType.IPTV, R.string.iptv, icon = R.drawable.ic_iptv))
        }
        listCast.add(
            FunctionData(
                CastType.SCREEN_MIRRORING,
                R.string.screen_mirroring_item,
                icon = R.drawable.ic_screen_mirroring
            )
        )
        listCast.add(
            FunctionData(
                CastType.SIGNATURE,
                R.string.signature_item,
                icon = R.drawable.ic_signature,
                description = R.string.signature_description
            )
        )
        listCast.add(
            FunctionData(
                CastType.NATIVE_ADS,
                0,
                description = 0,
                icon = 0
            )
        )
        postEvent(
            CastEvent.UpdateListCast(listCast)
        )
    }

    override fun initState(): CastState {
        return CastState()
    }

    /**
     * Each branch copies the current state and changes only its own fields. viewState must already
     * hold a value, seeded through initState, or the !! throws.
     */
    override fun onEventTriggered(event: CastEvent) {
        when (event) {
            is CastEvent.UpdateLoading -> {
                setState(viewState.value!!.copy(isLoading = event.isLoading))
            }

            is CastEvent.UpdateListCast -> {
                // A new list also ends any loading indicator, so posting a menu doubles as the
                // loading finished signal.
                setState(viewState.value!!.copy(isLoading = false, listCast = event.list))
            }

            is CastEvent.UpdateShowCast -> {
                setState(viewState.value!!.copy(isCast = event.isCast, mediaCurrent = event.media))
            }

            is CastEvent.UpdateButtonActionCast -> {
                setState(viewState.value!!.copy(isNext = event.isNext, isPrevious = event.isPrevious))
            }

            is CastEvent.UpdateMediaStateInfo -> {
                setState(viewState.value!!.copy(mediaStateInfo = event.mediaStateInfo))
            }

            is CastEvent.UpdateDeviceConnected -> {
                setState(viewState.value!!.copy(deviceConnected = event.deviceConnected))
            }

            is CastEvent.UpdateConnected -> {
                setState(viewState.value!!.copy(isConnected = event.isConnected))
            }
        }
    }

    override fun processAction(action: CastAction) {
        when (action) {
            is CastAction.ShowCastAction -> {
                // The branches differ only in UpdateShowCast: a null localMedia hides the cast
                // panel and clears mediaCurrent, while the next/previous flags are passed through
                // unchanged either way.
                if (action.localMedia != null) {
                    postEvent(CastEvent.UpdateShowCast(true, action.localMedia))
                    postEvent(CastEvent.UpdateButtonActionCast(action.isNext, action.isPrevious))
                } else {
                    postEvent(CastEvent.UpdateShowCast(false, null))
                    postEvent(CastEvent.UpdateButtonActionCast(action.isNext, action.isPrevious))
                }
            }

            is CastAction.FetchMediaStateInfo -> {
                // Media state supplied by the UI takes the same event path as the flow in
                // fetchStateInfo, so whichever arrives last wins.
                postEvent(CastEvent.UpdateMediaStateInfo(action.mediaStateInfo))
            }
        }
    }
}
