/*
 * Adapts a StyleLoadedAction to MapLibre's Style.OnStyleLoaded callback by passing the loaded
 * style straight to the action. The index is stored and switched on, but both branches make the
 * same call, so every index behaves alike.
 */
package app.map;

import com.zenletro.app.ui.map.MapActivity;

import org.maplibre.android.maps.Style;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class StyleLoadedDispatcher implements Style.OnStyleLoaded {
   public final Function1 action;
   public final int index;

   public StyleLoadedDispatcher(StyleLoadedAction action, int index) {
      this.index = index;
      this.action = action;
   }

   public final void onStyleLoaded(Style style) {
      int index = this.index;
      Function1 action = this.action;
      switch(index) {
      case 0:
         Intrinsics.checkNotNullParameter(action, "$onStyleLoaded");
         Intrinsics.checkNotNullParameter(style, "style");
         action.invoke(style);
         break;
      default:
         Intrinsics.checkNotNullParameter(action, "$onStyleLoaded");
         Intrinsics.checkNotNullParameter(style, "style");
         action.invoke(style);
      }

   }
}
