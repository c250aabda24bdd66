/*
 * Per-child layout data for a CoordinatorLayout: width, height and margins from
 * MarginLayoutParams, plus gravity, anchor, keyline and inset-edge settings, and public mutable
 * fields for per-child state. Only the attribute constructor reads these settings. The other
 * constructors set size and margins and leave every added field at its declared default.
 * isNestedStateSet uses a type number to pick one of two stored flags.
 */
package app.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import androidx.coordinatorlayout.R;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    public CoordinatorLayout.Behavior behavior;
    public boolean behaviorResolved = false;
    /**
     * 0 here equals Gravity.NO_GRAVITY, so no gravity is applied unless an attribute sets one.
     */
    public int gravity = 0;
    public int anchorGravity = 0;
    public int keyline = -1;
    public int anchorId = -1;
    public View anchorView;
    public View anchorDirectView;
    public boolean didBlockInteraction;
    public boolean didAcceptNestedScroll;
    public boolean didBlockTouch;
    public int insetEdge = 0;
    public int dodgeInsetEdges = 0;
    public int insetTop;
    public int insetLeft;
    /**
     * Final and allocated once per params object, so it can be reused as scratch space without
     * allocating a new Rect each time.
     */
    public final Rect tempRect = new Rect();
    public boolean didDodgeInsets;

    public CoordinatorLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoordinatorLayout_Layout);

        // Indices follow the R.styleable.CoordinatorLayout_Layout order. The -1 defaults mean no
        // anchor and no keyline were given.
        this.gravity = typedArray.getInteger(0, 0);
        this.anchorId = typedArray.getResourceId(1, -1);
        this.anchorGravity = typedArray.getInteger(2, 0);
        this.keyline = typedArray.getInteger(6, -1);
        this.insetEdge = typedArray.getInt(5, 0);
        this.dodgeInsetEdges = typedArray.getInt(4, 0);
        // index 3 holds the behavior class name
        this.behaviorResolved = typedArray.hasValue(3);

        // The TypedArray must be recycled after the last read, and every value above has already
        // been copied into fields by this point.
        typedArray.recycle();
    }

    public CoordinatorLayoutParams() {
        // Both dimensions start as WRAP_CONTENT with zero margins, and the added fields keep their
        // defaults.
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public CoordinatorLayoutParams(CoordinatorLayoutParams lp) {
        // Only width, height and margins come from lp. Gravity, anchor, keyline and the flags
        // start at their declared defaults.
        super(lp);
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams p) {
        super(p);
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }

    /**
     * Type 0 returns didBlockInteraction, type 1 returns didAcceptNestedScroll, and any other type
     * returns false. For example, isNestedStateSet(2) is false whatever the flags hold.
     */
    public final boolean isNestedStateSet(int type) {
        boolean result;
        if (type != 0) {
            if (type != 1) {
                result = false;
            } else {
                result = this.didAcceptNestedScroll;
            }
        } else {
            result = this.didBlockInteraction;
        }

        return result;
    }
}
