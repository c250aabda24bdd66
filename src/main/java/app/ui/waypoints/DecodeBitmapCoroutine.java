package app.ui.waypoints;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import i5.w_2;

import app.functional.p_2;

/**
 * Decodes the image file at path into a Bitmap, and gives null instead of an error when that
 * fails.
 */
public final class DecodeBitmapCoroutine extends s4.g_2 implements p_2 {
   public final String path;

   public DecodeBitmapCoroutine(final String path, final q4.e_2 continuation) {
      super(continuation);
      this.path = path;
   }

   @Override
   public final Object a(final Object scope, final Object continuation) {
      return ((DecodeBitmapCoroutine)this.d((w_2)scope, (q4.e_2)continuation)).g(m4.h_2.a);
   }

   @Override
   public final q4.e_2 d(final Object value, final q4.e_2 continuation) {
      // Each call builds a fresh instance with the same path and the new continuation.
      return new DecodeBitmapCoroutine(this.path, continuation);
   }

   @Override
   public final Object g(final Object result) {
      r4.a_2 coroutineState = r4.a_2.COROUTINE_SUSPENDED;
      w1.g_2.n1(result);
      Bitmap bitmap = null;
      // a file that cannot be decoded yields null
      try {
         // Any exception is swallowed as well, so callers must handle a null result.
         bitmap = BitmapFactory.decodeFile(this.path);
      } catch (Exception ignored) {
      }
      return bitmap;
   }
}
