package coroutines;

/**
 * Passes the resumed result back unchanged once checkResult accepts it.
 */
public final class SuspendingCall extends suspension.SuspendBlock {
  @Override
  public final Object invokeSuspend(Object result) {
    results.ResultHelper.checkResult(result);
    return result;
  }

  public SuspendingCall(continuations.Continuation2 completion) {
    super(completion);
  }
}
