/*
 * Extends ZXing's DetectorResult, which holds the sampled bit matrix and corner points, with the
 * Aztec symbol parameters found during detection. All of them are final and set once, in the
 * constructor.
 */
package reader;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

/**
 * Carries the detected symbol's compact flag, layer count and word counts alongside the points
 * given to the base.
 */
public final class AztecDetection extends DetectorResult {

  public final boolean compact;
  public final int layers;
  public final int dataWords;
  public final int ecWords;

  public AztecDetection(BitMatrix bits, ResultPoint[] points, boolean compact, int layers, int dataWords, int ecWords)
  {
    // The base class keeps bits and points; the four extra values are read straight from the
    // public fields.
    super(bits, points);
    this.compact = compact;
    this.layers = layers;
    this.dataWords = dataWords;
    this.ecWords = ecWords;
  }
}
