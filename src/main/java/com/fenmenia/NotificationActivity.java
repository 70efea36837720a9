/*
 * Loads the logged-in user's notifications once at creation and lists them. The user's LID comes
 * from the FenmeNia session and is sent as a query parameter to LoadNotification. Each element of
 * Data becomes a Notification_Data from its Title, Description, RTS and TipID, and the
 * NotificationAdapter is installed only after the whole array is read. A missing network or a
 * Status other than True leaves the list empty with a snackbar; a failed request leaves it empty
 * with no message.
 */
package com.fenmenia;

import android.app.Activity;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenmenia.adapter.NotificationAdapter;
import com.fenmenia.model.Notification_Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the logged-in user's notifications.
 */
public class NotificationActivity extends Activity {
    String LID;
    FenmeNia session;
    RecyclerView noti_recycler_view;
    ProgressBar noti_progress;
    List<Notification_Data> notification_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        session = new FenmeNia(getApplicationContext());
        // Read once at creation, so the list belongs to whoever was logged in when the screen
        // opened.
        LID = session.getUserDetails().get(FenmeNia.KEY_LID);

        noti_recycler_view = findViewById(R.id.noti_recycler_view);
        noti_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        noti_progress = findViewById(R.id.noti_progress);
        notification_data = new ArrayList<>();

        if (isNetworkConnected()) {
            loadnotification();
        } else {
            noti_progress.setVisibility(View.GONE);
            showMessage("No internet connection!");
        }
    }

    private void loadnotification() {
        // LID is inserted without encoding.
        String url = FenmeNia.api + "LoadNotification?LID=" + LID;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                noti_progress.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("Status");
                    Log.e("status", status);
                    if (status.matches("True")) {
                        JSONArray Data = object.getJSONArray("Data");
                        for (int i = 0; i < Data.length(); i++) {
                            JSONObject c = Data.getJSONObject(i);
                            // The constructor takes Title, Description, RTS and TipID in that
                            // order.
                            notification_data.add(new Notification_Data(c.getString("Title"), c.getString("Description"),
                                    c.getString("RTS"), c.getString("TipID")));
                        }
                        // The adapter receives the same list object that was filled above.
                        noti_recycler_view.setAdapter(new NotificationAdapter(notification_data, NotificationActivity.this));
                    } else {
                        showMessage(object.getString("Message"));
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; the bar is already hidden, so the screen is
                    // left blank.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                noti_progress.setVisibility(View.GONE);
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(NotificationActivity.this);
        requestQueue.add(stringRequest);
    }

    private void showMessage(String message) {
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.noti_parentLayout), message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.BLACK);
        sbView.setBackgroundColor(Color.parseColor("#ffd900"));
        snackbar.show();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
