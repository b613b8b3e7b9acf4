/*
 * One-method contract for injecting an App instance; SingletonC implements it, and Hilt_App casts
 * its root component to it.
 */
package co.garrebex.remote.universal.activity;

public interface App_GeneratedInjector {
  void injectApp(App app);
}
