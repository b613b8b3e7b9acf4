/*
 * Stateless action that does nothing when invoked, usable wherever a callback is required.
 */
package co.garrebex.fluttv.service.samsung

internal object PlayStateNoOpA : () -> Unit {
  override fun invoke() {

  }
}
