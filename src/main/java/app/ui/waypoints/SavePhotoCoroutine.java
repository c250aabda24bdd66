/*
 * Copies the content behind a picked Uri into a new file under the app's private files directory
 * and returns that file's absolute path, or null on any failure. It follows the same
 * suspend-lambda pattern: invoke makes a fresh copy for the continuation and runs a body that
 * never suspends.
 */
package app.ui.waypoints;

import android.content.Context;
import android.net.Uri;

import com.zenletro.app.ui.waypoints.WaypointListActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class SavePhotoCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final WaypointListActivity activity;
   public final Uri uri;

   public SavePhotoCoroutine(final WaypointListActivity activity, final Uri uri, final Continuation continuation) {
      super(2, continuation);
      this.activity = activity;
      this.uri = uri;
   }

   @Override
   public final Object invoke(final Object scope, final Object continuation) {
      return ((SavePhotoCoroutine)this.create((CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(final Object value, final Continuation continuation) {
      return new SavePhotoCoroutine(this.activity, this.uri, continuation);
   }

   @Override
   public final Object invokeSuspend(final Object result) {
      // The activity serves as the Context for the files directory and the content resolver.
      Context context = this.activity;
      ResultKt.throwOnFailure(result);
      // copies the picked image into app-private storage; any failure yields null
      try {
         File directory = new File(context.getFilesDir(), "waypoint_photos");
         // The result is not checked; if the directory cannot be made, opening the output stream
         // throws and the catch returns null.
         directory.mkdirs();
         // Names differ only by millisecond, and FileOutputStream truncates a file that already
         // has the same name.
         File file = new File(directory, "photo_" + System.currentTimeMillis() + ".jpg");
         // A Uri that cannot be opened throws FileNotFoundException, which the outer catch turns
         // into null.
         InputStream input = context.getContentResolver().openInputStream(this.uri);
         if (input != null) {
            // The inner try covers the output stream and the outer one the input. Each passes its
            // error to closeFinally and rethrows, and a Throwable that is not an Exception escapes the
            // outer catch.
            try {
               FileOutputStream output = new FileOutputStream(file);
               try {
                  // Copies in 8192-byte chunks until the input is exhausted.
                  ByteStreamsKt.copyTo(input, output, 8192);
               } catch (Throwable copyError) {
                  CloseableKt.closeFinally(output, copyError);
                  throw copyError;
               }
               CloseableKt.closeFinally(output, null);
            } catch (Throwable streamError) {
               CloseableKt.closeFinally(input, streamError);
               throw streamError;
            }
            CloseableKt.closeFinally(input, null);
         } else {
            // No output file is created in this case, though the directory may already exist.
            return null;
         }
         // Reached only after both streams are closed, so the path names a complete file.
         return file.getAbsolutePath();
      } catch (Exception e) {
         return null;
      }
   }
}
