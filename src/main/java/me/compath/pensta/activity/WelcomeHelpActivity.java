/*
 * Shows the welcome help without a title bar; the stamp list starts it only on the first launch.
 */
package me.compath.pensta.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import me.compath.pensta.R;

public class WelcomeHelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome_help);

        Button startBtn = (Button) findViewById(R.id.start_btn);
        startBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing is enough because the stamp list that started this screen is still
                // below it and shows again.
                WelcomeHelpActivity.this.finish();
            }
        });
    }

}
