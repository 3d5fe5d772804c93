/*
 * Wraps each subclass's base context through FontCategoryHelper with the "default" category. When
 * the subclass's shouldHandleResult returns true, onCreate also registers an activity-result
 * launcher. The launch methods store a request code in a static field before launching. When the
 * result arrives, handleActivityResult reads that code, resets it to -1 and passes data, code and
 * result code to the subclass's onResultReceived. Because the field is static, one pending code is
 * shared by every instance of every subclass.
 */
package com.velradex.voicediary.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;

import app.fonts.FontCategoryHelper;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context baseContext;
    /**
     * Static, so shared by all instances of all subclasses; -1 means no launch is pending.
     */
    protected static int pendingRequestCode = -1;

    private ActivityResultLauncher<Intent> resultLauncher = null;

    /**
     * Clears the pending code before dispatching, so a later result that arrives without a new
     * launch carries -1.
     */
    private void handleActivityResult(ActivityResult result) {
        try {
            final int requestCode = pendingRequestCode;
            pendingRequestCode = -1;
            onResultReceived(result.getData(), requestCode, result.getResultCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

 
    /**
     * Called from onCreate because registerForActivityResult must run before the activity is
     * started; if shouldHandleResult returns false the launcher stays null and calls to the launch
     * methods end in an exception that their catch blocks print.
     */
    private void registerResultLauncher() {
        try {
            if (shouldHandleResult()) {
                resultLauncher = registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        this::handleActivityResult);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // methods for subclasses
    protected int getPendingRequestCode() {
        return pendingRequestCode;
    }

    protected void setPendingRequestCode(int requestCode) {
        pendingRequestCode = requestCode;
    }

    public void launchActivityForResult(int requestCode, Intent intent) {
        try {
            // Stored before launching so handleActivityResult can pair the returning result with
            // this code.
            pendingRequestCode = requestCode;
            resultLauncher.launch(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void launchActivityForResultWithOptions(int requestCode, Intent intent, ActivityOptionsCompat options) {
        try {
            pendingRequestCode = requestCode;
            resultLauncher.launch(intent, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   
    protected abstract void onResultReceived(Intent data, int requestCode, int resultCode);

    protected abstract Boolean shouldHandleResult();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Kept in baseContext so subclasses can reuse the wrapped context later.
        baseContext = FontCategoryHelper.wrap(newBase, "default");
        super.attachBaseContext(baseContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerResultLauncher();
    }

}
