/*
 * Only inflates the privacy-policy layout; all of the text comes from that layout.
 */
package com.fenmenia;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy policy text.
 */
public class Privacy_policy_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
