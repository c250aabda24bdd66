package swipe;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

import m0.u0_2;

import w1.g_2;

/**
 * Drag callback for the swipe-dismiss behavior: captures one pointer, fades the view with
 * distance, and settles it dismissed or back at originX.
 */
public final class SwipeDismissCallback extends g_2 {

  public SwipeDismissCallback(SwipeDismissBehavior behavior)
  {
    this.behavior = behavior;
    this.activePointerId = -1;
  }

  public final SwipeDismissBehavior behavior;
  public int originX;
  public int activePointerId;

  @Override
  public final boolean r1(View child, int pointerId)
  {
    // -1 means no pointer holds the drag; otherwise only the pointer that captured the view may
    // capture it again.
    int i = this.activePointerId;
    return (i == -1 || i == pointerId) && this.behavior.s(child);
  }

  @Override
  public final void A0(View capturedChild, int activePointerId)
  {
    this.activePointerId = activePointerId;
    this.originX = capturedChild.getLeft();

    ViewParent parent = capturedChild.getParent();
    // behavior.c is true only while the parent is told to stop intercepting touches, then reset to
    // false.
    if (parent != null) {
      this.behavior.c = true;
      parent.requestDisallowInterceptTouchEvent(true);
      this.behavior.c = false;
    }
  }

  @Override
  public final void B0(int state)
  {
    this.behavior.getClass();
  }

  @Override
  public final void C0(View child, int left, int top)
  {
    // Example: width 200, f 0.1, g 0.6 gives opaque up to 20 px, transparent from 120 px, alpha
    // 0.5 at 70 px.
    float startAlphaSwipeDistance = (float) child.getWidth() * this.behavior.f;
    float endAlphaSwipeDistance = (float) child.getWidth() * this.behavior.g;
    float distance = (float) Math.abs(left - this.originX);
    if (distance <= startAlphaSwipeDistance) child.setAlpha(1.0F);
    else {
      if (distance >= endAlphaSwipeDistance) child.setAlpha(0.0F);
      else {
        float fractionObscured =
          Math.max(0.0F, 1.0F - (distance - startAlphaSwipeDistance) / (endAlphaSwipeDistance - startAlphaSwipeDistance));
        float alpha = Math.min(Math.max(0.0F, fractionObscured), 1.0F);
        child.setAlpha(alpha);
      }
    }
  }

  @Override
  public final int o(View child, int left)
  {
    WeakHashMap viewProperties = u0_2.a;
    int minLeft;
    int maxRight;
    boolean isRtl =
      child.getLayoutDirection() == 1;
    int swipeDirection = this.behavior.d;
    // Direction 2 and any unknown value allow one width either side of originX; 0 and 1 allow one
    // side only, mirrored in RTL.
    if (swipeDirection != 2)
      if (swipeDirection != 0)
        if (swipeDirection != 1) {
          minLeft = this.originX - child.getWidth();
          maxRight = this.originX + child.getWidth();
        } else {
          if (isRtl) {
            minLeft = this.originX;
            maxRight = minLeft + child.getWidth();
          } else {
            minLeft = this.originX - child.getWidth();
            maxRight = this.originX;
          }
        }
      else {
        if (isRtl) {
          minLeft = this.originX - child.getWidth();
          maxRight = this.originX;
        } else {
          minLeft = this.originX;
          maxRight = minLeft + child.getWidth();
        }
      }
    else {
      minLeft = this.originX - child.getWidth();
      maxRight = this.originX + child.getWidth();
    }
    return Math.min(Math.max(minLeft, left), maxRight);
  }

  @Override
  public final int p(View child, int top)
  {
    // The view never moves vertically.
    return child.getTop();
  }

  @Override
  public final int e0(View child)
  {
    return child.getWidth();
  }

  @Override
  public final void D0(View child, float xvel, float yvel)
  {
    // Releasing frees the pointer so any pointer may capture the view next.
    this.activePointerId = -1;
    int childWidth = child.getWidth();
    boolean dismiss = false;
    int targetLeft;
    if (xvel != 0.0F) {
      WeakHashMap viewProperties = u0_2.a;
      boolean child_x_is_rtl =
        child.getLayoutDirection() == 1;
      int swipeDirection = behavior.d;
      // 2: either way, 0: towards the end, 1: towards the start
      if (swipeDirection == 2) {
        dismiss = true;
      } else if (swipeDirection == 0) {
        dismiss = child_x_is_rtl ? xvel < 0.0F : xvel > 0.0F;
      } else if (swipeDirection == 1) {
        dismiss = child_x_is_rtl ? xvel > 0.0F : xvel < 0.0F;
      }
    } else {
      // Without fling velocity, distance decides: width 200 and e 0.5 need at least 100 px either
      // way.
      int distance = child.getLeft() - this.originX;
      int thresholdPixels = Math.round((float) child.getWidth() * this.behavior.e);
      if (Math.abs(distance) >= thresholdPixels) dismiss = true;
    }
    if (dismiss) {
      // A leftward fling goes one width left; otherwise the view leaves on the side it is on,
      // exactly originX counting as right.
      targetLeft = xvel < 0.0F ? this.originX - childWidth : (child.getLeft() >= this.originX ? this.originX + childWidth : this.originX - childWidth);
    } else {
      targetLeft = this.originX;
    }
    if (this.behavior.a.o(targetLeft, child.getTop())) {
       SwipeSettleRunnable settleRunnable = new SwipeSettleRunnable(this.behavior, child, dismiss);
       WeakHashMap viewProperties = u0_2.a;
       child.postOnAnimation(settleRunnable);
    }
  }

}
