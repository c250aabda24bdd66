/*
 * ZXing Reader for Aztec codes. It runs the detector and decoder on the image's black matrix and,
 * if that fails, tries once more with the detect flag set to true. It reports found corner points
 * to an optional callback from the hints, and it builds a Result with the text, the raw bytes,
 * those points and any byte-segment or error-correction metadata.
 */
package reader;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.DecoderResult;

import java.util.List;
import java.util.Map;

public final class AztecReader implements Reader {

  @Override
  public final Result decode(BinaryBitmap image) throws NotFoundException, FormatException
  {
    return decode(image, null);
  }

  @Override
  public final Result decode(BinaryBitmap image, Map hints) throws NotFoundException, FormatException
  {
    // A single detector built on the same black matrix serves both attempts.
    Detector detector = new Detector(image.getBlackMatrix());
    DecoderResult decoderResult = null;
    FormatException firstDecodeError = null;
    ResultPoint[] points = null;
    int pointsDecrement = 0;
    NotFoundException firstDetectionError = null;

    AztecDetectorResult format;
    try {
      // If detection succeeds but decoding throws, points keep the first attempt's corners until a
      // second detection replaces them.
      format = detector.detect(false);
      points = format.getPoints();
      decoderResult = new Decoder().decode(format);
    }
    catch (NotFoundException | FormatException error) {
      if (error instanceof NotFoundException)
        firstDetectionError = (NotFoundException) error;
      else
        firstDecodeError = (FormatException) error;
    }
    try {
      // The second attempt runs only when the first one produced no result.
      if (decoderResult == null) {
        // Second attempt with the detector flag set; the first failure wins if this one fails too
        format = detector.detect(true);
        points = format.getPoints();
          decoderResult = new Decoder().decode(format);
      }
    }
    catch (NotFoundException | FormatException rethrowEx) {
      // The error from the first attempt takes priority: a detection failure first, then a decode
      // failure, and only after those the second attempt's own error.
      if (firstDetectionError != null) {
        throw firstDetectionError;
      }
      if (firstDecodeError != null) {
        throw firstDecodeError;
      }
      throw rethrowEx;
    }
    // points is non-null here, because a decoder result exists only after a detection that
    // returned points.
    if (hints != null) {
      ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
      if (rpcb != null)
        for (ResultPoint point : points)
          rpcb.foundPossibleResultPoint(point);
    }
    System.currentTimeMillis();
    Result
      result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.AZTEC, 0);
    List byteSegments = decoderResult.getByteSegments();
    // Metadata is added only when the decoder supplied it.
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override public final void reset() {} // no state to reset
}
