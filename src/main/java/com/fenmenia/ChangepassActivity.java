/*
 * Lets a user set a new password for the login ID passed in the "LID" intent extra, checking the
 * two password fields on the device before posting them to the server. The submit button's click
 * handler runs the checks in order, then, if a network is active, shows the progress bar and calls
 * changepass, which queues a Volley POST and returns at once. Both response listeners hide the
 * progress bar again. On success a dialog appears that only its OK button can close, and OK
 * restarts the app at LoginActivity; a server refusal shows in a snackbar, and parse or transport
 * errors show in a toast.
 */
package com.fenmenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenmenia.model.CustomVolleyRequest;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangepassActivity extends Activity {
    TextInputLayout ti_ch_newpassword, ti_ch_conpassword;
    EditText et_ch_newpassword, et_ch_conpassword;
    /**
     * Login ID read from the launching intent in onCreate and later sent as the "LID" form field;
     * it stays null if the extra was absent.
     */
    String LID;
    Button ch_submit;
    ProgressBar change_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        try {
            Intent intent1 = getIntent();
            LID = intent1.getStringExtra("LID");

            Log.e("vipin",LID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ti_ch_newpassword = findViewById(R.id.ti_ch_newpassword);
        et_ch_newpassword = findViewById(R.id.et_ch_newpassword);

        ti_ch_conpassword = findViewById(R.id.ti_ch_conpassword);
        et_ch_conpassword = findViewById(R.id.et_ch_conpassword);
        ch_submit = findViewById(R.id.ch_submit);
        change_progress = findViewById(R.id.change_progress);
        // Hidden until a request is in flight; displayLoader shows it and both Volley listeners
        // hide it again.
        change_progress.setVisibility(View.GONE);

        ch_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order and stop at the first failure, so each tap marks only
                // one field; for example, an empty new password is reported even when the
                // confirmation is also empty.
                if (et_ch_newpassword.getText().toString().isEmpty()) {
                    ti_ch_newpassword.setError(getString(R.string.err_msg_new_password));
                } else if (et_ch_conpassword.getText().toString().isEmpty()) {
                    ti_ch_conpassword.setError(getString(R.string.err_msg_confirm_password));
                } else if (!et_ch_conpassword.getText().toString().equals(et_ch_newpassword.getText().toString())) {
                    ti_ch_conpassword.setError(getString(R.string.err_msg_match));

                } else if (isNetworkConnected()) {
                    displayLoader();
                    changepass();
                } else {
                    // Without an active network nothing is sent and the progress bar stays hidden.
                    final Snackbar snackbar = Snackbar.make(findViewById(R.id.changepass_parentLayout), "No internet connection!",
                            Snackbar.LENGTH_LONG).setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    View sbView = snackbar.getView();
                    snackbar.setActionTextColor(Color.RED);
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.BLACK);
                    sbView.setBackgroundColor(Color.parseColor("#ffd900"));
                    snackbar.show();
                }
            }
        });
    }

    /**
     * Builds a form-encoded POST to the ForgotPassword_ChangePassword endpoint under FenmeNia.api
     * and hands it to the queue from CustomVolleyRequest; the listeners below run later with the
     * outcome.
     */
    private void changepass() {
        String url = FenmeNia.api + "ForgotPassword_ChangePassword";
        // Only spaces are escaped, and only the base address can contain them, since the endpoint
        // name has none.
        url = url.replace(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                change_progress.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    // Both Status and Message are read before branching, so a reply lacking either
                    // key throws JSONException and ends in the generic error toast.
                    String status = object.getString("Status");
                    String message=object.getString("Message");
                    Log.e("status", status);
                    // matches treats "True" as a pattern that must cover the whole string, so
                    // "true" or "True " takes the else branch.
                    if (status.matches("True")) {
                        ViewGroup viewGroup = findViewById(android.R.id.content);
                        //then we will inflate the custom alert dialog xml that we created
                        View dialogView = LayoutInflater.from(ChangepassActivity.this).inflate(R.layout.custom_alert, viewGroup, false);
                        //Now we need an AlertDialog.Builder object
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChangepassActivity.this);
                        //setting the view of the builder to our custom view that we already inflated
                        builder.setView(dialogView);
                        //finally creating the alert dialog and displaying it
                        AlertDialog alertDialog = builder.create();
                        // Not cancelable, so back presses and outside taps cannot close it; the OK
                        // button is the only way on.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                        TextView textView= dialogView.findViewById(R.id.showdis);
                        // The server's Message text becomes the dialog body.
                        textView.setText(message);
                        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
                        buttonOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(ChangepassActivity.this, LoginActivity.class);
                                // Together these flags empty the task and start LoginActivity as
                                // its new root, so back cannot return to this screen or to the OTP
                                // screen before it.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.putExtra("msg", "");
                                startActivity(i);
                            }
                        });

                    } else  {
                        // Any Status other than "True" shows the server's Message here.
                        final Snackbar snackbar = Snackbar.make(findViewById(R.id.changepass_parentLayout), message,
                                Snackbar.LENGTH_LONG).setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        View sbView = snackbar.getView();
                        snackbar.setActionTextColor(Color.RED);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.BLACK);
                        sbView.setBackgroundColor(Color.parseColor("#ffd900"));
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toasty.error(ChangepassActivity.this, "Something went wrong", Toast.LENGTH_SHORT, true).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                change_progress.setVisibility(View.GONE);
                // Covers transport failures and error statuses that Volley reports; hiding the bar
                // lets the user tap submit again.
                Toasty.error(ChangepassActivity.this, "Something went wrong", Toast.LENGTH_SHORT, true).show();
            }
        }) {
            // LID and the new password go in the form-encoded body, not in the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("LID", LID);
                // The confirmation field is sent; after the equality check in the click handler it
                // holds the same text as the new password.
                params.put("Password", et_ch_conpassword.getText().toString());
                return params;
            }
        };
        // Uses the queue held by CustomVolleyRequest.getInstance instead of creating a queue for
        // each call.
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(ChangepassActivity.this).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Called just before changepass so the bar is visible while the request runs.
     */
    private void displayLoader() {
        change_progress.setVisibility(View.VISIBLE);
    }

    /**
     * True when the system reports any active network, even one with no working internet access;
     * getActiveNetworkInfo returns null when no network is active.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
