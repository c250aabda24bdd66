package swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

import m0.u0_2;

import v0.e_2;

public final class SwipeSettleRunnable implements Runnable {

  public SwipeSettleRunnable(SwipeDismissBehavior behavior, View view, boolean dismiss)
  {
    this.behavior = behavior;
    this.view = view;
  }

  public final SwipeDismissBehavior behavior;
  public final View view;

  /**
   * Reposts itself every animation frame while dragHelper.f() is true; stops once the helper is
   * null or f() returns false.
   */
  @Override
  public final void run()
  {
    e_2 dragHelper = this.behavior.a;
    if (dragHelper != null && dragHelper.f()) {
      WeakHashMap viewProperties = u0_2.a;
      this.view.postOnAnimation(this);
    }
  }
}
