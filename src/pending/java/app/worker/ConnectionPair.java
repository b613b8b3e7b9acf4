/*
 * Holds two public k_2 references, primary and secondary, with no behavior.
 */
package app.worker;

import android.support.v4.media.k_2;

public final class ConnectionPair
{
    public k_2 primary;

    public k_2 secondary;
}
