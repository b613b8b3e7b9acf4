/*
 * Ties a device, a service description and a list of channel id strings into one Thrift struct
 * with field ids 1, 2 and 3. read fills the fields from a protocol and write emits them again,
 * while compareTo, equals and hashCode let instances be sorted and used as keys. Any field may be
 * null. A null field is left out of the wire form and sorts ahead of a set one.
 */
package app.discovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.thrift.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

import app.discovery.ProtocolTracer;

public final class ServiceEndpointData implements TBase, Serializable {

    /**
     * The type codes follow Thrift's TType values: 12 is a struct, 15 a list and 11 a string. The
     * short is the field id used on the wire.
     */
    public static final TField DEVICE_FIELD = new TField("device", (byte) 12, (short) 1);
    public static final TField SERVICE_DESCRIPTION_FIELD = new TField("serviceDescription", (byte) 12, (short) 2);
    public static final TField CHANNEL_IDS_FIELD = new TField("channelIds", (byte) 15, (short) 3);
    public Device2 device;
    public ServiceDescription serviceDescription;
    /**
     * Holds channel ids as Strings, because write casts each element to String.
     */
    public List channelIds;

    /**
     * Stores the given references as they are. The list is not copied, so later changes the caller
     * makes to it show up in this object.
     */
    public ServiceEndpointData(Device2 device, ServiceDescription serviceDescription, List list) {
        this.device = device;
        this.serviceDescription = serviceDescription;
        channelIds = list;
    }

    @Override
    public final int compareTo(Object obj) {
        if (!getClass().equals(obj.getClass())) {
            return getClass().getName().compareTo(obj.getClass().getName());
        }
        ServiceEndpointData other = (ServiceEndpointData) obj;
        int i;
        if ((i = TBaseHelper.compareTo(device != null, other.device != null)) != 0) {
            return i;
        }
        if (device != null && (i = device.compareTo(other.device)) != 0) {
            return i;
        }
        if ((i = TBaseHelper.compareTo(serviceDescription != null, other.serviceDescription != null)) != 0) {
            return i;
        }
        if (serviceDescription != null && (i = serviceDescription.compareTo(other.serviceDescription)) != 0) {
            return i;
        }
        if ((i = TBaseHelper.compareTo(channelIds != null, other.channelIds != null)) != 0) {
            return i;
        }
        if (channelIds != null && (i = TBaseHelper.compareTo(channelIds, other.channelIds)) != 0) {
            return i;
        } else {
            return 0;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof ServiceEndpointData) {
            ServiceEndpointData other = (ServiceEndpointData) obj;
            boolean present = device != null;
            boolean otherPresent = other.device != null;
            if (present || otherPresent) {
                if (!present || !otherPresent || !device.isSameAs(other.device)) {
                    return false;
                }
            }
            present = serviceDescription != null;
            otherPresent = other.serviceDescription != null;
            if (present || otherPresent) {
                if (!present || !otherPresent || !serviceDescription.isSameAs(other.serviceDescription)) {
                    return false;
                }
            }
            present = channelIds != null;
            otherPresent = other.channelIds != null;
            if (present || otherPresent) {
                if (!present || !otherPresent || !channelIds.equals(other.channelIds)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(device != null);
        if (device != null) {
            builder.append(device);
        }
        builder.append(serviceDescription != null);
        if (serviceDescription != null) {
            builder.append(serviceDescription);
        }
        builder.append(channelIds != null);
        if (channelIds != null) {
            builder.append(channelIds);
        }
        return builder.toHashCode();
    }

    @Override
    public final void read(TProtocol protocol) throws TException {
        protocol.readStructBegin();
        do {
            TField field = protocol.readFieldBegin();
            if (field.type != 0) {
                boolean handled;
                switch (field.id) {
                    default:
                        handled = false;
                        break;

                    case 1:
                        handled = true;
                        // A new Device2 is built and filled from the nested struct, replacing any
                        // earlier value.
                        if (field.type == 12) 
                        {
                            device = new Device2();
                            device.read(protocol);
                        } else
                        {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;

                    case 2:
                        handled = true;
                        if (field.type == 12) 
                        {
                            serviceDescription = new ServiceDescription();
                            serviceDescription.read(protocol);
                        } else
                        {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;

                    case 3:
                        handled = true;
                        if (field.type == 15) 
                        {
                            TList list = protocol.readListBegin();
                            // The list header gives the element count, which sizes the new list
                            // and bounds the loop. Each element is read as a string.
                            channelIds = new ArrayList(list.size);
                            for (int i = 0; i < list.size; i++) {
                                String s = protocol.readString();
                                channelIds.add(s);
                            }

                            protocol.readListEnd();
                        } else
                        {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                }
                if (!handled) {
                    TProtocolUtil.skip(protocol, field.type);
                }
                protocol.readFieldEnd();
            } else
            {
                protocol.readStructEnd();
                return;
            }
        } while (true);
    }

    @Override
    public final String toString() {
        StringBuffer buffer = new StringBuffer("ServiceEndpointData(");
        buffer.append("device:");
        if (device == null) {
            buffer.append("null");
        } else {
            buffer.append(device);
        }
        buffer.append(", ");
        buffer.append("serviceDescription:");
        if (serviceDescription == null) {
            buffer.append("null");
        } else {
            buffer.append(serviceDescription);
        }
        buffer.append(", ");
        buffer.append("channelIds:");
        if (channelIds == null) {
            buffer.append("null");
        } else {
            buffer.append(channelIds);
        }
        buffer.append(")");
        return buffer.toString();
    }

    @Override
    public final void write(TProtocol protocol) throws TException {
        ProtocolTracer.traceStructStart("ServiceEndpointData", protocol);
        if (device != null) {
            protocol.writeFieldBegin(DEVICE_FIELD);
            device.write(protocol);
            protocol.writeFieldEnd();
        }
        if (serviceDescription != null) {
            protocol.writeFieldBegin(SERVICE_DESCRIPTION_FIELD);
            serviceDescription.write(protocol);
            protocol.writeFieldEnd();
        }
        if (channelIds != null) {
            TField field = CHANNEL_IDS_FIELD;
            protocol.writeFieldBegin(field);
            // The list header declares string elements and the current size. An element that is
            // not a String throws ClassCastException at the cast below.
            TList list = new TList((byte) 11, channelIds.size());
            protocol.writeListBegin(list);
            for (Iterator iterator = channelIds.iterator(); iterator.hasNext(); ) {
                String s = (String) iterator.next();
                protocol.writeString(s);
            }

            protocol.writeListEnd();
            protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }
}
