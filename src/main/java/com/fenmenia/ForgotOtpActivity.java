/*
 * Compares a one-time code typed by the user with the code passed in the "OTP" intent extra,
 * entirely on the device, and on a match opens ChangepassActivity with the same LID. The Next
 * button runs the empty-field check and then the match check. A text watcher reruns the
 * empty-field check on every edit, so that error clears as soon as something is typed.
 */
package com.fenmenia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class ForgotOtpActivity extends Activity {
    /**
     * OTP and LID come from the launching intent; checkotp records the field's text at the moment
     * Next is tapped.
     */
    String checkotp, OTP, LID;
    TextInputLayout ti_fgo_otp;
    EditText et_fgo_otp;
    Button ti_fgo_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_otp_activity);

        try {
            Intent intent1 = getIntent();
            OTP = intent1.getStringExtra("OTP");
            LID = intent1.getStringExtra("LID");
            Log.e("vipin", "\n"+LID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ti_fgo_otp = findViewById(R.id.ti_fgo_otp);
        et_fgo_otp = findViewById(R.id.et_fgo_otp);
        et_fgo_otp.addTextChangedListener(new MyTextWatcher(et_fgo_otp));
        ti_fgo_next = findViewById(R.id.ti_fgo_next);

        ti_fgo_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkotp = et_fgo_otp.getText().toString();
                submitForm();
            }
        });
    }

    private void submitForm() {
        // Stops at the first failing check, so an empty field shows only the empty-field error.
        if (!validateOtp()) {
            return;
        }

        if (!matchOtp()) {
            return;
        }

        // This screen is not finished, so back from the password screen returns here.
        Intent intent1 = new Intent(ForgotOtpActivity.this, ChangepassActivity.class);
        intent1.putExtra("LID", LID);
        startActivity(intent1);
    }

    private boolean validateOtp() {
        // Trims before checking, so a field holding only spaces counts as empty.
        if (et_fgo_otp.getText().toString().trim().isEmpty()) {
            ti_fgo_otp.setError(getString(R.string.err_msg_otp));
            requestFocus(et_fgo_otp);
            return false;
        } else {
            ti_fgo_otp.setErrorEnabled(false);
        }

        return true;
    }

    private boolean matchOtp() {
        // The expected code is used as a regular expression that must match the whole untrimmed
        // input; with OTP "4821", "4821" passes but " 4821" fails here even though it passed
        // validateOtp.
        if (!et_fgo_otp.getText().toString().matches(OTP)) {
            ti_fgo_otp.setError("Please enter valid OTP");
            requestFocus(et_fgo_otp);
            return false;
        } else {
            ti_fgo_otp.setErrorEnabled(false);
        }

        return true;
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            // Once the field has focus, this keeps the keyboard shown so the user can correct the
            // code.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Rechecks on every edit, so an error set by an earlier empty check disappears once a
         * character is typed.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.et_fgo_otp:
                    validateOtp();
                    break;
            }
        }
    }
}
