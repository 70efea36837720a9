/*
 * Collects a free-text comment and sends it, together with the stored login ID, to the AddFeedback
 * endpoint as a GET request. onCreate reads LID from the FenmeNia preferences session and hides
 * the progress bar. submitform rejects an empty comment, checks for a network, then shows the bar
 * and calls sendcomments. A successful reply moves to DashboardActivity and closes this screen; a
 * server refusal shows its Message in a snackbar, and parse or transport errors show a toast.
 */
package com.fenmenia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity {
    /**
     * LID comes from the stored session; comm holds the comment captured in submitform and is read
     * later by sendcomments to build the URL.
     */
    String LID,comm;
    FenmeNia session;
    EditText comments;
    TextView submit_form;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedbackform);
        session = new FenmeNia(getApplicationContext());
        HashMap<String, String> userk = session.getUserDetails();
        // Reads the login ID saved by createLoginSession; getUserDetails returns null for it if
        // none was stored.
        LID = userk.get(FenmeNia.KEY_LID);
        comments= findViewById(R.id.comments);
        pb= findViewById(R.id.progressBar2);
        pb.setVisibility(View.GONE);
    }
    public void submitform(View v)
    {
        comm=comments.getText().toString();
        // matches("") is true only for the empty string, so a comment made only of spaces passes
        // and is sent.
        if(comm.matches("")){
            Toasty.warning(FeedbackActivity.this, "Please write the comments", Toast.LENGTH_SHORT, true).show();
        }
        else
        {
            // Nothing is sent without an active network, and the progress bar stays hidden.
            if (isNetworkConnected()) {
                displayLoader();
                sendcomments();
            } else {
                final Snackbar snackbar = Snackbar.make(findViewById(R.id.feed_parentLayout), "No internet connection!", Snackbar.LENGTH_LONG).setAction("RETRY", new View.OnClickListener() {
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
    }
    /**
     * Shown by displayLoader and hidden by both Volley listeners.
     */
    ProgressBar pb;
    private void displayLoader() {
        pb.setVisibility(View.VISIBLE);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // True for any active network; getActiveNetworkInfo returns null when none is active.
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    private void sendcomments() {
        // The comment travels in the query string, percent-encoded by Uri.encode, so characters
        // such as & or = inside it cannot split the parameters; for example "a&b" is sent as
        // "a%26b".
        String url = FenmeNia.api + "AddFeedback?LID=" + LID + "&FeedbackText=" + Uri.encode(comm);
        // Uri.encode already turns spaces in the comment into %20, so this replace only affects
        // spaces in the base address or in LID.
        url = url.replace(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pb.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("Status");
                    Log.e("status", status);
                    // Whole-string match on "True"; any other value, including "true", takes the
                    // error branch.
                    if (status.matches("True")) {
                        Intent intent = new Intent(FeedbackActivity.this, DashboardActivity.class);
                        startActivity(intent);
                        // finish removes this screen, so back from the dashboard does not return
                        // to the submitted form.
                        finish();
                    } else {
                        // Message is read only on this branch, so a success reply needs only the
                        // Status key.
                        String message = object.getString("Message");
                        final Snackbar snackbar = Snackbar.make(findViewById(R.id.feed_parentLayout), message, Snackbar.LENGTH_LONG).setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // RETRY opens a fresh FeedbackActivity with an empty comment box
                                // on top of this one, which is not finished.
                                Intent intent = new Intent(FeedbackActivity.this, FeedbackActivity.class);
                                startActivity(intent);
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
                    Toasty.error(FeedbackActivity.this, "Something went wrong", Toast.LENGTH_SHORT, true).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error gets the same toast once the bar is hidden.
                pb.setVisibility(View.GONE);
                Toasty.error(FeedbackActivity.this, "Something went wrong", Toast.LENGTH_SHORT, true).show();
            }
        });
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(FeedbackActivity.this).getRequestQueue();
        requestQueue.add(stringRequest);
    }
}
