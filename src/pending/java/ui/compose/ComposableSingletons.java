package ui.compose;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons {
    /**
     * Built once at class load and shared by every use.
     */
    public static final ComposableLambdaImpl content = new ComposableLambdaImpl(-216118941, ConnectionInfo.INSTANCE, false);
}
