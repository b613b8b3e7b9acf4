/*
 * Groups thin static wrappers that each forward one Android platform call with either fixed
 * arguments or the caller's values passed straight through. The class holds no state and needs no
 * call order. Every result or exception from the underlying call reaches the caller as-is, since
 * none of the methods catch anything.
 */
package com.connectsdk.service.webos.lgcast.remotecamera.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioTrack;
import android.media.MediaCodecInfo;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.net.ssl.SSLSockets;
import android.os.Bundle;
import android.webkit.WebView;

import com.connectsdk.service.webos.lgcast.screenmirroring.service.MirroringService;
import com.connectsdk.service.webos.lgcast.screenmirroring.uibc.UibcAccessibilityService;

import java.io.FileNotFoundException;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLSocket;

/**
 * Wrappers around platform API calls.
 */
public abstract class CompatHelper {

    /**
     * Lets the fixed package post notifications on this app's behalf; clearNotificationDelegate
     * undoes this by passing null.
     */
    public static void setGmsNotificationDelegate(NotificationManager mgr) {
        mgr.setNotificationDelegate("com.google.android.gms");
    }

    public static void clearNotificationDelegate(NotificationManager mgr) {
        mgr.setNotificationDelegate(null);
    }

    /**
     * Asks the resolver for the uri in any image MIME type, hands opts to the provider unchanged,
     * passes no cancellation signal, and lets FileNotFoundException propagate.
     */
    public static AssetFileDescriptor openImageAsset(
            ContentResolver resolver, Uri uri, Bundle opts) throws FileNotFoundException {
        return resolver.openTypedAssetFile(uri, "image/*", opts, null);
    }

    /**
     * Changes the caller's builder so audio built from it can be captured by any app.
     */
    public static void allowPlaybackCapture(AudioAttributes.Builder builder) {
        builder.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
    }

    /**
     * The returned builder is bound to the given projection; the caller still adds match rules and
     * calls build.
     */
    public static AudioPlaybackCaptureConfiguration.Builder createAudioCaptureBuilder(MediaProjection projection) {
        return new AudioPlaybackCaptureConfiguration.Builder(projection);
    }

    public static void setOffloadPlayback(AudioTrack.Builder builder, boolean offload) {
        builder.setOffloadedPlayback(offload);
    }

    /**
     * Fixed default of 1280x720 at 60 frames per second; createPerformancePoint builds the same
     * kind of point from caller values.
     */
    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createDefaultPerformancePoint() {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(
                1280, 720, 60);
    }

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(
            int width, int height, int frameRate) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(
                width, height, frameRate);
    }

    /**
     * Passing null removes any render-process client previously set on this webview.
     */
    public static void clearRenderProcessClient(WebView webview) {
        webview.setWebViewRenderProcessClient(null);
    }

    /**
     * The id and type flag go to startForeground unchanged; the three foreground helpers differ
     * only in these two constants.
     */
    public static void startCameraForeground(CameraService service, Notification notification) {
        service.startForeground(8192, notification, 16);
    }

    /**
     * The platform overload takes flags and executor before the connection, so the parameter order
     * is rearranged here; connection callbacks run on the given executor.
     */
    public static boolean bindServiceWithExecutor(
            Context ctx, Intent intent, ServiceConnection conn, int flags, Executor executor) {
        return ctx.bindService(intent, flags, executor, conn);
    }

    public static void enableSessionTickets(SSLSocket sslSocket) {
        SSLSockets.setUseSessionTickets(sslSocket, true);
    }

    public static void noOp() {}

    public static void emptyHook() {}

    /**
     * Uses the same notification id as startUibcForeground but a different type flag.
     */
    public static void startMirroringForeground(MirroringService service, Notification notification) {
        service.startForeground(4096, notification, 32);
    }

    public static void startUibcForeground(UibcAccessibilityService service, Notification notification) {
        service.startForeground(4096, notification, 16);
    }
}
