// Stands in for the Samsung multiscreen SDK's player error codes (renamed app.stream.events.n_2; the
// SDK is not served), as SamsungMediaPlayer reports them: an error by its name, with its code (a,
// its place in the list below, -1 for a name not in it) and its name again (b()).
package app.stream.events;

import java.util.Arrays;
import java.util.List;

public final class n_2 {
    private static final List<String> NAMES = Arrays.asList("PLAYER_ERROR_UNKNOWN", "PLAYER_ERROR_INVALID_URI");

    public final long a;
    private final String name;

    public n_2(String name) {
        this.name = name;
        this.a = NAMES.indexOf(name);
    }

    public String b() {
        return name;
    }
}
