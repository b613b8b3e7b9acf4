/*
 * Wraps an int as a Thrift TEnum. The constants hold 0 and the powers of two from 1 to 16. The
 * public constructor admits any other int, and getValue returns it unchanged.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public final class ServiceFlags implements TEnum, Serializable {
    public static final ServiceFlags NONE = new ServiceFlags(0);
    public static final ServiceFlags FLAG_1 = new ServiceFlags(1);
    public static final ServiceFlags FLAG_2 = new ServiceFlags(2);
    public static final ServiceFlags FLAG_4 = new ServiceFlags(4);
    public static final ServiceFlags FLAG_8 = new ServiceFlags(8);
    public static final ServiceFlags FLAG_16 = new ServiceFlags(16);

    public final int value;

    public ServiceFlags(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}
