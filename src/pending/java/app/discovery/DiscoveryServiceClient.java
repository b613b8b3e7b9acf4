/*
 * Implements a blocking Thrift client for a discovery service. Each DataService method sends one
 * CALL message to the server and then reads that call's reply from the input protocol. Each method
 * first increments seqId and writes the message header and argument fields. It then finishes the
 * message, either through ProtocolTracer.traceArgsEnd or with inline end-and-flush calls, and
 * reads the reply header. An EXCEPTION reply is rethrown as the server's TApplicationException, a
 * reply with a different sequence id is rejected, and any other reply has its result struct
 * decoded or consumed. Request and reply share one counter and one pair of protocols, so calls on
 * an instance must run one at a time.
 */
package app.discovery;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

import app.discovery.ProtocolTracer;

/**
 * The only state is the two protocols and the sequence counter. The Java method names differ from
 * the call names written into each TMessage (for example registerChannels sends "search"). The
 * Thrift server dispatches on the TMessage name, so that string is what decides the remote
 * operation.
 */
public final class DiscoveryServiceClient implements TServiceClient, DataService {
   /**
    * The constructor only stores the protocols and opens nothing, so the underlying transports
    * must be ready before the first call.
    */
   public DiscoveryServiceClient(TProtocol iprot, TProtocol oprot) {
      this.inputProtocol = iprot;
      this.outputProtocol = oprot;
   }

   /**
    * These two accessors satisfy TServiceClient by returning the stored protocols unchanged.
    */
   @Override
   public TProtocol getInputProtocol() {
      return this.inputProtocol;
   }

   @Override
   public TProtocol getOutputProtocol() {
      return this.outputProtocol;
   }

   @Override
   @SneakyThrows
   public void registerChannels(ServiceDescription service, List channels) {
      // The pre-increment means the first call on a new instance uses sequence id 1, since seqId
      // starts at 0. Past Integer.MAX_VALUE the int wraps to Integer.MIN_VALUE, and the reply
      // check still matches because it compares against the same stored field. Message type 1 is
      // Thrift's CALL.
      TMessage message = new TMessage("search", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      // SearchArgs only holds the values here: this method writes each field itself, using the
      // descriptors on SearchArgs.
      SearchArgs args = new SearchArgs();
      args.service = service;
      args.channels = channels;
      // All argument fields must be written after traceArgsBegin and before traceArgsEnd; moving a
      // field write outside that pair would place it outside the argument struct.
      ProtocolTracer.traceArgsBegin("search_args", this.outputProtocol);
      // A null service omits the field entirely instead of writing an empty struct, so the server
      // sees the field as unset.
      if(args.service != null) {
         this.outputProtocol.writeFieldBegin(SearchArgs.SERVICE_FIELD_DESC);
         args.service.write(this.outputProtocol);
         this.outputProtocol.writeFieldEnd();
      }
      if(args.channels != null) {
         this.outputProtocol.writeFieldBegin(SearchArgs.CHANNELS_FIELD_DESC);
         // Element type 11 is Thrift's STRING. The declared size must equal the number of strings
         // written after it. The raw List is cast to List<String>, so a non-String element throws
         // ClassCastException after the message header has already been written.
         this.outputProtocol.writeListBegin(new TList((byte)11, args.channels.size()));
         for(String channel : (List<String>)args.channels) {
            this.outputProtocol.writeString(channel);
         }
         this.outputProtocol.writeListEnd();
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      // This read blocks until the server answers. Type 3 is Thrift's EXCEPTION message: its body
      // is decoded as a TApplicationException, and the message end is consumed before the
      // exception is thrown.
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException x = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw x;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "search failed: out of sequence response");
      } else {
         // The void reply is read only so its bytes are consumed and the next call's
         // readMessageBegin starts at a message boundary; the OperationHandler object is then
         // discarded.
         OperationHandler result = new OperationHandler(22);
         result.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
      }
   }

   @Override
   @SneakyThrows
   public void subscribeChannels(ServiceDescription service, List channels, boolean match) {
      // Sends "searchAll", which carries the same service and channel fields as "search" plus a
      // boolean flag taken from match.
      TMessage message = new TMessage("searchAll", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      // SearchAllArgs is built with 0 and then given a fresh one-slot issetFlags array. Slot 0
      // records that the primitive flag was set, because a boolean has no null to mark absence.
      SearchAllArgs args = new SearchAllArgs(0);
      // tracks which primitive fields have been set
      boolean[] issetFlags = args.issetFlags = new boolean[1];
      args.service = service;
      args.channels = channels;
      args.flag = match;
      issetFlags[0] = true;
      ProtocolTracer.traceArgsBegin("searchAll_args", this.outputProtocol);
      if(args.service != null) {
         this.outputProtocol.writeFieldBegin(SearchAllArgs.SERVICE_FIELD_DESC);
         args.service.write(this.outputProtocol);
         this.outputProtocol.writeFieldEnd();
      }
      // As in registerChannels, a null channel list leaves the field out, while an empty list is
      // still sent as a list header of size 0.
      if(args.channels != null) {
         this.outputProtocol.writeFieldBegin(SearchAllArgs.CHANNELS_FIELD_DESC);
         this.outputProtocol.writeListBegin(new TList((byte)11, args.channels.size()));
         for(String channel : (List<String>)args.channels) {
            this.outputProtocol.writeString(channel);
         }
         this.outputProtocol.writeListEnd();
         this.outputProtocol.writeFieldEnd();
      }
      // Unlike the nullable fields above, flag is always written because a primitive always has a
      // value, so false goes out as an explicit false.
      this.outputProtocol.writeFieldBegin(SearchAllArgs.FLAG_FIELD_DESC);
      this.outputProtocol.writeBool(args.flag);
      this.outputProtocol.writeFieldEnd();
      // This method closes the argument struct and message itself. The stop field ends the struct
      // so the reader knows no more fields follow. The flush pushes buffered bytes out before the
      // blocking read below, which would otherwise wait for a reply to a request that was never
      // sent.
      this.outputProtocol.writeFieldStop();
      this.outputProtocol.writeStructEnd();
      this.outputProtocol.writeMessageEnd();
      this.outputProtocol.getTransport().flush();
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException x = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw x;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "searchAll failed: out of sequence response");
      } else {
         // The reply carries no value for the caller; it is read with OperationHandler(21) only to
         // consume it.
         OperationHandler result = new OperationHandler(21);
         result.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
      }
   }

   @Override
   @SneakyThrows
   public List getChannels() {
      // Sends "getAvailableExplorers" without taking any caller input; the argument struct is
      // produced entirely by OperationHandler(16).write.
      TMessage message = new TMessage("getAvailableExplorers", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      OperationHandler args = new OperationHandler(16);
      args.write(this.outputProtocol);
      // Calls with no caller-supplied arguments end the message and flush inline, because no
      // traceArgsEnd call follows the OperationHandler write.
      this.outputProtocol.writeMessageEnd();
      this.outputProtocol.getTransport().flush();
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException ex = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw ex;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "getAvailableExplorers failed: out of sequence response");
      } else {
         // The result struct is decoded field by field here rather than by a read method on the
         // result type. Field id 0 holds the returned value, and every other field is skipped.
         GetAvailableExplorersResult result = new GetAvailableExplorersResult();
         this.inputProtocol.readStructBegin();
         while(true) {
            TField field = this.inputProtocol.readFieldBegin();
            byte type = field.type;
            // Type 0 is Thrift's STOP marker. The struct and message ends are read before deciding
            // the outcome, so the input stream sits at the next message boundary whether this
            // returns or throws.
            if(type == 0) {
               this.inputProtocol.readStructEnd();
               this.inputProtocol.readMessageEnd();
               // Only a null success means the server sent no value; an empty list still counts as
               // success. Code 5 is TApplicationException.MISSING_RESULT. Example: a reply
               // containing only field 1 has that field skipped, leaves success null, and throws
               // here.
               if(result.success != null) {
                  return result.success;
               } else {
                  throw new TApplicationException(5, "getAvailableExplorers failed: unknown result");
               }
            }
            // Fields with unknown ids are skipped whole by TProtocolUtil.skip according to their
            // wire type, so extra fields in a reply do not break this loop.
            if(field.id != 0) {
               TProtocolUtil.skip(this.inputProtocol, type);
            } else if(type == 15) {
               TList list = this.inputProtocol.readListBegin();
               // The capacity comes from the wire size, so a list of size 0 yields an empty but
               // non-null result.
               result.success = new ArrayList<>(list.size);
               for(int i = 0; i < list.size; i++) {
                  // Each element is read as a string without checking the element type declared in
                  // the list header.
                  String explorer = this.inputProtocol.readString();
                  result.success.add(explorer);
               }
               this.inputProtocol.readListEnd();
            } else {
               TProtocolUtil.skip(this.inputProtocol, type);
            }
            // Every field except STOP is closed here, including skipped ones, before the next
            // readFieldBegin.
            this.inputProtocol.readFieldEnd();
         }
      }
   }

   @Override
   @SneakyThrows
   public List findExports(ExportQuery query) {
      // Sends "getKnownDevices" with the query as its only argument; a null query produces an
      // argument struct with no fields.
      TMessage message = new TMessage("getKnownDevices", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      GetKnownDevicesArgs args = new GetKnownDevicesArgs();
      args.query = query;
      ProtocolTracer.traceArgsBegin("getKnownDevices_args", this.outputProtocol);
      if(args.query != null) {
         this.outputProtocol.writeFieldBegin(GetKnownDevicesArgs.QUERY_FIELD_DESC);
         // The query serializes itself as a nested struct inside field QUERY_FIELD_DESC.
         args.query.write(this.outputProtocol);
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException ex = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw ex;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "getKnownDevices failed: out of sequence response");
      } else {
         GetKnownDevicesResult result = new GetKnownDevicesResult();
         this.inputProtocol.readStructBegin();
         while(true) {
            TField field = this.inputProtocol.readFieldBegin();
            byte type = field.type;
            if(type == 0) {
               this.inputProtocol.readStructEnd();
               this.inputProtocol.readMessageEnd();
               if(result.success != null) {
                  return result.success;
               } else {
                  throw new TApplicationException(5, "getKnownDevices failed: unknown result");
               }
            }
            if(field.id != 0) {
               TProtocolUtil.skip(this.inputProtocol, type);
            } else if(type == 15) {
               TList list = this.inputProtocol.readListBegin();
               // As with the string lists, a zero-length reply list becomes an empty, non-null
               // return value.
               result.success = new ArrayList<>(list.size);
               for(int i = 0; i < list.size; i++) {
                  // Each element is decoded by a fresh Device2 reading itself from the stream, so
                  // the returned list holds one new object per wire element.
                  Device2 device = new Device2();
                  device.read(this.inputProtocol);
                  result.success.add(device);
               }
               this.inputProtocol.readListEnd();
            } else {
               TProtocolUtil.skip(this.inputProtocol, type);
            }
            this.inputProtocol.readFieldEnd();
         }
      }
   }

   @Override
   @SneakyThrows
   public List getExportQueries(ExportQuery query) {
      // Sends "getFilteredServices" with the same query argument shape as findExports, but the
      // reply list holds ServiceDescription structs instead of Device2.
      TMessage message = new TMessage("getFilteredServices", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      GetFilteredServicesArgs args = new GetFilteredServicesArgs();
      args.query = query;
      ProtocolTracer.traceArgsBegin("getFilteredServices_args", this.outputProtocol);
      if(args.query != null) {
         this.outputProtocol.writeFieldBegin(GetFilteredServicesArgs.QUERY_FIELD_DESC);
         args.query.write(this.outputProtocol);
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException ex = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw ex;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "getFilteredServices failed: out of sequence response");
      } else {
         GetFilteredServicesResult result = new GetFilteredServicesResult();
         this.inputProtocol.readStructBegin();
         while(true) {
            TField field = this.inputProtocol.readFieldBegin();
            byte type = field.type;
            if(type == 0) {
               this.inputProtocol.readStructEnd();
               this.inputProtocol.readMessageEnd();
               if(result.success != null) {
                  return result.success;
               } else {
                  throw new TApplicationException(5, "getFilteredServices failed: unknown result");
               }
            }
            if(field.id != 0) {
               TProtocolUtil.skip(this.inputProtocol, type);
            } else if(type == 15) {
               TList list = this.inputProtocol.readListBegin();
               result.success = new ArrayList<>(list.size);
               for(int i = 0; i < list.size; i++) {
                  // Each ServiceDescription reads one nested struct, leaving the stream at the
                  // next list element.
                  ServiceDescription service = new ServiceDescription();
                  service.read(this.inputProtocol);
                  result.success.add(service);
               }
               this.inputProtocol.readListEnd();
            } else {
               TProtocolUtil.skip(this.inputProtocol, type);
            }
            this.inputProtocol.readFieldEnd();
         }
      }
   }

   @Override
   @SneakyThrows
   public void notifyChannels(int timeout, List registrars, boolean notify) {
      // Sends "setDiscoverable". The notify argument becomes the isDiscoverable field, timeout
      // becomes a 32-bit integer, and registrars becomes the explorerIds string list.
      TMessage message = new TMessage("setDiscoverable", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      DiscoverArgs args = new DiscoverArgs(0);
      // tracks which primitive fields have been set
      boolean[] issetFlags = new boolean[2];
      // Slot 0 marks isDiscoverable and slot 1 marks timeout, matching the order in which the two
      // primitives are assigned below.
      args.issetFlags = issetFlags;
      args.isDiscoverable = notify;
      issetFlags[0] = true;
      args.timeout = timeout;
      issetFlags[1] = true;
      args.explorerIds = registrars;
      ProtocolTracer.traceArgsBegin("setDiscoverable_args", this.outputProtocol);
      // Both primitives are always written, in field order, so a timeout of 0 goes out as 0 rather
      // than being omitted.
      this.outputProtocol.writeFieldBegin(DiscoverArgs.IS_DISCOVERABLE_FIELD_DESC);
      this.outputProtocol.writeBool(args.isDiscoverable);
      this.outputProtocol.writeFieldEnd();
      this.outputProtocol.writeFieldBegin(DiscoverArgs.TIMEOUT_FIELD_DESC);
      this.outputProtocol.writeI32(args.timeout);
      this.outputProtocol.writeFieldEnd();
      // A null registrar list omits the explorerIds field, while an empty list is sent as a list
      // of size 0; the server can therefore tell the two cases apart.
      if(args.explorerIds != null) {
         this.outputProtocol.writeFieldBegin(DiscoverArgs.EXPLORER_IDS_FIELD_DESC);
         // The list header declares STRING elements with the list's current size; changing the
         // list between this size call and the loop would make the header disagree with the
         // elements written.
         this.outputProtocol.writeListBegin(new TList((byte)11, args.explorerIds.size()));
         for(String explorerId : (List<String>)args.explorerIds) {
            this.outputProtocol.writeString(explorerId);
         }
         this.outputProtocol.writeListEnd();
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "setDiscoverable failed: out of sequence response");
      } else {
         // The void reply is consumed with OperationHandler(23) and discarded.
         OperationHandler result1 = new OperationHandler(23);
         result1.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
      }
   }

   @Override
   @SneakyThrows
   public void disconnect() {
      // Sends "clearDiscoveredCache". The argument struct comes from OperationHandler(10), and the
      // void reply is consumed by OperationHandler(11).
      TMessage message = new TMessage("clearDiscoveredCache", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      OperationHandler args = new OperationHandler(10);
      args.write(this.outputProtocol);
      this.outputProtocol.writeMessageEnd();
      // The flush is needed before readMessageBegin, because the reply read blocks until the
      // request bytes actually reach the server.
      this.outputProtocol.getTransport().flush();
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "clearDiscoveredCache failed: out of sequence response");
      } else {
         OperationHandler result1 = new OperationHandler(11);
         result1.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
      }
   }

   @Override
   @SneakyThrows
   public List getDevices() {
      // Sends "getAllServices" and returns the ServiceRecord structs found in reply field 0.
      TMessage message = new TMessage("getAllServices", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      OperationHandler args = new OperationHandler(15);
      args.write(this.outputProtocol);
      this.outputProtocol.writeMessageEnd();
      this.outputProtocol.getTransport().flush();
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "getAllServices failed: out of sequence response");
      } else {
         GetAllServicesResult result1 = new GetAllServicesResult();
         this.inputProtocol.readStructBegin();
         while(true) {
            TField field = this.inputProtocol.readFieldBegin();
            byte type = field.type;
            if(type == 0) {
               this.inputProtocol.readStructEnd();
               this.inputProtocol.readMessageEnd();
               if(result1.success != null) {
                  return result1.success;
               } else {
                  throw new TApplicationException(5, "getAllServices failed: unknown result");
               }
            }
            if(field.id != 0) {
               TProtocolUtil.skip(this.inputProtocol, type);
            } else if(type == 15) {
               TList list = this.inputProtocol.readListBegin();
               result1.success = new ArrayList<>(list.size);
               for(int i = 0; i < list.size; i++) {
                  // Each ServiceRecord reads one nested struct; the list is filled in wire order.
                  ServiceRecord record = new ServiceRecord();
                  record.read(this.inputProtocol);
                  result1.success.add(record);
               }
               this.inputProtocol.readListEnd();
            } else {
               TProtocolUtil.skip(this.inputProtocol, type);
            }
            this.inputProtocol.readFieldEnd();
         }
      }
   }

   @Override
   @SneakyThrows
   public List getAllChannels() {
      // Sends "getDevicesAndAllExplorerRoutes". The reply is decoded the same way as
      // getAllServices, as a list of ServiceRecord under field 0.
      TMessage message = new TMessage("getDevicesAndAllExplorerRoutes", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      OperationHandler args = new OperationHandler(17);
      args.write(this.outputProtocol);
      this.outputProtocol.writeMessageEnd();
      this.outputProtocol.getTransport().flush();
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "getDevicesAndAllExplorerRoutes failed: out of sequence response");
      } else {
         GetDevicesAndAllExplorerRoutesResult result1 = new GetDevicesAndAllExplorerRoutesResult();
         this.inputProtocol.readStructBegin();
         while(true) {
            TField field = this.inputProtocol.readFieldBegin();
            byte type = field.type;
            if(type == 0) {
               this.inputProtocol.readStructEnd();
               this.inputProtocol.readMessageEnd();
               // An empty list is still returned; only the absence of field 0 raises
               // MISSING_RESULT.
               if(result1.success != null) {
                  return result1.success;
               } else {
                  throw new TApplicationException(5, "getDevicesAndAllExplorerRoutes failed: unknown result");
               }
            }
            if(field.id != 0) {
               TProtocolUtil.skip(this.inputProtocol, type);
            } else if(type == 15) {
               TList list = this.inputProtocol.readListBegin();
               result1.success = new ArrayList<>(list.size);
               for(int i = 0; i < list.size; i++) {
                  ServiceRecord record = new ServiceRecord();
                  record.read(this.inputProtocol);
                  result1.success.add(record);
               }
               this.inputProtocol.readListEnd();
            } else {
               TProtocolUtil.skip(this.inputProtocol, type);
            }
            this.inputProtocol.readFieldEnd();
         }
      }
   }

   @Override
   @SneakyThrows
   public void removeDevice(String uuid) {
      // Sends "whisperlinkConsumerInit" with the uuid argument written as the appId string field;
      // a null uuid leaves the field out.
      TMessage message = new TMessage("whisperlinkConsumerInit", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      AppIdArgs args = new AppIdArgs();
      args.appId = uuid;
      ProtocolTracer.traceArgsBegin("whisperlinkConsumerInit_args", this.outputProtocol);
      if(args.appId != null) {
         this.outputProtocol.writeFieldBegin(AppIdArgs.APP_ID_FIELD_DESC);
         this.outputProtocol.writeString(args.appId);
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "whisperlinkConsumerInit failed: out of sequence response");
      } else {
         // The void reply is consumed with OperationHandler(25) and discarded.
         OperationHandler result1 = new OperationHandler(25);
         result1.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
      }
   }

   @Override
   @SneakyThrows
   public void unsubscribeListener(CallbackInfo info) {
      // Sends "addRegistrarListener" with the given CallbackInfo as its listener field.
      TMessage message = new TMessage("addRegistrarListener", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      AddRegistrarListenerArgs args = new AddRegistrarListenerArgs();
      args.listener = info;
      ProtocolTracer.traceArgsBegin("addRegistrarListener_args", this.outputProtocol);
      if(args.listener != null) {
         this.outputProtocol.writeFieldBegin(AddRegistrarListenerArgs.LISTENER_FIELD_DESC);
         // The CallbackInfo serializes itself as a nested struct.
         args.listener.write(this.outputProtocol);
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "addRegistrarListener failed: out of sequence response");
      } else {
         OperationHandler result1 = new OperationHandler(8);
         result1.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
      }
   }

   @Override
   @SneakyThrows
   public void removeListener(CallbackInfo info) {
      // Sends "removeRegistrarListener" with the same single listener field as
      // unsubscribeListener, only under a different call name.
      TMessage message = new TMessage("removeRegistrarListener", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      RemoveRegistrarListenerArgs args = new RemoveRegistrarListenerArgs();
      args.listener = info;
      ProtocolTracer.traceArgsBegin("removeRegistrarListener_args", this.outputProtocol);
      if(args.listener != null) {
         this.outputProtocol.writeFieldBegin(RemoveRegistrarListenerArgs.LISTENER_FIELD_DESC);
         args.listener.write(this.outputProtocol);
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "removeRegistrarListener failed: out of sequence response");
      } else {
         OperationHandler result1 = new OperationHandler(20);
         result1.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
      }
   }

   @Override
   @SneakyThrows
   public ServiceDescription mergeService(ServiceDescription description, List properties) {
      // Sends "registerService" with the description and a string list. Unlike the void calls,
      // this reply carries a ServiceDescription that is returned to the caller.
      TMessage message = new TMessage("registerService", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      RegisterServiceArgs args = new RegisterServiceArgs();
      args.service = description;
      // The properties list is stored as the channels field and is written as a list of strings,
      // so every element must be a String.
      args.channels = properties;
      ProtocolTracer.traceArgsBegin("registerService_args", this.outputProtocol);
      if(args.service != null) {
         this.outputProtocol.writeFieldBegin(RegisterServiceArgs.SERVICE_FIELD_DESC);
         args.service.write(this.outputProtocol);
         this.outputProtocol.writeFieldEnd();
      }
      if(args.channels != null) {
         this.outputProtocol.writeFieldBegin(RegisterServiceArgs.CHANNELS_FIELD_DESC);
         this.outputProtocol.writeListBegin(new TList((byte)11, args.channels.size()));
         for(String channel : (List<String>)args.channels) {
            this.outputProtocol.writeString(channel);
         }
         this.outputProtocol.writeListEnd();
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "registerService failed: out of sequence response");
      } else {
         RegisterServiceResult result1 = new RegisterServiceResult();
         this.inputProtocol.readStructBegin();
         while(true) {
            TField field = this.inputProtocol.readFieldBegin();
            byte type = field.type;
            if(type == 0) {
               this.inputProtocol.readStructEnd();
               this.inputProtocol.readMessageEnd();
               if(result1.success != null) {
                  return result1.success;
               } else {
                  throw new TApplicationException(5, "registerService failed: unknown result");
               }
            }
            // Field 0 is decoded into a new ServiceDescription only when its wire type is 12
            // (Thrift's STRUCT); any other type is skipped.
            if(field.id != 0) {
               TProtocolUtil.skip(this.inputProtocol, type);
            } else if(type == 12) {
               (result1.success = new ServiceDescription()).read(this.inputProtocol);
            } else {
               TProtocolUtil.skip(this.inputProtocol, type);
            }
            this.inputProtocol.readFieldEnd();
         }
      }
   }

   @Override
   @SneakyThrows
   public void addService(ServiceDescription description) {
      // Sends "deregisterDataExporter" with the description as its service field and consumes the
      // void reply with OperationHandler(13).
      TMessage message = new TMessage("deregisterDataExporter", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      DeregisterDataExporterArgs args = new DeregisterDataExporterArgs();
      args.service = description;
      ProtocolTracer.traceArgsBegin("deregisterDataExporter_args", this.outputProtocol);
      if(args.service != null) {
         this.outputProtocol.writeFieldBegin(DeregisterDataExporterArgs.SERVICE_FIELD_DESC);
         args.service.write(this.outputProtocol);
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "deregisterDataExporter failed: out of sequence response");
      } else {
         OperationHandler result1 = new OperationHandler(13);
         result1.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
      }
   }

   @Override
   @SneakyThrows
   public void unregisterService(ServiceDescription service) {
      // Sends "deregisterService" with the given service as its only field; a null service sends
      // an empty argument struct.
      TMessage message = new TMessage("deregisterService", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      DeregisterServiceArgs args = new DeregisterServiceArgs();
      args.service = service;
      ProtocolTracer.traceArgsBegin("deregisterService_args", this.outputProtocol);
      if(args.service != null) {
         this.outputProtocol.writeFieldBegin(DeregisterServiceArgs.SERVICE_FIELD_DESC);
         args.service.write(this.outputProtocol);
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "deregisterService failed: out of sequence response");
      } else {
         OperationHandler result1 = new OperationHandler(14);
         result1.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
      }
   }

   @Override
   @SneakyThrows
   public void updateServiceChannels(ServiceDescription service, List channels) {
      // Sends "registerDataExporter". The argument holder is a SupportedServicesResult whose
      // dataExporter and supportedServices fields carry the service and the channel list.
      TMessage message = new TMessage("registerDataExporter", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      SupportedServicesResult args = new SupportedServicesResult();
      args.dataExporter = service;
      args.supportedServices = channels;
      ProtocolTracer.traceArgsBegin("registerDataExporter_args", this.outputProtocol);
      if(args.dataExporter != null) {
         this.outputProtocol.writeFieldBegin(SupportedServicesResult.DATA_EXPORTER_FIELD_DESC);
         args.dataExporter.write(this.outputProtocol);
         this.outputProtocol.writeFieldEnd();
      }
      if(args.supportedServices != null) {
         this.outputProtocol.writeFieldBegin(SupportedServicesResult.SUPPORTED_SERVICES_FIELD_DESC);
         // The supportedServices list is written as STRING elements, so the channels list must
         // contain only String values.
         this.outputProtocol.writeListBegin(new TList((byte)11, args.supportedServices.size()));
         for(String supportedService : (List<String>)args.supportedServices) {
            this.outputProtocol.writeString(supportedService);
         }
         this.outputProtocol.writeListEnd();
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "registerDataExporter failed: out of sequence response");
      } else {
         OperationHandler result1 = new OperationHandler(19);
         result1.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
      }
   }

   @Override
   @SneakyThrows
   public CallbackInfo createListener(String controlTransport, String cbIdPrefix, int accessLevel, short transportKey, int status) {
      // Sends "registerCallback" and returns the CallbackInfo the server builds from the five
      // arguments.
      TMessage message = new TMessage("registerCallback", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      // ConnectionConfig carries three primitives, so its issetFlags array has three slots: 0 for
      // accessLevel, 1 for version and 2 for security.
      ConnectionConfig args = new ConnectionConfig(0);
      // tracks which primitive fields have been set
      boolean[] issetFlags = new boolean[3];
      args.issetFlags = issetFlags;
      // controlTransport is stored in the cbIdPrefix field and cbIdPrefix in internalTransport.
      // The field descriptors, not the parameter names, decide what the server receives.
      args.cbIdPrefix = controlTransport;
      args.internalTransport = cbIdPrefix;
      args.accessLevel = accessLevel;
      issetFlags[0] = true;
      // transportKey is a short and is sent by writeI16 as the version field; status is sent as
      // the 32-bit security field.
      args.version = transportKey;
      issetFlags[1] = true;
      args.security = status;
      issetFlags[2] = true;
      ProtocolTracer.traceArgsBegin("registerCallback_args", this.outputProtocol);
      // Each of the two string fields is written only when non-null, so either can be omitted
      // independently.
      if(args.cbIdPrefix != null) {
         this.outputProtocol.writeFieldBegin(ConnectionConfig.CB_ID_PREFIX_FIELD_DESC);
         this.outputProtocol.writeString(args.cbIdPrefix);
         this.outputProtocol.writeFieldEnd();
      }
      if(args.internalTransport != null) {
         this.outputProtocol.writeFieldBegin(ConnectionConfig.INTERNAL_TRANSPORT_FIELD_DESC);
         this.outputProtocol.writeString(args.internalTransport);
         this.outputProtocol.writeFieldEnd();
      }
      // The three primitives are always written, after the optional strings, in the order
      // accessLevel, version, security.
      this.outputProtocol.writeFieldBegin(ConnectionConfig.ACCESS_LEVEL_FIELD_DESC);
      this.outputProtocol.writeI32(args.accessLevel);
      this.outputProtocol.writeFieldEnd();
      this.outputProtocol.writeFieldBegin(ConnectionConfig.VERSION_FIELD_DESC);
      this.outputProtocol.writeI16(args.version);
      this.outputProtocol.writeFieldEnd();
      this.outputProtocol.writeFieldBegin(ConnectionConfig.SECURITY_FIELD_DESC);
      this.outputProtocol.writeI32(args.security);
      this.outputProtocol.writeFieldEnd();
      // The struct and message are closed and flushed inline here, for the same reason as in
      // subscribeChannels: without the flush the reply read would wait on an unsent request.
      this.outputProtocol.writeFieldStop();
      this.outputProtocol.writeStructEnd();
      this.outputProtocol.writeMessageEnd();
      this.outputProtocol.getTransport().flush();
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "registerCallback failed: out of sequence response");
      } else {
         RegisterCallbackResult result1 = new RegisterCallbackResult();
         this.inputProtocol.readStructBegin();
         while(true) {
            TField field = this.inputProtocol.readFieldBegin();
            byte type = field.type;
            if(type == 0) {
               this.inputProtocol.readStructEnd();
               this.inputProtocol.readMessageEnd();
               if(result1.success != null) {
                  return result1.success;
               } else {
                  throw new TApplicationException(5, "registerCallback failed: unknown result");
               }
            }
            // A CallbackInfo is decoded only from field 0 with STRUCT type 12; otherwise success
            // stays null and the call fails with MISSING_RESULT.
            if(field.id != 0) {
               TProtocolUtil.skip(this.inputProtocol, type);
            } else if(type == 12) {
               (result1.success = new CallbackInfo()).read(this.inputProtocol);
            } else {
               TProtocolUtil.skip(this.inputProtocol, type);
            }
            this.inputProtocol.readFieldEnd();
         }
      }
   }

   @Override
   @SneakyThrows
   public void deregisterCallback(CallbackInfo info) {
      // Sends "deregisterCallback" with the CallbackInfo as its callback field and consumes the
      // void reply with OperationHandler(12).
      TMessage message = new TMessage("deregisterCallback", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      DeregisterCallbackArgs args = new DeregisterCallbackArgs();
      args.callback = info;
      ProtocolTracer.traceArgsBegin("deregisterCallback_args", this.outputProtocol);
      if(args.callback != null) {
         this.outputProtocol.writeFieldBegin(DeregisterCallbackArgs.CALLBACK_FIELD_DESC);
         args.callback.write(this.outputProtocol);
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "deregisterCallback failed: out of sequence response");
      } else {
         OperationHandler result1 = new OperationHandler(12);
         result1.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
      }
   }

   @Override
   @SneakyThrows
   public List getServices() {
      // Sends "getLocalRegisteredServices", with the argument struct produced by
      // OperationHandler(18), and returns a list of ServiceDescription.
      TMessage message = new TMessage("getLocalRegisteredServices", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      OperationHandler args = new OperationHandler(18);
      args.write(this.outputProtocol);
      this.outputProtocol.writeMessageEnd();
      this.outputProtocol.getTransport().flush();
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "getLocalRegisteredServices failed: out of sequence response");
      } else {
         GetLocalRegisteredServicesResult result1 = new GetLocalRegisteredServicesResult();
         this.inputProtocol.readStructBegin();
         while(true) {
            TField field = this.inputProtocol.readFieldBegin();
            byte type = field.type;
            if(type == 0) {
               this.inputProtocol.readStructEnd();
               this.inputProtocol.readMessageEnd();
               if(result1.success != null) {
                  return result1.success;
               } else {
                  throw new TApplicationException(5, "getLocalRegisteredServices failed: unknown result");
               }
            }
            if(field.id != 0) {
               TProtocolUtil.skip(this.inputProtocol, type);
            } else if(type == 15) {
               TList list = this.inputProtocol.readListBegin();
               result1.success = new ArrayList<>(list.size);
               for(int i = 0; i < list.size; i++) {
                  ServiceDescription service = new ServiceDescription();
                  service.read(this.inputProtocol);
                  result1.success.add(service);
               }
               this.inputProtocol.readListEnd();
            } else {
               TProtocolUtil.skip(this.inputProtocol, type);
            }
            this.inputProtocol.readFieldEnd();
         }
      }
   }

   @Override
   @SneakyThrows
   public List getServicesForDevice(Device2 device) {
      // Sends "getServicesByDevice" with the Device2 written as a nested struct; a null device
      // sends no device field.
      TMessage message = new TMessage("getServicesByDevice", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      GetServicesByDeviceArgs args = new GetServicesByDeviceArgs();
      args.device = device;
      ProtocolTracer.traceArgsBegin("getServicesByDevice_args", this.outputProtocol);
      if(args.device != null) {
         this.outputProtocol.writeFieldBegin(GetServicesByDeviceArgs.DEVICE_FIELD_DESC);
         args.device.write(this.outputProtocol);
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "getServicesByDevice failed: out of sequence response");
      } else {
         // The reply is decoded the same way as getFilteredServices, as a list of
         // ServiceDescription under field 0.
         GetServicesByDeviceResult result1 = new GetServicesByDeviceResult();
         this.inputProtocol.readStructBegin();
         while(true) {
            TField field = this.inputProtocol.readFieldBegin();
            byte type = field.type;
            if(type == 0) {
               this.inputProtocol.readStructEnd();
               this.inputProtocol.readMessageEnd();
               if(result1.success != null) {
                  return result1.success;
               } else {
                  throw new TApplicationException(5, "getServicesByDevice failed: unknown result");
               }
            }
            if(field.id != 0) {
               TProtocolUtil.skip(this.inputProtocol, type);
            } else if(type == 15) {
               TList list = this.inputProtocol.readListBegin();
               result1.success = new ArrayList<>(list.size);
               for(int i = 0; i < list.size; i++) {
                  ServiceDescription service = new ServiceDescription();
                  service.read(this.inputProtocol);
                  result1.success.add(service);
               }
               this.inputProtocol.readListEnd();
            } else {
               TProtocolUtil.skip(this.inputProtocol, type);
            }
            this.inputProtocol.readFieldEnd();
         }
      }
   }

   @Override
   @SneakyThrows
   public String getDeviceId(String appId) {
      // Sends "getAppId" with appId written as the sid string field and returns the string found
      // in reply field 0.
      TMessage message = new TMessage("getAppId", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      ServiceIdArgs args = new ServiceIdArgs();
      args.sid = appId;
      ProtocolTracer.traceArgsBegin("getAppId_args", this.outputProtocol);
      if(args.sid != null) {
         this.outputProtocol.writeFieldBegin(ServiceIdArgs.SID_FIELD_DESC);
         this.outputProtocol.writeString(args.sid);
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "getAppId failed: out of sequence response");
      } else {
         GetAppIdResult result1 = new GetAppIdResult();
         this.inputProtocol.readStructBegin();
         while(true) {
            TField field = this.inputProtocol.readFieldBegin();
            byte type = field.type;
            if(type == 0) {
               this.inputProtocol.readStructEnd();
               this.inputProtocol.readMessageEnd();
               if(result1.success != null) {
                  return result1.success;
               } else {
                  throw new TApplicationException(5, "getAppId failed: unknown result");
               }
            }
            if(field.id != 0) {
               TProtocolUtil.skip(this.inputProtocol, type);
            } else if(type == 11) {
               result1.success = this.inputProtocol.readString();
            } else {
               TProtocolUtil.skip(this.inputProtocol, type);
            }
            this.inputProtocol.readFieldEnd();
         }
      }
   }

   @Override
   @SneakyThrows
   public Device2 getDevice(String uuid) {
      // Sends "getDevice" with the uuid in a UuidParams struct and returns the Device2 decoded
      // from reply field 0.
      TMessage message = new TMessage("getDevice", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      UuidParams args = new UuidParams();
      args.uuid = uuid;
      ProtocolTracer.traceArgsBegin("getDevice_args", this.outputProtocol);
      if(args.uuid != null) {
         this.outputProtocol.writeFieldBegin(UuidParams.UUID_FIELD_DESC);
         this.outputProtocol.writeString(args.uuid);
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "getDevice failed: out of sequence response");
      } else {
         GetDeviceResult result1 = new GetDeviceResult();
         this.inputProtocol.readStructBegin();
         while(true) {
            TField field = this.inputProtocol.readFieldBegin();
            byte type = field.type;
            if(type == 0) {
               this.inputProtocol.readStructEnd();
               this.inputProtocol.readMessageEnd();
               if(result1.success != null) {
                  return result1.success;
               } else {
                  throw new TApplicationException(5, "getDevice failed: unknown result");
               }
            }
            if(field.id != 0) {
               TProtocolUtil.skip(this.inputProtocol, type);
            } else if(type == 12) {
               (result1.success = new Device2()).read(this.inputProtocol);
            } else {
               TProtocolUtil.skip(this.inputProtocol, type);
            }
            this.inputProtocol.readFieldEnd();
         }
      }
   }

   @Override
   @SneakyThrows
   public Channel2 getChannel(String uuid) {
      // Sends "getConnectionInfo" with the uuid in a UuidRequest struct and returns a Channel2
      // decoded from reply field 0.
      TMessage message = new TMessage("getConnectionInfo", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      UuidRequest args = new UuidRequest();
      args.uuid = uuid;
      ProtocolTracer.traceArgsBegin("getConnectionInfo_args", this.outputProtocol);
      if(args.uuid != null) {
         this.outputProtocol.writeFieldBegin(UuidRequest.UUID_FIELD_DESC);
         this.outputProtocol.writeString(args.uuid);
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "getConnectionInfo failed: out of sequence response");
      } else {
         GetConnectionInfoResult result1 = new GetConnectionInfoResult();
         this.inputProtocol.readStructBegin();
         while(true) {
            TField field = this.inputProtocol.readFieldBegin();
            byte type = field.type;
            if(type == 0) {
               this.inputProtocol.readStructEnd();
               this.inputProtocol.readMessageEnd();
               if(result1.success != null) {
                  return result1.success;
               } else {
                  throw new TApplicationException(5, "getConnectionInfo failed: unknown result");
               }
            }
            if(field.id != 0) {
               TProtocolUtil.skip(this.inputProtocol, type);
            } else if(type == 12) {
               (result1.success = new Channel2()).read(this.inputProtocol);
            } else {
               TProtocolUtil.skip(this.inputProtocol, type);
            }
            this.inputProtocol.readFieldEnd();
         }
      }
   }

   @Override
   @SneakyThrows
   public Channel2 findChannel(String uuid) {
      // Same request and reply shape as getChannel, but sent under the name "getConnectionInfo2"
      // with a UuidArgs holder, so the server receives a different call name.
      TMessage message = new TMessage("getConnectionInfo2", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      UuidArgs args = new UuidArgs();
      args.uuid = uuid;
      ProtocolTracer.traceArgsBegin("getConnectionInfo2_args", this.outputProtocol);
      if(args.uuid != null) {
         this.outputProtocol.writeFieldBegin(UuidArgs.UUID_FIELD_DESC);
         this.outputProtocol.writeString(args.uuid);
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "getConnectionInfo2 failed: out of sequence response");
      } else {
         GetConnectionInfo2Result result1 = new GetConnectionInfo2Result();
         this.inputProtocol.readStructBegin();
         while(true) {
            TField field = this.inputProtocol.readFieldBegin();
            byte type = field.type;
            if(type == 0) {
               this.inputProtocol.readStructEnd();
               this.inputProtocol.readMessageEnd();
               if(result1.success != null) {
                  return result1.success;
               } else {
                  throw new TApplicationException(5, "getConnectionInfo2 failed: unknown result");
               }
            }
            if(field.id != 0) {
               TProtocolUtil.skip(this.inputProtocol, type);
            } else if(type == 12) {
               (result1.success = new Channel2()).read(this.inputProtocol);
            } else {
               TProtocolUtil.skip(this.inputProtocol, type);
            }
            this.inputProtocol.readFieldEnd();
         }
      }
   }

   @Override
   @SneakyThrows
   public void updateDevices(List supportedChannels) {
      // Sends "cancelSearch" with the supportedChannels list written as the explorerIds string
      // field.
      TMessage message = new TMessage("cancelSearch", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      CancelSearchArgs args = new CancelSearchArgs();
      args.explorerIds = supportedChannels;
      ProtocolTracer.traceArgsBegin("cancelSearch_args", this.outputProtocol);
      if(args.explorerIds != null) {
         this.outputProtocol.writeFieldBegin(CancelSearchArgs.EXPLORER_IDS_FIELD_DESC);
         // A null list omits the field, while an empty list sends a header of size 0 with no
         // elements.
         this.outputProtocol.writeListBegin(new TList((byte)11, args.explorerIds.size()));
         for(String explorerId : (List<String>)args.explorerIds) {
            this.outputProtocol.writeString(explorerId);
         }
         this.outputProtocol.writeListEnd();
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "cancelSearch failed: out of sequence response");
      } else {
         OperationHandler result1 = new OperationHandler(9);
         result1.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
      }
   }

   @Override
   @SneakyThrows
   public void setChannels(List deviceProperties) {
      // Sends "verifyConnectivity" with the device list held in a DeviceListResult's devices
      // field.
      TMessage message = new TMessage("verifyConnectivity", (byte)1, ++this.seqId);
      this.outputProtocol.writeMessageBegin(message);
      DeviceListResult args = new DeviceListResult();
      args.devices = deviceProperties;
      ProtocolTracer.traceArgsBegin("verifyConnectivity_args", this.outputProtocol);
      if(args.devices != null) {
         this.outputProtocol.writeFieldBegin(DeviceListResult.DEVICES_FIELD_DESC);
         // Element type 12 marks STRUCT elements, and each Device2 writes itself. A null element
         // throws NullPointerException after the list header has been written.
         this.outputProtocol.writeListBegin(new TList((byte)12, args.devices.size()));
         for(Device2 device : (List<Device2>)args.devices) {
            device.write(this.outputProtocol);
         }
         this.outputProtocol.writeListEnd();
         this.outputProtocol.writeFieldEnd();
      }
      ProtocolTracer.traceArgsEnd(this.outputProtocol);
      TMessage msg = this.inputProtocol.readMessageBegin();
      if(msg.type == 3) {
         TApplicationException result = TApplicationException.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
         throw result;
      } else if(msg.seqid != this.seqId) {
         throw new TApplicationException(4, "verifyConnectivity failed: out of sequence response");
      } else {
         // The void reply is consumed with OperationHandler(24) and discarded.
         OperationHandler result1 = new OperationHandler(24);
         result1.read(this.inputProtocol);
         this.inputProtocol.readMessageEnd();
      }
   }

   /**
    * The last sequence id sent. It starts at 0, is incremented before each request, and every
    * reply must carry the same value. It is public and changed without locking, so every call on
    * the instance shares it.
    */
   public int seqId;
   /**
    * Every reply header and body in this class is read from this protocol.
    */
   public final TProtocol inputProtocol;
   /**
    * Every request is written to this protocol; its transport is flushed before each reply is
    * read, either inline or after traceArgsEnd.
    */
   public final TProtocol outputProtocol;
}
