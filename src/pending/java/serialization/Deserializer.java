package serialization;

import descriptors.DescriptorInfo;
import encoding.DataDecoder;

/**
 * Reads one value from a decoder; the descriptor describes what is expected.
 */
public interface Deserializer {

  Object deserialize(DataDecoder d);

  DescriptorInfo getDescriptor();
}
