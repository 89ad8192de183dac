package com.app.tastetycoons.utils;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Base of the AppCompat screens, with the toast and alert they show.
 */
public class BaseActivity extends AppCompatActivity {

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showAlert(Context context, String message) {
        RecipeReelUtils.showAlert(context, message);
    }
}
