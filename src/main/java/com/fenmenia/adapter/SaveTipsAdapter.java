/*
 * Shows the user's saved tips and lets them read a tip in full or remove it. Each bind fills the
 * date, time, heading and description, loads the company logo with Picasso and colours the heading
 * from the tip's colour code. Tapping the description opens a dialog with the full text. Tapping
 * the delete icon records the tip's TID in a field and calls deletetips, which sends a GET request
 * through Volley with the logged-in user's LID and that TID; on success it shows the server's
 * message and reopens DashboardActivity.
 */
package com.fenmenia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenmenia.DashboardActivity;
import com.fenmenia.FenmeNia;
import com.fenmenia.R;
import com.fenmenia.model.CustomVolleyRequest;
import com.fenmenia.model.SaveTipsData;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveTipsAdapter extends RecyclerView.Adapter<SaveTipsAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    public ArrayList<SaveTipsData> SaveTipsArrayList;
    private Context ctx;
    /**
     * One builder serves every description dialog; each tap replaces its message before create, so
     * a dialog shows only the latest tip tapped.
     */
    AlertDialog.Builder builder;
    CustomFilter filter;
    FenmeNia session;
    String LID;
    /**
     * A delete tap sets this just before deletetips runs, and deletetips reads it into the request
     * URL, so it must be set first.
     */
    String TID;


    public SaveTipsAdapter(Context ctx, ArrayList<SaveTipsData> SaveTipsArrayList) {
        inflater = LayoutInflater.from(ctx);
        this.SaveTipsArrayList = SaveTipsArrayList;
        this.ctx = ctx;

        builder = new AlertDialog.Builder(ctx);

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.savedtipsitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        // The date and time strings are shown as stored, while the description and heading are
        // trimmed and rendered from HTML; a null description or heading throws here.
        holder.TipDate1.setText(SaveTipsArrayList.get(position).getTipDate());
        String Description = SaveTipsArrayList.get(position).getTipDescription().trim();
        holder.TipDescription1.setText(Html.fromHtml(Description));
        String TipH = SaveTipsArrayList.get(position).getTipHeading().trim();
        holder.TipHeading1.setText(Html.fromHtml(TipH));
        holder.Tipstime1.setText(SaveTipsArrayList.get(position).getTipstime());

        try {
            // The launcher icon shows while the logo loads and stays if loading fails; exceptions
            // thrown while building the request are caught, so the rest of the bind still runs.
            Picasso.with(ctx)
                    .load(SaveTipsArrayList.get(position).getLogo())
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.cpm_image1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // An empty colour code gives a magenta heading.
            if (SaveTipsArrayList.get(position).getCCode().equals("")) {
                holder.TipHeading1.setTextColor(Color.MAGENTA);
            } else {
                // parseColor takes forms such as "#246EC3"; an unparseable code throws, and the
                // catch leaves the heading's current colour unchanged.
                holder.TipHeading1.setTextColor(Color.parseColor(SaveTipsArrayList.get(position).getCCode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        holder.delete1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the position captured at bind time, so it removes the tip that
                // sat at that index when the row was bound.
                SaveTipsData data = SaveTipsArrayList.get(position);
                TID=data.getTID();
                deletetips();
            }
        });


        holder.TipDescription1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Description = String.valueOf(Html.fromHtml(SaveTipsArrayList.get(position).getTipDescription()));
                builder.setMessage(Description);
                // The NO button has an empty handler, so pressing it just closes the dialog.
                builder.setNegativeButton(Html.fromHtml("<font color='#246EC3'> NO </font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });

                AlertDialog alert = builder.create();
                alert.setTitle(Html.fromHtml("<font color='#246EC3'>TIPS</font>"));
                alert.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return SaveTipsArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView TipDate1, TipHeading1, TipDescription1, Tipstime1;
        ImageView delete1, cpm_image1,yellostar1;
        RelativeLayout snakbar1;

        public MyViewHolder(View itemView) {
            super(itemView);
            TipDate1 = itemView.findViewById(R.id.TipDate1);
            TipHeading1 = itemView.findViewById(R.id.TipHeading1);
            TipDescription1 = itemView.findViewById(R.id.TipDescription1);
            Tipstime1 = itemView.findViewById(R.id.Tipstime1);
            delete1 = itemView.findViewById(R.id.delete);
            cpm_image1 = itemView.findViewById(R.id.cpm_image1);
            snakbar1 = itemView.findViewById(R.id.snakbar1);
        }
    }

    private void deletetips() {
        session = new FenmeNia(ctx);
        // LID comes from the stored user details of a new FenmeNia session object built from ctx.
        LID = session.getUserDetails().get("LID");

        // Both values are appended as they are, so a null LID or TID becomes the text "null" in
        // the query.
        String url = FenmeNia.api + "RemoveFavouriteTips?LID=" + LID+"&TipID="+TID;

        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String Status = jsonObject.getString("Status");

                            Log.e("status", Status);
                            // Only a Status of exactly "True" counts as success; any other value
                            // shows the server's Message as a warning and starts no activity.
                            if (Status.matches("True")) {
                                String message = jsonObject.getString("Message");

                                Log.e("Message", message);

                                Toasty.success(ctx, message, Toast.LENGTH_SHORT, true).show();
                                // Success leaves SaveTipsArrayList unchanged and starts
                                // DashboardActivity instead.
                                Intent dashboard=new Intent(ctx,DashboardActivity.class);
                                ctx.startActivity(dashboard);
                            } else {
                                String message = jsonObject.getString("Message");

                                Toasty.warning(ctx, message, Toast.LENGTH_SHORT, true).show();


                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks Status or Message, is only
                            // printed, and no toast is shown.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors reach this listener, and the user sees a generic
                        // error toast.
                        Toasty.error(ctx, "Something went wrong", Toast.LENGTH_SHORT, true).show();
                    }
                });
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(ctx).getRequestQueue();
        // Volley runs the request off the UI thread and calls both listeners back on it.
        requestQueue.add(stringRequest);

    }
}
