/*
 * Builds analytics events and passes each one to AnalyticsLogger.logEvent. Simple UI events carry
 * no props or a one-entry map, with the #INDEX and #COUNT templates from AnalyticEvent filled in
 * first. Purchase events get their props by encoding a PurchaseTrackingDTO with
 * kotlinx.serialization and reading the JSON back through JsonUtils.parseJsonToMap.
 * sendEventPurchaseSuccess also feeds enabled plugins, may emit cc_iap carrying the split purchase
 * token, and then logs up to four purchase_success events.
 */
package co.garrebex.remote.universal.data.adjust.analytics

import analytics.AnalyticsLogger
import co.garrebex.remote.universal.data.Utils.JsonUtils
import com.garrebex.mlanalysis.models.PurchaseVerificationData
import kotlinx.serialization.json.Json
import timber.log.Timber
import purchase.PurchaseTrackingDTO
import events.AnalyticsEvent
import tracking.PurchaseRequest
import co.garrebex.remote.universal.data.Utils.JsonUtils as TrackingUtils
import ab.PurchaseEventData

object AnalyticHelper {

    /**
     * Fills #INDEX, so index 3 is logged as "intro_step_3" with no props.
     */
    fun sendEventIntroStep(index: Int) {
        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = AnalyticEvent.INTRO_STEP.replace(
                    oldValue = "#INDEX",
                    newValue = index.toString()
                ),
                props = null
            )
        )
    }

    fun sendEventIntroSkip() {
        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = AnalyticEvent.INTRO_SKIP,
                props = null
            )
        )
    }

    fun eventChooseChannel(channelName: String) {
        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = AnalyticEvent.CHOOSE_CHANNEL,
                props = mutableMapOf(
                    "channel" to channelName
                )
            )
        )
    }

    fun eventFavoriteChannel(channelName: String) {
        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = AnalyticEvent.CHANNEL_MARK_FAVORITE,
                props = mutableMapOf(
                    "channel" to channelName
                )
            )
        )
    }

    fun eventSessionCount(sessionCount: Int) {
        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = AnalyticEvent.SESSION_COUNT.replace(
                    oldValue = "#COUNT",
                    newValue = sessionCount.toString()
                ),
                props = null
            )
        )
    }

    fun eventCastChooseType(type: String) {
        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = AnalyticEvent.CAST_CHOOSE_TYPE,
                props = mutableMapOf(
                    "type" to type
                )
            )
        )
    }

    fun eventRemoteKeyboard(nameRemote: String) {
        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = AnalyticEvent.REMOTE_KEYBOARD,
                props = mutableMapOf(
                    "name_remote" to nameRemote
                )
            )
        )
    }

    fun sendEventSubsIntroShow() {
        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = AnalyticEvent.SUBS_INTRO_SHOW,
                props = null
            )
        )
    }

    fun eventChooseLanguage(nameLanguage: String) {
        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = AnalyticEvent.CHOOSE_LANGUAGE,
                props = mutableMapOf("channel" to nameLanguage)
            )
        )
    }

    /**
     * The boolean is sent as the string "on" or "off" under the "channel" key.
     */
    fun eventVibrate(status: Boolean) {
        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = AnalyticEvent.VIBRATE,
                props = mutableMapOf("channel" to if (status) "on" else "off")
            )
        )
    }

    fun eventBrandChoose(nameBrand: String) {
        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = AnalyticEvent.BRAND_CHOOSE,
                props = mutableMapOf("brand" to nameBrand)
            )
        )
    }

    /**
     * Props are the DTO's fields after a JSON round trip. kotlinx encodes with the default Json
     * and Gson reads it back, so numeric fields arrive as Double, e.g. 3 becomes 3.0. Each call
     * builds a fresh mutable map.
     */
    fun sendEventPurchaseStart(dto: PurchaseTrackingDTO) {
        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = "purchase_start",
                props = JsonUtils.parseJsonToMap(
                    Json.encodeToString(
                        PurchaseTrackingDTO.serializer(),
                        dto
                    )
                ).toMutableMap().toMutableMap()
            )
        )
    }

    /**
     * Uses the same DTO-to-props conversion as sendEventPurchaseStart, logged as purchase_cancel.
     */
    fun sendEventPurchaseCancel(dto: PurchaseTrackingDTO) {
        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = "purchase_cancel",
                props = JsonUtils.parseJsonToMap(
                    Json.encodeToString(
                        PurchaseTrackingDTO.serializer(),
                        dto
                    )
                ).toMutableMap().toMutableMap()
            )
        )
    }

    /**
     * Uses the same conversion, logged as purchase_fail.
     */
    fun sendEventPurchaseFailed(dto: PurchaseTrackingDTO) {
        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = "purchase_fail",
                props = JsonUtils.parseJsonToMap(
                    Json.encodeToString(
                        PurchaseTrackingDTO.serializer(),
                        dto
                    )
                ).toMutableMap().toMutableMap()
            )
        )
    }

    /**
     * Runs in a fixed order. It first makes sure AnalyticsLogger is initialised and gives the
     * PurchaseRequest to each enabled plugin. It logs cc_iap when the token is non-empty, then
     * purchase_success, purchase_success_total, a product event and, when a prefix exists, a SKU
     * event. All four success events get props from the same DTO round trip.
     */
    fun sendEventPurchaseSuccess(
        purchaseData: PurchaseEventData,
        serviceDTO: PurchaseTrackingDTO,
        customParam: Map<String, Any?>
    ) {
        // The purchase JSON is the receipt that verification reads the purchase token from.
        val purchaseRequest = PurchaseRequest(
            productId = purchaseData.productId,
            price = purchaseData.price,
            currencyCode = purchaseData.currency,
            receipt = purchaseData.purchaseToken,
            needsVerification = purchaseData.purchaseToken.isNotEmpty(),
        )
        val purchaseTrackingDTO = serviceDTO
        val extra = customParam
        // Runs initCallback while appContext is still null, before any plugin or event uses the
        // logger.
        if (AnalyticsLogger.appContext == null) AnalyticsLogger.initCallback.invoke()

        // split always returns at least one element. So shortProductId is the text after the last
        // dot and skuID the text before its first underscore: "app.pro.weekly_3d" gives
        // "weekly_3d" and "weekly". skuID is empty only when shortProductId is empty or starts
        // with "_".
        val shortProductId = if (purchaseRequest.productId.split(".").isNotEmpty())
            purchaseRequest.productId.split(".").last() else purchaseRequest.productId
        val skuID =
            if (shortProductId.split("_").isNotEmpty()) shortProductId.split("_").first() else ""

        // Each plugin runs in its own try, so an exception is logged under the MLAnalysis tag and
        // the remaining plugins and events still run.
        AnalyticsLogger.plugins.forEach { plugin ->
            try {
                if (plugin.isEnabled) plugin.track(purchaseRequest)
            } catch (e: Exception) {
                Timber.tag("MLAnalysis").e(e)
            }
        }

        // Classic tracking
        if (purchaseRequest.needsVerification) {
            // The receipt is parsed as PurchaseVerificationData JSON with the logger's jsonCodec.
            // Text that doesn't parse throws here, outside any try, and the success events below
            // are not logged.
            val verification =
                AnalyticsLogger.jsonCodec.decodeFromString(
                    PurchaseVerificationData.serializer(), purchaseRequest.receipt
                )
            val transaction = mutableMapOf<String, Any?>(
                "type" to "Subscription",
                "localizedPrice" to purchaseRequest.price,
                "isoCurrencyCode" to purchaseRequest.currencyCode,
                "productId" to purchaseRequest.productId,
                "daysTrial" to purchaseTrackingDTO.trialDays,
            )
            // Extra params are added after the fixed keys, so a customParam key such as
            // "productId" replaces the fixed value. Token chunks written next replace any extra
            // key with the same name.
            transaction.putAll(extra)
            // Split the purchase token into numbered params of 40 chars each
            verification.purchaseToken?.chunked(40)?.forEachIndexed { index, chunk ->
                transaction["transaction_id_p${index + 1}"] = chunk
            }

            // A 95-character token becomes transaction_id_p1 and _p2 of 40 chars and _p3 of 15,
            // while a null token adds no such keys.
            val b = AnalyticsEvent("cc_iap", transaction) // cc_iap event
            AnalyticsLogger.logEvent(b)
        }

        // TrackingUtils is an import alias of JsonUtils, so these props come from the same round
        // trip as the other purchase events.
        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = "purchase_success",
                props = TrackingUtils.parseJsonToMap(
                    Json.encodeToString(
                        PurchaseTrackingDTO.serializer(),
                        purchaseTrackingDTO
                    )
                ).toMutableMap().toMutableMap()
            )
        )

        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = "purchase_success_total",
                props = TrackingUtils.parseJsonToMap(
                    Json.encodeToString(
                        PurchaseTrackingDTO.serializer(),
                        purchaseTrackingDTO
                    )
                ).toMutableMap().toMutableMap()
            )
        )
        // The name comes from the product suffix, e.g. purchase_success_weekly_3d for
        // "app.pro.weekly_3d".
        AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = "purchase_success_$shortProductId",
                props = TrackingUtils.parseJsonToMap(
                    Json.encodeToString(
                        PurchaseTrackingDTO.serializer(),
                        purchaseTrackingDTO
                    )
                ).toMutableMap().toMutableMap()
            )
        )
        // Logged only when skuID is non-empty, e.g. purchase_success_weekly.
        if (skuID.isNotEmpty()) AnalyticsLogger.logEvent(
            AnalyticsEvent(
                type = "purchase_success_$skuID",
                props = TrackingUtils.parseJsonToMap(
                    Json.encodeToString(
                        PurchaseTrackingDTO.serializer(),
                        purchaseTrackingDTO
                    )
                ).toMutableMap().toMutableMap()
            )
        )
    }
}
