// Stands in for the Samsung multiscreen SDK's search for TVs (com.samsung.multiscreen, not served),
// as SamsungRepository calls it: it makes one and only stops it (its TVs come from Connect SDK's
// discovery), so this search never runs and stop() has nothing to end.
package com.samsung.multiscreen;

import android.content.Context;

public class Search {
    public Search(Context context) {
    }

    public void stop() {
    }
}
