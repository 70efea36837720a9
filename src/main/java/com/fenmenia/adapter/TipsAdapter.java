/*
 * Binds TipsDataModel items to tipsitem rows and lets the user star a tip or read its full
 * description in a dialog. Each bind fills the text views, loads the company logo with Picasso and
 * colours the heading from the item's CCode. A star tap stores that row's TID in a field and then
 * calls savetips, which builds the AddFavouriteTips URL from that field and the session's LID and
 * shows the server's Message as a success or warning toast. One AlertDialog.Builder serves every
 * row, and getFilter creates its CustomFilter once over the list.
 */
package com.fenmenia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenmenia.FenmeNia;
import com.fenmenia.R;
import com.fenmenia.model.TipsDataModel;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the tips with logo, heading color and a star that saves the tip; the search box filters it.
 */
public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.MyViewHolder> implements Filterable {

    private LayoutInflater inflater;
    /**
     * Public and shared with the caller's list; item count, binding and the filter all read it
     * directly.
     */
    public ArrayList<TipsDataModel> dataModelArrayList;
    private Context ctx;
    /**
     * Created once per adapter and reused for every description dialog, so each tap overwrites the
     * previous message.
     */
    AlertDialog.Builder builder;
    /**
     * Created lazily by getFilter and reused after that.
     */
    CustomFilter filter;
    FenmeNia session;
    String LID;
    /**
     * Set by the star click just before savetips reads it.
     */
    String TID;

    public TipsAdapter(Context ctx, ArrayList<TipsDataModel> dataModelArrayList) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.ctx = ctx;

        builder = new AlertDialog.Builder(ctx);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.tipsitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The click listeners below capture this bind-time position.
        holder.TipDate.setText(dataModelArrayList.get(position).getTipDate());
        String Description = dataModelArrayList.get(position).getTipDescription().trim();
        holder.TipDescription.setText(Html.fromHtml(Description));
        String TipH = dataModelArrayList.get(position).getTipHeading().trim();
        holder.TipHeading.setText(Html.fromHtml(TipH));
        holder.Tipstime.setText(dataModelArrayList.get(position).getTipstime());
        holder.CallTypeValue.setText(dataModelArrayList.get(position).getCallTypeValue());
        holder.company_name.setText(dataModelArrayList.get(position).getCompName());

        try {
            // Placeholder and error both use the launcher icon, so a row shows it while loading
            // and when the logo fails; the try keeps a bad logo address from breaking the bind.
            Picasso.with(ctx)
                    .load(dataModelArrayList.get(position).getLogo())
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.cpm_image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Color.parseColor throws IllegalArgumentException on text it cannot read, and a null
        // CCode fails the equals call. Both are caught, and the heading then keeps the colour the
        // recycled view last had.
        try {
            // An empty colour code gives a magenta heading.
            if (dataModelArrayList.get(position).getCCode().equals("")) {
                holder.TipHeading.setTextColor(Color.MAGENTA);
            } else {
                holder.TipHeading.setTextColor(Color.parseColor(dataModelArrayList.get(position).getCCode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the shared TID field that savetips reads, so these two steps must stay in
                // this order.
                TID = dataModelArrayList.get(position).getTID();
                savetips();
            }
        });

        holder.TipDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the row text, the dialog text is not trimmed, and String.valueOf turns
                // the parsed HTML into plain text without styling.
                String Description = String.valueOf(Html.fromHtml(dataModelArrayList.get(position).getTipDescription()));
                builder.setMessage(Description);
                // The button has no action of its own; tapping it just dismisses the dialog.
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
        // Reads the public list directly, so any change to that list shows here on the next
        // notify.
        return dataModelArrayList.size();
    }

    @Override
    public Filter getFilter() {
        // Built on the first call; later calls return the same filter, bound to the list as it was
        // then.
        if (filter == null) {
            filter = new CustomFilter(dataModelArrayList, this);
        }
        return filter;
    }

    /**
     * Looks up each row view once, so binding avoids repeated findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView TipDate, TipHeading, TipDescription, Tipstime, CallTypeValue, company_name;
        ImageView star, cpm_image;

        public MyViewHolder(View itemView) {
            super(itemView);
            TipDate = itemView.findViewById(R.id.TipDate);
            TipHeading = itemView.findViewById(R.id.TipHeading);
            TipDescription = itemView.findViewById(R.id.TipDescription);
            Tipstime = itemView.findViewById(R.id.Tipstime);
            CallTypeValue = itemView.findViewById(R.id.CallTypeValue);
            company_name = itemView.findViewById(R.id.company_name);
            star = itemView.findViewById(R.id.star);
            cpm_image = itemView.findViewById(R.id.cpm_image);
        }
    }

    /**
     * Asks the server to save the tip TID for the logged-in user's LID.
     */
    private void savetips() {
        // A session is built on each save, so LID belongs to the user logged in at tap time.
        session = new FenmeNia(ctx);
        LID = session.getUserDetails().get("LID");

        // LID and TID are inserted without encoding.
        String url = FenmeNia.api + "AddFavouriteTips?LID=" + LID + "&TipID=" + TID;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String Status = jsonObject.getString("Status");
                            String message = jsonObject.getString("Message");
                            Log.e("status", Status);
                            // Both outcomes show the server's Message; only the toast style
                            // differs.
                            if (Status.matches("True")) {
                                Toasty.success(ctx, message, Toast.LENGTH_SHORT, true).show();
                            } else {
                                Toasty.warning(ctx, message, Toast.LENGTH_SHORT, true).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // The request starts as soon as it is added, and the toasts go to ctx, the context given
        // to the constructor.
        RequestQueue requestQueue = Volley.newRequestQueue(ctx);
        requestQueue.add(stringRequest);
    }
}
