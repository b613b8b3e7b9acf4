package platform;

import names.QualifiedName;

public abstract class PlatformDependentTypes {
  /**
   * Compared by exact text, so the string must match the Kotlin name character for character.
   */
  public static final QualifiedName platformDependentId =
      new QualifiedName("kotlin.internal.PlatformDependent");
}
