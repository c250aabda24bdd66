/*
 * Decodes the image file at a given path into a Bitmap as a two-argument suspend lambda. invoke
 * builds a fresh copy bound to the given continuation and runs its body straight to a result,
 * because the body never suspends.
 */
package app.ui.waypoints;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class DecodeBitmapCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final String path;

   public DecodeBitmapCoroutine(final String path, final Continuation continuation) {
      super(2, continuation);
      this.path = path;
   }

   @Override
   public final Object invoke(final Object scope, final Object continuation) {
      return ((DecodeBitmapCoroutine)this.create((CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(final Object value, final Continuation continuation) {
      // Only the path is carried over; the scope argument is not kept.
      return new DecodeBitmapCoroutine(this.path, continuation);
   }

   @Override
   public final Object invokeSuspend(final Object result) {
      // A failed result handed in is rethrown before any decoding starts.
      ResultKt.throwOnFailure(result);
      Bitmap bitmap = null;
      // a file that cannot be decoded yields null
      try {
         bitmap = BitmapFactory.decodeFile(this.path);
      } catch (Exception ignored) {
      }
      // The lambda's value is the Bitmap, or null.
      return bitmap;
   }
}
