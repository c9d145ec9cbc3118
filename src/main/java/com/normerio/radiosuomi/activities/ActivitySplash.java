/*
 * Shows a full-screen splash screen with a progress bar, starts loading an interstitial, and after
 * 4.5 seconds opens MainActivity. Depending on the intent extra and the day value, MainActivity
 * either opens at once or opens from the callback of the shown interstitial. The pending launch is
 * removed on back press and on destroy.
 */
package com.normerio.radiosuomi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.utils.AppFunction;

import unnamed.InterstitialManager;

public class ActivitySplash extends AppCompatActivity  {

    private ProgressBar progressBar;
    private Handler handler;
    private Runnable splashRunnable;

    private int startMode = 0;

    private void launchWithAd(){
        try {
            // An extra "i" equal to 1 skips the ad. Any other value, or a missing extra (default
            // 0), goes on to the day check.
            startMode = getIntent().getIntExtra("i", 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(startMode ==1){
            startMainActivity();
        }else {
            // On days whose AppFunction.getDayOfWeek value is even, the interstitial is shown
            // first and MainActivity opens from its callback. On odd days it opens at once.
            if(AppFunction.getDayOfWeek() % 2 ==0){
                InterstitialManager.getInstance().showAd(() -> startMainActivity());
            }else {
                startMainActivity();
            }
        }
    }

    public void startMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task leaves MainActivity alone in a new task, so pressing back there cannot
        // return to this splash, which finish() also ends.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    @Override
    public void onBackPressed() {
        // Removing the posted runnable stops launchWithAd from opening MainActivity after the user
        // has left this screen.
        if (handler != null) handler.removeCallbacks(splashRunnable);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Loading starts here so the ad has the 4.5-second delay to get ready before launchWithAd
        // may show it.
        InterstitialManager.getInstance().load(this);
        progressBar =  findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        handler = new Handler();
        splashRunnable = () -> launchWithAd();
        handler.postDelayed(splashRunnable, 4500);
    }

    @Override
    public void onDestroy() {
        if (handler != null) handler.removeCallbacks(splashRunnable);
        super.onDestroy();
    }
}
