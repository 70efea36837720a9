/*
 * Fetches the news list once when the activity is created and shows it in a RecyclerView. loadnews
 * sends a GET to LoadNews and turns each element of Data into a NewsDataModel, reformatting
 * TipDate with FenmeNia.getDateFromAPIDate. Only after the whole array is read does it install a
 * NewsAdapter over the filled list. With no network, or when Status is not True, no adapter is set
 * and a snackbar says why.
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
import com.fenmenia.adapter.NewsAdapter;
import com.fenmenia.model.NewsDataModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the news; an item with a file can be downloaded from its row.
 */
public class News extends Activity {
    RecyclerView news_recycler_view;
    ProgressBar news_progress;
    /**
     * Filled only by loadnews; the adapter is handed this same list object.
     */
    ArrayList<NewsDataModel> newsModelArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        news_recycler_view = findViewById(R.id.news_recycler_view);
        news_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        news_progress = findViewById(R.id.news_progress);
        newsModelArrayList = new ArrayList<>();

        // Connectivity is checked only at creation and nothing retries, so the list loads again
        // only when the screen is reopened.
        if (isNetworkConnected()) {
            loadnews();
        } else {
            // Hidden here because no request will run to hide it.
            news_progress.setVisibility(View.GONE);
            showMessage("No internet connection!");
        }
    }

    private void loadnews() {
        String url = FenmeNia.api + "LoadNews";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                news_progress.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("Status");
                    Log.e("status", status);
                    if (status.matches("True")) {
                        JSONArray Data = object.getJSONArray("Data");
                        // A missing key in any element throws JSONException and ends the loop;
                        // items added before it stay in the list, but no adapter is set, so
                        // nothing shows.
                        for (int i = 0; i < Data.length(); i++) {
                            JSONObject c = Data.getJSONObject(i);
                            NewsDataModel model = new NewsDataModel();
                            model.setTID(c.getString("TID"));
                            // trim strips surrounding whitespace before the date conversion; the
                            // other fields are stored as received.
                            model.setTipDate(FenmeNia.getDateFromAPIDate(c.getString("TipDate").trim()));
                            model.setTipHeading(c.getString("TipHeading"));
                            model.setTipDescription(c.getString("TipDescription"));
                            model.setNewUrl(c.getString("NewUrl"));
                            newsModelArrayList.add(model);
                        }
                        // The adapter is set once, after the loop, rather than notified for each
                        // item.
                        news_recycler_view.setAdapter(new NewsAdapter(News.this, newsModelArrayList));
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
                // A failed request only hides the bar; the list stays empty and no message is
                // shown.
                news_progress.setVisibility(View.GONE);
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(News.this);
        requestQueue.add(stringRequest);
    }

    private void showMessage(String message) {
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.news_parentLayout), message, Snackbar.LENGTH_LONG);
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
