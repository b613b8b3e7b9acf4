/*
 * Names the two kinds of press whose usage is limited: cast and remote.
 */
package co.garrebex.remote.universal.data.limit.usage

enum class LimitPressedType {
    Cast, Remote
}
