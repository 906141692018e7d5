/*
 * Shows the exit prompt above a grid built from the file names under assets promoteicons/, and
 * answers the activity that started it through the result.
 */
package com.calrovo.NewAnarkaliDresses.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.calrovo.NewAnarkaliDresses.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import app.adapters.MoreAppsAdapter;

/**
 * Asks whether to leave the app and shows the promoted apps from assets promoteicons/. Yes
 * returns RESULT_OK with "finish" true; No returns nothing.
 */
public class ExitActivity extends AppCompatActivity {

    public void yes(View view) {
        Intent intent = new Intent();
        // The caller reads this extra to tell Yes apart; No finishes with the default result and
        // no data.
        intent.putExtra("finish", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
        // Called right after finish() so the closing uses these animations.
        overridePendingTransition(R.anim.go3, R.anim.go4);
    }

    public void no(View view) {
        finish();
        overridePendingTransition(R.anim.go3, R.anim.go4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        ArrayList icons = new ArrayList();
        try {
            icons.addAll(Arrays.asList(getAssets().list("promoteicons")));
        } catch (IOException e) {
            // If the folder cannot be listed, the grid opens empty.
            e.printStackTrace();
        }
        GridView gridView = findViewById(R.id.gridview);
        gridView.setAdapter(new MoreAppsAdapter(this, icons));
    }
}
