package reader;

import e3.o_2;

import app.core.a0_2;

import k3.b_2;

/**
 * Carries the detected symbol's compact flag, layer count and word counts alongside the points
 * given to the base.
 */
public final class AztecFormat extends a0_2 {

  public final boolean compact;
  public final int layers;
  public final int dataWords;
  public final int ecWords;

  public AztecFormat(b_2 holder, o_2[] points, boolean compact, int layers, int dataWords, int ecWords)
  {
    super(holder, 21, points);
    this.compact = compact;
    this.layers = layers;
    this.dataWords = dataWords;
    this.ecWords = ecWords;
  }
}
