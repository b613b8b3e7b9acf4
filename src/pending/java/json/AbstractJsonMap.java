package json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractJsonMap extends HashMap implements Map, JsonSerializable {
  private static final long serialVersionUID = -503443796854799292L;

  /**
   * A null map gives null. Keys go through String.valueOf, so a null key is written as "null".
   */
  public static String mapToJson(Map map) {
    if (map == null) return "null";
    StringBuffer buffer = new StringBuffer();
    Iterator iterator = map.entrySet().iterator();
    boolean first = true;
    buffer.append('{');
    while (iterator.hasNext()) {
      if (first) {
        first = false;
      } else {
        buffer.append(',');
      }
      Map.Entry entry = (Map.Entry) iterator.next();
      String key = String.valueOf(entry.getKey());
      Object value = entry.getValue();
      buffer.append('"');
      // Only keys are escaped here. Values are rendered by toJsonString, in the map's iteration
      // order.
      support.JsonText.escape(key, buffer);
      buffer.append('"');
      buffer.append(':');
      buffer.append(support.JsonText.toJsonString(value));
    }
    buffer.append('}');
    return buffer.toString();
  }
}
