/*
 * Decides on launch whether to skip straight to the dashboard, and otherwise runs the login form
 * and the forgotten-password request. Both buttons check their fields and connectivity, show the
 * progress bar and send a Volley GET built from the typed mobile number. The response handlers
 * hide the bar again and then either move on or show the server's Message in a snackbar. A
 * successful login stores the user in the FenmeNia session before starting the dashboard, so the
 * next launch takes the early exit in onCreate. The forgotten-password path passes the returned
 * OTP and LID to ForgotOtpActivity as extras.
 */
package com.fenmenia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's start: a logged-in user goes straight to the dashboard, anyone else gets the login
 * form and the way to a new password.
 */
public class LoginActivity extends Activity {
    TextInputLayout ti_login_mobile, ti_login_password;
    EditText et_login_mobile, et_login_password;
    Button login_submit;
    TextView forgot_password;
    ProgressBar login_progress;
    /**
     * Session store, built first in onCreate; login() writes the user into it.
     */
    FenmeNia session;
    /**
     * Opened on the "user_details" file only after the logged-in check, so it stays null when
     * onCreate takes the early exit.
     */
    SharedPreferences prf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new FenmeNia(getApplicationContext());
        // A stored session ends this activity at once, and the return skips setContentView, so
        // none of the views below are looked up.
        if (session.isLoggedIn()) {
            startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        prf = getSharedPreferences("user_details", MODE_PRIVATE);

        ti_login_mobile = findViewById(R.id.ti_login_mobile);
        et_login_mobile = findViewById(R.id.et_login_mobile);
        ti_login_password = findViewById(R.id.ti_login_password);
        et_login_password = findViewById(R.id.et_login_password);
        login_submit = findViewById(R.id.login_submit);
        forgot_password = findViewById(R.id.forgot_password);
        login_progress = findViewById(R.id.login_progress);
        // Hidden until a request is in flight; every response and error handler hides it again.
        login_progress.setVisibility(View.GONE);

        login_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first problem, so an empty mobile and an
                // empty password together flag only the mobile field.
                if (et_login_mobile.getText().toString().isEmpty()) {
                    ti_login_mobile.setError(getString(R.string.err_msg_mobile));
                } else if (et_login_password.getText().toString().isEmpty()) {
                    ti_login_password.setError(getString(R.string.err_msg_password));
                } else if (isNetworkConnected()) {
                    login_progress.setVisibility(View.VISIBLE);
                    login();
                } else {
                    showMessage("No internet connection!");
                }
            }
        });

        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asking for a one-time code needs only the mobile number; the password field is
                // not read.
                if (et_login_mobile.getText().toString().isEmpty()) {
                    ti_login_mobile.setError(getString(R.string.err_msg_mobile));
                } else if (isNetworkConnected()) {
                    login_progress.setVisibility(View.VISIBLE);
                    sendotp();
                } else {
                    showMessage("No internet connection!");
                }
            }
        });
    }

    private void login() {
        // Only the password goes through Uri.encode; the mobile number is inserted as typed, and
        // the replace below turns any space left in it into %20. For example, mobile "98 76" and
        // password "a b" give MobileNo=98%2076&Password=a%20b.
        String url = FenmeNia.api + "Login?MobileNo=" + et_login_mobile.getText().toString() + "&Password=" + Uri.encode(et_login_password.getText().toString());
        url = url.replace(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                login_progress.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("Status");
                    Log.e("status", status);
                    // matches is a whole-string regex test, so only a Status of exactly True
                    // passes; "true" or "True " fall to the else branch and show Message.
                    if (status.matches("True")) {
                        // Only the first element of Data is read. A missing key throws
                        // JSONException, which is printed and leaves the user on this screen with
                        // the bar hidden.
                        JSONObject data = object.getJSONArray("Data").getJSONObject(0);
                        // The seven values must stay in the parameter order of createLoginSession.
                        session.createLoginSession(data.getString("LID"), data.getString("Name"), data.getString("EmailID"),
                                data.getString("MobileNo"), data.getString("RTS"), data.getString("Noticount"), data.getString("Count"));
                        // DashboardActivity reads this flag; "0" shows the demo notice once.
                        if (prf.getString("username", null) == null) {
                            // Written only when the key is absent, so a value stored by an earlier
                            // run is kept. commit writes synchronously, before the dashboard
                            // starts and reads it.
                            prf.edit().putString("username", "0").commit();
                        }
                        startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                        // finish drops the login screen from the back stack, so Back from the
                        // dashboard does not return here.
                        finish();
                    } else {
                        showMessage(object.getString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only hides the bar; no message is shown.
                login_progress.setVisibility(View.GONE);
            }
        });
        // The request starts as soon as it is added; Volley delivers the response on the main
        // thread, where the views above may be touched.
        RequestQueue requestQueue = Volley.newRequestQueue(LoginActivity.this);
        requestQueue.add(stringRequest);
    }

    private void sendotp() {
        // The mobile number is sent unencoded; the next line rewrites only spaces to %20.
        String url = FenmeNia.api + "ForgotPassword_SendOTP?MobileNo=" + et_login_mobile.getText().toString();
        url = url.replace(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                login_progress.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("Status");
                    Log.e("status", status);
                    if (status.matches("True")) {
                        JSONObject data = object.getJSONArray("Data").getJSONObject(0);
                        // Unlike login, this activity is not finished, so Back from the OTP screen
                        // returns to the form.
                        Intent intent = new Intent(LoginActivity.this, ForgotOtpActivity.class);
                        intent.putExtra("OTP", data.getString("OTP"));
                        intent.putExtra("LID", data.getString("LID"));
                        startActivity(intent);
                    } else {
                        showMessage(object.getString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                login_progress.setVisibility(View.GONE);
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(LoginActivity.this);
        requestQueue.add(stringRequest);
    }

    private void showMessage(String message) {
        // Anchored to login_parentLayout; the snackbar's own text view is recoloured black and its
        // background is set to a fixed colour.
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.login_parentLayout), message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.BLACK);
        sbView.setBackgroundColor(Color.parseColor("#ffd900"));
        snackbar.show();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Any active network counts as connected, whether or not it can reach the server.
        return cm.getActiveNetworkInfo() != null;
    }
}
