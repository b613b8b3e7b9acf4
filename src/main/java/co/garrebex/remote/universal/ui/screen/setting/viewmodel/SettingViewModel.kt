/*
 * Backs the settings screen. On creation it builds the fixed menu and reads the stored vibration
 * flag, posting both as one event, and onEventTriggered copies each event's fields into a fresh
 * SettingState. User actions arrive through processAction. The vibration toggle writes the
 * preference and the state directly on the calling thread. A restore runs on the IO dispatcher and
 * reports back only through a posted event. The stored preference decides the vibration value, and
 * the state mirrors it.
 */
package co.garrebex.remote.universal.ui.screen.setting.viewmodel

import androidx.lifecycle.viewModelScope
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.adjust.analytics.AnalyticHelper
import co.garrebex.remote.universal.data.global.StorekitManager
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.ui.screen.setting.data.SettingItem
import co.garrebex.remote.universal.ui.screen.setting.data.SettingItemsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Both dependencies are passed in: the preference service holds the vibration flag, and
 * storekitManager performs purchase restores.
 */
class SettingViewModel(private val sharePreferenceService: SharePreferenceService,
    private val storekitManager: StorekitManager) : BaseViewModel<SettingState, SettingEvent, SettingAction>() {


    /**
     * This runs once per instance, so the menu is built and the vibration flag read only a single
     * time.
     */
    init {
        createListSettings()
    }

    /**
     * Builds two debug entries, premium state and ads test, both using the restore icon, and sends
     * them in an UpdateListDebug event.
     */
    private fun createListDebug() {
        val list = mutableListOf<SettingItemsModel>()

        list.add(
            SettingItemsModel(
                icon = R.drawable.ic_setting_restore,
                description = R.string.change_premium_state,
                type = SettingItem.PremiumState
            )
        )

        list.add(
            SettingItemsModel(
                icon = R.drawable.ic_setting_restore,
                description = R.string.ads_test,
                type = SettingItem.AdsTest
            )
        )
        postEvent(SettingEvent.UpdateListDebug(list))
    }

    /**
     * Entries are added in a fixed order, restore first and contact us last, eight in all, and the
     * list is built fresh on each call.
     */
    private fun createListSettings() {
        val list = mutableListOf<SettingItemsModel>()

        list.add(
            SettingItemsModel(
                icon = R.drawable.ic_setting_restore,
                description = R.string.restore,
                type = SettingItem.Restore
            )
        )

        list.add(
            SettingItemsModel(
                icon = R.drawable.ic_setting_termservice,
                description = R.string.term_of_service,
                type = SettingItem.TermOfService
            )
        )

        list.add(
            SettingItemsModel(
                icon = R.drawable.ic_setting_policy,
                description = R.string.privacy_policy,
                type = SettingItem.PrivacyPolicy
            )
        )

        list.add(
            SettingItemsModel(
                icon = R.drawable.ic_change_language,
                description = R.string.language,
                type = SettingItem.ChangeLanguage
            )
        )

        list.add(
            SettingItemsModel(
                icon = R.drawable.ic_vibrate,
                description = R.string.vibrate,
                type = SettingItem.Vibrate
            )
        )

        list.add(
            SettingItemsModel(
                icon = R.drawable.ic_setting_rating,
                description = R.string.rate_us,
                type = SettingItem.RateUs
            )
        )

        list.add(
            SettingItemsModel(
                icon = R.drawable.ic_setting_share,
                description = R.string.share_app,
                type = SettingItem.ShareApp
            )
        )

        list.add(
            SettingItemsModel(
                icon = R.drawable.ic_setting_contact,
                description = R.string.contact_us,
                type = SettingItem.ContactUs
            )
        )

        // The vibration flag is read here and sent along with the list, so both arrive in a single
        // state update.
        val isVibrate = sharePreferenceService.getIsVibrate
        postEvent(SettingEvent.UpdateListSetting(list, isVibrate))
    }

    override fun initState(): SettingState {
        return SettingState()
    }

    /**
     * Each branch copies the current state and replaces only that event's fields, so other fields,
     * such as restoreDone, survive a list update.
     */
    override fun onEventTriggered(event: SettingEvent) {
        when (event) {
            is SettingEvent.UpdateListSetting -> {
                setState(
                    viewState.value.copy(
                        listItem = event.listItem,
                        isVibrate = event.isVibrate
                    )
                )
            }

            is SettingEvent.UpdateRestore -> {
                setState(
                    viewState.value.copy(
                        restoreDone = event.restoreDone
                    )
                )
            }

            is SettingEvent.UpdateListDebug -> {
                setState(
                    viewState.value.copy(
                        listDebug = event.listDebug
                    )
                )
            }
        }
    }

    override fun processAction(action: SettingAction) {
        when (action) {
            // Reads the stored flag rather than the state, writes its inverse, then copies that
            // value into the state and the analytics event; a stored false becomes true in all
            // three.
            SettingAction.VibrateSwitch -> {
                val isVibrate = sharePreferenceService.getIsVibrate
                sharePreferenceService.setIsVibrate(!isVibrate)
                setState(viewState.value.copy(isVibrate = !isVibrate))
                AnalyticHelper.eventVibrate(!isVibrate)
            }

            is SettingAction.Restore -> {
                // Runs on the IO dispatcher, so the result comes back only through a posted event
                // and never through a direct setState.
                viewModelScope.launch(Dispatchers.IO) {
                    // Clearing only resets the restore result without restoring purchases
                    if (action.isClear) {
                        postEvent(SettingEvent.UpdateRestore(null))
                    } else {
                        // If an exception is thrown, nothing is posted, so restoreDone keeps its
                        // previous value, which is null after a clear.
                        try {
                            val isRestore = storekitManager.restorePurchases()
                            postEvent(SettingEvent.UpdateRestore(isRestore))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
