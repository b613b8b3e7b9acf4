/*
 * The three repeat settings: off, a single item, or all.
 */
package app.stream.events;

public enum RepeatMode {
    repeatOff, repeatSingle, repeatAll
}
