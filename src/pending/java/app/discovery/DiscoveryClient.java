/*
 * Sends discovery events to a remote peer as Thrift calls, implementing DiscoveryListener over two
 * protocols: one is read for replies and the other is written for calls. Each method increments
 * seqId, writes a call message named after the event and writes its non-null arguments as fields.
 * Only discoveryComplete then reads a reply, raising either a remote exception or a sequence
 * mismatch; the other three return once their arguments are written. All calls share seqId and
 * both protocols without locking.
 */
package app.discovery;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;

import app.discovery.ProtocolTracer;

public final class DiscoveryClient implements TServiceClient, DiscoveryListener {
  public final TProtocol inputProtocol;
  public final TProtocol outputProtocol;
  /**
   * seqId is incremented before each outgoing message and starts at 0, so the first message
   * carries sequence id 1. discoveryComplete compares the reply's id against it.
   */
  public int seqId;

  public DiscoveryClient(TProtocol tProtocol, TProtocol tProtocol2) {
    inputProtocol = tProtocol;
    outputProtocol = tProtocol2;
  }

  @Override
  public final void discoveryComplete(String str) {
    TMessage message;
    try {
        this.seqId++;
        // Type 1 marks the message as a Thrift call, and the current seqId lets the reply be
        // matched to it.
        message = new TMessage("discoveryComplete", (byte) 1, this.seqId);
        TProtocol tProtocol = this.outputProtocol;
        tProtocol.writeMessageBegin(message);
        ExplorerIdArgs explorerIdArgs = new ExplorerIdArgs();
        explorerIdArgs.explorerId = str;
        ProtocolTracer.logStart("discoveryComplete_args", tProtocol);
        if (explorerIdArgs.explorerId != null) {
            tProtocol.writeFieldBegin(ExplorerIdArgs.explorerIdField);
            tProtocol.writeString(explorerIdArgs.explorerId);
            tProtocol.writeFieldEnd();
        }
        ProtocolTracer.logEnd(tProtocol);
        tProtocol = this.inputProtocol;
        message = tProtocol.readMessageBegin();
        // Type 3 is a Thrift exception reply. The remote error is decoded, the message is closed
        // off, and the error is thrown to the caller.
        if (message.type == (byte) 3) {
            TApplicationException read = TApplicationException.read(tProtocol);
            tProtocol.readMessageEnd();
            throw read;
        }
        // A reply for another call is rejected with TApplicationException code 4 (bad sequence
        // id), for example a reply with seqid 4 while seqId is 5.
        if (message.seqid != this.seqId) {
            throw new TApplicationException(4, "discoveryComplete failed: out of sequence response");
        }
        // Reads the reply struct so that the input is positioned for readMessageEnd.
        new EmptyResult(26).read(tProtocol);
        tProtocol.readMessageEnd();
    } catch (Throwable th) {
        // Needed because discoveryComplete's DiscoveryListener signature declares no checked
        // exceptions. A TException from either protocol still reaches the caller unwrapped.
        throw sneakyRethrow(th);
    }
}

  @Override
  public final TProtocol getInputProtocol() {
    return inputProtocol;
}

  @Override
  public final TProtocol getOutputProtocol() {
    return outputProtocol;
}

  @Override
  public final void searchComplete(String str) throws TException {
    // Unlike discoveryComplete, nothing is read back. The call ends once the arguments are
    // written, so no reply is ever matched against this seqId.
    int i = this.seqId + 1;
    this.seqId = i;
    TMessage tMessage = new TMessage("searchComplete", (byte) 1, i);
    TProtocol tProtocol = this.outputProtocol;
    tProtocol.writeMessageBegin(tMessage);
    ExplorerIdHolder explorerIdHolder = new ExplorerIdHolder();
    explorerIdHolder.explorerId = str;
    ProtocolTracer.logStart("searchComplete_args", tProtocol);
    if (explorerIdHolder.explorerId != null) {
        tProtocol.writeFieldBegin(ExplorerIdHolder.explorerIdField);
        tProtocol.writeString(explorerIdHolder.explorerId);
        tProtocol.writeFieldEnd();
    }
    ProtocolTracer.logEnd(tProtocol);
}

  @Override
  public final void serviceAdded(Device2 device2, ServiceDescription serviceDescription, String str) throws TException {
    int i = this.seqId + 1;
    this.seqId = i;
    TMessage tMessage = new TMessage("serviceAdded", (byte) 1, i);
    TProtocol tProtocol = this.outputProtocol;
    tProtocol.writeMessageBegin(tMessage);
    ServiceAddedArgs serviceAddedArgs = new ServiceAddedArgs();
    serviceAddedArgs.device = device2;
    serviceAddedArgs.description = serviceDescription;
    serviceAddedArgs.explorerId = str;
    ProtocolTracer.logStart("serviceAdded_args", tProtocol);
    // Each null argument is left out of the struct. device and description serialize themselves
    // through their own write methods.
    if (serviceAddedArgs.device != null) {
        tProtocol.writeFieldBegin(ServiceAddedArgs.deviceField);
        serviceAddedArgs.device.write(tProtocol);
        tProtocol.writeFieldEnd();
    }
    if (serviceAddedArgs.description != null) {
        tProtocol.writeFieldBegin(ServiceAddedArgs.descriptionField);
        serviceAddedArgs.description.write(tProtocol);
        tProtocol.writeFieldEnd();
    }
    if (serviceAddedArgs.explorerId != null) {
        tProtocol.writeFieldBegin(ServiceAddedArgs.explorerIdField);
        tProtocol.writeString(serviceAddedArgs.explorerId);
        tProtocol.writeFieldEnd();
    }
    ProtocolTracer.logEnd(tProtocol);
}

  @Override
  public final void serviceRemoved(Device2 device2, ServiceDescription serviceDescription, String str) throws TException {
    // Uses the same field ids and null handling as serviceAdded; only the message name and the
    // holder type differ.
    int i = this.seqId + 1;
    this.seqId = i;
    TMessage tMessage = new TMessage("serviceRemoved", (byte) 1, i);
    TProtocol tProtocol = this.outputProtocol;
    tProtocol.writeMessageBegin(tMessage);
    ServiceRemovedArgs serviceRemovedArgs = new ServiceRemovedArgs();
    serviceRemovedArgs.device = device2;
    serviceRemovedArgs.description = serviceDescription;
    serviceRemovedArgs.explorerId = str;
    ProtocolTracer.logStart("serviceRemoved_args", tProtocol);
    if (serviceRemovedArgs.device != null) {
        tProtocol.writeFieldBegin(ServiceRemovedArgs.deviceField);
        serviceRemovedArgs.device.write(tProtocol);
        tProtocol.writeFieldEnd();
    }
    if (serviceRemovedArgs.description != null) {
        tProtocol.writeFieldBegin(ServiceRemovedArgs.descriptionField);
        serviceRemovedArgs.description.write(tProtocol);
        tProtocol.writeFieldEnd();
    }
    if (serviceRemovedArgs.explorerId != null) {
        tProtocol.writeFieldBegin(ServiceRemovedArgs.explorerIdField);
        tProtocol.writeString(serviceRemovedArgs.explorerId);
        tProtocol.writeFieldEnd();
    }
    ProtocolTracer.logEnd(tProtocol);
}

  // Rethrows any throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
    throw (T) thrown;
}
}
