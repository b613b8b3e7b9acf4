/*
 * Describes one discovered TV service and offers the entry points for talking to it: a static
 * request helper, a device search, and application handles bound to this service. Identity rests
 * on id alone, so two entries with the same id but a different name, URI or standby state are
 * equal and hash alike.
 */
package app.stream.events;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

import qb.ResultHolder;
import vb.RequestSender;
import com.samsung.multiscreen.Application;
import com.samsung.multiscreen.Search;

public final class ServiceInfo {

    /**
     * Static, so one flag is shared by every instance and appears in each one's toString, not tied
     * to any single service.
     */
    public static boolean secureModeSupported;

    public final String id;
    public final String version;
    public final String name;
    public final String type;
    public final Map supportFlags;
    public final Uri uri;
    public final Boolean standby;

    public ServiceInfo(String id, String version, String name, String type, Map supportFlags, Uri uri, Boolean standby) {
        this.id = id;
        this.version = version;
        this.name = name;
        this.type = type;
        this.supportFlags = supportFlags;
        this.uri = uri;
        this.standby = standby;
    }

    public static void request(final Uri uri, final int requestType, final ResultCallback callback) {
        // Builds a fresh ResultHolder on each call and wraps it with the caller's callback, so the
        // sender receives the listener and the request as one CallbackContext.
        final ResultHolder resultHolder = new ResultHolder(1);
        final CallbackContext context = new CallbackContext(callback, resultHolder);
        RequestSender.send(uri, requestType, context);
    }

    /** A search for TVs on the network. */
    public static Search search(Context context) {
        return new Search(context);
    }

    /** The app with this id on this TV, reached at uri. */
    public Application createApplication(Uri uri, String id) {
        return new Application(this, uri, id);
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ServiceInfo)) return false;
        final ServiceInfo other = (ServiceInfo) o;
        final Object this$id = this.id;
        final Object other$id = other.id;
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.id;
        // With a null id this gives 59 + 43 = 102, which matches equals, where two null ids count
        // as equal.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "Service(isSecureModeSupported=" + secureModeSupported + ", id=" + this.id + ", version=" + this.version + ", name=" + this.name + ", type=" + this.type + ", isSupport=" + this.supportFlags + ", uri=" + this.uri + ", isStandbyService=" + this.standby + ")";
    }
}
