package app.map;

import com.zenletro.app.ui.map.MapActivity;

import java.util.List;

import org.maplibre.android.maps.Style;

public final class StyleLoadedDispatcher implements Style.OnStyleLoaded {
   public final y4.l_2 action;
   public final int index;

   public StyleLoadedDispatcher(StyleLoadedAction action, int index) {
      this.index = index;
      this.action = action;
   }

   public final void onStyleLoaded(Style style) {
      int index = this.index;
      y4.l_2 action = this.action;
      // Both branches pass the loaded style to the same action, so index does not change what
      // runs.
      switch(index) {
      case 0:
         List trackColors = MapActivity.TRACK_COLORS;
         x4.j_2.k(action, "$onStyleLoaded");
         x4.j_2.k(style, "style");
         action.invoke(style);
         break;
      default:
         trackColors = MapActivity.TRACK_COLORS;
         x4.j_2.k(action, "$onStyleLoaded");
         x4.j_2.k(style, "style");
         action.invoke(style);
      }

   }
}
