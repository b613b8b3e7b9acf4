package json;

/**
 * Implemented by types that render themselves as JSON text.
 */
public interface JsonSerializable {
  String toJsonString();
}
