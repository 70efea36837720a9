/*
 * Lists notifications and, when one refers to a tip, fetches that tip and opens it on the
 * dashboard. onBindViewHolder fills the title, description and a formatted timestamp, and its row
 * click stores the tip ID and starts a LoadTip task. LoadTip requests LoadTipsByID from the API,
 * reads each entry of the response's Data array into the adapter's string fields and starts
 * DashboardActivity with those values as extras plus flag "1". When the request or the parsing
 * fails, nothing is shown to the user; both cases only log.
 */
package com.fenmenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmenia.DashboardActivity;
import com.fenmenia.FenmeNia;
import com.fenmenia.HttpHandler;
import com.fenmenia.R;
import com.fenmenia.model.Notification_Data;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private List<Notification_Data> notification_data;
    private Context context;

    /**
     * Scratch fields for the tip being forwarded; LoadTip overwrites them for each array entry
     * before putting them into the Intent.
     */
    String Logo;
    String TipDate;
    String TipDescription;
    String TipHeading;
    String CompName;
    String CallTypeValue;
    String tipstime;
    String flag;

    public NotificationAdapter(List<Notification_Data> notification_data, Context context) {
        this.notification_data = notification_data;
        this.context = context;

    }


    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item,parent, false);
        NotificationAdapter.ViewHolder viewHolder = new NotificationAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        // listData is final, so the click handler below reads the same notification this bind
        // used.
        final Notification_Data listData = notification_data.get(i);
        viewHolder.NotificationTitle.setText(listData.getTitle());
        viewHolder.NotificationDescription.setText(listData.getDescri());
        String rts = listData.getRTS();
        viewHolder.RTS.setText(FenmeNia.getDateFromAPIDate(rts));

        viewHolder.noti_recy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // matches needs the whole ID to fit the pattern, so "" and "0" are skipped, while
                // any other ID, such as "10", loads a tip.
                if (!listData.getTipID().matches("") && !listData.getTipID().matches("0")){
                    // Each task takes the tip ID when it is made, so a second quick tap cannot
                    // change the first task's tip.
                    Tipid = listData.getTipID();
                    new LoadTip().execute();
                }

            }
        });

    }

    /**
     * Copied by each new LoadTip task, which builds its request URL from its copy.
     */
    String Tipid = "";

    @Override
    public int getItemCount() {
        return notification_data.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView NotificationTitle;
        private TextView NotificationDescription;
        private TextView RTS;
        public RelativeLayout noti_recy;

        public ViewHolder(View itemView) {
            super(itemView);
            NotificationTitle = itemView.findViewById(R.id.NotificationTitle);
            NotificationDescription = itemView.findViewById(R.id.NotificationDescription);
            RTS = itemView.findViewById(R.id.RTS);
            noti_recy = itemView.findViewById(R.id.noti_recy);
        }


    }

    /**
     * onPreExecute and onPostExecute only call through to AsyncTask, so all the work, including
     * starting the activity, happens in doInBackground on a background thread.
     */
    private class LoadTip extends AsyncTask<Void, Void, Void> {
        String tipId = Tipid;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String url = FenmeNia.api + "LoadTipsByID?TipID=" + tipId;
            String jsonStr = sh.makeServiceCall(url);

            Log.e("TAG", "Response from url: " + jsonStr);

            if (jsonStr != null) {
                try {
                    // The response must be a JSON object holding a Data array; otherwise parsing
                    // throws, and the catch logs the message.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray Data = jsonObj.getJSONArray("Data");

                    // looping through all tips
                    for (int i = 0; i < Data.length(); i++) {
                        // Every array entry starts its own DashboardActivity, so a response with
                        // two tips opens the dashboard twice. An entry missing any of these keys
                        // throws JSONException, which ends the loop with only a log.
                        final JSONObject c = Data.getJSONObject(i);
                        Logo = c.getString("Logo");
                        TipDate = FenmeNia.getDateFromAPIDate(c.getString("TipDate"));
                        TipDescription = String.valueOf(Html.fromHtml(c.getString("TipDescription")));
                        TipHeading = String.valueOf(Html.fromHtml(c.getString("TipHeading")));
                        CompName = c.getString("CompName");
                        CallTypeValue = c.getString("CallTypeValue");
                        // gettime receives the raw TipDate after trimming, while the TipDate extra
                        // holds the result of getDateFromAPIDate.
                        tipstime = FenmeNia.gettime(c.getString("TipDate").trim());

                        Intent i1 = new Intent(context, DashboardActivity.class);
                        i1.putExtra("Logo", Logo);
                        i1.putExtra("TipDate", TipDate);
                        i1.putExtra("TipDescription", TipDescription);
                        i1.putExtra("TipHeading", TipHeading);
                        i1.putExtra("CompName", CompName);
                        i1.putExtra("CallTypeValue", CallTypeValue);
                        i1.putExtra("tipstime", tipstime);
                        i1.putExtra("flag","1");
                        context.startActivity(i1);
                    }
                } catch (final JSONException e) {
                    Log.e("TAG", "Json parsing error: " + e.getMessage());

                }
            } else {
                Log.e("TAG", "Couldn't get json from server.");

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
