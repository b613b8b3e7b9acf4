/*
 * Pairs each remote-control button with the resource id drawn for it and with what it sends over
 * two channels: a Command and a SocketCommand. Either command may be null, so a button can work on
 * one channel, both, or neither. Callers read the field for the channel in use and must cope with
 * null there. Several commands are shared by more than one constant, so looking up a key from a
 * command does not give a single answer.
 */
package co.garrebex.remote.universal.data.model

import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.SocketCommand
import co.garrebex.remote.universal.R

/**
 * The res id may be a drawable, a color or a string resource, depending on the constant, so code
 * that shows it must know which kind to load. Since constants are declared in order, adding one in
 * the middle shifts the ordinal of every constant after it.
 */
enum class RemoteKey(
    val res: Int,
    val cmd: Command? = null,
    val socketCmd: SocketCommand? = null
) {

    /**
     * These first constants set only cmd, so their socketCmd is null.
     */
    KEYBOARD(R.drawable.ic_keyboard, Command.KEYBOARD),
    REPLACE(R.drawable.ic_replace, Command.INSTANT_REPLAY),
    OPTION(R.drawable.ic_option, Command.OPTION),
    DIRECTION(R.drawable.ic_direction),
    TRACKPAD(R.drawable.ic_trackpad),
    /**
     * All four arrows use the same ic_back drawable, so res alone cannot tell them apart; their
     * cmd and socketCmd differ.
     */
    LEFT(R.drawable.ic_back, Command.LEFT, SocketCommand.KEY_LEFT),
    RIGHT(R.drawable.ic_back, Command.RIGHT, SocketCommand.KEY_RIGHT),
    UP(R.drawable.ic_back, Command.UP, SocketCommand.KEY_UP),
    DOWN(R.drawable.ic_back, Command.DOWN, SocketCommand.KEY_DOWN),
    PREVIOUS(R.drawable.ic_previous, Command.SEEK_BACKWARD),
    PLAY(R.drawable.ic_play, Command.PLAY_PAUSE),
    ONLY_PLAY(R.drawable.ic_play_audio, Command.PLAY),
    NEXT(R.drawable.ic_next, Command.SEEK_FORWARD),
    BACK(R.drawable.ic_media_back, Command.BACK),
    HOME(R.drawable.ic_home, Command.HOME, SocketCommand.KEY_HOME),
    MUTE(R.drawable.ic_mute, Command.MUTE, SocketCommand.KEY_MUTE),
    VOL_UP(R.drawable.ic_vol_up, Command.VOLUME_UP, SocketCommand.KEY_VOLUP),
    VOL_DOWN(R.drawable.ic_vol_down, Command.VOLUME_DOWN, SocketCommand.KEY_VOLDOWN),
    /**
     * OK and ENTER hold a color resource, not an image, and both send SocketCommand.KEY_ENTER.
     */
    OK(R.color.white, Command.OK, SocketCommand.KEY_ENTER),
    ENTER(R.color.white, Command.ENTER, SocketCommand.KEY_ENTER),
    /**
     * RETURN sends the same Command.BACK as BACK but has its own socket command.
     */
    RETURN(R.drawable.ic_return, Command.BACK, SocketCommand.KEY_RETURN),
    /**
     * With cmd null, this key sends only over the socket channel.
     */
    SETTING(R.drawable.ic_setting, null, SocketCommand.KEY_MENU),
    /**
     * E_MANUAL, CH_LIST and KEY_MENU all send Command.KEY_MENU.
     */
    E_MANUAL(R.drawable.ic_manual, Command.KEY_MENU, SocketCommand.KEY_MANUAL),
    EXIT(R.drawable.ic_exit, null, SocketCommand.KEY_EXIT),
    /**
     * Digit keys use string resources as labels and set both channels.
     */
    KEY_0(R.string.lb_0, Command.KEY_NUMBER_0, SocketCommand.KEY_0),
    KEY_1(R.string.lb_1, Command.KEY_NUMBER_1, SocketCommand.KEY_1),
    KEY_2(R.string.lb_2, Command.KEY_NUMBER_2, SocketCommand.KEY_2),
    KEY_3(R.string.lb_3, Command.KEY_NUMBER_3, SocketCommand.KEY_3),
    KEY_4(R.string.lb_4, Command.KEY_NUMBER_4, SocketCommand.KEY_4),
    KEY_5(R.string.lb_5, Command.KEY_NUMBER_5, SocketCommand.KEY_5),
    KEY_6(R.string.lb_6, Command.KEY_NUMBER_6, SocketCommand.KEY_6),
    KEY_7(R.string.lb_7, Command.KEY_NUMBER_7, SocketCommand.KEY_7),
    KEY_8(R.string.lb_8, Command.KEY_NUMBER_8, SocketCommand.KEY_8),
    KEY_9(R.string.lb_9, Command.KEY_NUMBER_9, SocketCommand.KEY_9),
    TTX(R.drawable.ic_ttx, null, SocketCommand.KEY_TTX_MIX),
    PRE_CH(R.drawable.ic_pre_ch, null, SocketCommand.KEY_PRECH),
    /**
     * KEY_A to KEY_D send the same color Commands as POINT_1_LG to POINT_4_LG.
     */
    KEY_A(R.string.lb_a, Command.KEY_RED, SocketCommand.KEY_RED),
    KEY_B(R.string.lb_b, Command.KEY_GREEN, SocketCommand.KEY_GREEN),
    KEY_C(R.string.lb_c, Command.KEY_YELLOW, SocketCommand.KEY_YELLOW),
    KEY_D(R.string.lb_d, Command.KEY_BLUE, SocketCommand.KEY_BLUE),
    CH_LIST(R.drawable.ic_ch_list, Command.KEY_MENU, SocketCommand.KEY_CH_LIST),
    INFO(R.drawable.ic_info, null, SocketCommand.KEY_INFO),
    SOURCE(R.drawable.ic_source, null, SocketCommand.KEY_SOURCE),
    /**
     * EMPTY has no cmd but does send SocketCommand.KEY_REC.
     */
    EMPTY(R.drawable.ic_empty, null, SocketCommand.KEY_REC),


    /**
     * Most constants from here set only cmd; only KEY_CHUP, KEY_CHDOWN and KEY_MENU also set
     * socketCmd.
     */
    POWER(R.drawable.bg_power_lg, Command.POWER),
    SEARCH(R.drawable.ic_remote_search, Command.SEARCH),
    POINT_1_LG(R.drawable.bg_point_1_lg, Command.KEY_RED),
    POINT_2_LG(R.drawable.bg_point_2_lg, Command.KEY_GREEN),
    POINT_3_LG(R.drawable.bg_point_3_lg, Command.KEY_YELLOW),
    POINT_4_LG(R.drawable.bg_point_4_lg, Command.KEY_BLUE),
    PAUSE(R.drawable.ic_pause, Command.PAUSE),
    /**
     * Constants like this one set no command at all, so both cmd and socketCmd are null.
     */
    LIVE(R.drawable.ic_live),
    INPUT(R.drawable.ic_input),
    SMART(R.drawable.ic_smart, Command.KEY_SMART),
    APP(R.drawable.ic_app),
    D3(R.drawable.ic_3d, Command.KEY_3D),
    GUIDE(R.drawable.ic_guide),
    WEB(R.drawable.ic_web),
    /**
     * The channel keys reuse the arrow drawable and set both channels.
     */
    KEY_CHUP(R.drawable.ic_back, Command.CH_UP, SocketCommand.KEY_CHUP),
    KEY_CHDOWN(R.drawable.ic_back, Command.CH_DOWN, SocketCommand.KEY_CHDOWN),
    KEY_MENU(R.string.menu, Command.KEY_MENU, SocketCommand.KEY_MENU),
    KEY_INPUT(R.string.input, Command.KEY_INPUT),
    KEY_RELOAD(R.drawable.ic_replace, Command.KEY_RELOAD),
    KEY_PIC(R.string.pic, Command.KEY_PIC),
    KEY_MINUS(R.drawable.ic_minus, Command.KEY_MINUS),
    KEY_VUDU(R.drawable.ic_vudu, Command.KEY_VUDU),
    KEY_NETFLIX(R.drawable.ic_netflix, Command.KEY_NETFLIX),
    KEY_PRIME_VIDEO(R.drawable.ic_prime_video, Command.KEY_PRIME_VIDEO),
    KEY_XUMO(R.drawable.ic_xumo, Command.KEY_XUMO),
    KEY_HULU(R.drawable.ic_hulu, Command.KEY_HULU),
    KEY_IHEART_RADIO(R.drawable.ic_iheart_radio, Command.KEY_IHEART_RADIO),
    KEY_EXIT(R.string.exit, Command.EXIT),
    KEY_WATCH_FREE(R.string.watch_free, Command.KEY_WATCH_FREE),
    KEY_CC(R.string.cc, Command.KEY_CC),
    KEY_INFO(R.string.info, Command.KEY_INFO),
    Jump(R.drawable.ic_restore, Command.JUMP),
    TV(R.string.tv, Command.KEY_TV),
    /**
     * NETFLIX and HULU send the same Commands as KEY_NETFLIX and KEY_HULU.
     */
    NETFLIX(R.drawable.ic_netflix, Command.KEY_NETFLIX),
    SPOTIFY(R.drawable.ic_spotify),
    YOUTUBE(R.drawable.ic_youtube),
    HULU(R.drawable.ic_hulu, Command.KEY_HULU),

    /**
     * ON and SLEEP have an image but no command on either channel.
     */
    ON(R.drawable.ic_on),
    SLEEP(R.drawable.ic_sleep),

}
