package serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface WithSerializer {

    /**
     * Defaults to the Serializer interface itself when no class is named.
     */
    Class with() default Serializer.class;
}
