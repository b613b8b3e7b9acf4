package serialization;

import tags.BooleanTag;
import tags.IntTag;
import tags.TagConfig;

public abstract class SerializerTags {
  /**
   * Each tag's second argument is fixed once at class load: 0 if TagConfig.enabled, otherwise 1.
   */
  public static final BooleanTag booleanGTag =
      (TagConfig.enabled ? new BooleanTag(BooleanKind.PRIMARY, 0) : new BooleanTag(BooleanKind.PRIMARY, 1));
  public static final BooleanTag booleanHTag =
      (TagConfig.enabled ? new BooleanTag(BooleanKind.SECONDARY, 0) : new BooleanTag(BooleanKind.SECONDARY, 1));
  public static final IntTag intGTag =
      (TagConfig.enabled ? new IntTag(IntKind.PRIMARY, 0) : new IntTag(IntKind.PRIMARY, 1));
  public static final IntTag intHTag =
      (TagConfig.enabled ? new IntTag(IntKind.SECONDARY, 0) : new IntTag(IntKind.SECONDARY, 1));
}
