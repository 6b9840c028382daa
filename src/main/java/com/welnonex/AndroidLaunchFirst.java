/*
 * Shows a launcher layout whose only wired button opens UnityPlayerActivity and closes this
 * screen.
 */
package com.welnonex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.p9videos.photovideomaker.R;

public class AndroidLaunchFirst extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        findViewById(R.id.btn_sel_aud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AndroidLaunchFirst.this, UnityPlayerActivity.class));
                // Finishing here keeps this screen off the back stack, so Back from the Unity
                // activity does not return to it.
                finish();
            }
        });
    }
}
