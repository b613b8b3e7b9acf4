/*
 * Shows a black, scrollable list of languages taken from listCountry. Each row has an icon and a
 * localized name, and a white check marks the row whose code matches the view model's current
 * language. State comes from LanguageViewModel's viewState and is collected with lifecycle
 * awareness. Tapping a row posts a ChangeLanguage action with that item and the hosting
 * MainActivity, and the view model decides what happens next. The toolbar's back action leaves the
 * screen through cusPopStack.
 */
package co.garrebex.remote.universal.ui.screen.language.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.MainActivity
import co.garrebex.remote.universal.base.BaseView
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.cusPopStack
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.widget.ToolBarBack

@Composable
fun LanguageScreen(
    navController: NavController,
    model: LanguageViewModel = hiltViewModel(),
) {
    // The cast throws ClassCastException if the composition is hosted by any context other than
    // MainActivity; the activity is needed because it travels inside every ChangeLanguage action.
    val activity = LocalContext.current as MainActivity
    val state = model.viewState.collectAsStateWithLifecycle().value
    // Keyed on languageCurrent, so it recomputes only when the current language changes and the
    // check mark moves with each new state.
    val country = remember(state.languageCurrent) { state.languageCurrent }
    // Keyed on Unit, the list is read once while this screen stays in composition; later changes
    // to listCountry are not seen until it re-enters.
    val list = remember(Unit) { listCountry }

    BaseView(
        topBar = {
            ToolBarBack(stringResource(R.string.language)) {
                // Pops using this screen's own name so the back action removes the language screen
                // from the stack.
                navController.cusPopStack(ScreenName.LanguageScreen)
            }
        },
        bottomBar = {},
        backgroundColor = Color.Black
    ) {
        // Applying BaseView's inner padding keeps the first row from sitting under the toolbar.
        LazyColumn(
            modifier = Modifier
                .padding(it)
                .background(Color.Black)
        ) {
            // Lazy list keys must be unique, so two entries in listCountry with the same code
            // would make the LazyColumn throw at runtime.
            itemsIndexed(list, key = { _, item -> item.code }) { _, item ->
                // Keyed by language code so each row keeps its identity
                key(item.code) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(1f)
                            .height(60.dp)
                            .background(Color(0xFF292929))
                            .pointerInput(Unit) {
                                // The gesture block is keyed on Unit and never restarts, but
                                // because the row is keyed by code, the item it captured stays the
                                // one this row shows.
                                detectTapGestures(
                                    onTap = {
                                        model.postAction(LanguageAction.ChangeLanguage(item, activity))
                                    }
                                )
                            },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                            modifier = Modifier.wrapContentWidth()
                        ) {
                            Box(
                                modifier = Modifier.padding(vertical = 12.dp, horizontal = 16.dp)
                            ) {
                                Image(
                                    painter = painterResource(item.icon),
                                    contentDescription = null,
                                    modifier = Modifier.size(40.dp)
                                )
                            }
                            Text(
                                text = stringResource(item.displayName),
                                style = AppTextStyle.typography.body1.copy(color = Color.White),
                                lineHeight = 28.sp,
                                textAlign = TextAlign.Center,
                                modifier = Modifier
                                    .padding(start = 8.dp)
                                    .wrapContentWidth()
                            )
                        }
                        // Compares codes rather than objects, so the check appears even when the
                        // current language is a different instance with the same code.
                        if (country.code == item.code) {
                            Box(
                                modifier = Modifier
                                    .wrapContentWidth()
                                    .padding(horizontal = 16.dp)
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.ic_check),
                                    contentDescription = "ic_check",
                                    colorFilter = ColorFilter.tint(Color.White),
                                    modifier = Modifier.size(24.dp)
                                )
                            }
                        }
                    }
                    // Compares with the list's final element by equality. For three languages,
                    // dividers follow only the first and second rows. last() cannot fail on an
                    // empty list here, because no item block runs then.
                    if (list.last() != item) {
                        // A black divider over grey rows shows as a thin gap that separates the
                        // rows.
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            color = Color.Black
                        )
                    }
                }
            }
        }
    }
}
