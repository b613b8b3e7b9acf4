/*
 * Performs one blocking Thrift request and reply on a ClientSession, with the call chosen by the
 * opcode fixed at construction. execute sends 2 to getMediaInfo, 3 and 4 to queryTime, 5 to
 * getStatus, and any other value to sendTransportCommand. Each call bumps the session's seqId,
 * writes a CALL message and its argument struct, flushes, then reads the reply and rejects an
 * exception message or a mismatched sequence id. Result structs are parsed field by field: id 0
 * holds the success value, id 1 a PlayerException, and other ids are skipped. Checked Thrift
 * errors escape unwrapped through sneakyThrow.
 */
package app.media;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

import app.discovery.CallArgs;
import app.media.rpc.ClientSession;
import app.media.rpc.DurationResult;
import app.media.rpc.MediaInfoData;
import app.media.rpc.MediaInfoResult;
import app.media.rpc.OpArgs;
import app.media.rpc.PauseResult;
import app.media.rpc.PlayResult;
import app.media.rpc.PlayerException;
import app.media.rpc.PlayerStatus;
import app.media.rpc.PositionResult;
import app.media.rpc.StatusResult;
import app.media.rpc.StopResult;

/**
 * Thrift call to a remote player; the operation code selects which call is made.
 */
public final class RemotePlayerClient implements Callback
{
    /**
     * Mapping: 0 play, 1 stop, 2 getMediaInfo, 3 getPosition, 4 getDuration, 5 getStatus, and any
     * other value, such as 6 or -1, pause.
     */
    public final int opCode;
    public final StatusMapper owner;

    public RemotePlayerClient(final StatusMapper owner, final int opCode) {
        this.opCode = opCode;
        this.owner = owner;
    }

    /**
     * Handles opcodes 3 and 4: 3 fetches the position, and any other value, including 4, fetches
     * the duration. Either way the 64-bit field 0 is returned as a boxed Long.
     */
    public final Long queryTime(final ClientSession clientSession) {
        try {
            switch (this.opCode) {
                default:
                    // seqId is incremented before the message is built, so the request and the
                    // later seqid check use the same number; message type 1 is a Thrift CALL.
                    final TMessage tmessage = new TMessage("getDuration", (byte)1, ++clientSession.seqId);
                    clientSession.oprot_.writeMessageBegin(tmessage);
                    new CallArgs(28).write(clientSession.oprot_);
                    clientSession.oprot_.writeMessageEnd();
                    // The flush sends the whole request before the blocking read of the reply from
                    // the same session.
                    clientSession.oprot_.getTransport().flush();
                    final TProtocol iprot_ = clientSession.iprot_;
                    final TMessage message = iprot_.readMessageBegin();
                    // Type 3 is a Thrift EXCEPTION reply. The server's TApplicationException is
                    // read off the wire and the message closed before it is rethrown.
                    if (message.type == 3) {
                        final TApplicationException read = TApplicationException.read(iprot_);
                        iprot_.readMessageEnd();
                        throw read;
                    }
                    // A reply to another request, e.g. request seqId 7 answered with seqid 6,
                    // fails with BAD_SEQUENCE_ID, code 4.
                    if (message.seqid != clientSession.seqId) {
                        throw new TApplicationException(4, "getDuration failed: out of sequence response");
                    }
                    final DurationResult durationResult = new DurationResult();
                    // duration is a primitive long, so this flag records whether field 0 arrived;
                    // a duration of 0 could not otherwise be told apart from no result.
                    durationResult.__isset_vector = new boolean[1];
                    iprot_.readStructBegin();
                    while (true) {
                        final TField tfield = iprot_.readFieldBegin();
                        // Field type 0 is Thrift's STOP marker and ends the result struct.
                        if (tfield.type == 0) {
                            break;
                        }
                        switch (tfield.id) {
                            default:
                                // Skipping unknown ids consumes their bytes so the reader stays in
                                // step with the stream.
                                TProtocolUtil.skip(iprot_, tfield.type);
                                break;
                            case 0:
                                // Type 10 is I64; a field 0 of any other type is skipped and
                                // leaves the flag unset.
                                if (tfield.type == 10) {
                                    durationResult.duration = iprot_.readI64();
                                    durationResult.__isset_vector[0] = true;
                                    break;
                                }
                                TProtocolUtil.skip(iprot_, tfield.type);
                                break;
                            case 1:
                                // Type 12 is STRUCT, and the PlayerException decodes its own
                                // fields from the stream.
                                if (tfield.type == 12) {
                                    durationResult.error = new PlayerException();
                                    durationResult.error.read(iprot_);
                                    break;
                                }
                                TProtocolUtil.skip(iprot_, tfield.type);
                                break;
                        }
                        iprot_.readFieldEnd();
                    }
                    iprot_.readStructEnd();
                    iprot_.readMessageEnd();
                    // A set duration takes precedence over an error; with neither, the call fails
                    // with MISSING_RESULT, code 5.
                    if (durationResult.__isset_vector[0]) {
                        return durationResult.duration;
                    }
                    if (durationResult.error != null) {
                        throw durationResult.error;
                    }
                    throw new TApplicationException(5, "getDuration failed: unknown result");
                // Same exchange as the duration call, but with the getPosition name and OpArgs(0)
                // as the argument struct.
                case 3: {
                    final TMessage tmessage2 = new TMessage("getPosition", (byte)1, ++clientSession.seqId);
                    clientSession.oprot_.writeMessageBegin(tmessage2);
                    // The argument struct sits between message begin and end; the reply is read
                    // back in the same begin, struct, end order.
                    new OpArgs(0).write(clientSession.oprot_);
                    clientSession.oprot_.writeMessageEnd();
                    clientSession.oprot_.getTransport().flush();
                    final TProtocol iprot2_ = clientSession.iprot_;
                    final TMessage message2 = iprot2_.readMessageBegin();
                    if (message2.type == 3) {
                        final TApplicationException read2 = TApplicationException.read(iprot2_);
                        iprot2_.readMessageEnd();
                        throw read2;
                    }
                    if (message2.seqid != clientSession.seqId) {
                        throw new TApplicationException(4, "getPosition failed: out of sequence response");
                    }
                    final PositionResult positionResult = new PositionResult();
                    // As with duration, the one-slot flag tracks whether a position arrived, since
                    // 0 cannot serve as a no-value marker.
                    positionResult.__isset_vector = new boolean[1];
                    iprot2_.readStructBegin();
                    while (true) {
                        final TField tfield2 = iprot2_.readFieldBegin();
                        if (tfield2.type == 0) {
                            break;
                        }
                        switch (tfield2.id) {
                            default:
                                TProtocolUtil.skip(iprot2_, tfield2.type);
                                break;
                            case 0:
                                if (tfield2.type == 10) {
                                    positionResult.position = iprot2_.readI64();
                                    positionResult.__isset_vector[0] = true;
                                    break;
                                }
                                TProtocolUtil.skip(iprot2_, tfield2.type);
                                break;
                            case 1:
                                if (tfield2.type == 12) {
                                    positionResult.error = new PlayerException();
                                    positionResult.error.read(iprot2_);
                                    break;
                                }
                                TProtocolUtil.skip(iprot2_, tfield2.type);
                                break;
                        }
                        iprot2_.readFieldEnd();
                    }
                    iprot2_.readStructEnd();
                    iprot2_.readMessageEnd();
                    // Checked as position, then error, then MISSING_RESULT, so an empty reply
                    // struct ends in the code 5 exception.
                    if (positionResult.__isset_vector[0]) {
                        return positionResult.position;
                    }
                    if (positionResult.error != null) {
                        throw positionResult.error;
                    }
                    throw new TApplicationException(5, "getPosition failed: unknown result");
                }
            }
        } catch (final Throwable thrown) {
            // Protocol, transport and PlayerException errors pass through unchanged, not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sends a command with no return value: opcode 0 plays, 1 stops and any other value pauses.
     * The reply only carries an optional error in field 1, so success returns null.
     */
    public final Void sendTransportCommand(final ClientSession clientSession) {
        try {
            switch (this.opCode) {
                default: {
                    // Pause is the default branch, so any opcode that is not 0 or 1 pauses the
                    // player when reached here.
                    final TMessage tmessage = new TMessage("pause", (byte)1, ++clientSession.seqId);
                    clientSession.oprot_.writeMessageBegin(tmessage);
                    new OpArgs(2).write(clientSession.oprot_);
                    clientSession.oprot_.writeMessageEnd();
                    clientSession.oprot_.getTransport().flush();
                    final TProtocol iprot_ = clientSession.iprot_;
                    final TMessage message = iprot_.readMessageBegin();
                    // Command replies go through the same exception-message and sequence checks as
                    // the queries.
                    if (message.type == 3) {
                        final TApplicationException read = TApplicationException.read(iprot_);
                        iprot_.readMessageEnd();
                        throw read;
                    }
                    if (message.seqid != clientSession.seqId) {
                        throw new TApplicationException(4, "pause failed: out of sequence response");
                    }
                    // PauseResult has no success field, so field 0 and every id other than 1 are
                    // skipped.
                    final PauseResult pauseResult = new PauseResult();
                    iprot_.readStructBegin();
                    while (true) {
                        final TField tfield = iprot_.readFieldBegin();
                        if (tfield.type == 0) {
                            break;
                        }
                        switch (tfield.id) {
                            default:
                                TProtocolUtil.skip(iprot_, tfield.type);
                                break;
                            case 1:
                                // Only a struct-typed field 1 is taken as the error; a field 1 of
                                // another type is skipped and the call counts as successful.
                                if (tfield.type == 12) {
                                    pauseResult.error = new PlayerException();
                                    pauseResult.error.read(iprot_);
                                    break;
                                }
                                TProtocolUtil.skip(iprot_, tfield.type);
                                break;
                        }
                        iprot_.readFieldEnd();
                    }
                    iprot_.readStructEnd();
                    iprot_.readMessageEnd();
                    if (pauseResult.error != null) {
                        throw pauseResult.error;
                    }
                    return null;
                }
                case 0: {
                    final TMessage tmessage2 = new TMessage("play", (byte)1, ++clientSession.seqId);
                    clientSession.oprot_.writeMessageBegin(tmessage2);
                    new OpArgs(3).write(clientSession.oprot_);
                    clientSession.oprot_.writeMessageEnd();
                    clientSession.oprot_.getTransport().flush();
                    final TProtocol iprot2_ = clientSession.iprot_;
                    final TMessage message2 = iprot2_.readMessageBegin();
                    if (message2.type == 3) {
                        final TApplicationException read2 = TApplicationException.read(iprot2_);
                        iprot2_.readMessageEnd();
                        throw read2;
                    }
                    // Each command bumps seqId once, so a play sent after a pause on the same
                    // session carries the next number, e.g. 8 after 7.
                    if (message2.seqid != clientSession.seqId) {
                        throw new TApplicationException(4, "play failed: out of sequence response");
                    }
                    final PlayResult playResult = new PlayResult();
                    iprot2_.readStructBegin();
                    while (true) {
                        final TField tfield2 = iprot2_.readFieldBegin();
                        if (tfield2.type == 0) {
                            break;
                        }
                        switch (tfield2.id) {
                            default:
                                TProtocolUtil.skip(iprot2_, tfield2.type);
                                break;
                            case 1:
                                if (tfield2.type == 12) {
                                    playResult.error = new PlayerException();
                                    playResult.error.read(iprot2_);
                                    break;
                                }
                                TProtocolUtil.skip(iprot2_, tfield2.type);
                                break;
                        }
                        iprot2_.readFieldEnd();
                    }
                    iprot2_.readStructEnd();
                    iprot2_.readMessageEnd();
                    if (playResult.error != null) {
                        throw playResult.error;
                    }
                    return null;
                }
                case 1: {
                    // Same exchange for stop, using OpArgs(5) as the argument struct.
                    final TMessage tmessage3 = new TMessage("stop", (byte)1, ++clientSession.seqId);
                    clientSession.oprot_.writeMessageBegin(tmessage3);
                    new OpArgs(5).write(clientSession.oprot_);
                    clientSession.oprot_.writeMessageEnd();
                    clientSession.oprot_.getTransport().flush();
                    final TProtocol iprot3_ = clientSession.iprot_;
                    final TMessage message3 = iprot3_.readMessageBegin();
                    if (message3.type == 3) {
                        final TApplicationException read3 = TApplicationException.read(iprot3_);
                        iprot3_.readMessageEnd();
                        throw read3;
                    }
                    if (message3.seqid != clientSession.seqId) {
                        throw new TApplicationException(4, "stop failed: out of sequence response");
                    }
                    final StopResult stopResult = new StopResult();
                    iprot3_.readStructBegin();
                    while (true) {
                        final TField tfield3 = iprot3_.readFieldBegin();
                        if (tfield3.type == 0) {
                            break;
                        }
                        switch (tfield3.id) {
                            default:
                                TProtocolUtil.skip(iprot3_, tfield3.type);
                                break;
                            case 1:
                                if (tfield3.type == 12) {
                                    stopResult.error = new PlayerException();
                                    stopResult.error.read(iprot3_);
                                    break;
                                }
                                TProtocolUtil.skip(iprot3_, tfield3.type);
                                break;
                        }
                        iprot3_.readFieldEnd();
                    }
                    iprot3_.readStructEnd();
                    iprot3_.readMessageEnd();
                    // A decoded stop error is thrown as the PlayerException itself, and the outer
                    // catch passes it on unchanged.
                    if (stopResult.error != null) {
                        throw stopResult.error;
                    }
                    return null;
                }
            }
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Routes on opCode as mapped on the field; e.g. 4 reaches queryTime and then getDuration. The
     * catch rethrows the checked Exception declared by queryMediaInfo and queryStatus without
     * wrapping, so execute needs no throws clause.
     */
    @Override
    public final Object execute(final ClientSession clientSession) {
        try {
            return ((opCode == 2) ? queryMediaInfo(clientSession) : ((opCode == 3 || opCode == 4) ? queryTime(clientSession) : ((opCode == 5) ? queryStatus(clientSession) : sendTransportCommand(clientSession))));
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Calls getMediaInfo with CallArgs(29) and copies the name and value of the returned
     * MediaInfoData into a new model MediaInfo; a PlayerException in field 1 is thrown instead.
     */
    private app.media.model.MediaInfo queryMediaInfo(final ClientSession clientSession) throws Exception {
        final TMessage tmessage = new TMessage("getMediaInfo", (byte)1, ++clientSession.seqId);
        clientSession.oprot_.writeMessageBegin(tmessage);
        new CallArgs(29).write(clientSession.oprot_);
        clientSession.oprot_.writeMessageEnd();
        clientSession.oprot_.getTransport().flush();
        final TProtocol iprot_ = clientSession.iprot_;
        final TMessage message = iprot_.readMessageBegin();
        // An exception reply is fully read, message end included, before it is thrown.
        if (message.type == 3) {
            final TApplicationException read = TApplicationException.read(iprot_);
            iprot_.readMessageEnd();
            throw read;
        }
        if (message.seqid != clientSession.seqId) {
            throw new TApplicationException(4, "getMediaInfo failed: out of sequence response");
        }
        final MediaInfoResult mediaInfoResult = new MediaInfoResult();
        iprot_.readStructBegin();
        while (true) {
            final TField tfield = iprot_.readFieldBegin();
            if (tfield.type == 0) {
                break;
            }
            switch (tfield.id) {
                default:
                    TProtocolUtil.skip(iprot_, tfield.type);
                    break;
                case 0:
                    // Field 0 here is a struct, so a non-null success marks the result and no
                    // isset flag is needed.
                    if (tfield.type == 12) {
                        mediaInfoResult.success = new MediaInfoData();
                        mediaInfoResult.success.read(iprot_);
                        break;
                    }
                    TProtocolUtil.skip(iprot_, tfield.type);
                    break;
                case 1:
                    if (tfield.type == 12) {
                        mediaInfoResult.error = new PlayerException();
                        mediaInfoResult.error.read(iprot_);
                        break;
                    }
                    TProtocolUtil.skip(iprot_, tfield.type);
                    break;
            }
            iprot_.readFieldEnd();
        }
        iprot_.readStructEnd();
        iprot_.readMessageEnd();
        // Success is checked before the error, so if both fields arrived the media info is
        // returned.
        if (mediaInfoResult.success != null) {
            final MediaInfoData success = mediaInfoResult.success;
            final String name = success.name;
            final String value = success.value;
            final app.media.model.MediaInfo mediaInfo = new app.media.model.MediaInfo();
            mediaInfo.name = name;
            mediaInfo.value = value;
            return mediaInfo;
        }
        if (mediaInfoResult.error != null) {
            throw mediaInfoResult.error;
        }
        // Reached when neither a struct-typed field 0 nor field 1 was read, for example from an
        // empty reply struct.
        throw new TApplicationException(5, "getMediaInfo failed: unknown result");
    }

    /**
     * Calls getStatus with OpArgs(1) and passes the returned PlayerStatus through the static
     * StatusMapper.convert. A PlayerException reply is thrown, and a reply with neither field
     * fails with code 5.
     */
    private Object queryStatus(final ClientSession clientSession) throws Exception {
        final TMessage tmessage = new TMessage("getStatus", (byte)1, ++clientSession.seqId);
        clientSession.oprot_.writeMessageBegin(tmessage);
        new OpArgs(1).write(clientSession.oprot_);
        clientSession.oprot_.writeMessageEnd();
        clientSession.oprot_.getTransport().flush();
        final TProtocol iprot_ = clientSession.iprot_;
        final TMessage message = iprot_.readMessageBegin();
        if (message.type == 3) {
            final TApplicationException read = TApplicationException.read(iprot_);
            iprot_.readMessageEnd();
            throw read;
        }
        if (message.seqid != clientSession.seqId) {
            throw new TApplicationException(4, "getStatus failed: out of sequence response");
        }
        final StatusResult statusResult = new StatusResult();
        iprot_.readStructBegin();
        while (true) {
            final TField tfield = iprot_.readFieldBegin();
            if (tfield.type == 0) {
                break;
            }
            switch (tfield.id) {
                default:
                    TProtocolUtil.skip(iprot_, tfield.type);
                    break;
                case 0:
                    if (tfield.type == 12) {
                        statusResult.success = new PlayerStatus();
                        statusResult.success.read(iprot_);
                        break;
                    }
                    TProtocolUtil.skip(iprot_, tfield.type);
                    break;
                case 1:
                    if (tfield.type == 12) {
                        statusResult.error = new PlayerException();
                        statusResult.error.read(iprot_);
                        break;
                    }
                    TProtocolUtil.skip(iprot_, tfield.type);
                    break;
            }
            iprot_.readFieldEnd();
        }
        iprot_.readStructEnd();
        iprot_.readMessageEnd();
        // Only a non-null success is converted; the error is looked at only when success is
        // absent.
        if (statusResult.success != null) {
            return StatusMapper.convert(statusResult.success);
        }
        if (statusResult.error != null) {
            throw statusResult.error;
        }
        throw new TApplicationException(5, "getStatus failed: unknown result");
    }

    // rethrows checked thrift errors without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, and the unchecked cast is erased,
        // so the original exception is thrown as it is. The method never returns; its return type
        // only lets callers write throw sneakyThrow(...) so the compiler sees that branch end.
        throw (T) thrown;
    }
}
