package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.ui.screen.cast.medialocal.image.NameInfoAlbum
import co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo.UIVideoCast

/**
 * Screen content passed as a lambda that receives PaddingValues. It holds the screen's state, so
 * one instance renders either the local picker or, while casting, the cast controls.
 */
class VideoLocalScreenContent(
    private val isCast: MutableState<Boolean>,
    private val isShowAlbum: MutableState<Boolean>,
    private val uiVideoLocalState: State<VideoLocalState>,
    private val videoLocalViewModel: VideoLocalViewModel,
    private val context: Context,
    private val dirtyFlags: Int,
    private val openVolumeControl: MutableState<Boolean>,
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val stateGrid: LazyGridState,
) : (PaddingValues, Composer, Int) -> Unit {
    @Composable
    override fun invoke(it: PaddingValues, composer: Composer, changed: Int) {
        // When the change mask marks the input as unchanged and the composer allows skipping, the
        // whole body is skipped and the previous UI stays.
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val modifier = Modifier
        val isCast = this.isCast
        val isShowAlbum = this.isShowAlbum
        val uiVideoLocalState = this.uiVideoLocalState
        val videoLocalViewModel = this.videoLocalViewModel
        val context = this.context
        val dirtyFlags = this.dirtyFlags
        val openVolumeControl = this.openVolumeControl
        val limitCast = this.limitCast
        val navController = this.navController
        val limitUsageViewModel = this.limitUsageViewModel
        val stateGrid = this.stateGrid

        // Outer column
        composer.startReplaceableGroup(-483455358)
        val verticalTop = Arrangement.Top
        val startHorizontally = Alignment.Start
        // Column stacking children from the top, start-aligned. Every group opened here is closed
        // at the end of invoke in reverse order, and an unbalanced start/end breaks the
        // composition.
        val rememberColumnMeasureBlocks = columnMeasurePolicy(verticalTop, startHorizontally, composer)
        composer.startReplaceableGroup(-1323940314)
        val keyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalMap
        val nodeConstructor = ComposeUiNode.Constructor
        val materializerOf2 = materializerOf(modifier)
        val applier = composer.applier
        // Nodes can only be emitted into an applier. invalidApplier aborts before any node is
        // created.
        if (applier !is Applier<*>) {
            invalidApplier()
            throw null
        }
        composer.startReusableNode()
        // First composition creates the layout node. Later recompositions reuse the existing one
        // so its state survives.
        if (composer.inserting) composer.createNode(nodeConstructor) else composer.useNode()
        Updater<ComposeUiNode>(composer).set(rememberColumnMeasureBlocks, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        // The compound key hash is written to the node only on insertion or when it differs from
        // the remembered one, so an unchanged recomposition does no node write.
        if (composer.inserting || composer.rememberedValue() != keyHash) {
            composer.updateRememberedValue(keyHash)
            composer.apply(keyHash, ComposeUiNode.SetCompositeKeyHash)
        }
        // Applies the modifier to the node. It must follow node setup and come before the
        // children.
        materializerOf2.invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)

        composer.startReplaceableGroup(2058660585)
        // Outside casting only the local picker is shown, and the cast column below is not
        // composed.
        if (!isCast.value) {
            composer.startReplaceableGroup(-1612450558)
            UIVideoLocal(
                isShowAlbum,
                uiVideoLocalState,
                videoLocalViewModel,
                context,
                composer,
                0x1006 or (dirtyFlags and 0x380)
            )
            composer.endReplaceableGroup()
        } else {
            // While casting: cast controls, album name and album or video picker
            composer.startReplaceableGroup(-1612450430)
            // Inner column fills the space with a 12dp top gap and holds the cast controls, album
            // name and picker.
            val modifier2 = Modifier.fillMaxSize().padding(top = 12.dp)
            composer.startReplaceableGroup(-483455358)
            val rememberColumnMeasureBlocks2 =
                columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer)
            composer.startReplaceableGroup(-1323940314)
            val keyHash2 = composer.compoundKeyHash
            val localMap2 = composer.currentCompositionLocalMap
            val materializerOf3 =
                materializerOf(modifier2)
            val applier33 = composer.applier
            if (applier33 !is Applier<*>) {
                invalidApplier()
                throw null
            }
            composer.startReusableNode()
            if (composer.inserting) composer.createNode(nodeConstructor) else composer.useNode()
            Updater<ComposeUiNode>(composer).set(rememberColumnMeasureBlocks2, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap2, ComposeUiNode.SetResolvedCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != keyHash2) {
                composer.updateRememberedValue(keyHash2)
                composer.apply(keyHash2, ComposeUiNode.SetCompositeKeyHash)
            }
            materializerOf3.invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
            composer.startReplaceableGroup(2058660585)
            composer.startReplaceableGroup(-1612450191)
            // Cast controls need a current video. Without one the group is still opened and
            // closed, so slot positions stay stable.
            if (uiVideoLocalState.value.videoCurrent != null) {
                val videoCurrent = uiVideoLocalState.value.videoCurrent
                val uri = videoCurrent?.contentUri
                val stateInfo = uiVideoLocalState.value.mediaStateInfo

                val position = uiVideoLocalState.value.mediaSeekingInfo?.position
                // With no seeking info yet the position is 0. A video without duration also yields
                // 0.
                val seekCurrent = position ?: 0L
                val seekDuration = uiVideoLocalState.value.videoCurrent?.duration ?: 0L

                val enableNext = uiVideoLocalState.value.enableNext
                val enablePrevious = uiVideoLocalState.value.enablePrevious
                val isAutoPLay = uiVideoLocalState.value.isAutoPlay

                // These callbacks are built anew on each recomposition. Only the volume callback
                // below is remembered.
                val pauseCallback = VideoLocalAction1(
                    videoLocalViewModel = videoLocalViewModel,
                    context = context
                )
                val mediaSeekingCallback = VideoLocalAction2(
                    videoLocalViewModel = videoLocalViewModel,
                    uiVideoLocalState = uiVideoLocalState
                )
                val upgradeCallback = VideoLocalAction3(
                    navController = navController,
                    limitUsageViewModel = limitUsageViewModel,
                    videoLocalViewModel = videoLocalViewModel,
                    context = context,
                    limitCast = limitCast
                )

                val stopCallback = VideoLocalAction4(
                    videoLocalViewModel = videoLocalViewModel,
                    context = context
                )
                composer.startReplaceableGroup(1157296644)
                val rememberedChanged7 = composer.changed(openVolumeControl)
                var rememberedValue4 = composer.rememberedValue()
                // Rebuilt when a different openVolumeControl state is passed, or on first
                // composition when the slot still holds Composer.Empty.
                if (rememberedChanged7 or (rememberedValue4 === Composer.Empty)) {
                    val it2 = VideoLocalAction5(openVolumeControl)
                    composer.updateRememberedValue(it2)
                    rememberedValue4 = it2
                }
                composer.endReplaceableGroup()
                @Suppress("UNCHECKED_CAST")
                val openVolumCallback = rememberedValue4 as () -> Unit

                val backCallback = VideoLocalAction6(
                    videoLocalViewModel = videoLocalViewModel
                )

                UIVideoCast(
                    modifier = null,
                    uri = uri,
                    stateInfo = stateInfo,
                    seekCurrent = seekCurrent,
                    seekDuration = seekDuration,
                    pauseCallback = pauseCallback,
                    seekingCallback = mediaSeekingCallback,
                    upgradePremiumCallback = upgradeCallback,
                    stopCallback = stopCallback,
                    enablePrevious = enablePrevious,
                    enableNext = enableNext,
                    isAutoPlay = isAutoPLay,
                    openVolumeCallback = openVolumCallback,
                    backCallback = backCallback,
                    composer = composer,
                    code = 576,
                    code1 = 0,
                    defaults = 1
                )

            }

            composer.endReplaceableGroup()

            // Album name is shown while casting whether or not a video is current.
            NameInfoAlbum(
                nameInfoCurrent = uiVideoLocalState.value.albumCurrent,
                callback = VideoLocalAction7(videoLocalViewModel = videoLocalViewModel),
                composer = composer,
                code = 8
            )

            val topStartAlignment = Alignment.TopStart
            composer.startReplaceableGroup(733328855)

            // Box with top-start alignment. false means the box's minimum constraints are not
            // passed down to children.
            val rememberBoxMeasureBlocks = rememberBoxMeasurePolicy(topStartAlignment, false, composer)
            composer.startReplaceableGroup(-1323940314)
            val keyHash3 = composer.compoundKeyHash
            val localMap3 = composer.currentCompositionLocalMap
            // The box uses the plain Modifier, not the fill and padding of the inner column.
            val materializerOf4 = materializerOf(modifier)
            val applier5 = composer.applier
            if (applier5 !is Applier<*>) {
                invalidApplier()
                throw null
            }
            composer.startReusableNode()
            if (composer.inserting) composer.createNode(nodeConstructor) else composer.useNode()
            Updater<ComposeUiNode>(composer).set(rememberBoxMeasureBlocks, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap3, ComposeUiNode.SetResolvedCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != keyHash3) {
                composer.updateRememberedValue(keyHash3)
                composer.apply(keyHash3, ComposeUiNode.SetCompositeKeyHash)
            }

            materializerOf4.invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)

            composer.startReplaceableGroup(2058660585)
            // Album picker and video grid share the box. Only one is composed at a time, chosen by
            // isShowAlbum.
            if (isShowAlbum.value) {
                composer.startReplaceableGroup(507906154)
                UIVideoAlbum(
                    uiVideoLocalState = uiVideoLocalState,
                    videoLocalViewModel = videoLocalViewModel,
                    composer = composer,
                    code = (dirtyFlags shr 3) and 0x70
                )
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(507906436)
                UiVideoBottomCast(
                    videos = uiVideoLocalState.value.videos,
                    videoCurrent = uiVideoLocalState.value.videoCurrent,
                    callback = VideoLocalAction8(
                        limitCast = limitCast,
                        navHostController = navController,
                        limitUsageViewModel = limitUsageViewModel,
                        videoLocalViewModel = videoLocalViewModel,
                        context = context
                    ),
                    stateGrid = stateGrid,
                    composer = composer,
                    code = 72
                )
                composer.endReplaceableGroup()
            }
            // Closes, in order, the box, the inner column and the casting group. Each end must
            // pair with its start above.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        }
        // A 180dp spacer ends the outer column in both branches.
        ViewSpace(height = 180.dp, composer = composer, code = 6, defaults = 2)
        composer.endReplaceableGroup()
        composer.endNode()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
    }
}
