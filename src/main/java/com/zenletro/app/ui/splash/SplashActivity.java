/*
 * Shows an animated splash screen, runs a license check at startup, and then either opens the map
 * screen or shows a purchase prompt. onCreate hides the four views, staggers their entrance
 * animations, and builds a LicenseRequest from the package name and the device's Android ID. It
 * hands LicenseChecker a callback whose result is posted back to the UI thread. A DelayedAction is
 * posted to run 2.5 seconds later. The checkPending and checkResult fields carry state between a
 * check outcome and that delayed step.
 */
package com.zenletro.app.ui.splash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.dialog.DialogClickListener;
import app.dispatch.DelayedAction;
import app.license.LicenseChecker;
import app.license.LicenseClient;
import app.license.LicenseRequest;
import app.map2.FormatUtils;
import app.map2.LoadResult;
import app.map2.LocationPriority;
import app.map2.LocationRequestHolder;
import app.tasks.TaskRunnable;

import com.devpulse.zenletro.R;
import com.zenletro.app.ui.map.MapActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SplashActivity extends AppCompatActivity {
    /**
     * When true, a result handled by onResult is acted on at once instead of only being stored; it
     * is read but never assigned in this class.
     */
    public boolean checkPending;
    /**
     * Stays null until a result arrives, then holds whether that result equalled
     * LocationPriority.HIGH_ACCURACY.
     */
    public Boolean checkResult;

    /**
     * Calling finish after startActivity takes the splash off the back stack, so Back from the map
     * does not return here; the fade pair replaces the default transition.
     */
    public final void openMapActivity() {
        startActivity(new Intent(SplashActivity.this, MapActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Being non-cancelable means Back or an outside tap cannot dismiss the dialog, so the user
     * must pick a button; both buttons share DialogClickListener and are told apart by its first
     * argument, 0 or 1.
     */
    public final void showPurchaseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Purchase Required");
        builder.setMessage("ZenleTro is a paid app ($4.99). Please purchase it on Google Play to continue.");
        builder.setCancelable(false);
        builder.setPositiveButton("Buy on Google Play", new DialogClickListener(0, this));
        builder.setNegativeButton("Close", new DialogClickListener(1, this));
        builder.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ImageView logo = findViewById(R.id.splashLogo);
        android.widget.TextView appName = findViewById(R.id.splashAppName);
        android.widget.TextView tagline = findViewById(R.id.splashTagline);
        android.widget.TextView branding = findViewById(R.id.splashBranding);

        // Start all views invisible
        logo.setAlpha(0f);
        // The 0.5 scale and 30px offset match the animators' start values, so no view jumps when
        // its animation begins.
        logo.setScaleX(0.5f);
        logo.setScaleY(0.5f);
        appName.setAlpha(0f);
        appName.setTranslationY(30f);
        tagline.setAlpha(0f);
        tagline.setTranslationY(30f);
        branding.setAlpha(0f);

        // Animate logo — fade in + scale up with bounce
        ObjectAnimator logoFade = ObjectAnimator.ofFloat(logo, "alpha", 0f, 1f);
        ObjectAnimator logoScaleX = ObjectAnimator.ofFloat(logo, "scaleX", 0.5f, 1f);
        ObjectAnimator logoScaleY = ObjectAnimator.ofFloat(logo, "scaleY", 0.5f, 1f);
        AnimatorSet logoSet = new AnimatorSet();
        logoSet.playTogether(logoFade, logoScaleX, logoScaleY);
        logoSet.setDuration(800);
        // An overshoot tension of 2 lets the logo scale past 1 before it settles back.
        logoSet.setInterpolator(new OvershootInterpolator(2f));
        // Resulting timeline: logo 200–1000 ms, name 600–1100 ms, tagline 900–1400 ms, branding
        // 1200–2000 ms, so each element starts before the previous one ends.
        logoSet.setStartDelay(200);
        logoSet.start();

        // App name — fade in + slide up
        ObjectAnimator nameFade = ObjectAnimator.ofFloat(appName, "alpha", 0f, 1f);
        ObjectAnimator nameSlide = ObjectAnimator.ofFloat(appName, "translationY", 30f, 0f);
        AnimatorSet nameSet = new AnimatorSet();
        nameSet.playTogether(nameFade, nameSlide);
        nameSet.setDuration(500);
        nameSet.setStartDelay(600);
        nameSet.start();

        // Tagline — fade in + slide up
        ObjectAnimator tagFade = ObjectAnimator.ofFloat(tagline, "alpha", 0f, 1f);
        ObjectAnimator tagSlide = ObjectAnimator.ofFloat(tagline, "translationY", 30f, 0f);
        AnimatorSet tagSet = new AnimatorSet();
        tagSet.playTogether(tagFade, tagSlide);
        tagSet.setDuration(500);
        tagSet.setStartDelay(900);
        tagSet.start();

        // Branding — subtle fade
        ObjectAnimator brandFade = ObjectAnimator.ofFloat(branding, "alpha", 0f, 0.7f);
        brandFade.setDuration(800);
        brandFade.setStartDelay(1200);
        brandFade.start();

        // Stores the result of a check that could not be set up; acts on it right away if the splash
        // delay already ran out (the check's own result goes to TaskRunnable kind 15)
        Function1<Object, Unit> onResult = result -> {
            // The shown code only calls this from the catch block, with null, so checkResult
            // becomes false there; if checkPending is already true, the purchase dialog opens.
            checkResult = result == LocationPriority.HIGH_ACCURACY;
            if (checkPending) {
                if (checkResult) {
                    openMapActivity();
                } else {
                    showPurchaseDialog();
                }
            }
            return Unit.INSTANCE;
        };

        try {
            String androidId = Settings.Secure.getString(getContentResolver(), "android_id");
            // Settings.Secure.getString can return null, so the fallback guarantees the request
            // always receives a non-null ID.
            if (androidId == null) androidId = "unknown";
            LicenseRequest request = new LicenseRequest(getPackageName(), androidId,
                    FormatUtils.KEY_BYTES);
            LicenseClient client = new LicenseClient(this, request);
            LicenseChecker checker = new LicenseChecker(this, client);
            // runOnUiThread makes the handling of the checker's result run on the main thread,
            // whatever thread the checker calls back on.
            checker.checkAccess(new LocationRequestHolder(result -> { runOnUiThread(new TaskRunnable((LoadResult) result, 15, this)); return Unit.INSTANCE; }, checker));
        } catch (Exception e) {
            // Any exception while building or starting the check is treated as a failed result.
            onResult.invoke(null);
        }

        // Posted on the logo view with a 2500 ms delay, it runs 500 ms after the last animation,
        // the branding fade, has finished.
        logo.postDelayed(new DelayedAction(20, this), 2500);
    }
}
