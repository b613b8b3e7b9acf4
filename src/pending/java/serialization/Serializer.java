package serialization;

import encoding.DataEncoder;

/**
 * Adds writing to Deserializer, so one object covers both directions.
 */
public interface Serializer extends Deserializer {
  void serialize(DataEncoder c, Object serializable);
}
