/*
 * One-method contract for injecting a MainActivity; ActivityC implements it.
 */
package co.garrebex.remote.universal.activity;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
