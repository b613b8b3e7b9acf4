package coroutines;

import continuations.EffectCoroutineContext;

/**
 * Same pass-through as SuspendingCall, but the supertype also receives a coroutine context.
 */
public final class SuspendingCallWithContext extends suspension.ContextSuspendBlock {
  @Override
  public final Object invokeSuspend(Object result) {
    results.ResultHelper.checkResult(result);
    return result;
  }

  public SuspendingCallWithContext(
      continuations.Continuation2 completion, EffectCoroutineContext emptyCoroutineContext) {
    super(completion, emptyCoroutineContext);
  }
}
