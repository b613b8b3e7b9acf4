package app.display;

import android.view.ViewTreeObserver;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class PreDrawContinuationListener implements ViewTreeObserver.OnPreDrawListener {
  public boolean resumed;
  public final StateKey holder;
  public final ViewTreeObserver observer;
  public final CancellableContinuation continuation;

  public PreDrawContinuationListener(
      StateKey holder, ViewTreeObserver observer, CancellableContinuationImpl continuation) {
    this.holder = holder;
    this.observer = observer;
    this.continuation = continuation;
  }

  @Override
  public boolean onPreDraw() {
    StateKey holder = this.holder;
    Size2 size = StateKey.sizeOf(holder);
    if (size != null) {
      ViewTreeObserver observer = this.observer;
      // A dead observer cannot remove listeners, so the view's current observer is used instead.
      if (observer.isAlive()) {
        observer.removeOnPreDrawListener(this);
      } else {
        ((ViewKey) holder).view.getViewTreeObserver().removeOnPreDrawListener(this);
      }
      // Resumes at most once, even if another pre-draw arrives before removal.
      if (!resumed) {
        resumed = true;
        continuation.resumeWith(size);
      }
    }
    // Always lets the frame draw.
    return true;
  }
}
