/*
 * Renders the channel screen body in a full-size box aligned to the bottom end, and picks between
 * a lazily built channel list and a prompt to connect a TV. The choice reads deviceConnected from
 * the observed ChannelState, so a change in that state recomposes the box and can swap branches.
 * When a device is present, the list rows come from ChannelListContent, which gets the same
 * channel list, selection, connection text, flag, nav controller and view model held here.
 * Otherwise an image, a prompt, a tappable connect button and a description are stacked in a
 * column.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.foundation.Image
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.screen.channel.viewmodel.ChannelState
import co.garrebex.remote.universal.ui.screen.channel.viewmodel.ChannelViewModel
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color5FF
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle
import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.ui.screen.remote.view.roku.navigateDiscoverScreen

/**
 * Holds the state holders and collaborators from the caller so that invoke can serve as a content
 * lambda; channelList and selectedChannel are passed on to ChannelListContent as MutableState
 * objects, not as snapshots of their values.
 */
internal class ChannelContentLambda(
    private val channelState: State<ChannelState>,
    private val channelList: MutableState<List<Community.TVApp>>,
    private val selectedChannel: MutableState<List<Community.TVApp>>,
    private val connectState: MutableState<String>,
    private val isConnected: Boolean,
    private val navController: NavController,
    private val channelViewModel: ChannelViewModel
) {
    /**
     * Composable entry point shaped like a padded content slot; each recomposition rebuilds the
     * branch from the current state values.
     */
    @Composable
    operator fun invoke(values: PaddingValues) {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.BottomEnd
        ) {
            // Reading channelState.value here subscribes this composition to the state, so the
            // branch is chosen again whenever deviceConnected changes between null and non-null.
            if (channelState.value.deviceConnected != null) {
                // The 20 dp horizontal padding keeps rows off the screen edges; inside the content
                // lambda a new ChannelListContent is built on each call and its invoke emits the
                // items.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 20.dp),
                    content = { with(ChannelListContent(channelList, selectedChannel, connectState, isConnected, navController, channelViewModel)) { invoke() } }
                )
            } else if (channelState.value.deviceConnected != null && channelList.value.size <= 0) {
                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "List channel is empty!",
                        style = AppTextStyle.typography.h3.copy(
                            color = ColorWhite
                        ),
                    )
                }
            } else {
                // Top-aligned, horizontally centered column that holds the placeholder shown while
                // no device is set.
                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The 56 dp end padding together with CenterEnd alignment places the drawable
                    // toward the end of its padded bounds.
                    Image(
                        painter = painterResource(id = R.drawable.ic_no_channel),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(
                                end = 56.dp
                            ),
                        alignment = Alignment.CenterEnd
                    )
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = stringResource(id = R.string.connect_your_tv_to_continue),
                            style = AppTextStyle.typography.caption.copy(
                                color = ColorWhite,
                                fontSize = 16.sp
                            ),
                        )
                        // Modifier order matters here: the first padding adds a 16 dp gap outside
                        // the rounded background, the click area covers the background, and the
                        // last padding puts 20 by 8 dp of space between the background edge and
                        // the text.
                        Text(
                            text = stringResource(id = R.string.connect),
                            style = AppTextStyle.typography.h1.copy(
                                color = ColorWhite,
                                fontSize = 16.sp
                            ),
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .background(
                                    color = Color5FF,
                                    shape = RoundedCornerShape(
                                        8.dp
                                    )
                                )
                                .clickableSingle {
                                    // The tap handler goes to the discover screen through the same
                                    // NavController this class received.
                                    navigateDiscoverScreen(navController)
                                }
                                .padding(horizontal = 20.dp, vertical = 8.dp)
                        )
                        // fillMaxWidth with TextAlign.Center centers wrapped lines across the full
                        // width minus 24 dp on each side.
                        Text(
                            text = stringResource(id = R.string.channel_connect_description),
                            style = AppTextStyle.typography.caption.copy(
                                color = ColorWhite
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 24.dp, vertical = 20.dp),
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }

}
