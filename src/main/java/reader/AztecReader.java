package reader;

import e3.i_2;
import e3.k_2;
import e3.m_2;
import e3.n_2;
import e3.o_2;
import e3.p_2;

import g3.c_2;

import java.util.List;
import java.util.Map;

import app.core.a0_2;

import k3.e_2;

public final class AztecReader implements k_2 {

  @Override
  public final m_2 a(a0_2 image) throws i_2, e3.e_2
  {
    return b(image, null);
  }

  @Override
  public final m_2 b(a0_2 image, Map hints) throws i_2, e3.e_2
  {
    h3.a_2 detector = new h3.a_2(image.h());
    e_2 decoderResult = null;
    e3.e_2 firstDecodeError = null;
    o_2[] points = null;
    int pointsDecrement = 0;
    i_2 firstDetectionError = null;

    AztecFormat format;
    // The first attempt calls the detector with false; its detection or decode error is kept so it
    // can be rethrown if the retry fails too.
    try {
      format = detector.a(false);
      points = (o_2[]) format.c;
      pointsDecrement = format.ecWords;
      decoderResult = new c_2().a(format);
    }
    catch (i_2 | e3.e_2 error) {
      if (error instanceof i_2)
        firstDetectionError = (i_2) error;
      else
        firstDecodeError = (e3.e_2) error;
    }
    try {
      if (decoderResult == null) {
        // Second attempt with the detector flag set; the first failure wins if this one fails too
        format = detector.a(true);
        points = (o_2[]) format.c;
        pointsDecrement = format.ecWords;
        decoderResult = new c_2().a(format);
      }
    }
    catch (i_2 | e3.e_2 rethrowEx) {
      // If both attempts fail, the first attempt's detection error wins, then its decode error,
      // and only then the retry's error.
      if (firstDetectionError != null) {
        throw firstDetectionError;
      }
      if (firstDecodeError != null) {
        throw firstDecodeError;
      }
      throw rethrowEx;
    }
    // Points are non-null here: every path that reaches this line has assigned them from a format.
    if (hints != null) {
      p_2 rpcb = (p_2) hints.get(e3.c_2.NEED_RESULT_POINT_CALLBACK);
      if (rpcb != null)
        for (o_2 point : points)
          rpcb.a(point);
    }
    System.currentTimeMillis();
    m_2
      result = new m_2(decoderResult.b, decoderResult.a, points, e3.a_2.AZTEC, 0);
    List byteSegments = decoderResult.c;
    if (byteSegments != null) {
      result.b(n_2.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.d;
    if (ecLevel != null) {
      result.b(n_2.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    // The format's ecWords is added to the decoder's count, e.g. 3 corrected plus ecWords 2
    // reports 5.
    int numErrorsCorrected = decoderResult.e + pointsDecrement;
    result.b(n_2.ERRORS_CORRECTED, numErrorsCorrected);
    result.b(n_2.SYMBOLOGY_IDENTIFIER, "]z" + decoderResult.j);
    return result;
  }

  @Override public final void c() {} // no state to reset
}
