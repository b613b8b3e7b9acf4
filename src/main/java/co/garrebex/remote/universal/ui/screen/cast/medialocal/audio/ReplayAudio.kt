package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

/**
 * The music player's repeat button, which steps NONE -> ONE_SHOT -> TWO_SHOT -> NONE: off, repeat
 * the list (wrapping from the last track to the first), repeat the current track.
 */
enum class ReplayAudio {
    NONE,
    ONE_SHOT,
    TWO_SHOT
}
