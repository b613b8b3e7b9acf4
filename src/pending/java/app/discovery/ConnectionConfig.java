/*
 * Holds a five-field Thrift struct and fills it from a protocol stream. The static TField
 * descriptors give each field its name, wire type and id, and read matches incoming fields against
 * them by id and type. String fields stay null when absent. The three numeric fields record
 * receipt in __isset_bit_vector, because a primitive's zero default can't be told apart from a
 * received zero.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class ConnectionConfig implements Serializable {
    public static final TField cbIdPrefixField;
    public static final TField internalTransportField;
    public static final TField accessLevelField;
    public static final TField versionField;
    public static final TField securityField;

    static {
        // Wire types are Thrift TType codes: 11 is STRING, 8 is I32 and 6 is I16. The short is the
        // field id that read switches on.
        cbIdPrefixField = new TField("cbIdPrefix", (byte) 11, (short) 1);
        internalTransportField = new TField("internalTransport", (byte) 11, (short) 2);
        accessLevelField = new TField("accessLevel", (byte) 8, (short) 3);
        versionField = new TField("version", (byte) 6, (short) 4);
        securityField = new TField("security", (byte) 8, (short) 5);
    }

    public String cbIdPrefix;
    public String internalTransport;
    public int accessLevel;
    public short version;
    public int security;
    /**
     * Slots 0, 1 and 2 mark accessLevel, version and security as received. The strings need no
     * slot, since null already means absent.
     */
    public boolean[] __isset_bit_vector;

    /**
     * Allocates the three presence slots, all false, so read can set them as fields arrive.
     */
    public ConnectionConfig() {
        this.__isset_bit_vector = new boolean[3];
    }

    /**
     * Loops until the STOP marker (type 0), then closes the struct. A known id arriving with an
     * unexpected type is skipped rather than misread, and unknown ids are skipped too, so extra
     * fields still parse. Fields not sent keep their prior values.
     */
    public final void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == (byte) 0) {
                iprot.readStructEnd();
                return;
            }
            switch (field.id) {
                case (short) 1:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.cbIdPrefix = iprot.readString();
                    break;
                case (short) 2:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.internalTransport = iprot.readString();
                    break;
                case (short) 3:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.accessLevel = iprot.readI32();
                    this.__isset_bit_vector[0] = true;
                    break;
                case (short) 4:
                    if (field.type != (byte) 6) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.version = iprot.readI16();
                    this.__isset_bit_vector[1] = true;
                    break;
                case (short) 5:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.security = iprot.readI32();
                    this.__isset_bit_vector[2] = true;
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            // Pairs with readFieldBegin for every field, whether it was skipped or decoded.
            iprot.readFieldEnd();
        }
    }

    // Leaves the isset flags unallocated.
    public ConnectionConfig(int unused) {}
}
