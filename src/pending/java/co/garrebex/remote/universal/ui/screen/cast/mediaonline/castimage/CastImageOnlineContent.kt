/*
 * Renders the online image-cast screen body from one CastImageOnlineState snapshot, choosing among
 * four layouts: the cast view, a loading spinner, a results list, or an empty search prompt. The
 * isCast flag is tested first, so the cast view wins even while loading or when results exist, and
 * isLoading is tested only outside casting. User actions are handed down as callable action
 * objects rather than inline lambdas, built from the view model, the navigation controller, the
 * limit-usage view model and the limitCast flag. The grid state and the search text state come
 * from the caller, so their lifetime is kept outside this function.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.res.AppDimens
import co.garrebex.remote.universal.ui.screen.cast.medialocal.mediaaction.UIActionImageCast
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorC1D
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.util.ImageFromUrl

@Composable
internal fun CastImageOnlineContent(
    paddingValues: PaddingValues,
    imageOnlineState: State<CastImageOnlineState>,
    viewModel: CastImageOnlineViewModel,
    limitCast: MutableState<Boolean>,
    navController: NavController,
    limitUsageViewModel: LimitUsageViewModel,
    stateGrid: LazyGridState,
    onTextField: MutableState<String>
) {
    // Every branch reads imageOnlineState.value, so a state change recomposes this function and
    // picks the layout again; for example isCast = true with isLoading = true still shows the cast
    // view, not the spinner.
    if (imageOnlineState.value.isCast) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The preview box is skipped when no image is selected, so the action bar then sits
            // directly under the top padding.
            if (imageOnlineState.value.imageCurrent != null) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(210.dp)
                        .background(
                            color = ColorC1D,
                            shape = RectangleShape
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // imageCurrent is read again through State.value, a property getter, so the
                    // compiler cannot smart-cast it after the null check above and a safe call is
                    // needed.
                    ImageFromUrl(
                        data = imageOnlineState.value.imageCurrent?.urlImage,
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .fillMaxSize()
                    )
                }
            }

            // Previous and close take a shared action object as is, while next and cast build new
            // action objects on each recomposition around the current view model and limit state;
            // the three trailing positional arguments are fixed for this screen.
            UIActionImageCast(
                onPrevClick = CastImageOnlinePreviousAction,
                onNextClick = CastImageOnlineNextAction(viewModel),
                onCloseClick = CastImageOnlineCloseAction,
                onCastClick = CastImageOnlineCastAction(
                    limitCast = limitCast,
                    navController = navController,
                    limitUsageViewModel = limitUsageViewModel,
                    viewModel = viewModel
                ),
                enablePrevious = imageOnlineState.value.enablePrevious,
                enableNext = imageOnlineState.value.enableNext,
                false,
                false,
                null,
            )

            // fillMaxSize makes this rounded-top panel take all the height left under the action
            // bar, and the grid is laid out inside it.
            Row(
                modifier = Modifier
                    .background(
                        color = ColorC1D,
                        shape = RoundedCornerShape(
                            topStart = 20.dp,
                            topEnd = 20.dp
                        )
                    )
                    .fillMaxSize()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // With no results the panel is still drawn, only empty.
                if (imageOnlineState.value.imagesResult.isNotEmpty()) {
                    // Three fixed columns, so for example 7 results lay out as rows of 3, 3 and 1;
                    // scrolling is held in the caller's stateGrid.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        state = stateGrid,
                        content = CastImageOnlineGridContent(
                            imageOnlineState = imageOnlineState,
                            limitCast = limitCast,
                            navController = navController,
                            limitUsageViewModel = limitUsageViewModel,
                            viewModel = viewModel
                        )
                    )
                }
            }
        }
    } else {
        // Outside casting, loading takes priority over results, so any results already in state
        // stay hidden while isLoading is true.
        if (imageOnlineState.value.isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                CircularProgressIndicator(
                    Modifier.align(Alignment.Center),
                    color = ColorWhite
                )
            }
        } else {
            if (imageOnlineState.value.imagesResult.isNotEmpty()) {
                // Out of cast mode results show as a single-column list whose builder gets no
                // navController or limitCast, unlike the grid builder.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = AppDimens.regularSpacing),
                    content = CastImageOnlineListContent(
                        imageOnlineState = imageOnlineState,
                        limitUsageViewModel = limitUsageViewModel,
                        viewModel = viewModel
                    )
                )
            } else {
                // Reached when not casting, not loading and the result list is empty, so this is
                // both the starting screen and what a search with no results shows.
                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier.padding(
                            start = 24.dp,
                            top = 80.dp,
                            end = 24.dp
                        ),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_image_search),
                            contentDescription = "ic_image_search",
                            modifier = Modifier.size(
                                width = 120.dp,
                                height = 108.dp
                            ),
                            contentScale = ContentScale.Fit
                        )

                        VSpacing()

                        Text(
                            text = stringResource(id = R.string.search_image),
                            style = AppTextStyle.typography.h1.copy(
                                color = ColorWhite,
                                fontSize = 20.sp,
                                lineHeight = 21.sp
                            )
                        )

                        VSpacing()

                        // The search field writes into the caller's onTextField state; searching
                        // goes through an action built on the view model, while clearing uses a
                        // shared action object that takes no view model.
                        InputImageSearch(
                            onTextField = onTextField,
                            onSearch = CastImageOnlineSearchAction(viewModel),
                            onClear = CastImageOnlineClearAction
                        )
                    }
                }
            }
        }
    }
}
