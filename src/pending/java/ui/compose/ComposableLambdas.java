package ui.compose;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableLambdas {
    /**
     * Both lambdas are created once in the static initializer and shared by every caller.
     */
    public static final ComposableLambdaImpl firstContent;
    public static final ComposableLambdaImpl secondContent;

    static {
        firstContent = new ComposableLambdaImpl(-1124892211, DeviceFilter.FIRST, false);
        secondContent = new ComposableLambdaImpl(1171043341, DeviceFilter.SECOND, false);
    }
}
