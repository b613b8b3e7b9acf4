/*
 * Builds a subscription screen in Jetpack Compose, along with its card and footer pieces.
 * SubscriptionScreenNew resolves a SubscriptionViewModel and reads its view state and the App
 * storekit state. It then emits a black root that holds the bg_new_subs image and one column item:
 * a close icon, the premium heading, one row per benefit, one PackageItemNew card per package, a
 * Continue box, the cancel_anytime note, PrivatePolicy and SubscriptionTos. Taps that do something
 * end in SubscriptionAction.Purchase posts on the view model, NavUtilsKt navigation, or
 * FooterItem's ACTION_VIEW intent, and readTextFromAsset supplies the terms text. Each of the five
 * functions that take a composer ends by giving scope.d, when the scope is non-null, a block that
 * calls the same function again with y_2.Z(changed or 1).
 */
package co.garrebex.remote.universal.ui.screen.subscription.view

import a1.y_2

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.c_2
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.f
import androidx.compose.ui.e_2
import androidx.compose.ui.platform.p2_2
import androidx.compose.ui.platform.t0_2
import androidx.lifecycle.m0_2

import b0.v_2

import c1.b1_2

import co.garrebex.remote.universal.activity.App
import co.garrebex.remote.universal.config.AppEnvConfig
import co.garrebex.remote.universal.data.global.StorekitState
import co.garrebex.remote.universal.navigation.NavUtilsKt
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionAction
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionState
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionViewModel
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorKt
import co.garrebex.remote.universal.util.AppUtil
import co.garrebex.remote.universal.widget.ViewKt

import com.google.android.gms.internal.ads.o8_2

import e0.g_2

import i0.f6_2

import j2.i_2

import java.util.Locale

import m0.d_2
import m0.g0_2
import m0.g3_2
import m0.k_2
import m0.x1_2
import m0.x3_2

import p1.t_2

import pl.z_2

import t0.b_2

import unnamed.o_2
import unnamed.q

import v.n0_2

import y.j_2
import y.q1_2
import y.s1_2

import y1.a0_2

import z.e0_2

/**
 * Shows title as a tappable label whose tap asks the system to view link. The changed argument
 * carries caller bits in two nibbles: mask 0xe for title and 0x70 for link. A zero nibble tells
 * this function to derive those bits itself with c.K.
 */
private fun FooterItem(title: String, link: String, composer: k_2, changed: Int) {
    // Every later call in this function goes through c, the value returned for this function's
    // key, and not through composer. That includes the c.Z() read at the end.
    val c = composer.i(473864759)
    // dirty is what the skip test and the label's text call read. changed is only the starting
    // point for it.
    var dirty: Int
    // Title bits (mask 0xe) are filled in only when the caller left them zero. A non-zero value
    // from the caller is kept as given.
    if ((changed and 0xe) == 0) {
        // Worked example: with changed 0, dirty becomes 4 when c.K(title) is true and 2 when it is
        // false.
        dirty = (if (c.K(title)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    // Link bits use mask 0x70, one nibble above the title bits. That is why the values here are 32
    // and 16 rather than 4 and 2.
    if ((changed and 0x70) == 0) {
        // Worked example: with changed 0 and both c.K calls false, dirty ends as 2 or 16 = 18.
        // With both calls true, it ends as 4 or 32 = 36.
        dirty = dirty or (if (c.K(link)) 32 else 16)
    }
    // 0x5b keeps the bits worth 1, 2, 8, 16 and 64, so the test is 18 only when title reads 2,
    // link reads 16 and bits 1, 8 and 64 are clear. Dirty 18 goes on to c.j(). Dirty 36 gives 0
    // and dirty 19 (bit 0 set) gives 19, so both run the body without asking c.j().
    if ((dirty and 0x5b) == 18 && c.j()) {
        // Reached only when the mask test gives 18 and c.j() returns true. No label is emitted on
        // this path, but the scope code after the if/else still runs.
        c.E()
    } else {
        val hashKey = g0_2.a_5
        // The label uses Typography().i with white and y_2.y(14), the same arguments PrivatePolicy
        // passes for its "|" separators. This keeps the links and separators in one style.
        val style = AppTextStyle.INSTANCE.getTypography().i
        val textStyle = a0_2.b(16777212, ColorKt.getColorWhite(), y_2.y(14), 0L, 0L, null, style, null, null, null, null)
        // The application context is used here, not an Activity. That is why the intent below
        // needs the new-task flag.
        val context = (c.n(t0_2.b_5) as Context).getApplicationContext()
        // The first block given to i0.l_2.b is the one that opens link. The third block, built
        // through b_2.b, draws the title. The 805306368 and 510 values are passed on as given.
        i0.l_2.b({
            val ignoredFlag = o_2.a
            kotlin.jvm.internal.k_2.e(context, "context")
            kotlin.jvm.internal.k_2.f(link, "url")
            // Opens the link in an external app; failures are ignored
            try {
                // Uri.parse accepts any string without checking its form, so no check on link
                // happens before the intent is built.
                val intent = Intent("android.intent.action.VIEW", Uri.parse(link))
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. Starting an activity from a
                // non-Activity context needs this flag.
                intent.setFlags(268435456)
                val ignoredLock = a3.a_2.a
                a3.a_2.a_3.b(context, intent, null)
            } catch (ignored: Exception) {
            }
        }, null,
            b_2.b(c, 1943512692) { textButtonScope: s1_2, buttonComposer: k_2, buttonChanged: Int ->
                kotlin.jvm.internal.k_2.f(textButtonScope, "\$this\$TextButton")
                // 0x51 keeps the bits worth 1, 16 and 64. The result is 16 only when bit 16 is set
                // and bits 1 and 64 are clear, and only then is buttonComposer.j() consulted for a
                // skip.
                if ((buttonChanged and 0x51) == 16 && buttonComposer.j()) {
                    buttonComposer.E()
                } else {
                    val hashKey2 = g0_2.a_5
                    // Only the title's bits (dirty and 0xe) are forwarded to the text call,
                    // because the link does not affect the label.
                    f6_2.b(title, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, textStyle,
                        buttonComposer, dirty and 0xe, 3072, 57342)
                }
            }, c, 805306368, 510)
    }
    // The scope is read after both branches, so the restart block is stored whether the body ran
    // or was skipped. When c.Z() gives null, nothing is stored.
    val scope = c.Z()
    if (scope != null) {
        // The stored block calls FooterItem again with the same title and link. It passes changed
        // with bit 0 set, through y_2.Z.
        scope.d = { nextComposer: k_2, ignoredChanged: Int ->
            FooterItem(title, link, nextComposer, y_2.Z(changed or 1))
        }
    }
}

/**
 * Draws one package card: a box with a border and a selection color around a row. The row's first
 * column holds the title, an optional discount badge, the price and the sub-name, and its second
 * column holds an optional tag and item.e(). There is no c.j()/c.E() skip path here, so the whole
 * card is rebuilt each time this function is called. The changed value is only forwarded in the
 * restart block.
 */
internal fun PackageItemNew(
    item: q,
    onClick: dm.l_2<q, z_2>,
    isSelection: Boolean,
    composer: k_2,
    changed: Int
) {
    val c = composer.i(1244811480)
    val hashKey = g0_2.a_5
    val context = c.n(t0_2.b_5) as Context
    // item.b may be null, and then subName is null. getValueKey is still called with it, and the
    // is-String check below decides whether its result is used at all.
    val subscription = item.b
    val subName = if (subscription != null) subscription.getSubName() else null
    val valueKey = AppUtil.INSTANCE.getValueKey(subName)
    // The value is used as text only when it is a String. Any other type counts as no sub-name.
    val subNameText: String? = if (valueKey is String) valueKey else null
    val companion = e_2.a_2.c
    // The click block passes this card's own item to onClick, so the caller learns which package
    // was tapped without any index.
    val baseModifier = f.g(f.f(ViewKt.`clickableSingle$default`(
        androidx.compose.foundation.layout.e_2.e(companion, 24f, 6f), false,
        { onClick.invoke(item) }, 1, null)), 90f)
    // Cards where item.h() is false get a 2-wide Color333 border brush. Cards where it is true get
    // a transparent one.
    val bgColor = if (!item.h()) ColorKt.getColor333() else ColorKt.getColorTransparent()
    val brush = v.o_2(2f, b1_2(bgColor))
    val cornerRadius = 8f
    // isSelection is the only input to this color: Color3FD for the selected card and ColorBlack
    // for the others. Both this call and the border call above use cornerRadius 8 through g_2.a.
    val borderModifier = c_2.b(p2_2.c(baseModifier, brush, g_2.a(cornerRadius)),
        if (!isSelection) ColorKt.getColorBlack() else ColorKt.getColor3FD(), g_2.a(cornerRadius))
    val innerPadding = 10f
    val paddedModifier = androidx.compose.foundation.layout.e_2.g(borderModifier, innerPadding, innerPadding, 20f, innerPadding)
    c.w(733328855)
    val columnPolicy = j_2.c(x0.a_2.a_3.a, false, c)
    c.w(-1323940314)
    val currentCompositeKeyHash = k1.c_2.o(c)
    val localMap = c.R()
    r1.e_2.L.javaClass
    val setModifierBlock = r1.e_2.a_2.b_5
    val materializedModifier = t_2.b(paddedModifier)
    val applier = c.a
    // Every layout node here requires the applier to be a d_2. Otherwise k1.c_2.t() runs and a
    // NullPointerException is thrown before any node is emitted.
    if (applier !is d_2) {
        k1.c_2.t()
        throw NullPointerException()
    }
    // Each layout node in this file repeats this sequence: the applier check, then c.C(), then
    // c.f(setModifierBlock) or c.p() chosen by c.M, then the g0_2.C calls for measure policy and
    // local map. The steps must stay in this order for every copy.
    c.C()
    if (c.M) {
        c.f(setModifierBlock)
    } else {
        c.p()
    }
    val setMeasurePolicy = r1.e_2.a_2.f_3
    kotlin.jvm.internal.g0_2.C(c, columnPolicy, setMeasurePolicy)
    val setDensity = r1.e_2.a_2.e_4
    kotlin.jvm.internal.g0_2.C(c, localMap, setDensity)
    val setCompositeKeyHash = r1.e_2.a_2.i
    // The key hash is written only when c.M is true or when c.g0() differs from the hash read at
    // the start of this node. Otherwise unnamed.b_2.i is not called.
    if (c.M || !kotlin.jvm.internal.k_2.a(c.g0(), currentCompositeKeyHash)) {
        unnamed.b_2.i(currentCompositeKeyHash, c, currentCompositeKeyHash, setCompositeKeyHash)
    }
    materializedModifier.invoke(g3_2(c), c, Integer.valueOf(0))
    c.w(2058660585)
    // Subscription id with its first letter upper-cased
    val builder = StringBuilder()
    val subscription2 = item.b
    val initial: String?
    if (subscription2 != null) {
        val id = subscription2.getId()
        if (id != null) {
            // An empty id yields no first character, so initial stays null, as it does when item.b
            // or its id is null.
            val firstChar: Char? = if (id.length == 0) null else id[0]
            if (firstChar != null) {
                // Locale.ROOT keeps the upper-casing independent of the device locale. For
                // example, "i" stays "I" under a Turkish locale.
                initial = firstChar.toString().uppercase(Locale.ROOT)
            } else {
                initial = null
            }
        } else {
            initial = null
        }
    } else {
        initial = null
    }
    val builder1 = builder.append(initial)
    val fullId = if (subscription2 != null) subscription2.getId() else null
    val restId: String?
    if (fullId != null) {
        // This keeps everything after the first character: "monthly" becomes "onthly". Together
        // with initial "M", the title becomes "Monthly".
        restId = StringBuilder(fullId.length - 1).append(fullId, 0, 0).append(fullId, 1, fullId.length).toString()
    } else {
        restId = null
    }
    var title: String = builder1.append(restId).toString()
    // When item.c() is above 0, the id-based title is dropped for the sub-name, or for an empty
    // string if there is none. With the c() == 0 test on the sub-name line below, the sub-name
    // shows either as the title or as its own line, never as both. A negative c() shows it in
    // neither place.
    if (item.c() > 0) {
        title = if (subNameText != null) subNameText else ""
    }
    val rowModifier = f.e(companion, 1.0f)
    c.w(693286680)
    val horizontalArrangement = y.d_2.a
    val centerVertically = x0.a_2.a_3.j
    val rowPolicy = q1_2.a(horizontalArrangement, centerVertically, c)
    c.w(-1323940314)
    val currentCompositeKeyHash2 = k1.c_2.o(c)
    val localMap2 = c.R()
    val materializedModifier2 = t_2.b(rowModifier)
    if (applier !is d_2) {
        k1.c_2.t()
        throw NullPointerException()
    }
    c.C()
    if (c.M) {
        c.f(setModifierBlock)
    } else {
        c.p()
    }
    kotlin.jvm.internal.g0_2.C(c, rowPolicy, setMeasurePolicy)
    kotlin.jvm.internal.g0_2.C(c, localMap2, setDensity)
    if (c.M || !kotlin.jvm.internal.k_2.a(c.g0(), currentCompositeKeyHash2)) {
        unnamed.b_2.i(currentCompositeKeyHash2, c, currentCompositeKeyHash2, setCompositeKeyHash)
    }
    androidx.fragment.app.o_2.k(0, materializedModifier2, g3_2(c), c, 2058660585)
    val weightModifier = f.b(companion, 1.0f)
    kotlin.jvm.internal.k_2.f(weightModifier, "<this>")
    // Only this first column carries a LayoutWeightElement. The second column built near the end
    // of the card has none.
    val weightedModifier = weightModifier.r(LayoutWeightElement(true))
    val verticalArrangement = y.d_2.e
    c.w(-483455358)
    val startAlignment = x0.a_2.a_3.l
    val columnPolicy2 = y.q.a(verticalArrangement, startAlignment, c)
    c.w(-1323940314)
    val currentCompositeKeyHash3 = k1.c_2.o(c)
    val localMap3 = c.R()
    val materializedModifier3 = t_2.b(weightedModifier)
    if (applier !is d_2) {
        k1.c_2.t()
        throw NullPointerException()
    }
    c.C()
    if (c.M) {
        c.f(setModifierBlock)
    } else {
        c.p()
    }
    kotlin.jvm.internal.g0_2.C(c, columnPolicy2, setMeasurePolicy)
    kotlin.jvm.internal.g0_2.C(c, localMap3, setDensity)
    if (c.M || !kotlin.jvm.internal.k_2.a(c.g0(), currentCompositeKeyHash3)) {
        unnamed.b_2.i(currentCompositeKeyHash3, c, currentCompositeKeyHash3, setCompositeKeyHash)
    }
    materializedModifier3.invoke(g3_2(c), c, Integer.valueOf(0))
    c.w(2058660585)
    c.w(693286680)
    val rowPolicy2 = q1_2.a(horizontalArrangement, centerVertically, c)
    c.w(-1323940314)
    val currentCompositeKeyHash4 = k1.c_2.o(c)
    val localMap4 = c.R()
    val materializedModifier4 = t_2.b(companion)
    if (applier !is d_2) {
        k1.c_2.t()
        throw NullPointerException()
    }
    c.C()
    if (c.M) {
        c.f(setModifierBlock)
    } else {
        c.p()
    }
    kotlin.jvm.internal.g0_2.C(c, rowPolicy2, setMeasurePolicy)
    kotlin.jvm.internal.g0_2.C(c, localMap4, setDensity)
    if (c.M || !kotlin.jvm.internal.k_2.a(c.g0(), currentCompositeKeyHash4)) {
        unnamed.b_2.i(currentCompositeKeyHash4, c, currentCompositeKeyHash4, setCompositeKeyHash)
    }
    androidx.fragment.app.o_2.k(0, materializedModifier4, g3_2(c), c, 2058660585)
    val style = AppTextStyle.INSTANCE
    val bodyStyle = style.getTypography().d
    val colorWhite = ColorKt.getColorWhite()
    val fontFamily = d2.z_2.f
    // The title is drawn at size 20 with d2.z_2.f. The price and sub-name lines below use size 12
    // with d2.z_2.d, and item.e() uses size 20 with d2.z_2.z.
    f6_2.b(title, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
        a0_2.b(16777208, colorWhite, y_2.y(20), 0L, 0L, null, bodyStyle, null, fontFamily, null, null),
        c, 0, 0, 65534)
    c.w(-794112843)
    // item.h() gates the discount badge here and the tag in the second column. It also makes the
    // border brush transparent, and the Continue button searches for packages where it holds.
    if (item.h()) {
        // The discount is turned into text before it is handed to the save_percentage resource,
        // and "%" is appended after the resource's result, outside the resource.
        val percentText = v_2.Q(co.garrebex.remote.universal.R.string.save_percentage,
            arrayOf((if (subscription2 != null) subscription2.getDiscount() else null).toString()), c) + "%"
        val discountStyle = style.getTypography().d
        val percentStyle = a0_2.b(16777208, ColorKt.getColorWhite(), y_2.y(12), 0L, 0L, null, discountStyle, null, fontFamily, null, null)
        // The badge sits in the same row as the title, after it. Its modifier chain passes
        // Color807 with a 16 corner value and then innerPadding 10 with 4.
        f6_2.b(percentText,
            androidx.compose.foundation.layout.e_2.e(c_2.b(androidx.compose.foundation.layout.e_2.h(companion, 15f, 0.0f,
                0.0f, 0.0f, 14), ColorKt.getColor807(), g_2.a(16f)), innerPadding, 4f), 0L, 0L, null, null, null, 0L, null,
            null, 0L, 0, false, 0, 0, null, percentStyle, c, 0, 0, 65532)
    }
    o8_2.e(c, false, false, true, false)
    c.W(false)
    c.w(-794111953)
    // item.a(context) is evaluated twice: once for this check and once for the text that is shown.
    if (!to.p_2.j1(item.a(context))) {
        val priceText = item.a(context)
        val priceStyleBase = style.getTypography().d
        val colorWhite1 = ColorKt.getColorWhite()
        val priceFont = d2.z_2.d
        // The price text uses the same size and d2.z_2.d font as the sub-name line, so the two
        // lines under the title match.
        val priceStyle = a0_2.b(16777208, colorWhite1, y_2.y(12), 0L, 0L, null, priceStyleBase, null, priceFont, null, null)
        f6_2.b(priceText, androidx.compose.foundation.layout.e_2.f(companion, 0.0f, 4f, 1), 0L, 0L, null, null, null, 0L, null,
            null, 0L, 0, false, 0, 0, null, priceStyle, c, 48, 0, 65532)
    }
    c.W(false)
    c.w(-794111454)
    // The sub-name line needs a non-null sub-name that passes the j1 check, and item.c() must be
    // exactly 0.
    if ((subNameText != null && !to.p_2.j1(subNameText)) && item.c() == 0) {
        val subStyleBase = style.getTypography().d
        val colorWhite2 = ColorKt.getColorWhite()
        val subFont = d2.z_2.d
        f6_2.b(subNameText, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            a0_2.b(16777208, colorWhite2, y_2.y(12), 0L, 0L, null, subStyleBase, null, subFont, null, null),
            c, 0, 0, 65534)
    }
    o8_2.e(c, false, false, true, false)
    c.W(false)
    val columnModifier = f.b(companion, 1.0f)
    val priceArrangement = y.d_2.d
    c.w(-483455358)
    // The second column holds the tag only when item.h() is true, while item.e() is shown on every
    // card.
    val columnPolicy3 = y.q.a(priceArrangement, startAlignment, c)
    c.w(-1323940314)
    val currentCompositeKeyHash5 = k1.c_2.o(c)
    val localMap5 = c.R()
    val materializedModifier5 = t_2.b(columnModifier)
    if (applier !is d_2) {
        k1.c_2.t()
        throw NullPointerException()
    }
    c.C()
    if (c.M) {
        c.f(setModifierBlock)
    } else {
        c.p()
    }
    kotlin.jvm.internal.g0_2.C(c, columnPolicy3, setMeasurePolicy)
    kotlin.jvm.internal.g0_2.C(c, localMap5, setDensity)
    if (c.M || !kotlin.jvm.internal.k_2.a(c.g0(), currentCompositeKeyHash5)) {
        unnamed.b_2.i(currentCompositeKeyHash5, c, currentCompositeKeyHash5, setCompositeKeyHash)
    }
    materializedModifier5.invoke(g3_2(c), c, Integer.valueOf(0))
    c.w(2058660585)
    c.w(-794110862)
    if (item.h()) {
        val tagText = item.f()
        val tagStyle = style.getTypography().d
        // The tag is the only text on the card that is not fully white. Its color goes through
        // c1.v_2.b at 0.3, its size is 14, and i_2.d is passed as the last style argument.
        f6_2.b(tagText, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            a0_2.b(16773116, c1.v_2.b(ColorKt.getColorWhite(), 0.3f), y_2.y(14), 0L, 0L, null, tagStyle, null, null,
                null, i_2.d), c, 0, 0, 65534)
    }
    c.W(false)
    val nameText = item.e()
    val nameStyle = style.getTypography().d
    f6_2.b(nameText, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
        a0_2.b(16777208, ColorKt.getColorWhite(), y_2.y(20), 0L, 0L, null, nameStyle, null, d2.z_2.z, null, null), c,
        0, 0, 65534)
    o8_2.e(c, false, true, false, false)
    o8_2.e(c, false, true, false, false)
    o8_2.e(c, false, true, false, false)
    val hashKey3 = g0_2.a_5
    // The restart block captures this call's item, onClick and isSelection. A restart therefore
    // redraws the same card with the same selection flag until the caller composes it with new
    // values.
    val scope = c.Z()
    if (scope != null) {
        scope.d = { nextComposer: k_2, ignoredChanged: Int ->
            PackageItemNew(item, onClick, isSelection, nextComposer, y_2.Z(changed or 1))
        }
    }
}

/**
 * Builds the footer row in this order: a button whose content is getLambda_1 from
 * ComposableSingletons$SubscriptionScreenNewKt, a "|" separator, the terms FooterItem, another "|"
 * and the privacy FooterItem.
 */
fun PrivatePolicy(composer: k_2, changed: Int) {
    val c = composer.i(1984806998)
    // The body is skipped only when changed is 0 and c.j() holds. The restart block always passes
    // changed with bit 0 set.
    if (changed == 0 && c.j()) {
        c.E()
    } else {
        val hashKey = g0_2.a_5
        val rowModifier = androidx.compose.foundation.layout.e_2.h(e_2.a_2.c, 0.0f, 0.0f, 0.0f, 8f, 7)
        val horizontalArrangement = y.d_2.e
        val centerVertically = x0.a_2.a_3.k
        c.w(693286680)
        val rowPolicy = q1_2.a(horizontalArrangement, centerVertically, c)
        c.w(-1323940314)
        val currentCompositeKeyHash = k1.c_2.o(c)
        val localMap = c.R()
        r1.e_2.L.javaClass
        val setModifierBlock = r1.e_2.a_2.b_5
        val materializedModifier = t_2.b(rowModifier)
        if (c.a !is d_2) {
            k1.c_2.t()
            throw NullPointerException()
        }
        c.C()
        if (c.M) {
            c.f(setModifierBlock)
        } else {
            c.p()
        }
        kotlin.jvm.internal.g0_2.C(c, rowPolicy, r1.e_2.a_2.f_3)
        kotlin.jvm.internal.g0_2.C(c, localMap, r1.e_2.a_2.e_4)
        val setCompositeKeyHash = r1.e_2.a_2.i
        if (c.M || !kotlin.jvm.internal.k_2.a(c.g0(), currentCompositeKeyHash)) {
            unnamed.b_2.i(currentCompositeKeyHash, c, currentCompositeKeyHash, setCompositeKeyHash)
        }
        androidx.fragment.app.o_2.k(0, materializedModifier, g3_2(c), c, 2058660585)
        // The block in the position where FooterItem opens its link is empty here, so a tap on
        // this first entry does nothing.
        i0.l_2.b({
        }, null, `ComposableSingletons$SubscriptionScreenNewKt`.INSTANCE.`getLambda_1$app_prodRelease`(), c, 805306374, 510)
        val style = AppTextStyle.INSTANCE
        val separatorStyle = style.getTypography().i
        f6_2.b("|", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            a0_2.b(16777212, ColorKt.getColorWhite(), y_2.y(14), 0L, 0L, null, separatorStyle, null, null, null, null),
            c, 6, 0, 65534)
        // Both FooterItem calls below pass changed 0. FooterItem therefore derives the title and
        // link bits itself through c.K rather than trusting any bits from here.
        val termText = v_2.P(co.garrebex.remote.universal.R.string.term_of_use, c)
        val config = AppEnvConfig
        // The term and policy links come from AppEnvConfig, so the footer always opens the URLs
        // configured for the running environment.
        FooterItem(termText, config.termUrl, c, 0)
        val separatorStyle2 = style.getTypography().i
        f6_2.b("|", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            a0_2.b(16777212, ColorKt.getColorWhite(), y_2.y(14), 0L, 0L, null, separatorStyle2, null, null, null, null),
            c, 6, 0, 65534)
        // Same pattern as the terms entry, with the privacy_policy string and config.policyUrl.
        FooterItem(v_2.P(co.garrebex.remote.universal.R.string.privacy_policy, c), config.policyUrl, c, 0)
        o8_2.e(c, false, true, false, false)
    }
    val scope = c.Z()
    if (scope != null) {
        scope.d = { nextComposer: k_2, ignoredChanged: Int ->
            PrivatePolicy(nextComposer, y_2.Z(changed or 1))
        }
    }
}

/**
 * Entry composable for the screen. brandName steers the close icon, the premium redirect and the
 * SetBrandName post. model is read only when defaultMask has the 4 bit clear. changed is never
 * tested for a skip here, so the body runs on every call.
 */
fun SubscriptionScreenNew(
    navController: q4.k_2,
    brandName: String?,
    model: SubscriptionViewModel?,
    composer: k_2,
    changed: Int,
    defaultMask: Int
) {
    kotlin.jvm.internal.k_2.f(navController, "navController")
    val c = composer.i(-1935509761)
    val viewModel: SubscriptionViewModel
    // Bit 4 of the default mask: no view model was passed, resolve one from the store owner
    if ((defaultMask and 4) != 0) {
        c.w(1890788296)
        val viewModelStoreOwner: m0_2? = i4.a_2.a(c)
        // There is no fallback here. The screen cannot be composed without a view-model store
        // owner.
        if (viewModelStoreOwner == null) {
            throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        }
        val factory = v9.b_2.j(viewModelStoreOwner, c)
        c.w(1729797275)
        val defaultViewModelCreationExtras: h4.a_2
        // Creation extras come from the owner only when it is an androidx.lifecycle.g_2. Any other
        // owner gets the default h4.a_2.a_3.b extras.
        if (viewModelStoreOwner is androidx.lifecycle.g_2) {
            defaultViewModelCreationExtras = viewModelStoreOwner.getDefaultViewModelCreationExtras()
            kotlin.jvm.internal.k_2.e(defaultViewModelCreationExtras, "{\n        viewModelStore…ModelCreationExtras\n    }")
        } else {
            defaultViewModelCreationExtras = h4.a_2.a_3.b
        }
        // The result is cast with as, so anything but a SubscriptionViewModel from unnamed.a_2.d
        // throws ClassCastException at this line.
        viewModel = unnamed.a_2.d(SubscriptionViewModel::class.java, viewModelStoreOwner, factory,
            defaultViewModelCreationExtras, c, false, false) as SubscriptionViewModel
    } else {
        // With the 4 bit clear, model must be non-null. A null model makes !! throw a
        // NullPointerException before anything is drawn.
        viewModel = model!!
    }
    val hashKey = g0_2.a_5
    val viewState: x3_2<SubscriptionState> = g4.b_2.a(viewModel.getViewState(), c)
    // storekitState is kept as a state object, not as a plain value. The block below calls
    // getValue() when it runs, so it sees the premium flag at that moment and not the flag from an
    // earlier composition.
    val storekitState: x1_2<StorekitState> = g4.b_2.a(App.Companion.instance().getStorekitStateFlow(), c)
    // The block checks isPremium itself, so a run while the user is not premium does nothing. Once
    // premium, this screen is popped, and the app moves on to Discover only when brandName passes
    // the j1 check.
    m0.b1_2.c(!storekitState.getValue().isPremium(), {
        if (storekitState.getValue().isPremium()) {
            NavUtilsKt.cusPopStack(navController, ScreenName.SubscriptionScreenNew.INSTANCE)
            // Worked case: a brandName for which j1 returns false gives a pop and then
            // DiscoverScreen. A null brandName, or one for which j1 returns true, gives only the
            // pop.
            if (brandName != null && !to.p_2.j1(brandName)) {
                NavUtilsKt.`cusNavigate$default`(navController, ScreenName.DiscoverScreen.INSTANCE, true,
                    null, null, 12, null)
            }
        }
        z_2.a
    }, c)
    // The brand name is posted under the same brandName check as the premium redirect and the
    // close button. That keeps the three paths consistent about when a brand is present.
    m0.b1_2.c(z_2.a, {
        if (brandName != null && !to.p_2.j1(brandName)) {
            viewModel.postAction(SubscriptionAction.SetBrandName(brandName))
        }
        z_2.a
    }, c)
    val managementSubPackage: List<q> = viewState.getValue().getManagementSubPackage()
    c.w(1157296644)
    val packagesChanged = c.K(managementSubPackage)
    var rememberedPackages = c.g0()
    val emptyState = k_2.a_2.a
    // The package state is rebuilt whenever the managementSubPackage list differs from the last
    // composition, or when the slot is still empty.
    if (packagesChanged || rememberedPackages == emptyState) {
        // The state is rebuilt from a fresh getValue() call, not from managementSubPackage read
        // above. Both reads come from the same viewState in one composition.
        rememberedPackages = c2.a_2.N(viewState.getValue().getManagementSubPackage())
        c.O0(rememberedPackages)
    }
    c.W(false)
    val listPackage = rememberedPackages as x1_2<List<q>>
    c.w(-492369756)
    var rememberedSelection = c.g0()
    // Unlike the package state, the selection is computed only on the first composition, while the
    // slot is empty. A later change to the package list does not reset it.
    if (rememberedSelection == emptyState) {
        // The initial selection is whatever ql.y_2.T0 returns for the package list at first
        // composition.
        rememberedSelection = c2.a_2.N(ql.y_2.T0(listPackage.getValue() as List<*>))
        c.O0(rememberedSelection)
    }
    c.W(false)
    // Nothing in this file writes itemSelection. Tapping a card posts Purchase but does not change
    // the highlight, so the highlighted card stays the one chosen on the first composition.
    val itemSelection = rememberedSelection as x1_2<q>
    // Benefit row i takes icon i from this list. There must be an icon for every entry in
    // listBenefit.
    val listIconNew = b6.m_2.T(arrayOf(
        co.garrebex.remote.universal.R.drawable.ic_introsubs_tv_new,
        co.garrebex.remote.universal.R.drawable.ic_introsubs_image_new,
        co.garrebex.remote.universal.R.drawable.ic_introsubs_ad_new
    ))
    // This activity is what every Purchase action receives, both from the cards and from the
    // Continue button.
    val activity = kotlin.jvm.internal.j_2.O(c.n(t0_2.b_5) as Context)
    val companion = e_2.a_2.c
    val rootModifier = c_2.c(f.d(companion), ColorKt.getColorBlack())
    c.w(733328855)
    val boxPolicy = j_2.c(x0.a_2.a_3.a, false, c)
    c.w(-1323940314)
    val currentCompositeKeyHash = k1.c_2.o(c)
    val localMap = c.R()
    r1.e_2.L.javaClass
    val setModifierBlock = r1.e_2.a_2.b_5
    val materializedModifier = t_2.b(rootModifier)
    if (c.a !is d_2) {
        k1.c_2.t()
        throw NullPointerException()
    }
    c.C()
    if (c.M) {
        c.f(setModifierBlock)
    } else {
        c.p()
    }
    kotlin.jvm.internal.g0_2.C(c, boxPolicy, r1.e_2.a_2.f_3)
    kotlin.jvm.internal.g0_2.C(c, localMap, r1.e_2.a_2.e_4)
    val setCompositeKeyHash = r1.e_2.a_2.i
    if (c.M || !kotlin.jvm.internal.k_2.a(c.g0(), currentCompositeKeyHash)) {
        unnamed.b_2.i(currentCompositeKeyHash, c, currentCompositeKeyHash, setCompositeKeyHash)
    }
    androidx.fragment.app.o_2.k(0, materializedModifier, g3_2(c), c, 2058660585)
    // The bg_new_subs image is the root's first child and the column is its second, so the
    // column's content is drawn over the image.
    n0_2.a(v1.b_2.a(co.garrebex.remote.universal.R.drawable.bg_new_subs, c),
        "", f.d(companion), null, p1.f.a_2.d, 0.0f, null, c, 25016, 104)
    val columnModifier = f.e(companion, 1.0f)
    val centerHorizontally = x0.a_2.a_3.m
    // All of the screen's content sits inside one item added through lazyColumn.e. The heading,
    // benefits, cards and footers are composed together as that single item.
    z.b_2.a(columnModifier, null, null, false, y.d_2.c, centerHorizontally, null, false, { lazyColumn: e0_2 ->
        lazyColumn.e(null, null, b_2.c(true, -484986215) { itemScope: z.c_2, itemComposer: k_2, itemChanged: Int ->
            kotlin.jvm.internal.k_2.f(itemScope, "\$this\$item")
            // Same 0x51 skip test as FooterItem's label block, applied to itemChanged.
            if ((itemChanged and 0x51) == 16 && itemComposer.j()) {
                itemComposer.E()
            } else {
                val hashKey2 = g0_2.a_5
                val rowModifier = f.f(androidx.compose.foundation.layout.e_2.h(companion, 16f, 16f, 0.0f, 0.0f, 12))
                val alignment = x0.a_2.a_3.d
                val brandName2 = brandName
                val navController2 = navController
                val viewState2 = viewState
                val closeBoxPolicy = unnamed.d_2.d(itemComposer, 733328855, alignment, false, itemComposer, -1323940314)
                val currentCompositeKeyHash2 = k1.c_2.o(itemComposer)
                val localMap2 = itemComposer.o()
                r1.e_2.L.javaClass
                val setModifierBlock2 = r1.e_2.a_2.b_5
                val materializedModifier2 = t_2.b(rowModifier)
                // Inside the item, the applier is read through itemComposer.k() instead of c.a,
                // but a non-d_2 applier fails the same way, before the node is emitted.
                if (itemComposer.k() !is m0.d_2) {
                    k1.c_2.t()
                    throw NullPointerException()
                }
                itemComposer.C()
                if (itemComposer.g()) {
                    itemComposer.f(setModifierBlock2)
                } else {
                    itemComposer.p()
                }
                val setMeasurePolicy2 = r1.e_2.a_2.f_3
                kotlin.jvm.internal.g0_2.C(itemComposer, closeBoxPolicy, setMeasurePolicy2)
                val setDensity2 = r1.e_2.a_2.e_4
                kotlin.jvm.internal.g0_2.C(itemComposer, localMap2, setDensity2)
                val setCompositeKeyHash2 = r1.e_2.a_2.i
                if (itemComposer.g() || !kotlin.jvm.internal.k_2.a(itemComposer.x(), currentCompositeKeyHash2)) {
                    unnamed.e_2.h(currentCompositeKeyHash2, itemComposer, currentCompositeKeyHash2, setCompositeKeyHash2)
                }
                unnamed.f.j(0, materializedModifier2, g3_2(itemComposer), itemComposer, 2058660585)
                // "ic_close" is the only non-empty content description on the screen. The
                // background, diamond and benefit icons all pass an empty string.
                n0_2.a(v1.b_2.a(co.garrebex.remote.universal.R.drawable.ic_close_introsubs, itemComposer),
                    "ic_close", ViewKt.`clickableSingle$default`(companion, false, {
                        // There are three exits. With no brand and not the first open, this screen
                        // is popped. With no brand on the first open, the app goes to Home. With a
                        // brand, it pops and then goes to Discover.
                        if (brandName2 == null || to.p_2.j1(brandName2)) {
                            // isNotFirstOpen is read from viewState when the tap happens, not when
                            // the icon is composed.
                            if (viewState2.getValue().isNotFirstOpen()) {
                                NavUtilsKt.cusPopStack(navController2, ScreenName.SubscriptionScreenNew.INSTANCE)
                            } else {
                                NavUtilsKt.`cusNavigate$default`(navController2, ScreenName.HomeScreen.INSTANCE, true, null, null, 12, null)
                            }
                        } else {
                            NavUtilsKt.cusPopStack(navController2, ScreenName.SubscriptionScreenNew.INSTANCE)
                            NavUtilsKt.`cusNavigate$default`(navController2, ScreenName.DiscoverScreen.INSTANCE, true, null,
                                null, 12, null)
                        }
                        z_2.a
                    }, 1, null), null, null, 0.0f, null, itemComposer, 56, 120)
                unnamed.g_2.k(itemComposer)
                val smallSpace = 8f
                val iconModifier = androidx.compose.foundation.layout.e_2.h(companion, 0.0f, smallSpace, 0.0f, 4f, 5)
                n0_2.a(v1.b_2.a(co.garrebex.remote.universal.R.drawable.ic_diamond_subs_new, itemComposer),
                    "", iconModifier, null, null, 0.0f, null, itemComposer, 440, 120)
                // The premium title is upper-cased with Locale.ROOT for the same
                // locale-independence as the package titles.
                val premiumTitle = v_2.P(co.garrebex.remote.universal.R.string.premium_member, itemComposer).uppercase(Locale.ROOT)
                val titleStyle = AppTextStyle.INSTANCE.getTypography().d
                val titleTextStyle = a0_2.b(16777212, ColorKt.getColorWhite(), y_2.y(22), 0L, 0L,
                    null, titleStyle, null, null, null, null)
                val letterSpacing = y_2.x(0.5)
                f6_2.b(premiumTitle, androidx.compose.foundation.layout.e_2.h(companion, 0.0f, 0.0f, 0.0f, smallSpace, 7), 0L, 0L, null,
                    null, null, letterSpacing, null, null, 0L, 0, false, 0, 0, null, titleTextStyle, itemComposer, 12582960, 0, 65404)
                val benefitsModifier = androidx.compose.foundation.layout.e_2.f(companion, 30f, 0.0f, 2)
                val listBenefitState = viewState
                val iconList = listIconNew
                itemComposer.w(-483455358)
                val columnArrangement = y.d_2.c
                val startAlign = x0.a_2.a_3.l
                val colPolicy = y.q.a(columnArrangement, startAlign, itemComposer)
                itemComposer.w(-1323940314)
                val currentCompositeKeyHash3 = k1.c_2.o(itemComposer)
                val localMap3 = itemComposer.o()
                val materializedModifier3 = t_2.b(benefitsModifier)
                if (itemComposer.k() !is m0.d_2) {
                    k1.c_2.t()
                    throw NullPointerException()
                }
                itemComposer.C()
                if (itemComposer.g()) {
                    itemComposer.f(setModifierBlock2)
                } else {
                    itemComposer.p()
                }
                if (unnamed.h.j(itemComposer, colPolicy, setMeasurePolicy2, itemComposer, localMap3, setDensity2) || !kotlin.jvm.internal.k_2.a(itemComposer.x(), currentCompositeKeyHash3)) {
                    unnamed.e_2.h(currentCompositeKeyHash3, itemComposer, currentCompositeKeyHash3, setCompositeKeyHash2)
                }
                materializedModifier3.invoke(g3_2(itemComposer), itemComposer, Integer.valueOf(0))
                itemComposer.w(2058660585)
                itemComposer.w(2117072691)
                // The loop bound is read once. Each description is read again from viewState by
                // the same index.
                val size = listBenefitState.getValue().getListBenefit().size
                // An empty listBenefit runs this loop zero times, so the benefits column is
                // emitted with no rows.
                for (index in 0 until size) {
                    val benefitRowModifier = f.f(androidx.compose.foundation.layout.e_2.h(companion, 0.0f, 12f, 0.0f, 0.0f, 13))
                    val rowArrangement = y.d_2.a
                    val startCenter = x0.a_2.a_3.k
                    itemComposer.w(693286680)
                    val rowPolicy = q1_2.a(rowArrangement, startCenter, itemComposer)
                    itemComposer.w(-1323940314)
                    val currentCompositeKeyHash4 = k1.c_2.o(itemComposer)
                    val localMap4 = itemComposer.o()
                    r1.e_2.L.javaClass
                    val setModifierBlock3 = r1.e_2.a_2.b_5
                    val materializedModifier4 = t_2.b(benefitRowModifier)
                    if (itemComposer.k() !is m0.d_2) {
                        k1.c_2.t()
                        throw NullPointerException()
                    }
                    itemComposer.C()
                    if (itemComposer.g()) {
                        itemComposer.f(setModifierBlock3)
                    } else {
                        itemComposer.p()
                    }
                    kotlin.jvm.internal.g0_2.C(itemComposer, rowPolicy, r1.e_2.a_2.f_3)
                    kotlin.jvm.internal.g0_2.C(itemComposer, localMap4, r1.e_2.a_2.e_4)
                    val setCompositeKeyHash4 = r1.e_2.a_2.i
                    if (itemComposer.g() || !kotlin.jvm.internal.k_2.a(itemComposer.x(), currentCompositeKeyHash4)) {
                        unnamed.e_2.h(currentCompositeKeyHash4, itemComposer, currentCompositeKeyHash4, setCompositeKeyHash4)
                    }
                    unnamed.f.j(0, materializedModifier4, g3_2(itemComposer), itemComposer, 2058660585)
                    // The icon resource id is read as a Number and converted with toInt() before
                    // v1.b_2.a loads it.
                    n0_2.a(v1.b_2.a((iconList.get(index) as Number).toInt(), itemComposer), "", null, null, null, 0.0f, null, itemComposer, 56, 124)
                    val description = listBenefitState.getValue().getListBenefit().get(index).getDescription()
                    val bodyTextStyle = AppTextStyle.INSTANCE.getTypography().c
                    val benefitFontSize = y_2.y(14)
                    val benefitFont = d2.z_2.d
                    val benefitStyle = a0_2.b(16777208, ColorKt.getColorWhite(), benefitFontSize, 0L, 0L, null, bodyTextStyle, null, benefitFont, null, null)
                    f6_2.b(description, androidx.compose.foundation.layout.e_2.h(companion, 16f, 0.0f, 0.0f, 0.0f, 14),
                        0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, benefitStyle, itemComposer, 48, 0, 65532)
                    itemComposer.J()
                    itemComposer.r()
                    itemComposer.J()
                    itemComposer.J()
                }
                itemComposer.J()
                itemComposer.J()
                itemComposer.r()
                itemComposer.J()
                itemComposer.J()
                val chooseText = v_2.P(co.garrebex.remote.universal.R.string.choose_your_plan, itemComposer)
                val chooseStyleBase = AppTextStyle.INSTANCE.getTypography().d
                val chooseStyle = a0_2.b(16777208, ColorKt.getColorWhite(), y_2.y(20), 0L, 0L, null, chooseStyleBase, null, d2.z_2.z, null, null)
                val sidePadding = 24f
                // This heading and the cancel note both use sidePadding 24 with ColorTransparent.
                // This one passes j2.h(5), and the cancel note passes j2.h(3).
                f6_2.b(chooseText, f.f(c_2.c(androidx.compose.foundation.layout.e_2.g(companion, sidePadding, 16f, sidePadding, smallSpace), ColorKt.getColorTransparent())),
                    0L, 0L, null, null, null, 0L, null, j2.h(5), 0L, 0, false, 0, 0, null, chooseStyle, itemComposer, 0, 0, 65020)
                itemComposer.w(2117074406)
                // The package column is emitted only for a non-empty list, so an empty list leaves
                // no gap between the heading and Continue.
                if (!listPackage.getValue().isEmpty()) {
                    val listPackageState = listPackage
                    val selectionState = itemSelection
                    val viewModelRef = viewModel
                    val activityRef = activity
                    itemComposer.w(-483455358)
                    val colPolicy2 = y.q.a(y.d_2.c, startAlign, itemComposer)
                    itemComposer.w(-1323940314)
                    val currentCompositeKeyHash5 = k1.c_2.o(itemComposer)
                    val localMap5 = itemComposer.o()
                    r1.e_2.L.javaClass
                    val setModifierBlock4 = r1.e_2.a_2.b_5
                    val materializedModifier5 = t_2.b(companion)
                    if (itemComposer.k() !is m0.d_2) {
                        k1.c_2.t()
                        throw NullPointerException()
                    }
                    itemComposer.C()
                    if (itemComposer.g()) {
                        itemComposer.f(setModifierBlock4)
                    } else {
                        itemComposer.p()
                    }
                    kotlin.jvm.internal.g0_2.C(itemComposer, colPolicy2, r1.e_2.a_2.f_3)
                    kotlin.jvm.internal.g0_2.C(itemComposer, localMap5, r1.e_2.a_2.e_4)
                    val setCompositeKeyHash5 = r1.e_2.a_2.i
                    if (itemComposer.g() || !kotlin.jvm.internal.k_2.a(itemComposer.x(), currentCompositeKeyHash5)) {
                        unnamed.e_2.h(currentCompositeKeyHash5, itemComposer, currentCompositeKeyHash5, setCompositeKeyHash5)
                    }
                    materializedModifier5.invoke(g3_2(itemComposer), itemComposer, Integer.valueOf(0))
                    itemComposer.w(2058660585)
                    val packages = listPackageState.getValue()
                    val mapped = ArrayList<Any?>(ql.q.o0(10, packages))
                    for (pkg in packages as Iterable<q>) {
                        // Tapping a card posts a Purchase for that card right away. The
                        // highlighted card is the one equal to itemSelection's value.
                        PackageItemNew(pkg, { selected: q ->
                            kotlin.jvm.internal.k_2.f(selected, "it")
                            viewModelRef.postAction(SubscriptionAction.Purchase(selected, activityRef))
                        }, kotlin.jvm.internal.k_2.a(selectionState.getValue(), pkg), itemComposer, 8)
                        mapped.add(z_2.a)
                    }
                    unnamed.g_2.k(itemComposer)
                }
                itemComposer.J()
                val continueModifier = c_2.c(c2.a_2.s(androidx.compose.foundation.layout.e_2.f(f.f(
                    androidx.compose.foundation.layout.e_2.h(companion, 0.0f, 20f, 0.0f, 0.0f, 13)), sidePadding, 0.0f, 2),
                    e0.g_2.a(32f)), ColorKt.getColorWhite())
                val continueModifier2 = androidx.compose.foundation.layout.e_2.f(continueModifier, 0.0f, 16f, 1)
                // Purchases the first package whose flag is set, if any
                val continueModifierFinal = ViewKt.`clickableSingle$default`(continueModifier2, false, {
                    // The list is searched twice: firstOrNull checks that some package has h()
                    // true, and first then returns that same package. Continue ignores
                    // itemSelection, so it buys the first h() package, not the highlighted card.
                    // With no such package the tap posts nothing.
                    if (!listPackage.getValue().isEmpty()) {
                        val first = listPackage.getValue().firstOrNull { it.h() }
                        if (first != null) {
                            val found = listPackage.getValue().first { it.h() }
                            viewModel.postAction(SubscriptionAction.Purchase(found, activity))
                        }
                    }
                    z_2.a
                }, 1, null)
                val continueBoxPolicy = unnamed.d_2.d(itemComposer, 733328855, x0.a_2.a_3.e, false, itemComposer, -1323940314)
                val currentCompositeKeyHash6 = k1.c_2.o(itemComposer)
                val localMap6 = itemComposer.o()
                r1.e_2.L.javaClass
                val setModifierBlock5 = r1.e_2.a_2.b_5
                val materializedModifier6 = t_2.b(continueModifierFinal)
                if (itemComposer.k() !is m0.d_2) {
                    k1.c_2.t()
                    throw NullPointerException()
                }
                itemComposer.C()
                if (itemComposer.g()) {
                    itemComposer.f(setModifierBlock5)
                } else {
                    itemComposer.p()
                }
                kotlin.jvm.internal.g0_2.C(itemComposer, continueBoxPolicy, r1.e_2.a_2.f_3)
                kotlin.jvm.internal.g0_2.C(itemComposer, localMap6, r1.e_2.a_2.e_4)
                val setCompositeKeyHash6 = r1.e_2.a_2.i
                if (itemComposer.g() || !kotlin.jvm.internal.k_2.a(itemComposer.x(), currentCompositeKeyHash6)) {
                    unnamed.e_2.h(currentCompositeKeyHash6, itemComposer, currentCompositeKeyHash6, setCompositeKeyHash6)
                }
                unnamed.f.j(0, materializedModifier6, g3_2(itemComposer), itemComposer, 2058660585)
                val continueStyleBase = AppTextStyle.INSTANCE
                val continueStyle = continueStyleBase.getTypography().k
                // The Continue label is a literal string, while the heading, cancel note and
                // footer link texts come from string resources.
                f6_2.b("Continue", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    a0_2.b(16777208, ColorKt.getColorBlack(), y_2.y(16), 0L, 0L, null, continueStyle, null, d2.z_2.i, null, null), itemComposer, 6, 0, 65534)
                itemComposer.J()
                itemComposer.r()
                itemComposer.J()
                itemComposer.J()
                val cancelText = v_2.P(co.garrebex.remote.universal.R.string.cancel_anytime, itemComposer)
                val cancelStyleBase = AppTextStyle.INSTANCE.getTypography().a
                val cancelStyle = a0_2.b(16777212, ColorKt.getColorWhite(), y_2.y(13), 0L, 0L, null, cancelStyleBase, null, null, null, null)
                f6_2.b(cancelText, androidx.compose.foundation.layout.e_2.f(f.f(c_2.c(androidx.compose.foundation.layout.e_2.e(companion, sidePadding, smallSpace),
                    ColorKt.getColorTransparent())), 0.0f, 10f, 1), 0L, 0L, null, null, null, 0L, null, j2.h(3), 0L, 0, false,
                    0, 0, null, cancelStyle, itemComposer, 0, 0, 65020)
                // Both footers are called with changed 0, so each skips only when its own c.j()
                // check allows it. The value their restart blocks pass is y_2.Z(changed or 1).
                PrivatePolicy(itemComposer, 0)
                SubscriptionTos(itemComposer, 0)
                val hashKey3 = g0_2.a_5
            }
        })
    }, c, 221190, 206)
    // The restart block passes the resolved viewModel but the same defaultMask. Since bit 4 stays
    // set, a restart resolves the view model from the store again instead of using that argument.
    val scope = unnamed.p_2.d(c, false, true, false, false)
    if (scope != null) {
        scope.d = { nextComposer: k_2, ignoredChanged: Int ->
            SubscriptionScreenNew(navController, brandName, viewModel, nextComposer, y_2.Z(changed or 1), defaultMask)
        }
    }
}

/**
 * Shows the whole of text/subscription_tos.txt from the app's assets as white size-12 text. The
 * read is not wrapped in a catch, so an IOException from it leaves this function.
 */
fun SubscriptionTos(composer: k_2, changed: Int) {
    val c = composer.i(875958460)
    // Same skip rule as PrivatePolicy. On the skip path the asset is not read at all.
    if (changed == 0 && c.j()) {
        c.E()
    } else {
        val hashKey = g0_2.a_5
        val context = c.n(t0_2.b_5) as Context
        // The asset is read on every run of this body, not only on the first composition.
        val text = context.readTextFromAsset("text/subscription_tos.txt")
        val companion = e_2.a_2.c
        val horizontalPadding = 8f
        val tosModifier = androidx.compose.foundation.layout.e_2.h(companion, horizontalPadding, 0.0f, horizontalPadding, 15f, 2)
        val tosStyleBase = AppTextStyle.INSTANCE.getTypography().i
        f6_2.b(text, tosModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            a0_2.b(16777212, ColorKt.getColorWhite(), y_2.y(12), 0L, 0L, null, tosStyleBase, null, null, null, null),
            c, 48, 0, 65532)
    }
    val scope = c.Z()
    if (scope != null) {
        scope.d = { nextComposer: k_2, ignoredChanged: Int ->
            SubscriptionTos(nextComposer, y_2.Z(changed or 1))
        }
    }
}

/**
 * The asset is decoded as UTF-8, and the stream is closed by use even when reading throws. A
 * missing asset makes assets.open throw an IOException.
 */
fun Context.readTextFromAsset(fileName: String): String {
    // readText loads the entire asset into one String, so the whole file is held in memory at
    // once.
    return assets.open(fileName).bufferedReader(Charsets.UTF_8).use { 
        it.readText()
    }
}
