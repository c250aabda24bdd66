package app.ui.waypoints;

import android.content.Context;
import android.net.Uri;

import com.zenletro.app.ui.waypoints.WaypointListActivity;

import i5.w_2;

import app.functional.p_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Copies the image behind uri into a new file and returns its absolute path, or null when an
 * Exception is raised.
 */
public final class SavePhotoCoroutine extends s4.g_2 implements p_2 {
   public final WaypointListActivity activity;
   public final Uri uri;

   public SavePhotoCoroutine(final WaypointListActivity activity, final Uri uri, final q4.e_2 continuation) {
      super(continuation);
      this.activity = activity;
      this.uri = uri;
   }

   @Override
   public final Object a(final Object scope, final Object continuation) {
      return ((SavePhotoCoroutine)this.d((w_2)scope, (q4.e_2)continuation)).g(m4.h_2.a);
   }

   @Override
   public final q4.e_2 d(final Object value, final q4.e_2 continuation) {
      return new SavePhotoCoroutine(this.activity, this.uri, continuation);
   }

   @Override
   public final Object g(final Object result) {
      Context context = this.activity;
      r4.a_2 coroutineState = r4.a_2.COROUTINE_SUSPENDED;
      w1.g_2.n1(result);
      // copies the picked image into app-private storage; any failure yields null
      try {
         File directory = new File(context.getFilesDir(), "waypoint_photos");
         // The result of mkdirs is not checked. An existing directory is fine, and a real failure
         // shows up when the file is opened.
         directory.mkdirs();
         // Names differ only by the millisecond, so two saves in the same millisecond target the
         // same file.
         File file = new File(directory, "photo_" + System.currentTimeMillis() + ".jpg");
         InputStream input = context.getContentResolver().openInputStream(this.uri);
         if (input != null) {
            // The inner try covers the output stream and the outer one the input. Each passes its
            // error to g_2.q and rethrows, and a Throwable that is not an Exception escapes the
            // outer catch.
            try {
               FileOutputStream output = new FileOutputStream(file);
               try {
                  w1.g_2.B(input, output);
               } catch (Throwable copyError) {
                  w1.g_2.q(output, copyError);
                  throw copyError;
               }
               w1.g_2.q(output, null);
            } catch (Throwable streamError) {
               w1.g_2.q(input, streamError);
               throw streamError;
            }
            w1.g_2.q(input, null);
         }
         return file.getAbsolutePath();
      } catch (Exception e) {
         return null;
      }
   }
}
