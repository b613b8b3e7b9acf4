/*
 * Draws the home screen's tab bar from a list of TabData, driven by a shared PagerState. The
 * pager's current page alone decides which tab is highlighted and where the indicator sits. A
 * click logs analytics events and passes the tab's index to pageChange, without moving the pager
 * itself. The private modifier places a fixed-width indicator centered under the current tab and
 * animates each move over 150 ms. Tab order in the list must match the pager's page order, because
 * the list index is used as the page index.
 */
package co.garrebex.remote.universal.ui.screen.home.tab

import events.AnalyticsEvent
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import analytics.AnalyticsLogger
import androidx.compose.foundation.pager.PagerState
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color5FF
import co.garrebex.remote.universal.ui.theme.Color717
import co.garrebex.remote.universal.ui.theme.ColorB9A
import co.garrebex.remote.universal.widget.scaledSp

/**
 * Highlighting follows pagerState.currentPage rather than the last click, so the selection only
 * changes once the caller's pageChange moves the pager.
 */
@Composable
fun TabHomeView(
    isPremium: Boolean,
    navController: NavController,
    visible: Boolean,
    tabs: List<TabData>,
    pagerState: PagerState,
    pageChange: (index: Int) -> Unit
) {

    // When visible is false, the composable emits nothing.
    if (visible) {
        // pagerState.currentPage must be a valid index into tabs, because the indicator reads tabPositions
        // at that index.
        TabRow(
            selectedTabIndex = pagerState.currentPage,
            modifier = Modifier
                .clip(
                    RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp
                    )
                ),
            backgroundColor = Color717,
            contentColor = Color717,
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    modifier = Modifier
                        .customTabIndicatorOffset(
                            tabPositions[pagerState.currentPage],
                            48.dp
                        )
                        .clip(
                            RoundedCornerShape(4.dp)
                        ),
                    height = 2.dp,
                    color = Color5FF
                )
            },
        ) {
            // The list index serves as both the pager page and the value given to pageChange. The
            // "tabbar" entry in the analytics map holds item.title, which is the string resource
            // ID as an Int, not the displayed text.
            tabs.forEachIndexed { index, item ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = {
                        val data: MutableMap<String, Any> = LinkedHashMap()
                        data["tabbar"] =
                            item.title
                        data["app_name"] =
                            "Universal Remote"
                        data["package"] = "universal.remote.control.cast"
                        AnalyticsLogger.logEvent(AnalyticsEvent("tabbar_clicked", data))
                        if (item.type == TabType.SETTING) {
                            // Each type except REMOTE logs a second, type-specific event. A REMOTE
                            // tab logs only tabbar_clicked before the page change.
                            AnalyticsLogger.logEvent("setting", "setting")
                        } else if (item.type == TabType.CHANNEL) {
                            AnalyticsLogger.logEvent("channel", "channel")
                        } else if (item.type == TabType.CAST) {
                            AnalyticsLogger.logEvent("cast", "cast")
                        }
                        pageChange.invoke(index)
                    },
                    modifier = Modifier
                        .padding(top = 8.dp),
                    text = {
                        Text(
                            text = stringResource(item.title),
                            style = AppTextStyle.typography.subtitle1.copy(
                                color = if (pagerState.currentPage == index) Color5FF else ColorB9A,
                                fontSize = 9.scaledSp()
                            ),
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                        )
                    },
                    icon = {
                        Box(contentAlignment = Alignment.Center) {
                            // The icon tint and the label color switch together between Color5FF
                            // for the current page and ColorB9A for the other pages.
                            Icon(
                                painter = painterResource(id = item.res),
                                contentDescription = "icon",
                                modifier = Modifier
                                    .size(35.dp)
                                    .padding(7.dp),
                                tint = if (pagerState.currentPage == index) Color5FF else ColorB9A,
                            )
                        }
                    },
                )
            }
        }
    }
}

// Animates an indicator of tabWidth, centered under the current tab.
private fun Modifier.customTabIndicatorOffset(
    currentTabPosition: TabPosition,
    tabWidth: Dp
): Modifier = composed(
    inspectorInfo = {}
) {
    // The target is the constant tabWidth, so the width animates only if a different tabWidth is
    // passed. Here it is always 48dp.
    val indicatorWidth by animateDpAsState(
        targetValue = tabWidth,
        animationSpec = tween(
            durationMillis = 150,
            delayMillis = 0,
            easing = FastOutSlowInEasing
        )
    )
    // The expression equals left + (width - tabWidth) / 2, which centers the indicator under the
    // tab. For example, left 100dp, width 120dp and tabWidth 48dp give (120 + 100 + 100 - 48) / 2
    // = 136dp, the same as 100 + 36.
    val indicatorOffset by animateDpAsState(
        targetValue = ((currentTabPosition.width + currentTabPosition.left + currentTabPosition.left - tabWidth) / 2),
        animationSpec = tween(
            durationMillis = 150,
            delayMillis = 0,
            easing = FastOutSlowInEasing
        )
    )
    // The modifier fills the row's width and pins the indicator to the bottom. It shifts the
    // indicator right by the animated offset and up by 78dp, then narrows it to the animated
    // width, starting from the shifted left edge.
    fillMaxWidth()
        .wrapContentHeight(Alignment.Bottom)
        .offset(x = indicatorOffset, y = (-78).dp)
        .width(indicatorWidth)

}
