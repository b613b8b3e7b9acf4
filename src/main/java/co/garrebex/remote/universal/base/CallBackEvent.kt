/*
 * Marker interface with no members for callback event types.
 */
package co.garrebex.remote.universal.base

interface CallBackEvent
