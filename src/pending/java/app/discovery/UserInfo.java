/*
 * Holds a user id, a first name and a last name as three optional Thrift string fields with ids 1
 * to 3. read and write move them to and from a protocol. compareTo, equals and hashCode give value
 * ordering and equality over the same three fields in id order. A null field is left off the wire
 * and sorts before a set one.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

import app.discovery.ProtocolTracer;

public final class UserInfo implements TBase, Serializable {

    /**
     * Type 11 is Thrift's string type, and the short is the field id used on the wire.
     */
    public static final TField USER_ID_FIELD = new TField("userId", (byte) 11, (short) 1);
    public static final TField FIRST_NAME_FIELD = new TField("firstName", (byte) 11, (short) 2);
    public static final TField LAST_NAME_FIELD = new TField("lastName", (byte) 11, (short) 3);
    public String userId;
    public String firstName;
    public String lastName;

    @Override
    public final int compareTo(Object obj) {
        if (!getClass().equals(obj.getClass())) {
            return getClass().getName().compareTo(obj.getClass().getName());
        }
        UserInfo other = (UserInfo) obj;
        int i;
        if ((i = TBaseHelper.compareTo(userId != null, other.userId != null)) != 0) {
            return i;
        }
        if (userId != null && (i = TBaseHelper.compareTo(userId, other.userId)) != 0) {
            return i;
        }
        if ((i = TBaseHelper.compareTo(firstName != null, other.firstName != null)) != 0) {
            return i;
        }
        if (firstName != null && (i = TBaseHelper.compareTo(firstName, other.firstName)) != 0) {
            return i;
        }
        if ((i = TBaseHelper.compareTo(lastName != null, other.lastName != null)) != 0) {
            return i;
        }
        if (lastName != null && (i = TBaseHelper.compareTo(lastName, other.lastName)) != 0) {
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
        if (obj instanceof UserInfo) {
            UserInfo other = (UserInfo) obj;
            boolean present = userId != null;
            boolean otherPresent = other.userId != null;
            if (present || otherPresent) {
                if (!present || !otherPresent || !userId.equals(other.userId)) {
                    return false;
                }
            }
            present = firstName != null;
            otherPresent = other.firstName != null;
            if (present || otherPresent) {
                if (!present || !otherPresent || !firstName.equals(other.firstName)) {
                    return false;
                }
            }
            present = lastName != null;
            otherPresent = other.lastName != null;
            if (present || otherPresent) {
                if (!present || !otherPresent || !lastName.equals(other.lastName)) {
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
        builder.append(userId != null);
        if (userId != null) {
            builder.append(userId);
        }
        builder.append(firstName != null);
        if (firstName != null) {
            builder.append(firstName);
        }
        builder.append(lastName != null);
        if (lastName != null) {
            builder.append(lastName);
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
                        if (field.type == 11) 
                        {
                            // Each string replaces the earlier value only when the wire type
                            // matches.
                            userId = protocol.readString();
                        } else
                        {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;

                    case 2:
                        handled = true;
                        if (field.type == 11) 
                        {
                            firstName = protocol.readString();
                        } else
                        {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;

                    case 3:
                        handled = true;
                        if (field.type == 11) 
                        {
                            lastName = protocol.readString();
                        } else
                        {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                }
                // Ids other than 1, 2 and 3 reach this point and are skipped whole.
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
        StringBuffer buffer = new StringBuffer("UserInfo(");
        buffer.append("userId:");
        if (userId == null) {
            buffer.append("null");
        } else {
            buffer.append(userId);
        }
        if (firstName != null) {
            buffer.append(", ");
            buffer.append("firstName:");
            if (firstName == null) {
                buffer.append("null");
            } else {
                buffer.append(firstName);
            }
        }
        if (lastName != null) {
            buffer.append(", ");
            buffer.append("lastName:");
            if (lastName == null) {
                buffer.append("null");
            } else {
                buffer.append(lastName);
            }
        }
        buffer.append(")");
        return buffer.toString();
    }

    @Override
    public final void write(TProtocol protocol) throws TException {
        ProtocolTracer.traceStructStart("UserInfo", protocol);
        if (userId != null) {
            protocol.writeFieldBegin(USER_ID_FIELD);
            protocol.writeString(userId);
            protocol.writeFieldEnd();
        }
        if (firstName != null && firstName != null) {
            protocol.writeFieldBegin(FIRST_NAME_FIELD);
            protocol.writeString(firstName);
            protocol.writeFieldEnd();
        }
        if (lastName != null && lastName != null) {
            protocol.writeFieldBegin(LAST_NAME_FIELD);
            protocol.writeString(lastName);
            protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }
}
