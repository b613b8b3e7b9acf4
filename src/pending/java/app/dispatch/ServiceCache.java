package app.dispatch;

import java.util.HashMap;

import registry.Registry;

public final class ServiceCache implements Registry {

  public static ServiceCache sharedInstance;
  public final HashMap primaryMap;
  public final HashMap secondaryMap;

  /**
   * Every instance starts with two empty maps, whatever variant is passed.
   */
  public ServiceCache(int variant) {
    if (variant != 1) {
      primaryMap = new HashMap();
      secondaryMap = new HashMap();
      return;
    }
    primaryMap = new HashMap();
    secondaryMap = new HashMap();
  }
}
