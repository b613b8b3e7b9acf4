package app.stream.events;

/**
 * onSuccess takes an untyped result; implementations such as TvResponseCallback cast it.
 */
public interface ResultCallback {
    void onSuccess(Object result);
    void onError(ServiceError error);
}
