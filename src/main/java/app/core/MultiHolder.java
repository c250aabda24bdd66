/*
 * Packs many unrelated roles into one object: the final integer kind says what the two untyped
 * slots, primary and secondary, hold, and each constructor fixes both. Methods other than toString
 * and accept do not check kind; they cast the slots to the types they expect, so a method only
 * works on a holder built by the matching constructor. The roles include polynomial arithmetic
 * over a ModulusGF with coefficients reduced modulo 929, line tracing and alignment-pattern search
 * on a BitGrid, a table of scan entries indexed by row, color-stop arrays, card inset and emoji
 * edit-text helpers, and a bottom-sheet window-insets listener. accept switches on kind to issue
 * location-service requests over a client's service proxy. The only state is the two slots;
 * getBitMatrix fills secondary on first use, and the other methods leave both slots as the
 * constructors set them.
 */
package app.core;

import android.app.PendingIntent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IInterface;
import android.os.Parcel;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.room.RoomDatabase;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.StatusCallback;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ICancelToken;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.DeviceOrientationRequest;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.zzb;
import com.google.android.gms.location.zzo;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.align.AlignmentFinder;
import app.align.DetectorResult;
import app.align.PatternPoint;
import app.binarize.Binarizer;
import app.bits.BitGrid;
import app.card.CardHelper;
import app.common.ScanEntry;
import app.common.WindowPadding;
import app.detect.ScanRange;
import app.dispatch.DispatchRunnable;
import app.dispatch.ResultEvent;
import app.ecc.ModulusGF;
import app.emoji.EditTextHelper;
import app.geo.BoundaryFinder;
import app.graphics.Insets;
import app.location.gms.ClientProxy;
import app.location.gms.CompletionCallback;
import app.location.gms.CurrentRequest;
import app.location.gms.DefaultHandler;
import app.location.gms.FusedClient;
import app.location.gms.HolderCallback;
import app.location.gms.ListenerRecord;
import app.location.gms.LocationClient;
import app.location.gms.LocationClientKeys;
import app.location.gms.LocationListenerAdapter;
import app.location.gms.LocationServices;
import app.location.gms.ParcelHelper;
import app.location.gms.RequestParams;
import app.location.gms.RequestWrapper;
import app.location.gms.ResultCallback;
import app.location.gms.ResultHolder;
import app.location.gms.ResultRequest;
import app.location.gms.ServiceProxy;
import app.location.gms.ServiceStub;
import app.location.gms.TaskForwarder;
import app.range.Interval;
import app.res.Styleables;
import app.runner.IndexedRunnable;
import app.scan.Point2;
import app.scan.PointCallback;
import app.scan.ScanFailedException;
import app.session.Config;
import app.session.Session;
import app.support.SheetHolder;
import app.support.TaskWrapper;
import app.tasks.TaskSource;
import app.text.EmojiHelper;
import app.util.CoroutineUtils;
import app.view.InsetsImpl;
import app.view.WindowInsetsCompat;
import app.view.WindowInsetsListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/** Multi-purpose holder; what {@code primary} and {@code secondary} hold depends on {@code kind}. */
public class MultiHolder implements RemoteCall, HolderCallback, WindowInsetsListener {

    /**
     * Set exactly once by every constructor; toString and accept branch on it, and all other
     * methods trust the caller to use the kind whose slot types they cast to.
     */
    public final int kind;
    /**
     * A primary/secondary pair whose meaning depends on the {@code kind} chosen at construction
     * time. Each kind stores its own two logical fields (documented per constructor below).
     */
    public Object primary;
  /**
   * getBitMatrix is the only method here that assigns secondary after construction; everywhere
   * else the constructors alone set it.
   */
  public Object secondary;

    /** Creates a holder whose default fields depend on {@code kind}; kind 19 leaves both unset. */
    public MultiHolder(final int kind) {
    // Assigned before the early returns so kind is set on every path, including the kind 19 exit
    // that leaves both slots null.
    this.kind = kind;
        if (kind == 19) {
            return;
        }
        // Kind 24 starts with two empty parallel lists that addEntry appends to in step, so index
        // i of one list matches index i of the other.
        if (kind == 24) {
            this.primary = new ArrayList<int[]>();
            this.secondary = new ArrayList<String>();
            return;
        }
        // Kind 25 starts with a zeroed four-element int array and an empty StringBuilder.
        if (kind == 25) {
            this.primary = new int[4];
            this.secondary = new StringBuilder();
            return;
        }
        // Any kind other than 19, 24 and 25 gets two fresh empty Rect objects.
        this.primary = new Rect();
        this.secondary = new Rect();
    }

    /** Fused location update holder: primary = ListenerHolder, secondary = TaskSource. */
    public MultiHolder(final ListenerHolder listenerHolder, final TaskSource taskSource) {
// Kind 14 pairs a listener holder with the task that complete finishes; accept builds one of these
// in its fallback path to tie a one-shot update listener to the caller's task.
this.kind = 14;
        this.primary = listenerHolder;
        this.secondary = taskSource;
    }

    /**
     * The caller picks kind and both slots, so the kind must match the types the methods cast to:
     * accept expects an ActivityTransitionRequest and PendingIntent for 8, a ListenerHolder and
     * DeviceOrientationRequest for 10, a PendingIntent and LocationRequest for 12.
     */
    public MultiHolder(final Object primary, final int kind, final Object secondary) {
    this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /** Creates a polynomial over {@code field}; leading zero coefficients are stripped. */
    public MultiHolder(final ModulusGF field, final int[] coefficients) {
    // An empty coefficient array is rejected before anything is stored, so every kind 27 holder
    // has at least one coefficient and isZero can read index 0.
    this.kind = 27;
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.primary = field;
        int length = coefficients.length;
        // Coefficients run from highest degree to lowest. For example {0, 0, 3, 5} gives
        // firstNonZero 2 and stores {3, 5}; {0, 0} runs firstNonZero to the length and stores {0};
        // {7, 0} has a non-zero lead and is kept unchanged.
        if (length > 1 && coefficients[0] == 0) {
            // Leading zero coefficients not allowed, except for the special case of the 0 polynomial.
            int firstNonZero = 1;
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                this.secondary = new int[] {0};
            } else {
                this.secondary = new int[length - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.secondary, 0, ((int[]) this.secondary).length);
            }
        } else {
            // No copy is made on this path, so the holder shares the caller's array and later
            // writes to it change this polynomial.
            this.secondary = coefficients;
        }
    }

    /** Database holder: primary = RoomDatabase, secondary = identity set. */
    public MultiHolder(final RoomDatabase database) {
this.kind = 6;
        this.primary = database;
        // The set is backed by an IdentityHashMap, so membership compares references with ==
        // rather than equals.
        Set createSetFromMap =
                Collections.newSetFromMap(new IdentityHashMap<>());
        this.secondary = createSetFromMap;
    }

    /** ScanEntry[] data-class holder: primary = scan range copy, secondary = entry array. */
    public MultiHolder(final ScanRange scanRange) {
this.kind = 26;
        // The range is copied, and the entry array has one slot per row of the range inclusive;
        // for first 10 and last 14 it has 5 slots, reached through toLocalIndex.
        this.primary = new ScanRange(scanRange);
        this.secondary = new ScanEntry[scanRange.last - scanRange.first + 1];
    }

    /** Binarizer-backed holder: primary = Binarizer, secondary = lazily-built BitGrid. */
    public MultiHolder(final Binarizer binarizer) {
// secondary stays null here; getBitMatrix builds the grid from the binarizer on first use and
// caches it.
this.kind = 20;
        if (binarizer == null) {
            throw new IllegalArgumentException("Binarizer must be non-null.");
        }
        this.primary = binarizer;
    }

    /** Detector-backed data-class holder: primary = BitGrid, secondary = BoundaryFinder (not for mode 28). */
    public MultiHolder(final BitGrid bitGrid, final int mode) throws ScanFailedException {
this.kind = mode;
        // Mode 28 keeps only the grid and leaves secondary null; every other mode builds a
        // BoundaryFinder over the same grid, the only call here that can raise the declared
        // ScanFailedException.
        if (mode == 28) {
            this.primary = bitGrid;
            return;
        }
        this.primary = bitGrid;
        this.secondary = new BoundaryFinder((BitGrid) this.primary);
    }

    /** Wraps {@code textView}. */
    public MultiHolder(final TextView textView) {
this.kind = 1;
        // Calling getClass on a null view throws NullPointerException, so null is rejected before
        // it is stored.
        textView.getClass();
        this.primary = textView;
    }

    /** Wraps {@code editText} and a backing {@link EditTextHelper}. */
    public MultiHolder(final EditText editText) {
this.kind = 0;
        this.primary = editText;
        // The helper wraps the same EditText; createInputConnection, getKeyListener and
        // loadAttributes all reach the emoji logic through this helper's delegate.
        this.secondary = new EditTextHelper(editText);
    }

    /** Session holder: primary = config, secondary = session. */
    public MultiHolder(final Session session, final Config config) {
// The session goes into secondary and the config into primary, the reverse of the parameter order.
this.kind = 7;
        this.secondary = session;
        this.primary = config;
    }

    /** Card holder: secondary = card helper. */
    public MultiHolder(final CardHelper cardHelper) {
    // primary stays null; setInsets and isPreventCornerOverlap read only the card helper in
    // secondary.
    this.kind = 2;
        this.secondary = cardHelper;
    }

    /** Holder with explicit parallel colors/positions lists. */
    public MultiHolder(final ArrayList<Integer> colors, final ArrayList<Float> positions) {
    // Both arrays are sized by the colors list, so positions must have at least that many entries,
    // or get throws; a positions list of 3 with 4 colors fails on the fourth index.
    this.kind = 3;
        int numColors = colors.size();
        this.primary = new int[numColors];
        this.secondary = new float[numColors];
        for (int i = 0; i < numColors; i++) {
            ((int[]) this.primary)[i] = colors.get(i);
            ((float[]) this.secondary)[i] = positions.get(i);
        }
    }

    /** Two colors spread evenly from 0 to 1. */
    public MultiHolder(final int a, final int b) {
    // Two stops sit at the ends of the 0 to 1 range, with a at 0 and b at 1.
    this.kind = 3;
        this.primary = new int[] {a, b};
        this.secondary = new float[] {0f, 1f};
    }

    /** Three colors at 0, 0.5 and 1. */
    public MultiHolder(final int a, final int b, final int c) {
    // Three stops split the range evenly, placing b at the midpoint 0.5.
    this.kind = 3;
        this.primary = new int[] {a, b, c};
        this.secondary = new float[] {0f, 0.5f, 1f};
    }

    /** Interval pair holder: primary = first interval, secondary = second interval. */
    public MultiHolder(final Interval first, final Interval second) {
        this.kind = 17;
        if (!(0.0f <= 0.0f)) {
            throw new IllegalArgumentException();
        }
        // Both intervals are stored as given, with no check of how they relate to each other.
        this.primary = first;
        this.secondary = second;
    }

    /**
     * Reads primary as a ListenerHolder, which holds for holders built by the kind 14 constructor.
     */
    @Override
    public final ListenerHolder getHolder() {
        return (ListenerHolder) this.primary;
    }

    /**
     * Finishes the task in secondary successfully with a null result.
     */
    @Override
    public final void complete() {
        ((TaskSource) this.secondary).setResult(null);
    }

    /** Moves the point one unit away from the given reference coordinates on each axis. */
    public static Point2 expandPoint(Point2 p, float dxEdge, float dyEdge) {
        // Each axis moves independently away from the reference: p (5, 5) with reference (10, 2)
        // becomes (4, 6), since 5 < 10 decrements x and 5 >= 2 increments y.
        float dx = p.x < dxEdge ? p.x - 1 : p.x + 1;
        float dy = p.y < dyEdge ? p.y - 1 : p.y + 1;
        Point2 center = new Point2(dx, dy);
        return center;
    }

    /** Returns the point at 1 / ({@code total} + 1) of the way from {@code start} to {@code end}. */
    public static Point2 interpolatePoint(Point2 start, Point2 end, int total) {
        // Float division splits the segment into total + 1 parts; start (0, 0), end (10, 20) and
        // total 4 give (2, 4).
        return new Point2(
                start.x + (end.x - start.x) / (total + 1), start.y + (end.y - start.y) / (total + 1));
    }

    /**
     * The kind 24 constructor must have created the two lists; the int array goes into primary and
     * the string into secondary at the same index.
     */
    public final void addEntry(String entry, int[] roundingTarget) {
            ((List) this.primary).add(roundingTarget);
      ((List) this.secondary).add(entry);
    }

    /**
     * The raw insets are kept in insetRect, while applyInsets receives them plus the padding; a
     * left inset of 4 with a padding left of 8 passes 12.
     */
    public final void setInsets(int left, int top, int right, int bottom) {
        ((CardHelper) this.secondary).insetRect.set(left, top, right, bottom);
        CardHelper.applyInsets(
                ((CardHelper) this.secondary),
                left + ((CardHelper) this.secondary).paddingRect.left,
                top + ((CardHelper) this.secondary).paddingRect.top,
                right + ((CardHelper) this.secondary).paddingRect.right,
                bottom + ((CardHelper) this.secondary).paddingRect.bottom);
    }

    /**
     * Both operands must share the same field; the field's equals decides, and a mismatch throws
     * before any arithmetic.
     */
    public final MultiHolder add2(final MultiHolder other) {
        if (!((ModulusGF) this.primary).equals(((ModulusGF) other.primary))) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        // When either side is the zero polynomial the other operand object itself is returned,
        // with no new holder made.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }

        int[] smallerCoefficients = (int[]) this.secondary;
        int[] largerCoefficients = (int[]) other.secondary;
        // The shorter array is swapped into smallerCoefficients so that the loop below aligns both
        // arrays at their constant terms.
        if (smallerCoefficients.length > largerCoefficients.length) {
            final int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        int[] sumDiff = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        // Copy high-order terms only found in higher-degree polynomial's coefficients
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

        // Example: {5, 928} + {1, 2, 3} gives lengthDiff 1, copies 1, then (5 + 2) % 929 = 7 and
        // (928 + 3) % 929 = 2, giving {1, 7, 2}.
        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
      // Field arithmetic is modulo 929.
      sumDiff[i] = (smallerCoefficients[i - lengthDiff] + largerCoefficients[i]) % 929;
        }

        // The constructor strips leading zeros from the sum, so {1, 2} + {928, 5} yields {0, 7}
        // and is stored as {7}.
        return new MultiHolder((ModulusGF) this.primary, sumDiff);
    }

    public final MultiHolder subtract(final MultiHolder other) {
        if (!((ModulusGF) this.primary).equals(((ModulusGF) other.primary))) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        // Subtracting zero returns this object unchanged; otherwise the result is this plus the
        // negation of other.
        if (other.isZero()) {
            return this;
        }
        return add2(other.negate());
    }

    public final MultiHolder multiply(final MultiHolder other) {
        if (!((ModulusGF) this.primary).equals(((ModulusGF) other.primary))) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        // A zero factor returns the field's shared zero polynomial rather than a new holder.
        if (isZero() || other.isZero()) {
            return ((ModulusGF) this.primary).zero;
        }

        int[] aCoefficients = (int[]) this.secondary;
        int aLength = aCoefficients.length;
        int[] bCoefficients = (int[]) other.secondary;
        int bLength = bCoefficients.length;
        // Multiplying degrees 2 and 3 (lengths 3 and 4) needs 3 + 4 - 1 = 6 coefficients, one for
        // each degree 0 to 5.
        int[] product = new int[aLength + bLength - 1];
        for (int i = 0; i < aLength; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++) {
        // Each term product comes from ModulusGF.multiply and is added to the running coefficient,
        // with the sum reduced modulo 929 so it stays below 929.
        product[i + j] =
            (((ModulusGF) this.primary).multiply(aCoeff, bCoefficients[j]) + product[i + j]) % 929;
            }
        }
        return new MultiHolder((ModulusGF) this.primary, product);
    }

    public final MultiHolder negate() {
        int size = ((int[]) this.secondary).length;
        int[] negativeCoefficients = new int[size];
        for (int i = 0; i < size; i++) {
      // The outer modulo keeps zero at zero instead of 929; a coefficient of 5 becomes 924, and
      // 924 + 5 reduces back to 0.
      negativeCoefficients[i] = (929 - ((int[]) this.secondary)[i]) % 929;
        }
        return new MultiHolder((ModulusGF) this.primary, negativeCoefficients);
    }

    public final boolean isZero() {
        // Only the leading coefficient is checked; this holds because the constructor strips
        // leading zeros, so a leading zero appears only in the single-element {0}.
        return ((int[]) this.secondary)[0] == 0;
    }

    public final int getDegree() {
        // The constant polynomial and {0} both have degree 0.
        return ((int[]) this.secondary).length - 1;
    }

    @Override
    public String toString() {
        // Terms are written from highest degree down, skipping zero terms and omitting a
        // coefficient of 1 except on the constant; {3, 1, 0, 5} prints as 3x^3 + x^2 + 5, and the
        // zero polynomial prints as an empty string.
        if (kind == 27) {
            // The capacity is only a size hint; a degree of 0 gives an initial capacity of 0,
            // which the builder grows as needed.
            StringBuilder result = new StringBuilder(getDegree() * 8);
            for (int degree = getDegree(); degree >= 0; degree--) {
                int coefficient = getCoefficient(degree);
                if (coefficient != 0) {
                    if (coefficient < 0) {
                        result.append(" - ");
                        coefficient = -coefficient;
                    } else {
                        if (result.length() > 0) {
                            result.append(" + ");
                        }
                    }
                    if (degree == 0 || coefficient != 1) {
                        result.append(coefficient);
                    }
                    if (degree != 0) {
                        if (degree == 1) {
                            result.append('x');
                        } else {
                            result.append("x^");
                            result.append(degree);
                        }
                    }
                }
            }
            return result.toString();
        }
        // Rows are numbered from 0 by array position, not by the absolute row of the range; an
        // empty slot prints a row with a blank start and end.
        if (kind == 26) {
            final Formatter output = new Formatter();
            int row = 0;
            try {
                for (final ScanEntry piece : (ScanEntry[]) this.secondary) {
                    if (piece == null) {
                        output.format("%3d:    |   %n", row++);
                    } else {
                        int start = piece.start;
                        output.format("%3d: %3d|%3d%n", row++, start, piece.end);
                    }
                }
                // The text is taken before the finally block runs, so closing the Formatter there
                // does not affect the returned string.
                return output.toString();
            } finally {
                try {
                    output.close();
                } catch (final Throwable ignored) {
                }
            }
        }
        // Printing a binarizer holder builds and caches the bit matrix if no earlier call has done
        // so.
        if (kind == 20) {
            return getBitMatrix().toString();
        }
        if (kind == 5) {
            return "Bounds{lower=" + this.primary + " upper=" + this.secondary + "}";
        }
        return super.toString();
    }

    @Override
    public final void rejectHolder(final ListenerHolder listenerHolder) {
        throw new IllegalStateException();
    }

    /**
     * Measures the black-white-black run with {@link #sizeOfBlackWhiteBlackRun(int, int, int, int)}
     * from the start point towards the end point and in the opposite direction, and adds both.
     */
    public final float sizeOfBlackWhiteBlackRunBothWays(int fromX, int fromY, int toX, int toY) {

        // A NaN from either direction makes the whole result NaN, which estimateModuleSize checks
        // for.
        float result = sizeOfBlackWhiteBlackRun(fromX, fromY, toX, toY);

        // Now count other way -- don't run off image though of course
        float scale = 1.0f;
        // The far point mirrors the target through the start; when it leaves the image, x is
        // clamped and scale records the fraction kept so y can shrink to match. For example fromX
        // 10, toX 40 gives -20, scale 10 / 30, and x becomes 0.
        int otherToX = fromX - (toX - fromX);
        if (otherToX < 0) {
            scale = fromX / (float) (fromX - otherToX);
            otherToX = 0;
        } else if (otherToX >= ((BitGrid) this.primary).width) {
            scale = (((BitGrid) this.primary).width - 1 - fromX) / (float) (otherToX - fromX);
            otherToX = ((BitGrid) this.primary).width - 1;
        }
        // With fromY 50 and toY 80 under that scale of one third, y becomes 50 - 30 / 3 = 40,
        // keeping the shortened segment on the mirrored line.
        int otherToY = (int) (fromY - (toY - fromY) * scale);

        // The y clamp is done the same way, and x is then rescaled by the new factor; when y needs
        // no clamp the factor is 1, so x keeps its clamped value.
        scale = 1.0f;
        if (otherToY < 0) {
            scale = fromY / (float) (fromY - otherToY);
            otherToY = 0;
        } else if (otherToY >= ((BitGrid) this.primary).height) {
            scale = (((BitGrid) this.primary).height - 1 - fromY) / (float) (otherToY - fromY);
            otherToY = ((BitGrid) this.primary).height - 1;
        }
        otherToX = (int) (fromX + scale * (otherToX - fromX));

        result += sizeOfBlackWhiteBlackRun(fromX, fromY, otherToX, otherToY);

        // Middle pixel is double-counted this way; subtract 1
        return result - 1.0f;
    }

    /**
     * This method traces a line from a point in the image, in the direction towards another point.
     * It begins in a black region, and keeps going until it finds white, then black, then white
     * again. It reports the distance from the start to this point.
     */
    public final float sizeOfBlackWhiteBlackRun(int fromX, int fromY, int toX, int toY) {
        // Mild variant of Bresenham's algorithm
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        // Swapping axes makes the loop always step along the longer axis, so the traced line has
        // no gaps.
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // The error term starts at minus half of dx, so y steps once error becomes positive after
        // dy is added enough times.
        int error = -dx / 2;
        int xstep = fromX < toX ? 1 : -1;
        int ystep = fromY < toY ? 1 : -1;

        // In black pixels, looking for white, first or second time.
        int state = 0;

        // Loop up until we run off the edge of the image.
        int xLimit = toX + xstep;
        // Loop coordinates are in the swapped frame when steep, so each pixel is read with x and y
        // swapped back.
        for (int x = fromX, y = fromY; x != xLimit; x += xstep) {
            int realX = steep ? y : x;
            int realY = steep ? x : y;

            // Does current pixel mean we have moved white to black or vice versa?
            if (state == 1 == ((BitGrid) this.primary).get(realX, realY)) {
                if (state == 2) {
                    return CoroutineUtils.computeDistance(x, y, fromX, fromY);
                }
                state++;
            }

            error += dy;
            if (error > 0) {
                // Once y has reached the target row it is not stepped further, and the trace stops
                // instead.
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }
        // Found black-white-black; the last point at (toX+xStep,toY) is taken as the ending.
        if (state == 2) {
            // When the line ends while still in the second black run, the point one step past the
            // target stands in as the end of that run.
            return CoroutineUtils.computeDistance(toX + xstep, toY, fromX, fromY);
        }
        // Fewer than two colour changes along the line give NaN, meaning no full black-white-black
        // run was found.
        return Float.NaN;
    }

    /** Counts black/white transitions along the line between the two points. */
    public final int countBlackWhiteTransitions(final Point2 from, final Point2 to) {
        // Coordinates are cut to integers before tracing, so fractions are dropped, not rounded.
        int originTopX = (int) from.x;
        int originTopY = (int) from.y;
        int landingX = (int) to.x;
        int landingY = (int) to.y;
        // Clamps to the matrix's height.
        int landingYClamped = Math.min(((BitGrid) this.primary).height - 1, landingY);
        // Bresenham algorithm for a line.
        int deltaY = Math.abs(landingYClamped - originTopY);
        int deltaX = Math.abs(landingX - originTopX);
        boolean steep = deltaY > deltaX;
        if (steep) {
            final int temp = originTopX;
            originTopX = originTopY;
            originTopY = temp;
            final int temp2 = landingX;
            landingX = landingYClamped;
            landingYClamped = temp2;
        }
        final int deltaX2 = Math.abs(landingX - originTopX);
        final int deltaY2 = Math.abs(landingYClamped - originTopY);
        int error = -deltaX2 / 2;
        final int stepY = originTopY < landingYClamped ? 1 : -1;
        final int stepX = originTopX < landingX ? 1 : -1;
        int transitions = 0;
        // These pick the start pixel in the unswapped frame, so the first colour compared is the
        // real colour at the start point.
        final int stepPrimary = steep ? originTopY : originTopX;
        final int stepSecondary = steep ? originTopX : originTopY;
        boolean last = ((BitGrid) this.primary).get(stepPrimary, stepSecondary);
        // The loop stops before x reaches the landing column, so the end pixel is never compared;
        // pixels B B W W B along a row give 2 transitions.
        for (int x = originTopX, y = originTopY; x != landingX; x += stepX) {
            final int realX = steep ? y : x;
            final int realY = steep ? x : y;
            // Does current pixel mean we have moved white to black or vice versa?
            boolean current2 = ((BitGrid) this.primary).get(realX, realY);
            if (current2 != last) {
                transitions++;
                last = current2;
            }
            error += deltaY2;
            if (error > 0) {
                // Reaching the landing row ends the count early, in the same way as in
                // sizeOfBlackWhiteBlackRun.
                if (y == landingYClamped) {
                    break;
                }
                y += stepY;
                error -= deltaX2;
            }
        }
        return transitions;
    }

    /** Whether the point lies inside the grid (the y coordinate must be greater than 0). */
    public final boolean isInside(final Point2 a) {
        // x may be 0 through width - 1 inclusive, while y must be above 0 and at most height - 1.
        return a.x >= 0
                && a.x <= ((BitGrid) this.primary).width - 1
                && a.y > 0
                && a.y <= ((BitGrid) this.primary).height - 1;
    }

    public final BitGrid getBitMatrix() {
        // Lazy creation: the first call stores the binarizer's matrix in secondary, and later
        // calls return that same object.
        if ((BitGrid) this.secondary == null) {
      this.secondary = ((Binarizer) this.primary).createBitMatrix();
        }
        return (BitGrid) this.secondary;
    }

    /**
     * Estimates the module size from the black-white-black runs measured between the two points in
     * both directions.
     */
    public final float estimateModuleSize(final PatternPoint from, final PatternPoint to) {
        int fromX = (int) from.x;
        int fromY = (int) from.y;
        int toX = (int) to.x;
        int toY = (int) to.y;
        // The second estimate traces from the end point back towards the start, so each call
        // measures runs around a different centre.
        float moduleSizeEst1 = sizeOfBlackWhiteBlackRunBothWays(fromX, fromY, toX, toY);
        float moduleSizeEst2 = sizeOfBlackWhiteBlackRunBothWays((int) to.x, toY, (int) from.x, fromY);
        // If one direction found no run, the other estimate is used alone; if both are NaN the
        // result stays NaN.
        if (Float.isNaN(moduleSizeEst1)) {
            return moduleSizeEst2 / 7.0f;
        }
        if (Float.isNaN(moduleSizeEst2)) {
            return moduleSizeEst1 / 7.0f;
        }
        // Take the average
        return (moduleSizeEst1 + moduleSizeEst2) / 14.0f;
    }

    public final MultiHolder multiplyByScalar(final int scalar) {
        // A scalar of 0 returns the field's shared zero, and 1 returns this object itself, with no
        // copy.
        if (scalar == 0) {
            return ((ModulusGF) this.primary).zero;
        }
        if (scalar == 1) {
            return this;
        }
        int size = ((int[]) this.secondary).length;
        final int[] product = new int[size];
        for (int i = 0; i < size; i++) {
      // Each coefficient is scaled through ModulusGF.multiply; any leading zeros produced are
      // stripped by the constructor.
      product[i] = ((ModulusGF) this.primary).multiply(((int[]) this.secondary)[i], scalar);
        }
        return new MultiHolder((ModulusGF) this.primary, product);
    }

    /**
     * Returns the entry at the given row, or else the nearest non-null entry up to four rows above
     * or below it.
     */
    public final ScanEntry findNearestNode(final int distance) {
        // The row must lie within the stored range, or the array index throws; from there the
        // search alternates one row lower then one higher, up to 4 rows each way, so for index 6
        // empty, 5 empty and 7 filled it returns index 7.
        ScanEntry best = ((ScanEntry[]) this.secondary)[toLocalIndex(distance)];
        if (best != null) {
            return best;
        }
        for (int i = 1; i < 5; i++) {
            final int left = toLocalIndex(distance) - i;
            if (left >= 0) {
                final ScanEntry entry = ((ScanEntry[]) this.secondary)[left];
                if (entry != null) {
                    return entry;
                }
            }
            final int right = toLocalIndex(distance) + i;
            if (right < ((ScanEntry[]) this.secondary).length) {
                final ScanEntry entry = ((ScanEntry[]) this.secondary)[right];
                if (entry != null) {
                    return entry;
                }
            }
        }
        return null;
    }

    public final int getCoefficient(final int degree) {
        // Coefficients are stored highest degree first, so degree d sits d places from the end;
        // for {3, 0, 5} degree 0 is 5 and degree 2 is 3, and a degree above getDegree gives a
        // negative index and throws.
        return ((int[]) this.secondary)[((int[]) this.secondary).length - 1 - degree];
    }

    public final int evaluateAt(final int a) {
        if (a == 0) {
            // At 0 every term but the constant vanishes.
            return getCoefficient(0);
        }
        final int[] coefficients = (int[]) this.secondary;
        if (a == 1) {
            // At 1 the value is the sum of all coefficients.
            int sum = 0;
            for (final int coefficient : coefficients) {
        // {500, 500, 1} sums as 500, then 1000 % 929 = 71, then 72.
        sum = (sum + coefficient) % 929;
            }
            return sum;
        }
        // Horner's rule: starting from the highest coefficient, each step multiplies the running
        // value by a in the field and adds the next coefficient modulo 929.
        int result = coefficients[0];
        for (int i = 1; i < coefficients.length; i++) {
      result =
          (((ModulusGF) this.primary).multiply(a, result) + ((int[]) this.secondary)[i]) % 929;
        }
        return result;
    }

    /** Converts an absolute row into an index of the entry array. */
    public final int toLocalIndex(final int value) {
        // With a range starting at row 10, row 13 maps to index 3; rows outside the range give
        // indexes the array does not have.
        return value - ((ScanRange) this.primary).first;
    }

    /**
     * Attempts to locate an alignment pattern in a limited region of the image around the estimated
     * position.
     */
    public final DetectorResult findAlignmentPattern(
            float overallEstModuleSize,
            float allowanceFactor,
            int estAlignmentX,
            int estAlignmentY)
            throws ScanFailedException {
        // Look for an alignment pattern (3 modules in size) around where it
        // should be
        int allowance = (int) (allowanceFactor * overallEstModuleSize);
        // The search window is the estimate plus or minus allowanceFactor times the module size,
        // clipped to the image: module size 4 and factor 4 give allowance 16, so an estimate at x
        // 10 spans 0 to 26, wide enough since 26 >= 12.
        int alignmentAreaLeftX = Math.max(0, estAlignmentX - allowance);
        int alignmentAreaRightX = Math.min(((BitGrid) this.primary).width - 1, estAlignmentX + allowance);
        if (alignmentAreaRightX - alignmentAreaLeftX < overallEstModuleSize * 3) {
            throw ScanFailedException.create();
        }

        int alignmentAreaTopY = Math.max(0, estAlignmentY - allowance);
        int alignmentAreaBottomY =
                Math.min(((BitGrid) this.primary).height - 1, estAlignmentY + allowance);
        if (alignmentAreaBottomY - alignmentAreaTopY < overallEstModuleSize * 3) {
            throw ScanFailedException.create();
        }

        // secondary is passed on as the finder's callback; for a mode 28 holder it is null.
        final AlignmentFinder alignmentFinder =
                new AlignmentFinder(
            ((BitGrid) this.primary),
            alignmentAreaLeftX,
            alignmentAreaTopY,
            alignmentAreaRightX - alignmentAreaLeftX,
            alignmentAreaBottomY - alignmentAreaTopY,
            overallEstModuleSize,
                        (PointCallback) this.secondary);
        int startX = alignmentFinder.startX;
        int maxJ = startX + alignmentFinder.width;
        int height = alignmentFinder.height;
        int middleI = alignmentFinder.startY + height / 2;
        int[] stateCount = new int[3];
        // Search rows alternately below and above the middle row.
        for (int iGen = 0; iGen < height; iGen++) {
            // Rows are visited from the middle outward: iGen 0, 1, 2, 3 give middle, middle - 1,
            // middle + 1, middle - 2.
            int i = middleI + ((iGen & 1) == 0 ? (iGen + 1) / 2 : -((iGen + 1) / 2));
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;
            int j = startX;
            BitGrid image = alignmentFinder.image;
            // Skip leading white pixels.
            while (j < maxJ && !image.get(j, i)) {
                j++;
            }
            // stateCount[1] counts the current black run, stateCount[2] the white run after it,
            // and stateCount[0] the white run before it. Pixels W W B B B W W W B skip two whites,
            // reach {0, 3, 3} at the last black, are checked, then shift to {3, 1, 0}.
            int currentState = 0;
            while (j < maxJ) {
                if (image.get(j, i)) {
                    if (currentState == 1) {
                        stateCount[1]++;
                    } else if (currentState == 2) {
                        if (alignmentFinder.foundPatternCross(stateCount)) {
                            DetectorResult confirmed = alignmentFinder.handlePossibleCenter(i, stateCount, j);
                            if (confirmed != null) {
                                return confirmed;
                            }
                        }
                        // After a failed or unconfirmed check the counts shift left by one run, so
                        // the trailing white becomes the leading white of the next candidate and
                        // the new black pixel starts a count of 1.
                        stateCount[0] = stateCount[2];
                        stateCount[1] = 1;
                        stateCount[2] = 0;
                        currentState = 1;
                    } else {
                        currentState++;
                        stateCount[currentState]++;
                    }
                } else {
                    if (currentState == 1) {
                        currentState++;
                    }
                    stateCount[currentState]++;
                }
                j++;
            }
            // The row may end inside a candidate, so the last counts are checked with the right
            // edge of the window as the end column.
            if (alignmentFinder.foundPatternCross(stateCount)) {
                DetectorResult confirmed = alignmentFinder.handlePossibleCenter(i, stateCount, maxJ);
                if (confirmed != null) {
                    return confirmed;
                }
            }
        }
        // Fall back to the first possible center found.
        ArrayList possibleCenters = alignmentFinder.possibleCenters;
        // When no row confirmed a center and the finder's possibleCenters list is empty, the
        // search fails with ScanFailedException; otherwise its first entry is returned.
        if (possibleCenters.isEmpty()) {
            throw ScanFailedException.create();
        }
        return (DetectorResult) possibleCenters.get(0);
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(
            View view, WindowInsetsCompat insets) {
        // primary holds the sheet holder and secondary the view's original padding, so the insets
        // add to that saved padding rather than to padding from an earlier pass.
        SheetHolder sheetHolder = (SheetHolder) this.primary;
        WindowPadding padding = (WindowPadding) this.secondary;
        int start = padding.start;
        int end = padding.end;
        int bottom = padding.bottom;
        // getClass on a null sheet holder throws NullPointerException before any field is read.
        sheetHolder.getClass();
        InsetsImpl impl = insets.impl;
        Insets insets2 = impl.getInsets(7);
        Insets insets3 = impl.getInsets(32);
        BottomSheetBehavior sheet = ((BottomSheetBehavior) sheetHolder.sheet);
        sheet.w = insets2.top;
        boolean viewRtl = CoroutineUtils.isRtl(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        // Each of the sheet's boolean fields read here gates one adjustment; when this first one
        // is set, a bottom inset of 48 with saved bottom padding 16 gives a bottom padding of 64.
        if (sheet.o) {
            sheet.v = insets.getBottomInset();
            paddingBottom = sheet.v + bottom;
        }
        if (sheet.p) {
            // Under right-to-left layout the saved end padding goes on the left and the start
            // padding on the right, so the insets add to the correct physical side.
            paddingLeft = (viewRtl ? end : start) + insets2.left;
        }
        if (sheet.q) {
            paddingRight = (viewRtl ? start : end) + insets2.right;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean marginsChanged = false;
        // Margins are written only when they differ from the inset, and marginsChanged records
        // whether a left or right margin changed.
        if (sheet.s
                && marginLayoutParams.leftMargin != insets2.left) {
            marginLayoutParams.leftMargin = insets2.left;
            marginsChanged = true;
        }
        if (sheet.t
                && marginLayoutParams.rightMargin != insets2.right) {
            marginLayoutParams.rightMargin = insets2.right;
            marginsChanged = true;
        }
        // setLayoutParams runs at most once: always when the top margin changes, otherwise only if
        // a side margin changed.
        if (!sheet.u
                || marginLayoutParams.topMargin == insets2.top) {
            if (marginsChanged) {
                view.setLayoutParams(marginLayoutParams);
            }
        } else {
            marginLayoutParams.topMargin = insets2.top;
            view.setLayoutParams(marginLayoutParams);
        }
        // The view's current top padding is kept; only left, right and bottom are replaced.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        boolean refreshRequired = sheetHolder.refreshRequired;
        if (refreshRequired) {
            sheet.m = insets3.bottom;
        }
        // sheet.J() runs if either the first sheet flag or the holder's refreshRequired flag is
        // set.
        if (sheet.o || refreshRequired) {
            sheet.J();
        }
        // The insets object is returned as received, without consuming any insets.
        return insets;
    }

    public final InputConnection createInputConnection(
            InputConnection inputConnection, EditorInfo outAttrs) {
        final EditTextHelper helper = (EditTextHelper) this.secondary;
        // A null connection is returned as null without reaching the emoji delegate; otherwise the
        // delegate's returned connection replaces it.
        if (inputConnection == null) {
            helper.getClass();
            inputConnection = null;
        } else {
            inputConnection =
              ((EmojiHelper) helper.delegate).onCreateInputConnection(inputConnection, outAttrs);
        }
        return inputConnection;
    }

    public final KeyListener getKeyListener(final KeyListener keyListener) {
        KeyListener filteredListener = keyListener;
        // Number key listeners are returned unwrapped.
        final boolean wrap = !(keyListener instanceof NumberKeyListener);
        // A null listener is not a NumberKeyListener, so it too is passed to wrapKeyListener.
        if (wrap) {
            filteredListener =
                    ((EmojiHelper) ((EditTextHelper) this.secondary).delegate)
                            .wrapKeyListener(keyListener);
        }
        return filteredListener;
    }

    public final boolean isPreventCornerOverlap() {
        return ((CardHelper) this.secondary).getPreventCornerOverlap();
    }

    public final void loadAttributes(final AttributeSet attrs, final int defStyleAttr) {
        // Emoji support stays enabled unless the style explicitly sets the attribute at index 14
        // to false.
        boolean enabled = true;
        final TypedArray attributes =
                ((EditText) this.primary)
                        .getContext()
                        .obtainStyledAttributes(
                                attrs, Styleables.EMOJI_EDIT_TEXT_ATTRS, defStyleAttr, 0);
        try {
            final int ignoreValue = 14;
            if (attributes.hasValue(ignoreValue)) {
                enabled = attributes.getBoolean(ignoreValue, true);
            }
        } finally {
            // The TypedArray is recycled in finally, so it is released even if reading the
            // attribute throws; setEnabled runs only after recycling.
            attributes.recycle();
        }
        ((EmojiHelper) ((EditTextHelper) this.secondary).delegate).setEnabled(enabled);
    }

    public final void dispatchResult(final ResultEvent result) {
        final int code = result.code;
        // A code of 0 posts a DispatchRunnable carrying the result value; any other code posts an
        // IndexedRunnable carrying the code. Either way the work runs later on the Handler in
        // secondary, not in this call.
        if (code == 0) {
            TaskWrapper taskWrapper = (TaskWrapper) this.primary;
      ((Handler) this.secondary).post(new DispatchRunnable(this, taskWrapper, result.value, 0));
            return;
        }
        TaskWrapper taskWrapper2 = (TaskWrapper) this.primary;
    ((Handler) this.secondary)
        .post(new IndexedRunnable(code, 3, this, taskWrapper2));
    }

    @Override
    public final void accept(final Object source, final Object revoked) {
        // source is the connected client and revoked is the caller's TaskSource; kind picks which
        // request goes out and what the two slots must hold.
        switch (kind) {
            case 8: {
                final TaskSource taskSource = (TaskSource) revoked;
                BaseGmsClient client = (LocationClient) source;
                final Api api = LocationServices.API;
                final ResultHolder resultHolder = new ResultHolder(taskSource);
                final ActivityTransitionRequest request =
                        (ActivityTransitionRequest) this.primary;
                // Each checkNotNull throws with its message when its value is null, so nothing is
                // sent without a request, an intent and a result holder.
                Preconditions.checkNotNull(request, "activityTransitionRequest must be specified.");
                final PendingIntent intent = (PendingIntent) this.secondary;
                Preconditions.checkNotNull(intent, "PendingIntent must be specified.");
                Preconditions.checkNotNull(resultHolder, "ResultHolder not provided.");
                final IInterface callback = new StatusCallback(resultHolder);
                final ServiceProxy service = (ServiceStub) (ClientProxy) client.getService();
                // The request, the intent and the callback binder are written to the parcel in
                // this order before the transaction code is sent.
                final Parcel obtain = service.newRequestParcel();
                ParcelHelper.writeTo(obtain, request);
                ParcelHelper.writeTo(obtain, intent);
                obtain.writeStrongBinder(callback.asBinder());
                service.transactAndRecycle(72, obtain);
                return;
            }
            case 9: {
                final TaskSource taskSource = (TaskSource) revoked;
                BaseGmsClient client = (LocationClient) source;
                final Api api = LocationServices.API;
                final ResultHolder resultHolder2 = new ResultHolder(taskSource);
                final zzb zzbVar = (zzb) this.primary;
                // Same flow as case 8, with this request type and its own transaction code.
                Preconditions.checkNotNull(zzbVar, "ActivityRecognitionRequest can't be null.");
                final PendingIntent intent2 = (PendingIntent) this.secondary;
                Preconditions.checkNotNull(intent2, "PendingIntent must be specified.");
                Preconditions.checkNotNull(resultHolder2, "ResultHolder not provided.");
                final IInterface callback2 = new StatusCallback(resultHolder2);
                final ServiceProxy service2 = (ServiceStub) (ClientProxy) client.getService();
                final Parcel obtain2 = service2.newRequestParcel();
                ParcelHelper.writeTo(obtain2, zzbVar);
                ParcelHelper.writeTo(obtain2, intent2);
                obtain2.writeStrongBinder(callback2.asBinder());
                service2.transactAndRecycle(70, obtain2);
                return;
            }
            case 10: {
                final TaskSource taskSource = (TaskSource) revoked;
                final FusedClient client = (FusedClient) source;
                final Api.ClientKey clientKey = LocationClientKeys.CLIENT_KEY;
                final ListenerHolder holder = (ListenerHolder) this.primary;
                final DeviceOrientationRequest deviceOrientationRequest = (DeviceOrientationRequest) this.secondary;
                client.getClass();
                final ListenerHolder.ListenerKey listenerKey = holder.getListenerKey();
                Objects.requireNonNull(listenerKey);
                // Registering the listener and sending the request both happen under the client's
                // listener map lock, so concurrent registrations for the same key cannot
                // interleave.
                synchronized (client.listeners) {
                    ListenerRecord listenerRecord = (ListenerRecord) client.listeners.getOrDefault(listenerKey, null);
                    if (listenerRecord == null) {
                        listenerRecord = new ListenerRecord();
                        listenerRecord.holder = holder;
                        client.listeners.put(listenerKey, listenerRecord);
                    } else {
                        synchronized (listenerRecord) {
                            final ListenerHolder holder2 = listenerRecord.holder;
                            // A record already under this key is reused; a different old holder is
                            // cleared and replaced, while the same holder is left in place.
                            if (holder2 != holder) {
                                holder2.clear();
                                listenerRecord.holder = holder;
                            }
                        }
                    }
                    final ClientProxy clientProxy = (ClientProxy) client.getService();
                    final RequestParams requestParams =
                            new RequestParams(deviceOrientationRequest, RequestParams.DEFAULT, null);
                    final ResultRequest resultRequest = new ResultRequest(null, taskSource);
                    final RequestWrapper requestWrapper =
                            new RequestWrapper(1, requestParams, listenerRecord, resultRequest);
                    final ServiceProxy service3 = (ServiceStub) clientProxy;
                    final Parcel obtain3 = service3.newRequestParcel();
                    ParcelHelper.writeTo(obtain3, requestWrapper);
                    service3.transactAndRecycle(75, obtain3);
                }
                return;
            }
            case 11: {
                final TaskSource taskSource = (TaskSource) revoked;
                final FusedClient client = (FusedClient) source;
                final Api.ClientKey clientKey = LocationClientKeys.CLIENT_KEY;
                final CurrentLocationRequest currentLocationRequest = (CurrentLocationRequest) this.primary;
                androidx.fragment.app.b0_2.p(this.secondary);
                client.getClass();
                // The first feature the client reports decides the path: a request wrapped with a
                // completion callback, a plain callback binder, or otherwise a one-shot location
                // update.
                if (client.hasFeature(zzo.zzj)) {
                    final ClientProxy clientProxy2 = (ClientProxy) client.getService();
                    final CompletionCallback callback3 = new CompletionCallback(taskSource);
                    final CurrentRequest currentRequest = new CurrentRequest(4, null, callback3, null, null);
                    final ServiceProxy service4 = (ServiceStub) clientProxy2;
                    final Parcel obtain4 = service4.newRequestParcel();
                    ParcelHelper.writeTo(obtain4, currentLocationRequest);
                    ParcelHelper.writeTo(obtain4, currentRequest);
                    final Parcel first = service4.transactAndRead(92, obtain4);
                    // The service returns a cancel-token binder, which is turned into an interface
                    // but not kept before the reply parcel is recycled.
                    ICancelToken.Stub.asInterface(first.readStrongBinder());
                    first.recycle();
                } else if (client.hasFeature(zzo.zze)) {
                    final ClientProxy clientProxy3 = (ClientProxy) client.getService();
                    final ResultCallback resultCallback = new CompletionCallback(taskSource);
                    final ServiceProxy service5 = (ServiceStub) clientProxy3;
                    final Parcel obtain5 = service5.newRequestParcel();
                    ParcelHelper.writeTo(obtain5, currentLocationRequest);
                    obtain5.writeStrongBinder(resultCallback.asBinder());
                    final Parcel second = service5.transactAndRead(87, obtain5);
                    ICancelToken.Stub.asInterface(second.readStrongBinder());
                    second.recycle();
                } else {
                    // Falls back to a single-shot location update request.
                    final ListenerHolder holder2 =
                            ListenerHolders.createListenerHolder(
                                    new LocationListenerAdapter(client, taskSource),
                                    DefaultHandler.INSTANCE,
                                    "GetCurrentLocation");
                    Objects.requireNonNull(holder2.getListenerKey());
                    // The holder is paired with the original task as a kind 14 MultiHolder, so
                    // complete on it finishes that task.
                    final MultiHolder multiHolder = new MultiHolder(holder2, taskSource);
                    final TaskSource taskSource2 = new TaskSource();
                    // The update request copies the current-location settings with a zero interval
                    // and a zero minimum interval, and waits for an accurate location.
                    final LocationRequest.Builder builder =
                            new LocationRequest.Builder(currentLocationRequest.getPriority(), 0L);
                    builder.setMinUpdateIntervalMillis(0L);
                    builder.setDurationMillis(currentLocationRequest.getDurationMillis());
                    builder.setGranularity(currentLocationRequest.getGranularity());
                    builder.setMaxUpdateAgeMillis(currentLocationRequest.getMaxUpdateAgeMillis());
                    builder.zzb(currentLocationRequest.zza());
                    builder.zza(currentLocationRequest.zzb());
                    builder.setWaitForAccurateLocation(true);
                    builder.zzc(currentLocationRequest.zzc());
                    client.requestUpdatesWithHolder(multiHolder, builder.build(), taskSource2);
                    // The registration task's completion is forwarded to the caller's task, so a
                    // failed registration also finishes it.
                    final TaskForwarder forwarder = new TaskForwarder(taskSource);
                    taskSource2.task.addOnCompleteListener(forwarder);
                }
                return;
            }
            case 12: {
                final TaskSource taskSource = (TaskSource) revoked;
                final FusedClient client = (FusedClient) source;
                final Api.ClientKey clientKey = LocationClientKeys.CLIENT_KEY;
                final PendingIntent pendingIntent = (PendingIntent) this.primary;
                final LocationRequest locationRequest = (LocationRequest) this.secondary;
                // primary must hold the PendingIntent and secondary the LocationRequest; the
                // client does the rest.
                client.requestPendingUpdates(pendingIntent, locationRequest, taskSource);
                return;
            }
            default: {
                // Every kind not matched above lands here and must hold a GeofencingRequest in
                // primary and a PendingIntent in secondary.
                final TaskSource taskSource = (TaskSource) revoked;
                ((FusedClient) source).addGeofences(
                        (GeofencingRequest) this.primary, (PendingIntent) this.secondary, taskSource);
                return;
            }
        }
    }
}
