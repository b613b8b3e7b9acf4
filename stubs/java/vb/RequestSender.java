// Stands in for the Samsung multiscreen SDK's REST client (renamed vb.RequestSender; the SDK is not
// served): GET uri within timeout milliseconds, off the caller's thread; the JSON answer, read by the
// context's request, goes to its listener, a failure to ErrorDispatcher.
package vb;

import android.net.Uri;

import app.stream.events.CallbackContext;
import app.stream.events.ErrorDispatcher;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class RequestSender {
    @SuppressWarnings("unchecked")
    public static void send(Uri uri, int timeout, CallbackContext context) {
        new Thread(() -> {
            Object result;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                try (InputStream in = connection.getInputStream()) {
                    result = context.request.read(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                new ErrorDispatcher(context, e, 0).run();
                return;
            }
            context.listener.onSuccess(result);
        }, "samsung-rest").start();
    }
}
