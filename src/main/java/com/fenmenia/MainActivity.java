/*
 * Fills the message view with fixed text at creation and gives the OK button a single action,
 * finishing the activity.
 */
package com.fenmenia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shown when the membership has ended; it only closes, so it never leads back to the dashboard.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_2);

        TextView txt_message = findViewById(R.id.txt_message);
        // The text is set in code rather than taken from string resources, so it is not
        // translated.
        txt_message.setText("Your membership has ended.\n" +
                "In order to get notified please avail subscription.\n" +
                "\n" +
                "Our Helpline Number is 55501-23456");
        Button buttonOk = findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is started here; the activity only closes.
                finish();
            }
        });
    }
}
