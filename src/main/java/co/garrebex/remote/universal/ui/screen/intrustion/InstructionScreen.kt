/*
 * Runs a three-page how-to pager inside BaseView, with a back toolbar on top and
 * InstructionScreenAdContent at the bottom. The pager state drives the page dots, the button label
 * and what the button does. Each page is drawn by InstructionScreenPageContent from its page
 * index, and listInstructions holds one entry per page. Pressing the button moves one page
 * forward, or leaves the screen from the last page.
 */
package co.garrebex.remote.universal.ui.screen.intrustion

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.base.BaseView
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.cusPopStack
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color287
import co.garrebex.remote.universal.ui.theme.Color505
import co.garrebex.remote.universal.ui.theme.Color5AFF
import co.garrebex.remote.universal.ui.theme.Color7FF
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.ToolBarBack
import co.garrebex.remote.universal.widget.clickableSingle
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import kotlinx.coroutines.launch

@Composable
fun InstructionScreen(navController: NavController) {
    // Starts on page 0, and the lambda gives a page count of 3; the state is remembered across
    // recompositions, so the current page survives redraws.
    val statePage = rememberPagerState(0) { 3 }
    // animateScrollToPage suspends, but the click handler is plain code, so it launches on this
    // scope; the scope is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    BaseView(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            ToolBarBack(stringResource(R.string.how_to_remote)) {
                // The toolbar back action and the Done button both pop this screen through
                // cusPopStack with the same route.
                navController.cusPopStack(ScreenName.InstructionScreen)
            }
        },
        bottomBar = { InstructionScreenAdContent() },
        backgroundColor = Color505
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The page count of 3 (in rememberPagerState) must stay in step with the three dots below, the label check and
            // the size of listInstructions.
            HorizontalPager(
                state = statePage,
            ) { page ->
                InstructionScreenPageContent(this, page)
            }
            // SpaceBetween puts the dot group at the start of the row and the button at the end.
            Row(
                modifier = Modifier
                    .padding()
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Page indicator: the current page's dot stretches from 8dp to 24dp and
                    // switches to Color7FF. The others stay 8dp in Color287.
                    repeat(3) {
                        // On page 1 the dots are 8, 24 and 8dp wide, each with 4dp end padding, so
                        // the group is 52dp wide.
                        Box(
                            modifier = Modifier
                                .padding(end = 4.dp)
                                .width(if (statePage.currentPage == it) 24.dp else 8.dp)
                                .height(8.dp)
                                .background(
                                    if (statePage.currentPage == it) Color7FF else Color287,
                                    shape = RoundedCornerShape(10.dp)
                                )
                        )
                    }
                }
                // The clip comes before the background, so the gradient is cut to the rounded
                // shape. A 73dp radius is more than half the button's height, so the ends are
                // fully round.
                Box(modifier = Modifier
                    .width(89.dp)
                    .clip(RoundedCornerShape(73.dp))
                    .background(
                        brush = Brush.linearGradient(
                            listOf(
                                Color7FF,
                                Color5AFF
                            )
                        )
                    )
                    .clickableSingle {
                        // With three instructions the last index is 2. On page 2 the click pops
                        // the screen; on page 0 it scrolls to page 1.
                        if (statePage.currentPage == listInstructions.size - 1) {
                            navController.cusPopStack(ScreenName.InstructionScreen)
                        } else {
                            // Each click starts its own coroutine, and the target is read from
                            // currentPage when the coroutine runs.
                            scope.launch {
                                statePage.animateScrollToPage(statePage.currentPage + 1)
                            }
                        }
                    }, contentAlignment = Alignment.Center
                ) {
                    // The label checks the literal 2, while the click checks listInstructions.size
                    // - 1; the two agree only while the list has three entries.
                    Text(
                        text = stringResource(if (statePage.currentPage == 2) R.string.done else R.string.next),
                        modifier = Modifier.padding(vertical = 12.dp),
                        style = AppTextStyle.typography.body1.copy(
                            color = ColorWhite,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
        }
    }
}

/**
 * Entries are added to a mutable list that is exposed as a read-only List, and the order they are
 * added in is the page order. Each Instruction takes a string, a drawable and an optional second
 * string.
 */
internal val listInstructions: List<Instruction> = mutableListOf<Instruction>().apply {
    // Page 0 has no second string, so its third argument is null.
    add(
        Instruction(
            R.string.make_sure_your_phone_and_smart_tv_is_connected_on_same_wifi_and_turn_off_vpn,
            R.drawable.bg_instruction_1,
            null
        )
    )
    // Page 1 also passes null as its third argument.
    add(
        Instruction(
            R.string.select_your_smart_tv_that_you_want_to_connect,
            R.drawable.bg_instruction_2,
            null
        )
    )
    // Only the last page sets a third argument: R.string.connection_successful.
    add(
        Instruction(
            R.string.now_you_can_control_your_smart_tv_via_universal_remote_tv_control_app,
            R.drawable.bg_instruction_3,
            R.string.connection_successful
        )
    )
}
