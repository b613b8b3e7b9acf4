package co.garrebex.fluttv.service.roku

import co.garrebex.fluttv.community.Command

/**
 * The Roku ECP key name for a remote command, as sent in /keypress, /keydown and /keyup.
 * Digits are sent as the literal characters ("Lit_5"); a command a Roku has no key for is sent
 * under its own name.
 */
fun getRokuKey(command: Command): String = when (command) {
    Command.HOME -> "Home"
    Command.UP -> "Up"
    Command.DOWN -> "Down"
    Command.LEFT -> "Left"
    Command.RIGHT -> "Right"
    Command.OK -> "Select"
    Command.ENTER -> "Enter"
    Command.BACK, Command.EXIT -> "Back"
    Command.INSTANT_REPLAY -> "InstantReplay"
    Command.OPTION, Command.KEY_INFO -> "Info"
    Command.SEARCH -> "Search"
    Command.PLAY, Command.PAUSE, Command.PLAY_PAUSE -> "Play"
    Command.SEEK_BACKWARD -> "Rev"
    Command.SEEK_FORWARD -> "Fwd"
    Command.VOLUME_UP -> "VolumeUp"
    Command.VOLUME_DOWN -> "VolumeDown"
    Command.MUTE -> "VolumeMute"
    Command.POWER -> "PowerOff"
    Command.CH_UP, Command.CHANNEL_UP -> "ChannelUp"
    Command.CH_DOWN, Command.CHANNEL_DOWN -> "ChannelDown"
    Command.KEY_INPUT -> "InputTuner"
    else -> if (command.name.startsWith("KEY_NUMBER_")) {
        "Lit_" + command.name.removePrefix("KEY_NUMBER_")
    } else {
        command.name
    }
}
