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

import res.Styleable;

/**
 * Layout params read from XML attributes. A behavior named there is created by reflection and
 * attached to these params.
 */
public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    public LayoutBehavior behavior;
    public boolean behaviorResolved = false;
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
    public final Rect tempRect = new Rect();
    public boolean didDodgeInsets;

    public CoordinatorLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.CoordinatorLayout_Layout);

        // Indices follow the Styleable.CoordinatorLayout_Layout order. The -1 defaults mean no
        // anchor and no keyline were given.
        this.gravity = typedArray.getInteger(0, 0);
        this.anchorId = typedArray.getResourceId(1, -1);
        this.anchorGravity = typedArray.getInteger(2, 0);
        this.keyline = typedArray.getInteger(6, -1);
        this.insetEdge = typedArray.getInt(5, 0);
        this.dodgeInsetEdges = typedArray.getInt(4, 0);
        // index 3 holds the behavior class name
        this.behaviorResolved = typedArray.hasValue(3);

        // behaviorResolved records only that the attribute exists. An empty value still leaves
        // behavior null.
        if (this.behaviorResolved) {
            String string = typedArray.getString(3);
            String widgetPackage = CoordinatorLayout.t;
            LayoutBehavior resolvedBehavior;
            if (TextUtils.isEmpty(string)) {
                resolvedBehavior = null;
            } else {
                String className = string;
                // A leading dot resolves against the app package, so ".Foo" becomes packageName +
                // ".Foo". A bare name with no dot gets widgetPackage prefixed.
                if (string.startsWith(".")) {
                    className = context.getPackageName() + string;
                } else if (string.indexOf('.') < 0 && !TextUtils.isEmpty(widgetPackage)) {
                    className = widgetPackage + '.' + string;
                }

                try {
                    // Constructors are cached per thread, keyed by full class name, so repeat
                    // inflations skip the reflective lookup. Each thread's map is created on first
                    // use.
                    ThreadLocal constructorsHolder = CoordinatorLayout.v;
                    Map cached = (Map) constructorsHolder.get();
                    Map constructors = cached;
                    if (cached == null) {
                        constructors = new HashMap();
                        constructorsHolder.set(constructors);
                    }

                    Constructor constructor = (Constructor) constructors.get(className);
                    if (constructor == null) {
                        // The class is loaded without being initialized. Its constructor must
                        // match CoordinatorLayout.u, because it is invoked with (context, attrs).
                        Class behaviorClass = Class.forName(className, false, context.getClassLoader());
                        constructor = behaviorClass.getConstructor(CoordinatorLayout.u);
                        constructor.setAccessible(true);
                        constructors.put(className, constructor);
                    }

                    resolvedBehavior = (LayoutBehavior) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    // Any reflection failure, including a missing constructor, is rethrown
                    // unchecked with the class name.
                    throw new RuntimeException("Could not inflate Behavior subclass " + className, e);
                }
            }

            this.behavior = resolvedBehavior;
        }

        // attach runs only when a behavior was actually created.
        typedArray.recycle();
        LayoutBehavior behavior = this.behavior;
        if (behavior != null) {
            behavior.attach(this);
        }
    }

    public CoordinatorLayoutParams() {
        // -2 is WRAP_CONTENT for both width and height.
        super(-2, -2);
    }

    public CoordinatorLayoutParams(CoordinatorLayoutParams lp) {
        super((ViewGroup.MarginLayoutParams) lp);
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams p) {
        super(p);
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }

    /**
     * Type 0 reports the interaction-block flag and type 1 the nested-scroll flag. Any other type
     * returns false.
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
