/*
 * Runnable that switches on kind. For the splash step it sets the splash's pending flag and then
 * acts on any licence result already stored; kinds other than 20 do nothing.
 */
package app.dispatch;

import com.zenletro.app.ui.splash.SplashActivity;

/**
 * A step posted to run later; kind 20 ends the splash wait: from then on the licence result acts
 * as soon as it arrives, and a result that is already known acts now.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 20) {
            SplashActivity splash = (SplashActivity) target;
            // Set before the stored result is read. A null checkResult means no result yet, so
            // nothing more happens here.
            splash.checkPending = true;
            if (splash.checkResult != null) {
                if (splash.checkResult) {
                    splash.openMapActivity();
                } else {
                    splash.showPurchaseDialog();
                }
            }
        }
    }
}
