package serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention lets reflection find this marker on annotated types.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SerialMarker {}
