/*
 * Immutable error value with a numeric code, a name and a message, compared and hashed by all
 * three fields. fromException and fromMessage both use code -1 and the name "error". fromMessage
 * goes through create, which refuses a null name or message. fromException builds the value
 * directly, so its message is whatever getMessage returns, null included.
 */
package app.stream.events;

public final class ServiceError {
    public final long code;
    public final String name;
    public final String message;

    public ServiceError(long code, String name, String message) {
        this.code = code;
        this.name = name;
        this.message = message;
    }

    public static ServiceError fromException(Exception e) {
        return new ServiceError(-1L, "error", e.getMessage());
    }

    public static ServiceError fromMessage(String message) {
        return create(-1L, "error", message);
    }

    public static ServiceError create(long code, String name, String message) {
        if (name == null || message == null) {
            // throw null raises a NullPointerException, so callers get that exception instead of a
            // ServiceError with missing text.
            throw null;
        }
        return new ServiceError(code, name, message);
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ServiceError)) return false;
        final ServiceError other = (ServiceError) o;
        if (this.code != other.code) return false;
        final Object this$name = this.name;
        final Object other$name = other.name;
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$message = this.message;
        final Object other$message = other.message;
        if (this$message == null ? other$message != null : !this$message.equals(other$message))
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final long $code = this.code;
        // The long code is folded to an int by XOR of its high and low halves. For code -1, -1L
        // >>> 32 is 0xFFFFFFFF, and XOR with -1L gives 0xFFFFFFFF00000000. Its low half is 0, so
        // this step yields 1 * 59 + 0 = 59.
        result = result * PRIME + (int) ($code >>> 32 ^ $code);
        final Object $name = this.name;
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $message = this.message;
        result = result * PRIME + ($message == null ? 43 : $message.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "Error(code=" + this.code + ", name=" + this.name + ", message=" + this.message + ")";
    }
}
