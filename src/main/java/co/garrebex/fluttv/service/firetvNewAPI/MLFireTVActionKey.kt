package co.garrebex.fluttv.service.firetvNewAPI

/**
 * Which part of a key press an action sends: the press, the release, or both.
 */
enum class MLFireTVActionKey {
    DOWN,
    UP,
    DOWN_UP
}
