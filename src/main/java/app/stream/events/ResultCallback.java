package app.stream.events;

/**
 * onSuccess takes the request's result; raw users such as TvResponseCallback cast it.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);
    void onError(ServiceError error);
}
