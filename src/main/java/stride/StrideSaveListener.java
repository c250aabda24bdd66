/*
 * Checks the stride field on click and writes it to shared preferences, showing a toast with
 * either an error or a confirmation.
 */
package stride;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Saves the typed stride length in metres as stride_length, which the step counts divide by. The
 * field is filled with "%.2f" in the default locale, so a decimal comma is read as a point.
 */
public final class StrideSaveListener implements View.OnClickListener {
    public final EditText input;
    public final SharedPreferences prefs;
    public final Activity activity;

    public StrideSaveListener(EditText input, SharedPreferences prefs, Activity activity) {
        this.input = input;
        this.prefs = prefs;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        float stride;
        try {
            // Trimming first lets padded input parse, and swapping the comma lets "1,25" parse as
            // 1.25.
            stride = Float.parseFloat(input.getText().toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            // Unparsable text is treated as 0, so it falls into the same rejection as a zero
            // entry.
            stride = 0f;
        }
        // Written as a negated comparison, this also rejects NaN: "NaN" parses to a value for
        // which every comparison is false. Zero and negative values are rejected too, and nothing
        // is stored for them.
        if (!(stride > 0f)) {
            Toast.makeText(activity, "Enter a stride length in metres", Toast.LENGTH_SHORT).show();
            return;
        }
        prefs.edit().putFloat("stride_length", stride).apply();
        Toast.makeText(activity, "Stride length saved", Toast.LENGTH_SHORT).show();
    }
}
