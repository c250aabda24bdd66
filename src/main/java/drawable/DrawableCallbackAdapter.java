/*
 * Adapts Drawable.Callback events according to kind. Kind 0 forwards scheduling to a wrapped
 * callback when it is non-null and ignores invalidation. Any other kind redirects each event to
 * the target AnimatedVectorDrawableCompat's own invalidate, schedule and unschedule methods.
 */
package drawable;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public final class DrawableCallbackAdapter implements Drawable.Callback {

  public DrawableCallbackAdapter(AnimatedVectorDrawableCompat target)
  {
    // This constructor always sets kind 1, so the target is the animated drawable and never a
    // callback.
    kind = 1;
    this.target = target;
  }

  public final int kind;
  public final Object target;

  @Override
  public final void invalidateDrawable(Drawable who)
  {
    // Invalidation is dropped for kind 0 and is not forwarded.
    switch (kind) {
    case 0:
      break;
    default:
      ((AnimatedVectorDrawableCompat) target).invalidateSelf();
      break;
    }
  }

  @Override
  public final void scheduleDrawable(Drawable who, Runnable what, long when)
  {
    switch (kind) {
    case 0:{
        Drawable.Callback t = (Drawable.Callback) target;
        // A null wrapped callback makes the call do nothing.
        if (t != null)
          t.scheduleDrawable(who, what, when);
        return;
      }
    default:
      ((AnimatedVectorDrawableCompat) target).scheduleSelf(what, when);
      return;
    }
  }

  @Override
  public final void unscheduleDrawable(Drawable who, Runnable what)
  {
    switch (kind) {
    case 0:{
        Drawable.Callback t = (Drawable.Callback) target;
        if (t != null)
          t.unscheduleDrawable(who, what);
        return;
      }
    default:
      ((AnimatedVectorDrawableCompat) target).unscheduleSelf(what);
      return;
    }
  }
}
