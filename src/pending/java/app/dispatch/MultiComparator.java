/*
 * A single raw Comparator whose ordering is chosen once, by the integer given to the constructor,
 * and then used by every compare call. Each branch casts both arguments to the element type it
 * expects and orders them by one key: a name, a modification time, a view's top edge, an address
 * family, a buffer capacity, a map key, a priority or a resolved declaration name. Elements of
 * another type make a branch fail with ClassCastException, and any value outside 0 to 10 uses the
 * same resolved-name ordering as 11.
 */
package app.dispatch;

import app.compare.ComparisonUtils;
import app.device.GetDeviceArgs;
import app.discovery.ServiceDescription;
import app.reflect.Declaration;
import app.reflect.DescriptorImpl;
import app.reflect.NameResolver;

import android.view.View;

import java.io.File;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.Map;

public final class MultiComparator implements Comparator {
    /**
     * Chooses the switch branch in compare; it is final, so an instance keeps one ordering for its
     * whole life.
     */
    public final int type;

    public MultiComparator(int runnableType) {
        this.type = runnableType;
    }

    @Override // java.util.Comparator
    public final int compare(Object object1, Object object2) {
        int type = this.type;
        int result = -1;
        switch (type) {
            case 0:
                ServiceDescription bonjourDescription = (ServiceDescription) object1;
                ServiceDescription bonjourDescription2 = (ServiceDescription) object2;
                return bonjourDescription.name.compareTo(bonjourDescription2.name);
            case 1:
                File file1 = (File) object1;
                // The subtraction is reversed so newer files come first: with file1 modified at
                // 5000 and file2 at 3000 the difference is -2000, result stays -1, and file1 is
                // placed ahead.
                long difference = ((File) object2).lastModified() - file1.lastModified();
                if (difference == 0L) {
                    result = 0;
                } else if (difference >= 0L) {
                    result = 1;
                }
                return result;
            case 2:
                View view1 = (View) object1;
                View view2 = (View) object2;
                return view1.getTop() - view2.getTop();
            case 3:
                return ((Comparable) object1).compareTo((Comparable) object2);
            case 4:
                InetAddress inetAddress1 = (InetAddress) object1;
                InetAddress inetAddress2 = (InetAddress) object2;
                // Same-family pairs compare equal; result stays -1 only for an IPv4 first argument
                // against an IPv6 second, so IPv4 sorts before IPv6 and every other mixed pair
                // returns 1.
                boolean isIpv4 = inetAddress1 instanceof Inet4Address;
                if (isIpv4 && inetAddress2 instanceof Inet4Address
                        || inetAddress1 instanceof Inet6Address && inetAddress2 instanceof Inet6Address) {
                    result = 0;
                } else if (!isIpv4 || !(inetAddress2 instanceof Inet6Address)) {
                    result = 1;
                }
                return result;
            case 5:
                ByteBuffer buffer1 = (ByteBuffer) object1;
                ByteBuffer buffer2 = (ByteBuffer) object2;
                // Orders by capacity only, ignoring contents and position: capacities 16 and 32
                // give -1, and 32 and 16 give 1.
                if (buffer1.capacity() == buffer2.capacity()) {
                    result = 0;
                } else if (buffer1.capacity() > buffer2.capacity()) {
                    result = 1;
                }
                return result;
            case 6:
                return ((Comparable) object1).compareTo((Comparable) object2);
            case 7:
                Map.Entry entry1 = (Map.Entry) object1;
                Map.Entry entry2 = (Map.Entry) object2;
                // Both keys must be Integer; unboxing a null key throws NullPointerException.
                return Integer.compare((Integer) entry1.getKey(), (Integer) entry2.getKey());
            case 8:
                GetDeviceArgs args1 = (GetDeviceArgs) object1;
                // The arguments are swapped so higher priority sorts first: args1 at 5 and args2
                // at 2 give 2 - 5 = -3, placing the priority-5 args ahead.
                return ((GetDeviceArgs) object2).getPriority() - args1.getPriority();
            case 9:
                // Orders reflected methods by name only, so overloads sharing a name compare
                // equal.
                return ComparisonUtils.compareValues(((Method) object1).getName(), ((Method) object2).getName());
            case 10:
                return ComparisonUtils.compareValues(((DescriptorImpl) object1).getName(),
                        ((DescriptorImpl) object2).getName());
            case 11:
                return ComparisonUtils.compareValues(NameResolver.resolveName((Declaration) object1).asString(),
                        NameResolver.resolveName((Declaration) object2).asString());
            default:
                return ComparisonUtils.compareValues(NameResolver.resolveName((Declaration) object1).asString(),
                        NameResolver.resolveName((Declaration) object2).asString());
        }
    }
}
