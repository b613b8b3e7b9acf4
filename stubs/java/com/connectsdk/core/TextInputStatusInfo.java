// Stands in for Connect SDK (com.connectsdk, not served): whether the TV shows a text field.
package com.connectsdk.core;

public class TextInputStatusInfo {
    private boolean focused;

    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }
}
