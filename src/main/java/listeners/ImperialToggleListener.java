/*
 * Stores a switch's checked state in shared preferences each time it changes, so the stored flag
 * follows the switch.
 */
package listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * The settings screen's imperial switch (kind 1): stores its state as use_imperial, which the map
 * and track screens read for ft/mi.
 */
public final class ImperialToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final SharedPreferences prefs;

    /**
     * The kind value is stored but plays no part in onCheckedChanged.
     */
    public ImperialToggleListener(int kind, SharedPreferences prefs) {
        this.kind = kind;
        this.prefs = prefs;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // readers in the same process see the new value immediately.
        prefs.edit().putBoolean("use_imperial", isChecked).apply();
    }
}
