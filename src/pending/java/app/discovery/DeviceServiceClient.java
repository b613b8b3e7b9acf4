/*
 * Acts as a blocking Thrift RPC client over a pair of protocols. Each ServiceRegistry method
 * writes one CALL message named after a remote function, then reads that call's reply from the
 * input protocol before returning. Every call bumps the shared seqId first and rejects a
 * non-exception reply whose seqid differs, so calls on one instance must run one at a time.
 * EXCEPTION replies are decoded into TApplicationException and thrown. Value-returning calls scan
 * the reply struct for field 0 and fail with MISSING_RESULT if it never comes. Any throwable
 * escapes unwrapped through sneakyThrow.
 */
package app.discovery;

import java.util.List;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

import app.discovery.ProtocolTracer;

public final class DeviceServiceClient implements TServiceClient, ServiceRegistry {
    /**
     * Id of the latest request. It is pre-incremented per call, so the first call sends 1. After
     * Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE, and the reply check still
     * compares like values.
     */
    public int seqId;
    /**
     * Requests go out on outputProtocol and replies come back on inputProtocol. The getters below
     * return these same objects.
     */
    public final TProtocol inputProtocol;
    public final TProtocol outputProtocol;

    public DeviceServiceClient(TProtocol inputProtocol, TProtocol outputProtocol) {
        this.inputProtocol = inputProtocol;
        this.outputProtocol = outputProtocol;
    }

    @Override
    public final void registerDevice(Device2 device, List serviceDescriptions, String id) {
        try {
            // Message type 1 is Thrift's CALL. The id is incremented before use and later compared
            // with the reply's seqid.
            TMessage message = new TMessage("remoteServicesFound", (byte) 1, ++this.seqId);
            TProtocol protocol = this.outputProtocol;
            protocol.writeMessageBegin(message);

            ServiceDescriptionsArgs args = new ServiceDescriptionsArgs();
            args.remoteDevice = device;
            args.serviceDescriptions = serviceDescriptions;
            args.explorerId = id;

            ProtocolTracer.startBlock("remoteServicesFound_args", protocol);
            // ServiceDescriptionsArgs only carries the values into these writes. Its field
            // descriptors supply each field's id and type.
            if (args.remoteDevice != null) {
                protocol.writeFieldBegin(ServiceDescriptionsArgs.remoteDeviceField);
                args.remoteDevice.write(protocol);
                protocol.writeFieldEnd();
            }

            if (args.serviceDescriptions != null) {
                protocol.writeFieldBegin(ServiceDescriptionsArgs.serviceDescriptionsField);
                // The list header declares element type 12 (STRUCT) and the count up front, so the
                // loop must write exactly size() elements. An empty list writes just the header
                // and end.
                protocol.writeListBegin(new TList((byte) 12, args.serviceDescriptions.size()));
                // The raw List is cast per element. An element that is not a ServiceDescription
                // fails with ClassCastException partway through, after the header and earlier
                // elements are written.
                for (ServiceDescription description : (List<ServiceDescription>) args.serviceDescriptions) {
                    description.write(protocol);
                }
                protocol.writeListEnd();
                protocol.writeFieldEnd();
            }

            if (args.explorerId != null) {
                protocol.writeFieldBegin(ServiceDescriptionsArgs.explorerIdField);
                protocol.writeString(args.explorerId);
                protocol.writeFieldEnd();
            }
            ProtocolTracer.endBlock(protocol);

            TProtocol input = this.inputProtocol;
            // Blocks until the reply header arrives. Its type and seqid decide which branch
            // follows.
            TMessage response = input.readMessageBegin();

            // Type 3 is Thrift's EXCEPTION reply. The error struct is decoded and the message
            // closed before throwing, which leaves the input at the next message boundary.
            if (response.type == 3) {
                TApplicationException ex = TApplicationException.read(input);
                input.readMessageEnd();
                throw ex;
            }

            // Code 4 is BAD_SEQUENCE_ID: the reply answers some other request, for example seqId 7
            // sent and 6 received.
            if (response.seqid != this.seqId) {
                throw new TApplicationException(4, "remoteServicesFound failed: out of sequence response");
            }

            // Reading the reply body is handed to OperationHandler. The caller gets no value back.
            new OperationHandler(4).read(input);

            input.readMessageEnd();
        } catch (Throwable e) {
            // sneakyThrow never returns, so this throw only satisfies the compiler. The caught
            // exception, checked TException included, reaches the caller unwrapped, even though
            // the method declares none.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final CallbackInfo getListener(String name) {
        try {
            TMessage message = new TMessage("getDataExporterFor", (byte) 1, ++this.seqId);
            TProtocol protocol = this.outputProtocol;
            protocol.writeMessageBegin(message);

            DataExporterArgs args = new DataExporterArgs();
            args.name = name;

            ProtocolTracer.startBlock("getDataExporterFor_args", protocol);
            if (args.name != null) {
                protocol.writeFieldBegin(DataExporterArgs.nameField);
                protocol.writeString(args.name);
                protocol.writeFieldEnd();
            }

            ProtocolTracer.endBlock(protocol);

            TProtocol input = this.inputProtocol;
            TMessage response = input.readMessageBegin();

            if (response.type == 3) {
                TApplicationException ex = TApplicationException.read(input);
                input.readMessageEnd();
                throw ex;
            }

            if (response.seqid != this.seqId) {
                throw new TApplicationException(4, "getDataExporterFor failed: out of sequence response");
            }

            // Scans the reply struct until STOP. Field 0 of type 12 (STRUCT) becomes the result;
            // anything else, including field 0 with another type, is skipped.
            GetServiceResult result = new GetServiceResult();
            input.readStructBegin();

            while (true) {
                TField field = input.readFieldBegin();
                if (field.type == (byte) 0) {
                    input.readStructEnd();
                    input.readMessageEnd();
                    // A reply that ends without a valid field 0, say one holding only field 1,
                    // leaves success null. It then fails with code 5, MISSING_RESULT, instead of
                    // returning null.
                    if (result.success != null) {
                        return result.success;
                    }
                    throw new TApplicationException(5, "getDataExporterFor failed: unknown result");
                }

                switch (field.id) {
                    case (short) 0:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(input, field.type);
                            break;
                        }
                        // A fresh CallbackInfo is built for each field 0 seen, so a duplicate
                        // field 0 replaces the earlier value.
                        result.success = new CallbackInfo();
                        result.success.read(input);
                        break;
                    default:
                        TProtocolUtil.skip(input, field.type);
                        break;
                }
                input.readFieldEnd();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void setListenerActive(CallbackInfo listener, boolean shouldSend) {
        try {
            TMessage message = new TMessage("registerUserListener", (byte) 1, ++this.seqId);
            TProtocol protocol = this.outputProtocol;
            protocol.writeMessageBegin(message);

            ListenerArgs2 args = new ListenerArgs2();
            // The single isset slot records that the boolean was supplied.
            args.issetFlags = new boolean[1];
            args.listener = listener;
            args.returnUserInfo = shouldSend;
            args.issetFlags[0] = true;

            ProtocolTracer.startBlock("registerUserListener_args", protocol);
            if (args.listener != null) {
                protocol.writeFieldBegin(ListenerArgs2.listenerField);
                args.listener.write(protocol);
                protocol.writeFieldEnd();
            }
            // Written unconditionally, because a primitive boolean has no null state; false
            // travels as a value. The listener, by contrast, is left out when null.
            protocol.writeFieldBegin(ListenerArgs2.returnUserInfoField);
            protocol.writeBool(args.returnUserInfo);
            protocol.writeFieldEnd();
            // The stop field ends the argument struct for the reader.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
            protocol.writeMessageEnd();
            // Pushes the buffered request out before the blocking read below, so the remote side
            // receives it before this side waits.
            protocol.getTransport().flush();

            TProtocol input = this.inputProtocol;
            TMessage response = input.readMessageBegin();
            if (response.type == 3) {
                TApplicationException ex = TApplicationException.read(input);
                input.readMessageEnd();
                throw ex;
            }

            if (response.seqid != this.seqId) {
                throw new TApplicationException(4, "registerUserListener failed: out of sequence response");
            }

            // Reading the empty reply body is handed to OperationHandler. The method then ends the
            // message and returns nothing.
            new OperationHandler(3).read(input);

            input.readMessageEnd();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final Device2 getCurrentDevice() {
        try {
            TMessage message = new TMessage("getFullDeviceInfo", (byte) 1, ++this.seqId);
            TProtocol protocol = this.outputProtocol;
            protocol.writeMessageBegin(message);

            OperationHandler handler = new OperationHandler(2);

            handler.write(protocol);

            protocol.writeMessageEnd();
            protocol.getTransport().flush();

            TProtocol input = this.inputProtocol;
            TMessage response = input.readMessageBegin();
            if (response.type == 3) {
                TApplicationException ex = TApplicationException.read(input);
                input.readMessageEnd();
                throw ex;
            }

            if (response.seqid != this.seqId) {
                throw new TApplicationException(4, "getFullDeviceInfo failed: out of sequence response");
            }

            GetDeviceResult result = new GetDeviceResult();
            // Same field-0 scan as getListener: a STRUCT at id 0 is decoded, other fields are
            // skipped, and a missing result throws code 5.
            input.readStructBegin();

            while (true) {
                TField field = input.readFieldBegin();
                if (field.type == (byte) 0) {
                    input.readStructEnd();
                    input.readMessageEnd();
                    if (result.success != null) {
                        return result.success;
                    }
                    throw new TApplicationException(5, "getFullDeviceInfo failed: unknown result");
                }

                switch (field.id) {
                    case (short) 0:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(input, field.type);
                            break;
                        }
                        result.success = new Device2();
                        result.success.read(input);
                        break;
                    default:
                        TProtocolUtil.skip(input, field.type);
                        break;
                }
                input.readFieldEnd();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final DeviceServices resolveSession(DeviceServices deviceServices, String name) {
        try {
            TMessage message = new TMessage("exchangeDeviceServices", (byte) 1, ++this.seqId);
            TProtocol protocol = this.outputProtocol;
            protocol.writeMessageBegin(message);

            ExchangeArgs args = new ExchangeArgs();
            args.services = deviceServices;
            args.sessionId = name;

            ProtocolTracer.startBlock("exchangeDeviceServices_args", protocol);
            if (args.services != null) {
                protocol.writeFieldBegin(ExchangeArgs.SERVICES_FIELD);
                args.services.write(protocol);
                protocol.writeFieldEnd();
            }

            if (args.sessionId != null) {
                protocol.writeFieldBegin(ExchangeArgs.SESSION_ID_FIELD);
                protocol.writeString(args.sessionId);
                protocol.writeFieldEnd();
            }

            // Closing the argument block here is required before the reply is read from the input
            // protocol.
            ProtocolTracer.endBlock(protocol);

            TProtocol input = this.inputProtocol;
            TMessage response = input.readMessageBegin();
            if (response.type == 3) {
                TApplicationException ex = TApplicationException.read(input);
                input.readMessageEnd();
                throw ex;
            }

            if (response.seqid != this.seqId) {
                throw new TApplicationException(4, "exchangeDeviceServices failed: out of sequence response");
            }

            ExchangeResult result = new ExchangeResult();
            input.readStructBegin();
            while (true) {
                TField field = input.readFieldBegin();
                if (field.type == (byte) 0) {
                    input.readStructEnd();
                    input.readMessageEnd();
                    if (result.success != null) {
                        return result.success;
                    }
                    throw new TApplicationException(5, "exchangeDeviceServices failed: unknown result");
                }
                switch (field.id) {
                    case (short) 0:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(input, field.type);
                            break;
                        }
                        result.success = new DeviceServices();
                        result.success.read(input);
                        break;
                    default:
                        TProtocolUtil.skip(input, field.type);
                        break;
                }
                input.readFieldEnd();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void detachListener(CallbackInfo listener) {
        try {
            TMessage message = new TMessage("deregisterUserListener", (byte) 1, ++this.seqId);
            TProtocol protocol = this.outputProtocol;
            protocol.writeMessageBegin(message);

            ListenerArgs args = new ListenerArgs();
            args.listener = listener;

            ProtocolTracer.startBlock("deregisterUserListener_args", protocol);
            if (args.listener != null) {
                protocol.writeFieldBegin(ListenerArgs.LISTENER_FIELD);
                args.listener.write(protocol);
                protocol.writeFieldEnd();
            }

            ProtocolTracer.endBlock(protocol);

            TProtocol input = this.inputProtocol;
            TMessage response = input.readMessageBegin();
            if (response.type == 3) {
                TApplicationException ex = TApplicationException.read(input);
                input.readMessageEnd();
                throw ex;
            }

            if (response.seqid != this.seqId) {
                throw new TApplicationException(4, "deregisterUserListener failed: out of sequence response");
            }

            new OperationHandler(0).read(input);

            input.readMessageEnd();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final ServiceDescription getLocalService(String serviceId) {
        try {
            TMessage message = new TMessage("getLocalService", (byte) 1, ++this.seqId);
            TProtocol protocol = this.outputProtocol;
            protocol.writeMessageBegin(message);

            SidHolder args = new SidHolder();
            args.sid = serviceId;

            ProtocolTracer.startBlock("getLocalService_args", protocol);
            if (args.sid != null) {
                protocol.writeFieldBegin(SidHolder.sidField);
                protocol.writeString(args.sid);
                protocol.writeFieldEnd();
            }
            ProtocolTracer.endBlock(protocol);

            TProtocol input = this.inputProtocol;
            TMessage response = input.readMessageBegin();
            if (response.type == 3) {
                TApplicationException ex = TApplicationException.read(input);
                input.readMessageEnd();
                throw ex;
            }

            if (response.seqid != this.seqId) {
                throw new TApplicationException(4, "getLocalService failed: out of sequence response");
            }

            GetServiceInfoResult result = new GetServiceInfoResult();
            input.readStructBegin();
            while (true) {
                TField field = input.readFieldBegin();
                if (field.type == (byte) 0) {
                    input.readStructEnd();
                    input.readMessageEnd();
                    if (result.success != null) {
                        return result.success;
                    }
                    throw new TApplicationException(5, "getLocalService failed: unknown result");
                }
                switch (field.id) {
                    case (short) 0:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(input, field.type);
                            break;
                        }
                        result.success = new ServiceDescription();
                        result.success.read(input);
                        break;
                    default:
                        TProtocolUtil.skip(input, field.type);
                        break;
                }
                input.readFieldEnd();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final DeviceServices openSession(String serviceId) {
        try {
            TMessage message = new TMessage("getDeviceServicesBySid", (byte) 1, ++this.seqId);
            TProtocol protocol = this.outputProtocol;
            protocol.writeMessageBegin(message);

            ServiceIdHolder args = new ServiceIdHolder();
            args.sid = serviceId;

            ProtocolTracer.startBlock("getDeviceServicesBySid_args", protocol);
            if (args.sid != null) {
                protocol.writeFieldBegin(ServiceIdHolder.sidField);
                protocol.writeString(args.sid);
                protocol.writeFieldEnd();
            }
            ProtocolTracer.endBlock(protocol);

            TProtocol input = this.inputProtocol;
            TMessage response = input.readMessageBegin();
            if (response.type == 3) {
                TApplicationException ex = TApplicationException.read(input);
                input.readMessageEnd();
                throw ex;
            }

            if (response.seqid != this.seqId) {
                throw new TApplicationException(4, "getDeviceServicesBySid failed: out of sequence response");
            }

            DeviceServicesBySidResult result = new DeviceServicesBySidResult();
            input.readStructBegin();
            while (true) {
                TField field = input.readFieldBegin();
                if (field.type == (byte) 0) {
                    input.readStructEnd();
                    input.readMessageEnd();
                    if (result.success != null) {
                        return result.success;
                    }
                    throw new TApplicationException(5, "getDeviceServicesBySid failed: unknown result");
                }
                switch (field.id) {
                    case (short) 0:
                        if (field.type != (byte) 12) {
                            TProtocolUtil.skip(input, field.type);
                            break;
                        }
                        result.success = new DeviceServices();
                        result.success.read(input);
                        break;
                    default:
                        TProtocolUtil.skip(input, field.type);
                        break;
                }
                input.readFieldEnd();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final TProtocol getInputProtocol() {
        return this.inputProtocol;
    }

    @Override
    public final TProtocol getOutputProtocol() {
        return this.outputProtocol;
    }

    @Override
    public final UserInfo getUserInfo(boolean returnUserInfo) {
        try {
            TMessage message = new TMessage("getCurrentUserInfo", (byte) 1, ++this.seqId);
            TProtocol protocol = this.outputProtocol;
            protocol.writeMessageBegin(message);
            CurrentUserInfoArgs args = new CurrentUserInfoArgs();
            // One isset slot, set at once, records that returnUserInfo was supplied. The flag is
            // always written, whether it is true or false.
            args.issetFlags = new boolean[1];
            args.returnUserInfo = returnUserInfo;
            args.issetFlags[0] = true;
            ProtocolTracer.startBlock("getCurrentUserInfo_args", protocol);
            protocol.writeFieldBegin(CurrentUserInfoArgs.RETURN_USER_INFO_FIELD);
            protocol.writeBool(args.returnUserInfo);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
            protocol.writeMessageEnd();
            protocol.getTransport().flush();
            TProtocol input = this.inputProtocol;
            TMessage response = input.readMessageBegin();
            if (response.type == (byte) 3) {
                TApplicationException ex = TApplicationException.read(input);
                input.readMessageEnd();
                throw ex;
            } else if (response.seqid != this.seqId) {
                throw new TApplicationException(4, "getCurrentUserInfo failed: out of sequence response");
            } else {
                CurrentUserInfoResult result = new CurrentUserInfoResult();
                input.readStructBegin();
                while (true) {
                    TField field = input.readFieldBegin();
                    if (field.type == (byte) 0) {
                        input.readStructEnd();
                        input.readMessageEnd();
                        if (result.success != null) {
                            return result.success;
                        }
                        throw new TApplicationException(5, "getCurrentUserInfo failed: unknown result");
                    }
                    switch (field.id) {
                        case (short) 0:
                            if (field.type != (byte) 12) {
                                TProtocolUtil.skip(input, field.type);
                                break;
                            } else {
                                result.success = new UserInfo();
                                result.success.read(input);
                                break;
                            }
                        default:
                            TProtocolUtil.skip(input, field.type);
                            break;
                    }
                    input.readFieldEnd();
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final DeviceServices getSession() {
        try {
            TMessage message = new TMessage("getDeviceServices", (byte) 1, ++this.seqId);
            TProtocol protocol = this.outputProtocol;
            protocol.writeMessageBegin(message);
            OperationHandler handler = new OperationHandler(1);
            handler.write(protocol);
            protocol.writeMessageEnd();
            protocol.getTransport().flush();
            TProtocol input = this.inputProtocol;
            TMessage response = input.readMessageBegin();
            if (response.type == (byte) 3) {
                TApplicationException ex = TApplicationException.read(input);
                input.readMessageEnd();
                throw ex;
            } else if (response.seqid != this.seqId) {
                throw new TApplicationException(4, "getDeviceServices failed: out of sequence response");
            } else {
                GetDeviceServicesResult result = new GetDeviceServicesResult();
                input.readStructBegin();
                while (true) {
                    TField field = input.readFieldBegin();
                    if (field.type == (byte) 0) {
                        input.readStructEnd();
                        input.readMessageEnd();
                        if (result.success != null) {
                            return result.success;
                        }
                        throw new TApplicationException(5, "getDeviceServices failed: unknown result");
                    }
                    switch (field.id) {
                        case (short) 0:
                            if (field.type != (byte) 12) {
                                TProtocolUtil.skip(input, field.type);
                                break;
                            } else {
                                result.success = new DeviceServices();
                                result.success.read(input);
                                break;
                            }
                        default:
                            TProtocolUtil.skip(input, field.type);
                            break;
                    }
                    input.readFieldEnd();
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void unregisterDevice(Device2 device, List serviceDescriptions, String id) {
        try {
            TMessage message = new TMessage("remoteServicesLost", (byte) 1, ++this.seqId);
            TProtocol protocol = this.outputProtocol;
            protocol.writeMessageBegin(message);
            RemoteServicesLostArgs args = new RemoteServicesLostArgs();
            args.remoteDevice = device;
            args.serviceDescriptions = serviceDescriptions;
            args.explorerId = id;
            ProtocolTracer.startBlock("remoteServicesLost_args", protocol);
            if (args.remoteDevice != null) {
                protocol.writeFieldBegin(RemoteServicesLostArgs.remoteDeviceField);
                args.remoteDevice.write(protocol);
                protocol.writeFieldEnd();
            }
            if (args.serviceDescriptions != null) {
                protocol.writeFieldBegin(RemoteServicesLostArgs.serviceDescriptionsField);
                protocol.writeListBegin(new TList((byte) 12, args.serviceDescriptions.size()));
                for (ServiceDescription description : (List<ServiceDescription>) args.serviceDescriptions) {
                    description.write(protocol);
                }
                protocol.writeListEnd();
                protocol.writeFieldEnd();
            }
            if (args.explorerId != null) {
                protocol.writeFieldBegin(RemoteServicesLostArgs.explorerIdField);
                protocol.writeString(args.explorerId);
                protocol.writeFieldEnd();
            }
            ProtocolTracer.endBlock(protocol);
            TProtocol input = this.inputProtocol;
            TMessage response = input.readMessageBegin();
            if (response.type == (byte) 3) {
                TApplicationException ex = TApplicationException.read(input);
                input.readMessageEnd();
                throw ex;
            } else if (response.seqid != this.seqId) {
                throw new TApplicationException(4, "remoteServicesLost failed: out of sequence response");
            } else {
                // The reply body is read and the message closed only after both the exception and
                // sequence checks pass.
                new OperationHandler(5).read(input);
                input.readMessageEnd();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
