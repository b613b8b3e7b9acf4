package app.display;

import requests.Request2;

public interface Resolver {
  /**
   * Produces the result for one request; the return type is left untyped.
   */
  Object resolve(Request2 request);
}
