package json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractJsonList extends ArrayList implements List, JsonSerializable {
  private static final long serialVersionUID = 3957988303675231981L;

  /**
   * A null list gives the text null, and an empty list gives "[]".
   */
  public static String listToJson(List list) {
    if (list == null) return "null";
    boolean first = true;
    StringBuffer buffer = new StringBuffer("[");
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      // The comma goes before every item but the first, so none trails.
      if (first) {
        first = false;
      } else {
        buffer.append(',');
      }
      Object item = iterator.next();
      if (item == null) {
        buffer.append("null");
      } else {
        buffer.append(support.JsonText.toJsonString(item));
      }
    }
    buffer.append(']');
    return buffer.toString();
  }
}
