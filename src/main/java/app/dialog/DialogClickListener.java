/*
 * Button listener that either finishes the held activity or opens the store page for the
 * activity's own package name. Both the dialog-button and the view-click interfaces end in the
 * same view handler, so one instance can serve either kind of button.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Store-listing buttons. kind 1 closes the activity (the purchase dialog's "Close"); any other kind
 * opens this package's store listing: 0 is the purchase dialog's "Buy on Google Play", 4 the
 * settings screen's "Check for updates".
 */
public final class DialogClickListener implements DialogInterface.OnClickListener, View.OnClickListener {
    public final int kind;
    public final Activity activity;

    public DialogClickListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dialog buttons route through the view handler with a null view, which that handler never
        // reads, so both entry points act alike.
        onClick((View) null);
    }

    @Override
    public final void onClick(View view) {
        if (kind == 1) {
            activity.finish();
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
