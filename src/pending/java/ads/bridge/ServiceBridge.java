/*
 * Adapts one target object to many interfaces: the int kind chooses how target is cast and which
 * branch of each method runs, and a target of the wrong type fails at the first cast. For kinds 3
 * to 6, process sends a Thrift message through dispatchMethod to processDeviceMethod, to
 * processRegistryMethod, or to inline handlers for filter and discovery-listener calls. Each
 * handler reads the message, calls the target, then writes a reply that echoes the request's
 * seqid; other kinds accept only onStatusChanged. Kind 13 wraps a RandomAccessFile for seekTo and
 * closeFile, and kind 11 keeps a ThreadPool's task set and in-use count in step under the pool
 * lock. Kinds 22 and 24 to 26 forward InMobi loads and Pangle ad events to mediation callbacks,
 * the two Stw overloads record a PreloadTask's download result in responseOk and contentLength,
 * and createComponent builds the transport provider graph from a Context target.
 */
package ads.bridge;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;

import com.bytedance.sdk.component.CkR.Stw.CkR_2;
import com.bytedance.sdk.component.CkR.Stw.rmF;
import com.bytedance.sdk.component.CkR.Stw.vW;
import com.bytedance.sdk.component.CkR.Stw.xb_2;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.internal.api.AdViewParentApi;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.discovery.AddRegistrarListenerArgs;
import app.discovery.AddServiceFilterArgs;
import app.discovery.CallbackInfo;
import app.discovery.CancelSearchArgs;
import app.discovery.CurrentUserInfoArgs;
import app.discovery.CurrentUserInfoResult;
import app.discovery.DataExporterArgs;
import app.discovery.DataService;
import app.discovery.DeregisterCallbackArgs;
import app.discovery.DeregisterDataExporterArgs;
import app.discovery.DeregisterServiceArgs;
import app.discovery.DiscoveryListener;
import app.discovery.ExchangeArgs;
import app.discovery.ExchangeResult;
import app.discovery.ExplorerIdArgs;
import app.discovery.ExplorerIdHolder;
import app.discovery.GetAllServicesResult;
import app.discovery.GetAppIdArgs;
import app.discovery.GetAppIdResult;
import app.discovery.GetAvailableExplorersResult;
import app.discovery.GetConnectionInfo2Args;
import app.discovery.GetConnectionInfo2Result;
import app.discovery.GetConnectionInfoArgs;
import app.discovery.GetConnectionInfoHolder;
import app.discovery.GetConnectionInfoResult;
import app.discovery.GetDescriptionResult;
import app.discovery.GetDeviceArgs;
import app.discovery.GetDeviceResult;
import app.discovery.GetDevicesAndAllExplorerRoutesResult;
import app.discovery.GetFilteredServicesArgs;
import app.discovery.GetFilteredServicesResult;
import app.discovery.GetFullDeviceInfoResult;
import app.discovery.GetKnownDevicesArgs;
import app.discovery.GetKnownDevicesResult;
import app.discovery.GetLocalRegisteredServicesResult;
import app.discovery.GetServiceResult;
import app.discovery.GetServiceInfoResult;
import app.discovery.GetServicesByDeviceArgs;
import app.discovery.GetServicesByDeviceResult;
import app.discovery.ListenerArgs;
import app.discovery.ListenerArgs2;
import app.discovery.OperationHandler;
import app.discovery.RefreshArgs;
import app.discovery.RefreshResult;
import app.discovery.RegisterCallbackArgs;
import app.discovery.RegisterCallbackResult;
import app.discovery.RegisterDataExporterArgs;
import app.discovery.RegisterServiceArgs;
import app.discovery.RegisterServiceResult;
import app.discovery.RemoteServicesLostArgs;
import app.discovery.RemoveRegistrarListenerArgs;
import app.discovery.RemoveServiceFilterArgs;
import app.discovery.SearchAllArgs;
import app.discovery.SearchArgs;
import app.discovery.ServiceAddedArgs;
import app.discovery.ServiceDescription;
import app.discovery.ServiceDescriptionsArgs;
import app.discovery.ServiceIdHolder;
import app.discovery.ServiceRegistry;
import app.discovery.ServiceRemovedArgs;
import app.discovery.SetDiscoverableArgs;
import app.discovery.SidHolder;
import app.discovery.VerifyConnectivityArgs;
import app.discovery.WhisperlinkConsumerInitArgs;

import audience.MediaAdRenderer;
import backends.BackendRegistry;
import backends.ContextFactory;
import clock.ClockModule;
import core.ServiceFilterManager;
import di.InstanceBinding;
import di.Memoizer;
import filters.ServiceFilter;
import inject.ValueProvider;
import monitor.ConnectionMonitor;
import pangle.AppOpenAdRenderer;
import pangle.InterstitialAdRenderer;
import pangle.NativeAdRenderer;
import pangle.RewardedAdRenderer;
import preload.PreloadTask;
import scheduling.SchedulerFactory;
import scheduling.WorkFactory;
import status.StatusChangedArgs;
import storage.FileHandle;
import storage.FileHandleException;
import store.StoreModule;
import threads.MainThread;
import transport.Binding;
import transport.CompositeFactory;
import transport.ExecutorModule;
import transport.TransportComponent;
import upload.UploaderFactory;
import util.Dimension;
import workers.Log2;
import workers.ServerListener;
import workers.ThreadPool;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * One class serves many roles. kind selects the role, and target holds the object for that role: 3
 * a ServiceRegistry, 4 a ServiceFilterManager, 5 a DataService, 6 a DiscoveryListener, 8 a
 * ServiceDescription, 11 a ThreadPool, 13 a RandomAccessFile, 22 an InMobiInterstitial, 24 to 26
 * Pangle renderers.
 */
public final class ServiceBridge
        implements TProcessor,
        FileHandle,
        xb_2,
        AdViewParentApi,
        MediaViewListener,
        PAGAppOpenAdInteractionListener,
        PAGInterstitialAdInteractionListener,
        PAGNativeAdInteractionListener,
        PAGRewardedAdInteractionListener {
    /**
     * Read by process, dispatchMethod, the InMobi methods and the Pangle listener methods to
     * choose a cast for target. Constructors set it and no method here reassigns it, but it is
     * public, so code that changes it must also swap in a target of the matching type.
     */
    public int kind;
    /**
     * Holds the role object. Kinds 28 and 29 leave it null, and the int constructor gives every
     * other kind a new ConcurrentHashMap. Each role method casts it again on every call instead of
     * keeping a typed copy.
     */
    public Object target;

    /**
     * The expected type of target is fixed by kind. Every method casts target without checking, so
     * a mismatched pair fails with ClassCastException on first use.
     */
    public ServiceBridge(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Serves the device methods against a ServiceRegistry target. Each call reads one message,
     * calls the target, and writes a reply with the request's seqid so the caller can pair it with
     * its request.
     */
    private boolean processDeviceMethod(TProtocol tProtocol, TProtocol tProtocol2)
            throws TException {
        // The header is read before the try so that its name and seqid are available to the error
        // reply in the catch.
        TMessage tMessage = tProtocol.readMessageBegin();
        // seqid is read once here and reused by every reply in this method, including the
        // protocol-error reply in the catch, so each response for this message carries the
        // caller's sequence number.
        int seqid = tMessage.seqid;
        try {
            if (tMessage.name.equals("getFullDeviceInfo")) {
                // The argument struct is parsed through OperationHandler(2) and the parsed object
                // is then dropped, so nothing from it reaches getCurrentDevice.
                new OperationHandler(2).read(tProtocol);
                tProtocol.readMessageEnd();
                GetFullDeviceInfoResult result = new GetFullDeviceInfoResult();
                // The cast and the registry call are inside the try, but only TProtocolException
                // is caught. A ClassCastException or any exception thrown by the registry leaves
                // this method before a reply is written.
                result.success = ((ServiceRegistry) this.target).getCurrentDevice();
                // Message type 2 is a Thrift REPLY.
                tProtocol2.writeMessageBegin(new TMessage("getFullDeviceInfo", (byte) 2, seqid));
                tProtocol2.writeStructBegin(new TStruct("getFullDeviceInfo_result"));
                // A null result is sent as a struct with no success field rather than as an error.
                if (result.success != null) {
                    tProtocol2.writeFieldBegin(GetFullDeviceInfoResult.successField);
                    result.success.write(tProtocol2);
                    tProtocol2.writeFieldEnd();
                }
                // The stop field ends the result struct; readers loop over fields until they see
                // it.
                tProtocol2.writeFieldStop();
                tProtocol2.writeStructEnd();
                tProtocol2.writeMessageEnd();
                // flush pushes the buffered reply out to the transport. Without it the caller
                // could keep waiting on bytes still held in the output buffer.
                tProtocol2.getTransport().flush();
                return true;
            }
            // The target returns nothing here; the reply body comes from OperationHandler(3).
            if (tMessage.name.equals("registerUserListener")) {
                ListenerArgs2 args = new ListenerArgs2();
                // The one-slot presence array is allocated before read is called, the same step
                // getCurrentUserInfo takes before it parses its own arguments.
                args.isset = new boolean[1];
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                OperationHandler reply = new OperationHandler(3);
                ((ServiceRegistry) this.target).setListenerActive(args.listener, args.returnUserInfo);
                tProtocol2.writeMessageBegin(new TMessage("registerUserListener", (byte) 2, seqid));
                reply.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            // Arguments are parsed inline. The loop exits only through the return at the stop
            // field.
            if (tMessage.name.equals("deregisterUserListener")) {
                ListenerArgs args = new ListenerArgs();
                tProtocol.readStructBegin();
                while (true) {
                    TField tField = tProtocol.readFieldBegin();
                    byte by = tField.type;
                    // Field type 0 is the stop marker that ends the argument struct.
                    if (by == 0) {
                        tProtocol.readStructEnd();
                        tProtocol.readMessageEnd();
                        // OperationHandler(0) supplies the reply body for this method, in the same
                        // way OperationHandler(3) does for registerUserListener.
                        OperationHandler reply = new OperationHandler(0);
                        ((ServiceRegistry) this.target).detachListener(args.listener);
                        tProtocol2.writeMessageBegin(new TMessage("deregisterUserListener", (byte) 2, seqid));
                        reply.write(tProtocol2);
                        tProtocol2.writeMessageEnd();
                        tProtocol2.getTransport().flush();
                        return true;
                    }
                    switch (tField.id) {
                        case 1: {
                            // Field 1 is read only as a struct (type 12). Any other type or id is
                            // skipped so the stream stays aligned, and listener is then left
                            // unset.
                            if (by == 12) {
                                args.listener = new CallbackInfo();
                                args.listener.read(tProtocol);
                                break;
                            }
                            TProtocolUtil.skip(tProtocol, by);
                            break;
                        }
                        default: {
                            // Unknown field ids are skipped according to their declared type. A
                            // caller that sends extra fields is still parsed, and the loop stays
                            // aligned on the next field header.
                            TProtocolUtil.skip(tProtocol, by);
                        }
                    }
                    tProtocol.readFieldEnd();
                }
            }
            if (tMessage.name.equals("getCurrentUserInfo")) {
                CurrentUserInfoArgs args = new CurrentUserInfoArgs();
                // Presence flags must exist before parsing, because the loop below writes
                // issetFlags[0].
                args.issetFlags = new boolean[1];
                tProtocol.readStructBegin();
                while (true) {
                    TField tField = tProtocol.readFieldBegin();
                    byte by = tField.type;
                    // Here the stop field ends the loop with break, and the struct end, the
                    // message end and the call follow the loop. In deregisterUserListener the same
                    // work happens inside the loop before it returns.
                    if (by == 0) {
                        break;
                    }
                    switch (tField.id) {
                        case 1: {
                            // Field 1 is read only as a bool (type 2); the set flag records that
                            // the caller sent it.
                            if (by == 2) {
                                args.returnUserInfo = tProtocol.readBool();
                                args.issetFlags[0] = true;
                                break;
                            }
                            TProtocolUtil.skip(tProtocol, by);
                            break;
                        }
                        default: {
                            TProtocolUtil.skip(tProtocol, by);
                        }
                    }
                    tProtocol.readFieldEnd();
                }
                // The struct is closed first and the message second, the reverse of the order in
                // which they were opened.
                tProtocol.readStructEnd();
                tProtocol.readMessageEnd();
                CurrentUserInfoResult result = new CurrentUserInfoResult();
                // If field 1 was missing, returnUserInfo keeps its initial value and issetFlags[0]
                // stays false. getUserInfo is called in either case.
                result.success = ((ServiceRegistry) this.target).getUserInfo(args.returnUserInfo);
                tProtocol2.writeMessageBegin(new TMessage("getCurrentUserInfo", (byte) 2, seqid));
                tProtocol2.writeStructBegin(new TStruct("getCurrentUserInfo_result"));
                if (result.success != null) {
                    tProtocol2.writeFieldBegin(CurrentUserInfoResult.successField);
                    result.success.write(tProtocol2);
                    tProtocol2.writeFieldEnd();
                }
                tProtocol2.writeFieldStop();
                tProtocol2.writeStructEnd();
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("getLocalService")) {
                // The field loop has the same shape as getCurrentUserInfo's, but field 1 here is
                // the sid string.
                SidHolder args = new SidHolder();
                tProtocol.readStructBegin();
                while (true) {
                    TField tField = tProtocol.readFieldBegin();
                    byte by = tField.type;
                    if (by == 0) break;
                    switch (tField.id) {
                        case 1: {
                            // Type 11 is a Thrift string; any other type for field 1 leaves sid
                            // unset.
                            if (by == 11) {
                                args.sid = tProtocol.readString();
                                break;
                            }
                            TProtocolUtil.skip(tProtocol, by);
                            break;
                        }
                        default: {
                            TProtocolUtil.skip(tProtocol, by);
                        }
                    }
                    tProtocol.readFieldEnd();
                }
                tProtocol.readStructEnd();
                tProtocol.readMessageEnd();
                GetDescriptionResult result = new GetDescriptionResult();
                // getLocalService gets the sid parsed above, or an unset sid when the caller left
                // out field 1. A null result yields a reply with no success field, not an error.
                result.success = ((ServiceRegistry) this.target).getLocalService(args.sid);
                tProtocol2.writeMessageBegin(new TMessage("getLocalService", (byte) 2, seqid));
                tProtocol2.writeStructBegin(new TStruct("getLocalService_result"));
                if (result.success != null) {
                    tProtocol2.writeFieldBegin(GetDescriptionResult.successField);
                    result.success.write(tProtocol2);
                    tProtocol2.writeFieldEnd();
                }
                tProtocol2.writeFieldStop();
                tProtocol2.writeStructEnd();
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("getDeviceServices")) {
                // This method takes no arguments from the caller. The argument struct is parsed
                // and discarded, and the reply value comes from getSession.
                new OperationHandler(1).read(tProtocol);
                tProtocol.readMessageEnd();
                GetConnectionInfoHolder result = new GetConnectionInfoHolder();
                result.success = ((ServiceRegistry) this.target).getSession();
                tProtocol2.writeMessageBegin(new TMessage("getDeviceServices", (byte) 2, seqid));
                tProtocol2.writeStructBegin(new TStruct("getDeviceServices_result"));
                if (result.success != null) {
                    tProtocol2.writeFieldBegin(GetConnectionInfoHolder.successField);
                    result.success.write(tProtocol2);
                    tProtocol2.writeFieldEnd();
                }
                tProtocol2.writeFieldStop();
                tProtocol2.writeStructEnd();
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("exchangeDeviceServices")) {
                ExchangeArgs args = new ExchangeArgs();
                // ExchangeArgs parses its own fields, so no inline field loop appears here. Both
                // session and explorerId come from that parse.
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                ExchangeResult result = new ExchangeResult();
                result.result = ((ServiceRegistry) this.target).resolveSession(args.session, args.explorerId);
                tProtocol2.writeMessageBegin(new TMessage("exchangeDeviceServices", (byte) 2, seqid));
                tProtocol2.writeStructBegin(new TStruct("exchangeDeviceServices_result"));
                // This holder stores its value in result rather than success, but the null test
                // and the field layout match the other result structs.
                if (result.result != null) {
                    tProtocol2.writeFieldBegin(ExchangeResult.successField);
                    result.result.write(tProtocol2);
                    tProtocol2.writeFieldEnd();
                }
                tProtocol2.writeFieldStop();
                tProtocol2.writeStructEnd();
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("getDeviceServicesBySid")) {
                // The sid loop is the same as getLocalService's, but the value passed on goes to
                // openSession and comes back in a GetServiceInfoResult.
                ServiceIdHolder args = new ServiceIdHolder();
                tProtocol.readStructBegin();
                while (true) {
                    TField tField = tProtocol.readFieldBegin();
                    byte by = tField.type;
                    if (by == 0) break;
                    switch (tField.id) {
                        case 1: {
                            if (by == 11) {
                                args.sid = tProtocol.readString();
                                break;
                            }
                            TProtocolUtil.skip(tProtocol, by);
                            break;
                        }
                        default: {
                            TProtocolUtil.skip(tProtocol, by);
                        }
                    }
                    tProtocol.readFieldEnd();
                }
                tProtocol.readStructEnd();
                tProtocol.readMessageEnd();
                GetServiceInfoResult result = new GetServiceInfoResult();
                result.success = ((ServiceRegistry) this.target).openSession(args.sid);
                tProtocol2.writeMessageBegin(new TMessage("getDeviceServicesBySid", (byte) 2, seqid));
                tProtocol2.writeStructBegin(new TStruct("getDeviceServicesBySid_result"));
                if (result.success != null) {
                    tProtocol2.writeFieldBegin(GetServiceInfoResult.successField);
                    result.success.write(tProtocol2);
                    tProtocol2.writeFieldEnd();
                }
                tProtocol2.writeFieldStop();
                tProtocol2.writeStructEnd();
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            // Found and lost devices are both acknowledged only after the registry call returns.
            // An exception from the target leaves before any reply is written.
            if (tMessage.name.equals("remoteServicesFound")) {
                ServiceDescriptionsArgs args = new ServiceDescriptionsArgs();
                // The arguments are parsed with read6 rather than read. The three values handed to
                // registerDevice below all come from that parse.
                args.read6(tProtocol);
                tProtocol.readMessageEnd();
                OperationHandler reply = new OperationHandler(4);
                ((ServiceRegistry) this.target).registerDevice(
                        args.remoteDevice, args.serviceDescriptions, args.explorerId);
                tProtocol2.writeMessageBegin(new TMessage("remoteServicesFound", (byte) 2, seqid));
                reply.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("remoteServicesLost")) {
                RemoteServicesLostArgs args = new RemoteServicesLostArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                // Lost devices pass the same three arguments as found ones, with
                // OperationHandler(5) as the reply body and unregisterDevice as the call.
                OperationHandler reply = new OperationHandler(5);
                ((ServiceRegistry) this.target).unregisterDevice(
                        args.remoteDevice, args.serviceDescriptions, args.explorerId);
                tProtocol2.writeMessageBegin(new TMessage("remoteServicesLost", (byte) 2, seqid));
                reply.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("getDataExporterFor")) {
                // Field 1 here is a listenerId string. The registry's getListener result is sent
                // back wrapped in a GetServiceResult.
                DataExporterArgs args = new DataExporterArgs();
                tProtocol.readStructBegin();
                while (true) {
                    TField tField = tProtocol.readFieldBegin();
                    byte by = tField.type;
                    if (by == 0) break;
                    switch (tField.id) {
                        case 1: {
                            if (by == 11) {
                                args.listenerId = tProtocol.readString();
                                break;
                            }
                            TProtocolUtil.skip(tProtocol, by);
                            break;
                        }
                        default: {
                            TProtocolUtil.skip(tProtocol, by);
                        }
                    }
                    tProtocol.readFieldEnd();
                }
                tProtocol.readStructEnd();
                tProtocol.readMessageEnd();
                GetServiceResult result = new GetServiceResult();
                result.success = ((ServiceRegistry) this.target).getListener(args.listenerId);
                tProtocol2.writeMessageBegin(new TMessage("getDataExporterFor", (byte) 2, seqid));
                tProtocol2.writeStructBegin(new TStruct("getDataExporterFor_result"));
                if (result.success != null) {
                    tProtocol2.writeFieldBegin(GetServiceResult.successField);
                    result.success.write(tProtocol2);
                    tProtocol2.writeFieldEnd();
                }
                tProtocol2.writeFieldStop();
                tProtocol2.writeStructEnd();
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            // For an unknown method, the whole argument struct (type 12) is skipped so the next
            // message starts at the right byte. An exception message is then returned.
            TProtocolUtil.skip(tProtocol, (byte) 12);
            tProtocol.readMessageEnd();
            // TApplicationException type 1 is UNKNOWN_METHOD.
            TApplicationException tApplicationException = new TApplicationException(1,
                    "Invalid method name: '" + tMessage.name + "'");
            // Message type 3 is EXCEPTION; the seqid is echoed so the caller's pending call fails
            // instead of waiting.
            tProtocol2.writeMessageBegin(new TMessage(tMessage.name, (byte) 3, tMessage.seqid));
            tApplicationException.write(tProtocol2);
            tProtocol2.writeMessageEnd();
            tProtocol2.getTransport().flush();
            return true;
        } catch (TProtocolException tProtocolException) {
            // The request is still open on the input side, so readMessageEnd closes it before the
            // error reply is built.
            tProtocol.readMessageEnd();
            // Type 7 is PROTOCOL_ERROR; this is the only path in the method that returns false.
            TApplicationException tApplicationException = new TApplicationException(7, tProtocolException.getMessage());
            tProtocol2.writeMessageBegin(new TMessage(tMessage.name, (byte) 3, seqid));
            tApplicationException.write(tProtocol2);
            tProtocol2.writeMessageEnd();
            tProtocol2.getTransport().flush();
            return false;
        }
    }

    /**
     * Serves the registry methods against a DataService target, with the same read, call and reply
     * pattern and the same error handling as processDeviceMethod.
     */
    private boolean processRegistryMethod(TProtocol tProtocol, TProtocol tProtocol2)
            throws TException {
        TMessage tMessage = tProtocol.readMessageBegin();
        // As in processDeviceMethod, seqid is captured before the try so that both the normal
        // replies and the catch can echo it.
        int seqid = tMessage.seqid;
        try {
            if (tMessage.name.equals("registerService")) {
                RegisterServiceArgs args = new RegisterServiceArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                RegisterServiceResult result = new RegisterServiceResult();
                // mergeService receives the description together with the explorer ids from the
                // arguments, and its return value becomes the reply's result field.
                result.result = ((DataService) this.target).mergeService(args.description, args.explorerIds);
                tProtocol2.writeMessageBegin(new TMessage("registerService", (byte) 2, seqid));
                // The result struct writes its own fields and decides for itself which are
                // present.
                result.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("deregisterService")) {
                DeregisterServiceArgs args = new DeregisterServiceArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                // The reply holder is created before unregisterService runs but written only after
                // it returns. An exception from the call therefore sends nothing back.
                OperationHandler reply = new OperationHandler(14);
                ((DataService) this.target).unregisterService(args.description);
                tProtocol2.writeMessageBegin(new TMessage("deregisterService", (byte) 2, seqid));
                reply.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("registerCallback")) {
                RegisterCallbackArgs args = new RegisterCallbackArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                RegisterCallbackResult result = new RegisterCallbackResult();
                // All five registration values are passed in the order createListener takes them.
                result.success = ((DataService) this.target).createListener(
                        args.cbIdPrefix, args.internalTransport, args.accessLevel, args.version, args.security);
                tProtocol2.writeMessageBegin(new TMessage("registerCallback", (byte) 2, seqid));
                result.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("deregisterCallback")) {
                DeregisterCallbackArgs args = new DeregisterCallbackArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                // deregisterCallback passes only the callback field to removeListener and
                // acknowledges with OperationHandler(12).
                OperationHandler reply = new OperationHandler(12);
                ((DataService) this.target).removeListener(args.callback);
                tProtocol2.writeMessageBegin(new TMessage("deregisterCallback", (byte) 2, seqid));
                reply.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("getLocalRegisteredServices")) {
                // This method takes no arguments from the caller. OperationHandler(18) parses the
                // argument struct, and the service list comes from getServices.
                new OperationHandler(18).read(tProtocol);
                tProtocol.readMessageEnd();
                GetLocalRegisteredServicesResult result = new GetLocalRegisteredServicesResult();
                result.services = ((DataService) this.target).getServices();
                tProtocol2.writeMessageBegin(new TMessage("getLocalRegisteredServices", (byte) 2, seqid));
                result.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("search")) {
                SearchArgs args = new SearchArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                // search hands the service and its channels to findExports, and once that returns
                // it acknowledges with OperationHandler(22).
                OperationHandler reply = new OperationHandler(22);
                ((DataService) this.target).findExports(args.service, args.channels);
                tProtocol2.writeMessageBegin(new TMessage("search", (byte) 2, seqid));
                reply.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("searchAll")) {
                SearchAllArgs args = new SearchAllArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                // searchAll passes the same service and channels as search plus the enabled flag,
                // all three going to subscribeChannels.
                OperationHandler reply = new OperationHandler(21);
                ((DataService) this.target).subscribeChannels(args.service, args.channels, args.enabled);
                tProtocol2.writeMessageBegin(new TMessage("searchAll", (byte) 2, seqid));
                reply.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("cancelSearch")) {
                CancelSearchArgs args = new CancelSearchArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                // cancelSearch forwards only the devices list from its arguments to updateDevices.
                OperationHandler reply = new OperationHandler(9);
                ((DataService) this.target).updateDevices(args.devices);
                tProtocol2.writeMessageBegin(new TMessage("cancelSearch", (byte) 2, seqid));
                reply.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("addRegistrarListener")) {
                AddRegistrarListenerArgs args = new AddRegistrarListenerArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                // The listener parsed from the arguments is passed on to unsubscribeListener, and
                // the reply body is OperationHandler(8).
                OperationHandler reply = new OperationHandler(8);
                ((DataService) this.target).unsubscribeListener(args.listener);
                tProtocol2.writeMessageBegin(new TMessage("addRegistrarListener", (byte) 2, seqid));
                reply.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("removeRegistrarListener")) {
                RemoveRegistrarListenerArgs args = new RemoveRegistrarListenerArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                OperationHandler reply = new OperationHandler(20);
                ((DataService) this.target).removeListener2(args.listener);
                tProtocol2.writeMessageBegin(new TMessage("removeRegistrarListener", (byte) 2, seqid));
                reply.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("getKnownDevices")) {
                GetKnownDevicesArgs args = new GetKnownDevicesArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                GetKnownDevicesResult result = new GetKnownDevicesResult();
                // The query argument goes to getKnownDevices. Its list is stored in devices, and
                // the result struct writes it out.
                result.devices = ((DataService) this.target).getKnownDevices(args.query);
                tProtocol2.writeMessageBegin(new TMessage("getKnownDevices", (byte) 2, seqid));
                result.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("verifyConnectivity")) {
                VerifyConnectivityArgs args = new VerifyConnectivityArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                OperationHandler reply = new OperationHandler(24);
                ((DataService) this.target).setChannels(args.channels);
                tProtocol2.writeMessageBegin(new TMessage("verifyConnectivity", (byte) 2, seqid));
                reply.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("getFilteredServices")) {
                GetFilteredServicesArgs args = new GetFilteredServicesArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                GetFilteredServicesResult result = new GetFilteredServicesResult();
                // The filter from the arguments goes to getExportQueries. The list that comes back
                // is written through GetFilteredServicesResult.
                result.services = ((DataService) this.target).getExportQueries(args.filter);
                tProtocol2.writeMessageBegin(new TMessage("getFilteredServices", (byte) 2, seqid));
                result.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("getAllServices")) {
                // A no-argument call: OperationHandler(15) parses the argument struct, and the
                // reply value comes from getDevices.
                new OperationHandler(15).read(tProtocol);
                tProtocol.readMessageEnd();
                GetAllServicesResult result = new GetAllServicesResult();
                result.success = ((DataService) this.target).getDevices();
                tProtocol2.writeMessageBegin(new TMessage("getAllServices", (byte) 2, seqid));
                result.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("getServicesByDevice")) {
                GetServicesByDeviceArgs args = new GetServicesByDeviceArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                GetServicesByDeviceResult result = new GetServicesByDeviceResult();
                result.services = ((DataService) this.target).getServicesForDevice(args.device);
                tProtocol2.writeMessageBegin(new TMessage("getServicesByDevice", (byte) 2, seqid));
                result.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("getDevice")) {
                GetDeviceArgs args = new GetDeviceArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                GetDeviceResult result = new GetDeviceResult();
                // The deviceId argument goes to getDevice. Its return value is placed in success,
                // and the result struct writes it.
                result.success = ((DataService) this.target).getDevice(args.deviceId);
                tProtocol2.writeMessageBegin(new TMessage("getDevice", (byte) 2, seqid));
                result.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("getDevicesAndAllExplorerRoutes")) {
                // A no-argument call whose reply carries the list returned by getAllChannels.
                new OperationHandler(17).read(tProtocol);
                tProtocol.readMessageEnd();
                GetDevicesAndAllExplorerRoutesResult result = new GetDevicesAndAllExplorerRoutesResult();
                result.devices = ((DataService) this.target).getAllChannels();
                tProtocol2.writeMessageBegin(new TMessage("getDevicesAndAllExplorerRoutes", (byte) 2, seqid));
                result.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("getConnectionInfo")) {
                GetConnectionInfoArgs args = new GetConnectionInfoArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                GetConnectionInfoResult result = new GetConnectionInfoResult();
                // getConnectionInfo and getConnectionInfo2 both take a channelId. The first calls
                // getChannel and the second calls findChannel, each with its own result type.
                result.success = ((DataService) this.target).getChannel(args.channelId);
                tProtocol2.writeMessageBegin(new TMessage("getConnectionInfo", (byte) 2, seqid));
                result.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("getConnectionInfo2")) {
                GetConnectionInfo2Args args = new GetConnectionInfo2Args();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                GetConnectionInfo2Result result = new GetConnectionInfo2Result();
                result.success = ((DataService) this.target).findChannel(args.channelId);
                tProtocol2.writeMessageBegin(new TMessage("getConnectionInfo2", (byte) 2, seqid));
                result.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("clearDiscoveredCache")) {
                // clearDiscoveredCache parses its arguments with one OperationHandler and builds
                // its reply from a different one, with disconnect called in between.
                new OperationHandler(10).read(tProtocol);
                tProtocol.readMessageEnd();
                OperationHandler reply = new OperationHandler(11);
                ((DataService) this.target).disconnect();
                tProtocol2.writeMessageBegin(new TMessage("clearDiscoveredCache", (byte) 2, seqid));
                reply.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("getAvailableExplorers")) {
                // A no-argument call whose reply carries the value returned by getChannels.
                new OperationHandler(16).read(tProtocol);
                tProtocol.readMessageEnd();
                GetAvailableExplorersResult result = new GetAvailableExplorersResult();
                result.success = ((DataService) this.target).getChannels();
                tProtocol2.writeMessageBegin(new TMessage("getAvailableExplorers", (byte) 2, seqid));
                result.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("setDiscoverable")) {
                SetDiscoverableArgs args = new SetDiscoverableArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                // The timeout, the explorer ids and the discoverable flag are passed to
                // notifyChannels in that order.
                OperationHandler reply = new OperationHandler(23);
                ((DataService) this.target).notifyChannels(
                        args.timeout, args.explorerIds, args.discoverable);
                tProtocol2.writeMessageBegin(new TMessage("setDiscoverable", (byte) 2, seqid));
                reply.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("registerDataExporter")) {
                RegisterDataExporterArgs args = new RegisterDataExporterArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                OperationHandler reply = new OperationHandler(19);
                ((DataService) this.target).updateServiceChannels(args.service, args.channels);
                tProtocol2.writeMessageBegin(new TMessage("registerDataExporter", (byte) 2, seqid));
                reply.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("deregisterDataExporter")) {
                DeregisterDataExporterArgs args = new DeregisterDataExporterArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                OperationHandler reply = new OperationHandler(13);
                ((DataService) this.target).addService(args.service);
                tProtocol2.writeMessageBegin(new TMessage("deregisterDataExporter", (byte) 2, seqid));
                reply.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("whisperlinkConsumerInit")) {
                WhisperlinkConsumerInitArgs args = new WhisperlinkConsumerInitArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                OperationHandler reply = new OperationHandler(25);
                ((DataService) this.target).removeDevice(args.deviceId);
                tProtocol2.writeMessageBegin(new TMessage("whisperlinkConsumerInit", (byte) 2, seqid));
                reply.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            if (tMessage.name.equals("getAppId")) {
                GetAppIdArgs args = new GetAppIdArgs();
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                GetAppIdResult result = new GetAppIdResult();
                // The deviceId argument is passed to getDeviceId, and its return value is sent
                // back in a GetAppIdResult.
                result.success = ((DataService) this.target).getDeviceId(args.deviceId);
                tProtocol2.writeMessageBegin(new TMessage("getAppId", (byte) 2, seqid));
                result.write(tProtocol2);
                tProtocol2.writeMessageEnd();
                tProtocol2.getTransport().flush();
                return true;
            }
            // Unknown names get the same skip and UNKNOWN_METHOD reply as in processDeviceMethod
            // and still return true, so the caller treats the exchange as handled.
            TProtocolUtil.skip(tProtocol, (byte) 12);
            tProtocol.readMessageEnd();
            TApplicationException tApplicationException = new TApplicationException(1, "Invalid method name: '" + tMessage.name + "'");
            tProtocol2.writeMessageBegin(new TMessage(tMessage.name, (byte) 3, tMessage.seqid));
            tApplicationException.write(tProtocol2);
            tProtocol2.writeMessageEnd();
            tProtocol2.getTransport().flush();
            return true;
        } catch (TProtocolException tProtocolException) {
            // A malformed message is the only path here that returns false. Every method that
            // completes, and every unknown name, returns true.
            tProtocol.readMessageEnd();
            TApplicationException tApplicationException = new TApplicationException(7, tProtocolException.getMessage());
            tProtocol2.writeMessageBegin(new TMessage(tMessage.name, (byte) 3, seqid));
            tApplicationException.write(tProtocol2);
            tProtocol2.writeMessageEnd();
            tProtocol2.getTransport().flush();
            return false;
        }
    }

    /**
     * Called with an IOException. It marks the preload as failed with the same values the response
     * handler uses for failure.
     */
    @Override
    public final void Stw(CkR_2 ckR_2, IOException iOException) {
        ((PreloadTask) this.target).responseOk = false;
        ((PreloadTask) this.target).contentLength = -1L;
    }

    /**
     * Moves the file pointer of the kind-13 file; an IOException is rethrown wrapped in
     * FileHandleException.
     */
    public final void seekTo(long position) throws FileHandleException {
        // Only IOException is converted. A ClassCastException from a target that is not a file
        // passes through unwrapped.
        try {
            ((RandomAccessFile) this.target).seek(position);
            return;
        } catch (IOException iOException) {
            // The original IOException is kept as the cause, so callers can still see the
            // underlying failure.
            throw new FileHandleException(iOException);
        }
    }

    /**
     * Kind 13 wraps a RandomAccessFile opened with the given mode string; a missing file surfaces
     * as FileHandleException.
     */
    public ServiceBridge(File file, String string) throws FileHandleException {
        this.kind = 13;
        try {
            // The mode string is passed to RandomAccessFile unchanged. An invalid mode raises
            // IllegalArgumentException, which this constructor does not catch.
            this.target = new RandomAccessFile(file, string);
            return;
        } catch (FileNotFoundException fileNotFoundException) {
            throw new FileHandleException(fileNotFoundException);
        }
    }

    /**
     * Reads target without checking kind. target stays set after the close, so a later seekTo
     * reaches a closed file and its IOException arrives as FileHandleException.
     */
    public final void closeFile() {
        RandomAccessFile file = (RandomAccessFile) target;
        Handler mainHandler = MainThread.HANDLER;
        if (file != null) {
            try {
                // Sync comes before close so written bytes are forced to the device before the
                // descriptor is released. A failure in either step is ignored, and a null target
                // does nothing.
                try {
                    file.getFD().sync();
                } finally {
                    // close sits in finally, so the file is closed even when sync throws.
                    file.close();
                }
            } catch (Throwable e1) {
            }
        }
    }

    /**
     * Builds the transport component graph from a Context target. Providers passed through
     * Memoizer.memoize are created once and shared, so one eventStore instance reaches every
     * consumer below.
     */
    public final TransportComponent createComponent() {
        // target is cast to Context, so this method only works on a bridge whose target is a
        // Context.
        Context context = (Context) target;
        // Fails with a named message before any binding is built.
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        TransportComponent component = new TransportComponent();
        // The executor provider is memoized, so the default scheduler, the uploader and the work
        // initializer that take component.executor share one executor.
        component.executor = Memoizer.memoize(ExecutorModule.EXECUTOR);
        if (context == null) {
            throw new NullPointerException("instance cannot be null");
        }
        // contextBinding wraps the Context checked above. component.context and the factories
        // built below all read this one binding.
        InstanceBinding contextBinding = new InstanceBinding(context);
        component.context = contextBinding;
        Binding wallClock = ClockModule.WALL_CLOCK;
        Binding monotonicClock = ClockModule.MONOTONIC_CLOCK;
        // The same wall and monotonic clock bindings feed the context factory, the event store and
        // the runtime.
        ContextFactory creationContext = new ContextFactory(contextBinding, wallClock, monotonicClock, 0);
        // backendRegistry is memoized before it is stored, so the default scheduler and the
        // uploader receive the same registry provider.
        component.backendRegistry = Memoizer.memoize(new BackendRegistry(contextBinding, creationContext));
        InstanceBinding appContext = component.context;
        Binding schemaVersion = StoreModule.SCHEMA_VERSION;
        Binding databaseName = StoreModule.DATABASE_NAME;
        // schemaManager must exist before the event store factory below reads it.
        component.schemaManager = new ContextFactory(appContext, schemaVersion, databaseName, 1);
        // The scheduler factory reads the app context binding and is memoized before the event
        // store factory takes it as an argument.
        ValueProvider scheduler = Memoizer.memoize(new SchedulerFactory(appContext, 1));
        Binding storeConfig = StoreModule.STORE_CONFIG;
        ContextFactory schemaManager = component.schemaManager;
        ValueProvider eventStore = Memoizer.memoize(
                new CompositeFactory(wallClock, monotonicClock, storeConfig, schemaManager, scheduler, 2));
        // eventStore appears many times in the argument lists below, and each position receives
        // this same memoized provider.
        component.eventStore = eventStore;
        // clockScheduler is not memoized and is consumed only by workScheduler.
        SchedulerFactory clockScheduler = new SchedulerFactory(wallClock, 0);
        InstanceBinding currentContext = component.context;
        // workScheduler is built before defaultScheduler, uploader and workInitializer, which all
        // take it as input.
        WorkFactory workScheduler = new WorkFactory(currentContext, eventStore, clockScheduler, monotonicClock, 0);
        ValueProvider executor = component.executor;
        ValueProvider backendRegistry = component.backendRegistry;
        // defaultScheduler takes the executor, the backend registry, the work scheduler, and
        // eventStore in both its fourth and fifth positions.
        CompositeFactory defaultScheduler = new CompositeFactory(executor, backendRegistry, workScheduler, eventStore, eventStore, 1);
        // The uploader takes the context, the backend registry, the event store, the work
        // scheduler and the executor, and then the event store twice more.
        UploaderFactory uploader = new UploaderFactory(currentContext, backendRegistry, eventStore, workScheduler, executor,
                eventStore, eventStore);
        // workInitializer depends on the executor, the event store and the work scheduler, and all
        // three are built above it.
        WorkFactory workInitializer = new WorkFactory(executor, eventStore, workScheduler, eventStore, 1);
        // runtime sits at the top of the graph and is built last, after every provider it depends
        // on.
        component.runtime = Memoizer.memoize(
                new CompositeFactory(wallClock, monotonicClock, defaultScheduler, uploader, workInitializer, 0));
        // The component carries executor, context, backendRegistry, schemaManager, eventStore and
        // runtime. The intermediate factories are held only inside the factories that consume
        // them.
        return component;
    }

    /**
     * Kind 22 holds an InMobiInterstitial; every other kind is cast to InMobiNative.
     */
    public final void loadAd() {
        // Only kind 22 takes the interstitial branch. Every other kind falls through the switch to
        // the native call, so a non-InMobi target fails on that cast.
        switch (kind) {
            case 22:
                ((InMobiInterstitial) target).load();
                return;
        }

        ((InMobiNative) this.target).load();
    }

    /**
     * Same kind split as loadAd; the byte array is passed through to load.
     */
    public final void loadAdWithData(byte[] bArr) {
        // The byte array is forwarded as given; this method does not check it.
        switch (this.kind) {
            case 22:
                ((InMobiInterstitial) this.target).load(bArr);
                return;
        }

        ((InMobiNative) this.target).load(bArr);
    }

    /**
     * Same kind split as loadAd.
     */
    public final void setExtras2(HashMap hashMap) {
        // The map is passed on as is to whichever ad object the kind selects.
        switch (this.kind) {
            case 22:
                ((InMobiInterstitial) this.target).setExtras(hashMap);
                return;
        }

        ((InMobiNative) this.target).setExtras(hashMap);
    }

    /**
     * Same kind split as loadAd.
     */
    public final void setKeywords2(String string) {
        // The keyword string is forwarded without change to the interstitial or the native ad.
        switch (this.kind) {
            case 22:
                ((InMobiInterstitial) this.target).setKeywords(string);
                return;
        }

        ((InMobiNative) this.target).setKeywords(string);
    }

    /**
     * Runs under the pool lock, so the in-use count and the task set change together. A null task
     * set means the executor was shut down; the task is then only logged and the count is left
     * unchanged.
     */
    public final void removeTask(final ServerListener task) {
        final ThreadPool threadPool = (ThreadPool) target;
        // threadPool.lock is the pool's own monitor, so addTask and removeTask on any bridge that
        // wraps the same pool exclude each other.
        synchronized (threadPool.lock) {
            if (threadPool.tasks == null) {
                Log2.log(threadPool.tag, "Executor shutdown already. Not removing task : " + task.name + ". #Threads in use :" + threadPool.threadsInUse + ". #Total threads :" + threadPool.totalThreads, null);
            } else {
                // The count is decremented whatever remove does, so calling removeTask twice for
                // one task lowers the count twice.
                threadPool.threadsInUse.decrementAndGet();
                threadPool.tasks.remove(task);
            }
        }
    }

    /**
     * Mirror of removeTask: after shutdown the task is logged and not added, and the count does
     * not move.
     */
    public final void addTask(final ServerListener task) {
        final ThreadPool threadPool = (ThreadPool) target;
        synchronized (threadPool.lock) {
            if (threadPool.tasks == null) {
                Log2.log(threadPool.tag, "Executor shutdown already. Could not execute task: " + task.name + ". #Threads in use :" + threadPool.threadsInUse + ". #Total threads :" + threadPool.totalThreads, null);
            } else {
                // The count is incremented before the add and regardless of its outcome, so adding
                // a task twice raises the count twice.
                threadPool.threadsInUse.incrementAndGet();
                threadPool.tasks.add(task);
            }
        }
    }

    /**
     * Kinds 24, 25 and 26 hold app-open, interstitial and native renderers; any other kind is
     * treated as a rewarded renderer. When the mediation callback is null, the event is dropped.
     */
    @Override
    public final void onAdClicked() {
        // Each of the branches for kinds 24 to 26 returns, so only the other kinds reach the
        // rewarded code after the switch.
        switch (this.kind) {
            case 24:
                AppOpenAdRenderer appOpenAd = (AppOpenAdRenderer) target;
                MediationAdCallback appOpenCallback = appOpenAd.callback;
                if (appOpenCallback != null) {
                    appOpenCallback.reportAdClicked();
                    return;
                }
                return;
            case 25:
                InterstitialAdRenderer interstitialAd = (InterstitialAdRenderer) target;
                MediationAdCallback interstitialCallback = interstitialAd.callback;
                if (interstitialCallback != null) {
                    interstitialCallback.reportAdClicked();
                    return;
                }
                return;
            case 26:
                NativeAdRenderer nativeAd = (NativeAdRenderer) target;
                MediationAdCallback nativeCallback = nativeAd.callback;
                if (nativeCallback != null) {
                    nativeCallback.reportAdClicked();
                    return;
                }
                return;
        }

        // Rewarded ads report through MediationRewardedAdCallback, while the three branches above
        // use MediationAdCallback.
        RewardedAdRenderer rewardedAd = (RewardedAdRenderer) target;
        MediationRewardedAdCallback rewardedCallback = rewardedAd.callback;
        if (rewardedCallback != null) {
            rewardedCallback.reportAdClicked();
        }
    }

    @Override
    public final void onAdDismissed() {
        // The kinds map to renderers as in onAdClicked, and dismissal is reported as onAdClosed.
        switch (this.kind) {
            case 24:
                AppOpenAdRenderer appOpenAd = (AppOpenAdRenderer) target;
                MediationAdCallback appOpenCallback = appOpenAd.callback;
                if (appOpenCallback != null) {
                    appOpenCallback.onAdClosed();
                    return;
                }
                return;
            case 25:
                InterstitialAdRenderer interstitialAd = (InterstitialAdRenderer) target;
                MediationAdCallback interstitialCallback = interstitialAd.callback;
                if (interstitialCallback != null) {
                    interstitialCallback.onAdClosed();
                    return;
                }
                return;
            // Native ads report no close event.
            case 26:
                return;
        }

        // As with clicks, the rewarded renderer is the fallback for any kind other than 24, 25 and
        // 26.
        RewardedAdRenderer rewardedAd = (RewardedAdRenderer) target;
        MediationRewardedAdCallback rewardedCallback = rewardedAd.callback;
        if (rewardedCallback != null) {
            rewardedCallback.onAdClosed();
        }
    }

    @Override
    public final void onAdShowed() {
        // Kinds map to renderers as in onAdClicked. The full-screen formats report two events
        // here, while native reports one.
        switch (this.kind) {
            case 24:
                AppOpenAdRenderer appOpenAd = (AppOpenAdRenderer) target;
                MediationAdCallback appOpenCallback = appOpenAd.callback;
                if (appOpenCallback != null) {
                    // Opened is reported before the impression, the same order used by each
                    // full-screen format.
                    appOpenCallback.onAdOpened();
                    ((AppOpenAdRenderer) this.target).callback.reportAdImpression();
                    return;
                }
                return;
            case 25:
                InterstitialAdRenderer interstitialAd = (InterstitialAdRenderer) target;
                MediationAdCallback interstitialCallback = interstitialAd.callback;
                if (interstitialCallback != null) {
                    interstitialCallback.onAdOpened();
                    ((InterstitialAdRenderer) this.target).callback.reportAdImpression();
                    return;
                }
                return;
            case 26:
                NativeAdRenderer nativeAd = (NativeAdRenderer) target;
                MediationAdCallback nativeCallback = nativeAd.callback;
                if (nativeCallback != null) {
                    // Native ads report only the impression.
                    nativeCallback.reportAdImpression();
                    return;
                }
                return;
        }

        // The rewarded path also reports opened before the impression, the same pair and order as
        // kinds 24 and 25.
        RewardedAdRenderer rewardedAd = (RewardedAdRenderer) target;
        MediationRewardedAdCallback rewardedCallback = rewardedAd.callback;
        if (rewardedCallback != null) {
            rewardedCallback.onAdOpened();
            ((RewardedAdRenderer) this.target).callback.reportAdImpression();
        }
    }

    /**
     * Only completion is forwarded; the MediaView events below are ignored.
     */
    @Override
    public final void onComplete(MediaView mediaView) {
        // There is no kind check here: any bridge that receives this event casts target to
        // MediaAdRenderer.
        if (((MediaAdRenderer) this.target).callback != null) {
            ((MediaAdRenderer) this.target).callback.onVideoComplete();
        }
    }

    /**
     * Hands the configuration change to the wrapped AdView.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // The wrapped AdView and the new configuration are passed directly to AdView's static
        // access$001.
        AdView.access$001((AdView) this.target, configuration);
    }

    /**
     * Fullscreen, pause, play and volume events have no effect; onComplete is the only MediaView
     * event here that reaches a callback.
     */
    @Override
    public final void onEnterFullscreen(MediaView mediaView) {
    }

    @Override
    public final void onExitFullscreen(MediaView mediaView) {
    }

    @Override
    public final void onFullscreenBackground(MediaView mediaView) {
    }

    @Override
    public final void onFullscreenForeground(MediaView mediaView) {
    }

    @Override
    public final void onPause(MediaView mediaView) {
    }

    @Override
    public final void onPlay(MediaView mediaView) {
    }

    /**
     * The Pangle reward item is wrapped before it reaches the mediation callback.
     */
    @Override
    public final void onUserEarnedReward(PAGRewardItem pAGRewardItem) {
        // The bridge itself and the Pangle reward item go into the wrapper together with the
        // number 18. The wrapper is built even when no callback is set.
        android.support.v4.media.k_2 rewardItem = new android.support.v4.media.k_2(this, pAGRewardItem, 18);
        RewardedAdRenderer rewardedAd = (RewardedAdRenderer) this.target;
        MediationRewardedAdCallback rewardedCallback = rewardedAd.callback;
        if (rewardedCallback != null) {
            rewardedCallback.onUserEarnedReward(rewardItem);
        }
    }

    /**
     * A failed reward is only logged; the mediation callback is not told.
     */
    @Override
    public final void onUserEarnedRewardFail(int errorCode, String string) {
        // The error code goes into the AdError unchanged, and the Pangle message is embedded in
        // the formatted text.
        AdError adError = Dimension.createAdError(errorCode, String.format("Failed to reward user: %s", string));
        // The error is written to the debug log under the adapter's tag, and nothing else is done
        // with it.
        Log.d(PangleMediationAdapter.TAG, adError.toString());
    }

    @Override
    public final void onVolumeChange(MediaView mediaView, float volume) {
    }

    @Override
    public final boolean process(TProtocol tProtocol, TProtocol tProtocol2) throws TException {
        // Kinds 3 to 6 are full service processors routed through dispatchMethod. Any other kind
        // accepts only onStatusChanged.
        switch (this.kind) {
            // Each of kinds 3 to 6 enters dispatchMethod, which switches on kind again and reads
            // the message header itself.
            case 3:
                return this.dispatchMethod(tProtocol, tProtocol2);
            case 4:
                return this.dispatchMethod(tProtocol, tProtocol2);
            case 5:
                return this.dispatchMethod(tProtocol, tProtocol2);
            case 6:
                return this.dispatchMethod(tProtocol, tProtocol2);
        }

        // Any kind outside 3 to 6 reads the header here, so a bridge of any such role also serves
        // onStatusChanged.
        TMessage tMessage = tProtocol.readMessageBegin();
        int seqid = tMessage.seqid;
        try {
            // onStatusChanged writes no reply, so a caller must not wait for one.
            if (tMessage.name.equals("onStatusChanged")) {
                StatusChangedArgs args = new StatusChangedArgs();
                // The one-slot presence array is allocated before read, as getCurrentUserInfo does
                // for its own arguments.
                args.issetFlags = new boolean[1];
                args.read(tProtocol);
                tProtocol.readMessageEnd();
                // This path calls ConnectionMonitor statically and does not use target.
                ConnectionMonitor.handleStatusChanged(args.source, args.status, args.timestamp);
                return true;
            }
            // Unknown names are skipped and answered with UNKNOWN_METHOD, the same way the service
            // processors handle them.
            TProtocolUtil.skip(tProtocol, (byte) 12);
            tProtocol.readMessageEnd();
            TApplicationException tApplicationException = new TApplicationException(1, "Invalid method name: '" + tMessage.name + "'");
            tProtocol2.writeMessageBegin(new TMessage(tMessage.name, (byte) 3, tMessage.seqid));
            tApplicationException.write(tProtocol2);
            tProtocol2.writeMessageEnd();
            tProtocol2.getTransport().flush();
            return true;
        } catch (TProtocolException tProtocolException) {
            // As in the other processors, a protocol error closes the input message and replies
            // with PROTOCOL_ERROR before returning false.
            tProtocol.readMessageEnd();
            TApplicationException tApplicationException = new TApplicationException(7, tProtocolException.getMessage());
            tProtocol2.writeMessageBegin(new TMessage(tMessage.name, (byte) 3, seqid));
            tApplicationException.write(tProtocol2);
            tProtocol2.writeMessageEnd();
            tProtocol2.getTransport().flush();
            return false;
        }
    }

    /**
     * Routes by kind: 5 to the DataService methods, 4 to the ServiceFilterManager methods, 3 to
     * the ServiceRegistry methods. Any other kind, including 6, treats target as a
     * DiscoveryListener.
     */
    public final boolean dispatchMethod(TProtocol tProtocol, TProtocol tProtocol2) throws TException {
        switch (this.kind) {
            case 5:
                // Kind 5 hands over the whole message, header included, because
                // processRegistryMethod reads the header itself.
                return this.processRegistryMethod(tProtocol, tProtocol2);
            case 4: {
                // Kind 4 handles its three filter methods inline instead of in a separate method.
                TMessage tMessage = tProtocol.readMessageBegin();
                int seqid = tMessage.seqid;
                // bl stays false and is returned only from the protocol-error path below.
                boolean bl = false;
                try {
                    if (tMessage.name.equals("addServiceFilter")) {
                        AddServiceFilterArgs args = new AddServiceFilterArgs();
                        args.read(tProtocol);
                        tProtocol.readMessageEnd();
                        OperationHandler reply = new OperationHandler(6);
                        ServiceFilterManager filterManager = (ServiceFilterManager) this.target;
                        // addFilter receives the filter and callback as parsed, and the
                        // acknowledgement is written only after it returns.
                        filterManager.addFilter(args.filter, args.callback);
                        tProtocol2.writeMessageBegin(new TMessage("addServiceFilter", (byte) 2, seqid));
                        reply.write(tProtocol2);
                        tProtocol2.writeMessageEnd();
                        tProtocol2.getTransport().flush();
                        return true;
                    }
                    if (tMessage.name.equals("removeServiceFilter")) {
                        RemoveServiceFilterArgs args = new RemoveServiceFilterArgs();
                        args.read(tProtocol);
                        tProtocol.readMessageEnd();
                        OperationHandler reply = new OperationHandler(7);
                        ServiceFilterManager filterManager = (ServiceFilterManager) this.target;
                        // This is checked before the ServiceFilter is built. An
                        // IllegalArgumentException is not a TProtocolException, so it leaves
                        // process with no reply written.
                        if (args.filter == null) {
                            throw new IllegalArgumentException("filter cannot be null.");
                        }
                        // The incoming filter is wrapped in ServiceFilter before removal, while
                        // addFilter receives it unwrapped.
                        filterManager.removeFilter(new ServiceFilter(args.filter), args.callback);
                        tProtocol2.writeMessageBegin(new TMessage("removeServiceFilter", (byte) 2, seqid));
                        reply.write(tProtocol2);
                        tProtocol2.writeMessageEnd();
                        tProtocol2.getTransport().flush();
                        return true;
                    }
                    if (tMessage.name.equals("refresh")) {
                        RefreshArgs args = new RefreshArgs();
                        args.read(tProtocol);
                        tProtocol.readMessageEnd();
                        RefreshResult result = new RefreshResult();
                        // The presence flag is set once refresh returns, so the refreshed field is
                        // always written.
                        boolean[] blArray = new boolean[1];
                        ServiceFilterManager filterManager = (ServiceFilterManager) this.target;
                        // refresh receives the same filter and callback pair as add and remove,
                        // and its boolean becomes the single reply field.
                        result.refreshed = filterManager.refresh(args.filter, args.callback);
                        blArray[0] = true;
                        tProtocol2.writeMessageBegin(new TMessage("refresh", (byte) 2, seqid));
                        tProtocol2.writeStructBegin(new TStruct("refresh_result"));
                        if (blArray[0]) {
                            tProtocol2.writeFieldBegin(RefreshResult.REFRESHED_FIELD);
                            tProtocol2.writeBool(result.refreshed);
                            tProtocol2.writeFieldEnd();
                        }
                        tProtocol2.writeFieldStop();
                        tProtocol2.writeStructEnd();
                        tProtocol2.writeMessageEnd();
                        tProtocol2.getTransport().flush();
                        return true;
                    }
                    // Unknown names on the filter service get the same skip and UNKNOWN_METHOD
                    // reply as the other services.
                    TProtocolUtil.skip(tProtocol, (byte) 12);
                    tProtocol.readMessageEnd();
                    TApplicationException tApplicationException = new TApplicationException(1, "Invalid method name: '" + tMessage.name + "'");
                    tProtocol2.writeMessageBegin(new TMessage(tMessage.name, (byte) 3, tMessage.seqid));
                    tApplicationException.write(tProtocol2);
                    tProtocol2.writeMessageEnd();
                    tProtocol2.getTransport().flush();
                    return true;
                } catch (TProtocolException tProtocolException) {
                    tProtocol.readMessageEnd();
                    TApplicationException tApplicationException = new TApplicationException(7, tProtocolException.getMessage());
                    tProtocol2.writeMessageBegin(new TMessage(tMessage.name, (byte) 3, seqid));
                    tApplicationException.write(tProtocol2);
                    tProtocol2.writeMessageEnd();
                    tProtocol2.getTransport().flush();
                    return bl;
                }
            }
            case 3: {
                // Kind 3 goes to processDeviceMethod, which, like every other branch, reads its
                // own message header.
                return this.processDeviceMethod(tProtocol, tProtocol2);
            }
            default: {
                // Kind 6 and any other kind end up here. A target that is not a DiscoveryListener
                // fails only when one of the four known method names arrives.
                TMessage tMessage = tProtocol.readMessageBegin();
                int seqid = tMessage.seqid;
                try {
                    // serviceAdded, serviceRemoved and searchComplete are notifications: the
                    // listener is called and no reply is written.
                    if (tMessage.name.equals("serviceAdded")) {
                        ServiceAddedArgs args = new ServiceAddedArgs();
                        // serviceAdded parses with read3 and serviceRemoved with read5. Each fills
                        // the device, description and explorerId passed on below.
                        args.read3(tProtocol);
                        tProtocol.readMessageEnd();
                        ((DiscoveryListener) this.target).serviceAdded(
                                args.device, args.description, args.explorerId);
                        // Returning without writing anything to the output protocol is what makes
                        // this a one-way call.
                        return true;
                    }
                    if (tMessage.name.equals("serviceRemoved")) {
                        ServiceRemovedArgs args = new ServiceRemovedArgs();
                        args.read5(tProtocol);
                        tProtocol.readMessageEnd();
                        ((DiscoveryListener) this.target).serviceRemoved(
                                args.device, args.description, args.explorerId);
                        return true;
                    }
                    if (tMessage.name.equals("searchComplete")) {
                        // searchComplete and discoveryComplete both parse a single explorerId
                        // string from field 1, each into its own holder type.
                        ExplorerIdHolder args = new ExplorerIdHolder();
                        tProtocol.readStructBegin();
                        while (true) {
                            TField tField = tProtocol.readFieldBegin();
                            byte by = tField.type;
                            if (by == 0) break;
                            switch (tField.id) {
                                case 1: {
                                    if (by == 11) {
                                        args.explorerId = tProtocol.readString();
                                        break;
                                    }
                                    TProtocolUtil.skip(tProtocol, by);
                                    break;
                                }
                                default: {
                                    TProtocolUtil.skip(tProtocol, by);
                                }
                            }
                            tProtocol.readFieldEnd();
                        }
                        tProtocol.readStructEnd();
                        tProtocol.readMessageEnd();
                        ((DiscoveryListener) this.target).searchComplete(args.explorerId);
                        return true;
                    }
                    if (tMessage.name.equals("discoveryComplete")) {
                        ExplorerIdArgs args = new ExplorerIdArgs();
                        tProtocol.readStructBegin();
                        while (true) {
                            TField tField = tProtocol.readFieldBegin();
                            byte by = tField.type;
                            if (by == 0) break;
                            switch (tField.id) {
                                case 1: {
                                    if (by == 11) {
                                        args.explorerId = tProtocol.readString();
                                        break;
                                    }
                                    TProtocolUtil.skip(tProtocol, by);
                                    break;
                                }
                                default: {
                                    TProtocolUtil.skip(tProtocol, by);
                                }
                            }
                            tProtocol.readFieldEnd();
                        }
                        tProtocol.readStructEnd();
                        tProtocol.readMessageEnd();
                        // discoveryComplete is the only listener method here that writes an
                        // acknowledgement back.
                        OperationHandler reply = new OperationHandler(26);
                        ((DiscoveryListener) this.target).discoveryComplete(args.explorerId);
                        tProtocol2.writeMessageBegin(new TMessage("discoveryComplete", (byte) 2, seqid));
                        reply.write(tProtocol2);
                        tProtocol2.writeMessageEnd();
                        tProtocol2.getTransport().flush();
                        return true;
                    }
                    // Unknown listener methods are skipped and answered with UNKNOWN_METHOD and
                    // return true, like the other services.
                    TProtocolUtil.skip(tProtocol, (byte) 12);
                    tProtocol.readMessageEnd();
                    TApplicationException tApplicationException = new TApplicationException(1, "Invalid method name: '" + tMessage.name + "'");
                    tProtocol2.writeMessageBegin(new TMessage(tMessage.name, (byte) 3, tMessage.seqid));
                    tApplicationException.write(tProtocol2);
                    tProtocol2.writeMessageEnd();
                    tProtocol2.getTransport().flush();
                    return true;
                } catch (TProtocolException tProtocolException) {
                    tProtocol.readMessageEnd();
                    TApplicationException tApplicationException = new TApplicationException(7, tProtocolException.getMessage());
                    tProtocol2.writeMessageBegin(new TMessage(tMessage.name, (byte) 3, seqid));
                    tApplicationException.write(tProtocol2);
                    tProtocol2.writeMessageEnd();
                    tProtocol2.getTransport().flush();
                    return false;
                }
            }
        }
    }

    public ServiceBridge(final int dataType) {
        this.kind = dataType;
        // Kind 28 keeps no target; kind 29 clears it; every other kind gets a map
        if (dataType != 28) {
            if (dataType != 29) {
                // Each bridge built this way gets its own new map; no map is shared between
                // instances.
                this.target = new ConcurrentHashMap<>();
                return;
            }
            this.target = null;
            return;
        }
    }

    /**
     * Same result as ServiceBridge(28): kind 28 with no target.
     */
    public ServiceBridge() {
        // Delegating with 28 leaves target null, and the kind assignment that follows sets the
        // same value again.
        this(28);
        this.kind = 28;
    }

    /**
     * Wraps a ThreadPool as kind 11 for addTask and removeTask.
     */
    public ServiceBridge(final ThreadPool threadPool) {
        // The two-argument constructor stores the pool as target; kind 11 is the role addTask and
        // removeTask expect.
        this(threadPool, 11);
        this.kind = 11;
    }

    /**
     * Kind 8 holds a ServiceDescription.
     */
    public ServiceBridge(final ServiceDescription description) {
        // This sets the fields directly instead of delegating, and leaves the description as
        // target for kind 8.
        this.kind = 8;
        this.target = description;
    }

    /**
     * Streams the response body into task.output, starting at task.startOffset. On any failure
     * before or during the copy, responseOk ends false and contentLength ends -1. The task is
     * completed only when the cache file length matches contentLength.
     */
    @Override
    public final void Stw(final CkR_2 ckR_2, final rmF rmF) {
        // target is cast to PreloadTask without a kind check, as in the IOException overload.
        final PreloadTask task = (PreloadTask) target;
        // A null response gets the same failure values as a failed one; nothing was opened, so the
        // method returns without the cleanup below.
        if (rmF == null) {
            task.responseOk = false;
            task.contentLength = -1L;
            return;
        }
        // stream and body start null so the cleanup can tell which of them were actually obtained
        // before it closes them.
        InputStream stream = null;
        vW body = null;
        // Leaving this block with break download skips the reset below. Leaving the inner failure
        // block, by break or by an exception in the copy loop, runs the reset that marks the task
        // failed.
        download:
        {
            failure:
            {
                try {
                    // responseOk takes the value of rmF.PV(); when it is false the body is never
                    // read.
                    task.responseOk = rmF.PV();
                    if (!task.responseOk) {
                        task.responseOk = false;
                        task.contentLength = -1L;
                        break download;
                    }
                    // body is assigned before its null test, so the cleanup still closes it even
                    // when no stream is taken from it.
                    body = rmF.be();
                    if (task.responseOk && body != null) {
                        // contentLength is the absolute end position in the file, not the body
                        // size. With a startOffset of 1000 and a body size of 5000 it becomes
                        // 6000.
                        task.contentLength = body.Stw() + task.startOffset;
                        // The stream is taken only when a body exists. Otherwise stream stays null
                        // and the copy below is skipped.
                        stream = body.xb();
                    }
                } catch (Throwable t) {
                    // Any exception while reading the status, the body or the length lands here
                    // and goes straight to the failure reset.
                    break failure;
                }
                // With no body stream there is nothing to copy; the state set above stands and
                // control goes on to the cleanup.
                if (stream == null) {
                    break download;
                }
                try {
                    // The buffer is written out only when it is full or when the last expected
                    // byte has arrived. Between writes, buffered equals the bytes received but not
                    // yet written.
                    final byte[] buffer = new byte[8192];
                    // writePosition holds the next file offset. It starts at startOffset, so the
                    // body is written after the first startOffset bytes of the file.
                    long writePosition = task.startOffset;
                    int buffered = 0;
                    long received = 0L;
                    while (true) {
                        // Each read appends after the bytes already buffered and never asks for
                        // more than the room left, so buffered never exceeds 8192.
                        final int read = stream.read(buffer, buffered, 8192 - buffered);
                        // InputStream.read returns -1 at end of stream, which is the only normal
                        // exit from the copy loop.
                        if (read == -1) {
                            break;
                        }
                        // buffered counts the bytes not yet written, while received counts every
                        // body byte and drives the flush test.
                        buffered += read;
                        received += read;
                        // Write out whenever a full buffer or the whole body has arrived
                        boolean flush = received % 8192L == 0L || received == task.contentLength - task.startOffset;
                        // Both progress listener calls run on every read, whether or not this read
                        // triggers a write.
                        task.progressListener.SWs();
                        task.progressListener.kN();
                        if (flush) {
                            // fileLock is held across the seek and the write together, so another
                            // holder of the same lock cannot move the file pointer between them.
                            synchronized (task.fileLock) {
                                final RandomAccessFile output = task.output;
                                final int position = Long.valueOf(writePosition).intValue();
                                task.progressListener.SWs();
                                try {
                                    // An exception from the seek or write ends the copy and marks
                                    // the task failed.
                                    output.seek(position);
                                    // Only the buffered bytes are written, so a final partial
                                    // buffer goes out at its real length. Example: a 20000-byte
                                    // body is written in pieces of 8192, 8192 and 3616.
                                    output.write(buffer, 0, buffered);
                                } catch (Throwable t) {
                                    throw new IOException(t);
                                }
                                // writePosition advances by the bytes just written, and the next
                                // read fills the buffer again from index 0.
                                writePosition += buffered;
                                buffered = 0;
                            }
                        }
                    }
                    // Reached at end of stream; leaving by break download keeps responseOk as it
                    // was.
                    task.progressListener.kN();
                    break download;
                } catch (Throwable t) {
                }
            }
            // Shared failure state: the same pair of values is set on a null response and by the
            // IOException callback.
            task.responseOk = false;
            task.contentLength = -1L;
        }
        // Cleanup runs on every path that got a response. An exception while closing is ignored
        // and also skips the completion check.
        try {
            // stream is closed before body and body before rmF, the reverse of the order in which
            // they were obtained.
            if (stream != null) {
                stream.close();
            }
            if (body != null) {
                body.close();
            }
            // rmF is closed on every path that reaches this block, including a response that
            // failed at the status check.
            rmF.close();
            // Completion needs both a good response and a cache file whose length equals
            // contentLength; a shorter file leaves the task incomplete.
            if (task.responseOk && task.cacheFile.length() == task.contentLength) {
                // Example: with a startOffset of 1000 and a 5000-byte body fully written, the file
                // length of 6000 equals contentLength and the task completes. A failed copy leaves
                // contentLength at -1, which no file length can equal.
                PreloadTask.complete(task);
            }
        } catch (Throwable t) {
        }
    }
}
