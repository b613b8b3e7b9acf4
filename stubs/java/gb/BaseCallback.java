// Stands in for the Samsung multiscreen SDK's base of a REST answer's callback (renamed gb.BaseCallback;
// the SDK is not served). app.stream.events.CallbackContext extends it and holds what it needs.
package gb;

public abstract class BaseCallback {
}
