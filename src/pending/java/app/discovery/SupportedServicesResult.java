/*
 * Holds a reply with a ServiceDescription in field 1 and a list of strings in field 2. read fills
 * both from a Thrift protocol, looping over fields until the stop marker, decoding the two known
 * ids and skipping everything else.
 */
package app.discovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class SupportedServicesResult implements Serializable {

    public static final TField DATA_EXPORTER_FIELD = new TField("dataExporter", (byte) 12, (short) 1);
    public static final TField SUPPORTED_SERVICES_FIELD = new TField("supportedServices", (byte) 15, (short) 2);
    public ServiceDescription dataExporter;
    public List supportedServices;

    /**
     * Fields absent from the input keep their earlier values. Each one is replaced only when its
     * id arrives with the expected type.
     */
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
                        // Field 1 must be a struct, type 12. Any other type is skipped so the
                        // stream stays aligned on the next field.
                        if (field.type == 12) 
                        {
                            dataExporter = new ServiceDescription();
                            dataExporter.read(protocol);
                        } else
                        {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;

                    case 2:
                        handled = true;
                        // Field 2 must be a list, type 15. Its header count sizes a new list that
                        // replaces the old one, and each element is read as a string. An empty
                        // list on the wire yields an empty list that is not null.
                        if (field.type == 15) 
                        {
                            TList list = protocol.readListBegin();
                            supportedServices = new ArrayList(list.size);
                            for (int i = 0; i < list.size; i++) {
                                String s = protocol.readString();
                                supportedServices.add(s);
                            }

                            protocol.readListEnd();
                        } else
                        {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                }
                // Ids other than 1 and 2 reach this point and are skipped whole.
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
}
