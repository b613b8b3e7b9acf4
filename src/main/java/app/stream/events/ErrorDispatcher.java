/*
 * Runnable that hands a stored exception to a callback context's listener as a ServiceError built
 * by fromException. Every kind value, whether 0, 1 or any other, ends in that same onError call.
 */
package app.stream.events;

public final class ErrorDispatcher implements Runnable {
    public final CallbackContext context;
    public final Exception error;

    public final int kind;

    public ErrorDispatcher(CallbackContext context, Exception error, int kind) {
        this.kind = kind;
        this.context = context;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
            case 0:
                context.listener.onError(ServiceError.fromException(error));
                break;
            case 1:
                context.listener.onError(ServiceError.fromException(error));
                break;
        }
    }
}
