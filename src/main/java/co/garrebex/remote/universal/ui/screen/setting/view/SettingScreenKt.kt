/*
 * Draws the settings screen: a premium banner on top, then a scrolling list of setting rows split
 * into two rounded groups, plus a dialog that reports the result of a purchase restore.
 * SettingScreen reads the view state from SettingViewModel and the premium flag from
 * AppPremiumManager, collecting both with collectAsStateWithLifecycle, and renders each row
 * through ItemUIBase. ItemUIBase turns a row tap into an action picked by the row's SettingItem
 * type: it starts an external intent, navigates, or calls back into the screen. The screen
 * forwards the Vibrate and Restore callbacks to the view model as SettingAction values. A restore
 * request is posted when the screen first composes; once restoreDone becomes non-null the dialog
 * opens, and closing it posts the same request again.
 */
package co.garrebex.remote.universal.ui.screen.setting.view

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.mladkit.MLAdKit
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.config.AppEnvConfig
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.cusNavigate
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.res.AppDimens
import co.garrebex.remote.universal.ui.screen.rating.view.RatingPopUp
import co.garrebex.remote.universal.ui.screen.setting.data.SettingItem
import co.garrebex.remote.universal.ui.screen.setting.data.SettingItemsModel
import co.garrebex.remote.universal.ui.screen.setting.viewmodel.SettingAction
import co.garrebex.remote.universal.ui.screen.setting.viewmodel.SettingViewModel
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color465
import co.garrebex.remote.universal.ui.theme.Color4C4
import co.garrebex.remote.universal.ui.theme.Color555
import co.garrebex.remote.universal.ui.theme.Color717
import co.garrebex.remote.universal.ui.theme.Color86D
import co.garrebex.remote.universal.ui.theme.Color929
import co.garrebex.remote.universal.ui.theme.Color93FF
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle
import kotlinx.serialization.json.Json

/**
 * Renders one setting row and decides what a tap does from item.type; index and listItems only
 * shape the background corners, and isVibrate only matters for the Vibrate row's switch. The
 * vibrateClicked and onRestore callbacks default to no-ops, so rows built without them ignore taps
 * on those types.
 */
@Composable
fun ItemUIBase(
    navController: NavController,
    index: Int,
    listItems: List<SettingItemsModel>,
    item: SettingItemsModel,
    context: Context,
    isPremium: Boolean,
    isVibrate: Boolean = false,
    vibrateClicked:() -> Unit = {},
    onRestore: () -> Unit = {}
) {
    // Rating popup visibility is local to each row, so only the row whose RateUs tap set it passes
    // true to RatingPopUp below.
    val isShowRating = remember { mutableStateOf(false) }
    // Corners depend on position in the group: index 0 gets rounded top corners and the last index
    // gets rounded bottom corners. In a five-item group, row 0 is rounded on top, row 4 on the
    // bottom, and rows 1 to 3 are square; a one-item group is rounded on all four corners.
    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 1.dp)
            .fillMaxWidth()
            .background(
                color = Color929,
                shape = RoundedCornerShape(
                    topStart = if (index == 0) 16.dp else 0.dp,
                    topEnd = if (index == 0) 16.dp else 0.dp,
                    bottomEnd = if (index == listItems.size - 1) 16.dp else 0.dp,
                    bottomStart = if (index == listItems.size - 1) 16.dp else 0.dp
                )
            )
            .clickableSingle {
                // Types without a branch fall to the empty else, so tapping them does nothing.
                when (item.type) {
                    SettingItem.RateUs -> {
                        // The popup flag is raised before the store intent is attempted, so it
                        // stays set even when no activity can open the link.
                        isShowRating.value = true
                        // The store address comes from AppEnvConfig rather than from the package
                        // name, although the variable is named for a package.
                        val appPackageName = AppEnvConfig.playStoreUrl
                        try {
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(appPackageName)
                            )
                            // NEW_TASK is set because the launch goes through a plain Context,
                            // which may not be an Activity.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            // Any exception from the launch, for example when no app can view the
                            // URI, is caught and dropped, so the tap has no visible effect.
                            ContextCompat.startActivity(context, intent, null)

                        } catch (anfe: Exception) {

                        }
                    }


                    // Terms and privacy rows open their pages in whatever app handles ACTION_VIEW
                    // for the URI; failures are swallowed the same way as for the store link.
                    SettingItem.TermOfService -> {
                        try {
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://studio.example/policies/#tos")
                            )
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            ContextCompat.startActivity(context, intent, null)

                        } catch (anfe: Exception) {

                        }
                    }
                    SettingItem.PrivacyPolicy -> {
                        try {
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://studio.example/policies/")
                            )
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            ContextCompat.startActivity(context, intent, null)

                        } catch (anfe: Exception) {

                        }
                    }

                    SettingItem.ChangeLanguage -> {
                        // Navigates to the language screen through the project's cusNavigate
                        // helper, passing true.
                        navController.cusNavigate(ScreenName.LanguageScreen, true)
                    }
                    // Builds a plain-text share message containing a Google Play store link made
                    // from this app's package name, and lets the user pick the receiving app.
                    SettingItem.ShareApp -> {
                        try {
                            val packageName = context.packageName
                            val shareIntent = Intent()
                            shareIntent.action = Intent.ACTION_SEND
                            shareIntent.putExtra(
                                Intent.EXTRA_TEXT,
                                "Check out the App at: https://play.google.com/store/apps/details?id=$packageName"
                            )
                            shareIntent.type = "text/plain"
                            context.startActivity(shareIntent)
                        }catch (e: Exception){
                            e.printStackTrace()
                        }


                    }
                    // Composes a support email whose subject carries the installed version name
                    // and a label that depends on premium status, and whose body lists device and
                    // build details.
                    SettingItem.ContactUs ->{
                        // The package lookups run outside the try block, so only the mail launch
                        // itself is guarded.
                        val versionAppName =context.packageManager.getPackageInfo(context.packageName,
                            PackageManager.GET_META_DATA);
                        // Premium users get "Premium Support" in the subject, others "Support";
                        // for example a non-premium user on version name 2.1 gets a subject ending
                        // in "2.1 - Support".
                        val subs = if (isPremium) "Premium Support" else "Support"
                        val subjectContact ="[Android] Universal Remote "+versionAppName.versionName+" - "+ subs
                        val appInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA);
                        // The build number uses longVersionCode on Android P (API 28) and later,
                        // and the older int versionCode below that.
                        val body = """
        Device Type: ${Build.DEVICE},
        App Version: ${appInfo.versionName},
        Build Version: ${if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) appInfo.longVersionCode else appInfo.versionCode},
        Device Model: ${Build.MODEL},
        OS version: ${Build.VERSION.SDK_INT},
        Brand: ${Build.BRAND},
        Manufacturer: ${Build.MANUFACTURER},
        Lights: null
        
    """.trimIndent()
                        try {
                            // ACTION_SENDTO carries the recipient, subject and body as extras, so
                            // the email app opens with the draft filled in.
                            val intent = Intent(Intent.ACTION_SENDTO).apply {
                                data = Uri.parse("mailto:") // Only email apps should handle this
                                putExtra(Intent.EXTRA_EMAIL, arrayOf("support@studio.example"))
                                putExtra(Intent.EXTRA_SUBJECT, subjectContact)
                                putExtra(Intent.EXTRA_TEXT, body)
                            }
                            context.startActivity(intent)
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                    // The Vibrate row does not change any state here; it only reports the tap, and
                    // the switch redraws when isVibrate comes back from the view model.
                    SettingItem.Vibrate -> {
                        vibrateClicked.invoke()
                    }
                    SettingItem.Restore -> {
                        onRestore.invoke()
                    }
                    // The ads test row hands control to MLAdKit's test mode.
                    SettingItem.AdsTest -> {
                        MLAdKit.showTestMode()
                    }
                    else -> {}
                }
            }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Leading icon and label are looked up from resource ids held by the item model.
        Image(
            painter = painterResource(item.icon),
            contentDescription = "",
            modifier = Modifier
                .padding(end = 15.dp)
                .size(35.dp)
        )
        Text(
            text = stringResource(item.description),
            modifier = Modifier.weight(1f),
            style = AppTextStyle.typography.h3.copy(
                color = ColorWhite
            ),
        )
        // Every row except Vibrate shows a trailing arrow; Vibrate shows a drawn on/off switch
        // instead.
        if (item.type != SettingItem.Vibrate){
            Image(
                painter = painterResource(id = R.drawable.ic_setting_arrow),
                contentDescription = "",
                modifier = Modifier.size(25.dp)
            )
        }else{
            // The track is 44dp wide with 1.5dp of inner padding, leaving 41dp for the 21dp thumb,
            // so the thumb moves 20dp between the start (off) and end (on) alignments, and the
            // track color also follows isVibrate.
            Box(
                modifier = Modifier
                    .height(24.dp)
                    .width(44.dp)
                    .clip(RoundedCornerShape(38.dp))
                    .background(if (isVibrate) Color93FF else Color86D)
                    .padding(horizontal = 1.5.dp),
                contentAlignment = if (isVibrate)  Alignment.CenterEnd else  Alignment.CenterStart
            ) {
                Box(
                    modifier = Modifier
                        .size(21.dp)
                        .clip(CircleShape)
                        .background(ColorWhite)
                )
            }
        }

    }
    // The popup is placed after the Row, outside its layout, and receives the row's own state
    // holder.
    RatingPopUp(isShowRating)
}
/**
 * Hosts the settings UI; both view models come from Hilt by default, and the navController is
 * passed down so rows can navigate.
 */
@Composable
fun SettingScreen(
    navController: NavController, viewModel: SettingViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel()
) {
    val viewState = viewModel
        .viewState
        .collectAsStateWithLifecycle()

    val storekitState = userPremiumViewModel
        .storekitStateFlow
        .collectAsStateWithLifecycle()
    // Keyed on the collected premium value, so this just mirrors storekitState.value.isPremium and
    // updates whenever it changes.
    val isPremium = remember(storekitState.value.isPremium) { storekitState.value.isPremium }
    val listItem = viewState.value.listItem
    // The holder is rebuilt whenever the view model's list changes, so it always starts from the
    // latest list.
    val listItems = remember(listItem) { mutableStateOf(viewState.value.listItem) }
    val context = LocalContext.current
    val dialogRestoreState = remember { mutableStateOf(false) }
    // A constant key makes this run once when the screen enters composition, requesting a restore
    // check with true.
    LaunchedEffect(key1 = true) {
        viewModel.postAction(SettingAction.Restore(true))
    }

    // Reruns each time restoreDone changes; both true and false open the dialog, and null leaves
    // it closed.
    LaunchedEffect(key1 = viewState.value.restoreDone) {
        if (viewState.value.restoreDone != null){
            if (viewState.value.restoreDone == true){
                dialogRestoreState.value = true
            }else{
                dialogRestoreState.value = true
            }
        }
    }
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color555, Color717, Color717
                    )
                )
            ),
        topBar = {},
        backgroundColor = ColorTransparent
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(modifier = Modifier.fillMaxWidth()) {

                // The banner image is the tap target for upgrading; premium users can tap it
                // without any effect.
                Image(
                    painter = painterResource(R.drawable.bg_setting_gosubs),
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickableSingle {
                            if (!isPremium){
                                // Subscription screen receives its argument as JSON in the route
                                val arg = SubscriptionArg("setting", "setting")
                                // SubscriptionArg is serialized with its generated serializer, and
                                // the JSON string is appended to the route as the parametersArg
                                // query value.
                                val parametersArg = Json.encodeToString(SubscriptionArg.serializer(), arg)
                                val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" + parametersArg
                                navController.navigate(route)
                            }
                        },
                    contentScale = ContentScale.Crop
                )
                Column(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 32.dp)
                        .fillMaxWidth(fraction = 0.6f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The headline switches between the upgrade prompt and the VIP message, and
                    // the subtitle below only appears for non-premium users.
                    Text(
                        text = stringResource(if (!isPremium) R.string.go_premium else R.string.you_are_vip_user),
                        maxLines = 2,
                        style = AppTextStyle.typography.h1.copy(
                            color = ColorWhite,
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold
                        ),
                    )
                    if (!isPremium) {
                        Text(
                            text = stringResource(R.string.unlock_all_feature),
                            modifier = Modifier.padding(top = 2.dp),
                            maxLines = 2,
                            style = AppTextStyle.typography.h1.copy(
                                color = Color4C4,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal
                            ),
                        )
                    }
                }
            }
            // Empty Text items act as spacers before, between and after the two groups of rows.
            LazyColumn() {
                item {
                    Text(text = "")
                }
                if (listItems.value.isNotEmpty()){
                    // Splitting assumes the list holds at least five entries: the first five form
                    // the general group, whose rows get the Vibrate and Restore callbacks, and
                    // entries from index 5 on form the support group. With eight items, the
                    // general group is indices 0 to 4 and the support group is indices 5 to 7.
                    val listGeneral = listItems.value.subList(0, 5)
                    itemsIndexed(listGeneral) { index, item ->
                        ItemUIBase(navController, index, listGeneral,item, context, isPremium, viewState.value.isVibrate, {
                            viewModel.postAction(SettingAction.VibrateSwitch)
                        }, {
                            viewModel.postAction(SettingAction.Restore())
                        })

                    }
                }

                item {
                    Text(text = "")
                }
                if (listItems.value.isNotEmpty()){
                    // Support rows pass their own sub-list, so their indices restart at 0 and the
                    // corner rounding applies to this group on its own.
                    val listSupport = listItems.value.subList(5, listItems.value.size)

                    itemsIndexed(listSupport) { index, item ->

                            ItemUIBase(navController, index, listSupport,item, context, isPremium)
                    }

                }
                item {
                    Text(text = "")
                }
            }

        }

    }

    // The dialog is drawn outside the Scaffold and appears over it while the flag is true.
    if (dialogRestoreState.value) {
        // Dismissing by tapping outside or pressing back closes the dialog and posts
        // Restore(true), the same as the OK button.
        Dialog(onDismissRequest = {
            dialogRestoreState.value = false
            viewModel.postAction(SettingAction.Restore(true))
        }) {

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color465)
                    .padding(horizontal = 20.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Only restoreDone == true shows the VIP message; false shows the no-purchase
                // message.
                Text(
                    text = stringResource(if (viewState.value.restoreDone == true) R.string.you_are_vip_user else R.string.you_dont_have_any_purhase),
                    style = AppTextStyle.typography.caption.copy(
                        fontSize = 16.sp,
                        color = ColorWhite,
                        fontWeight = FontWeight.Medium
                    )
                )
                VSpacing(AppDimens.regularSpacing)
                Text(
                    text = "OK",
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .clickableSingle {
                            // Clearing the flag first closes the dialog, then Restore(true) is
                            // posted to the view model again.
                            dialogRestoreState.value = false
                            viewModel.postAction(SettingAction.Restore(true))
                        }
                        .background(Color.Black.copy(alpha = 0.7f))
                        .padding(vertical = 8.dp),
                    style = AppTextStyle.typography.caption.copy(
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                )

            }
        }
    }
}
