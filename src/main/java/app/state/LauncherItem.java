/*
 * Immutable value holding one launcher entry's icon drawable, enabled flag, position and title,
 * all set once in the constructor and never changed.
 */
package app.state;

import android.graphics.drawable.Drawable;

public final class LauncherItem {
    public final Drawable drawable;
    public final boolean enabled;
    public final int position;
    public final String title;

    public LauncherItem(Drawable drawable_, boolean enabled_, int position_, String title_) {
        this.drawable = drawable_;
        this.enabled = enabled_;
        this.position = position_;
        this.title = title_;
    }
}
