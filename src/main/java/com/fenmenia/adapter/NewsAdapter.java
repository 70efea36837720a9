/*
 * Shows news items in a RecyclerView and lets the user download the file behind an item's URL.
 * onCreateViewHolder inflates news_list, and MyViewHolder caches its views. onBindViewHolder fills
 * the date, heading and description, rendering the last two from HTML, and wires up the download
 * label. A tap starts a DownloadFile task, which shows a horizontal progress dialog, streams the
 * URL into a folder on external storage while publishing percentages, then dismisses the dialog
 * and shows a success or error toast. parseDate is a standalone helper that turns a timestamp into
 * a relative label such as "2hr ago".
 */
package com.fenmenia.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmenia.R;
import com.fenmenia.model.NewsDataModel;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    public ArrayList<NewsDataModel> newsModelArrayList;
    private Context ctx;
    AlertDialog.Builder builder;
    /**
     * Overwritten on every bind, so it only ever holds the URL of the most recently bound item.
     */
    String newsurl;


    public NewsAdapter(Context ctx, ArrayList<NewsDataModel> newsModelArrayList) {
        inflater = LayoutInflater.from(ctx);
        this.newsModelArrayList = newsModelArrayList;
        this.ctx = ctx;
        builder = new AlertDialog.Builder(ctx);

    }

    @Override
    public NewsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.news_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The date goes into the view with id name, the heading into email and the description
        // into mobile, as MyViewHolder maps them.
        holder.TipDate.setText(newsModelArrayList.get(position).getTipDate());
        // The text is trimmed before HTML rendering; a null heading or description throws here and
        // stops the bind.
        String TipH = newsModelArrayList.get(position).getTipHeading().trim();
        holder.TipHeading.setText(Html.fromHtml(TipH));
        String Description = newsModelArrayList.get(position).getTipDescription().trim();
        holder.TipDescription.setText(Html.fromHtml(Description));

            newsurl = newsModelArrayList.get(position).getNewUrl();
            // keep this item's URL for its click handler
            final String itemUrl = newsurl;
            try {
                // matches needs the whole URL to fit the pattern, and each dot in it matches any
                // character. A matching URL hides the download label; any other URL shows the
                // label and sets its click handler. Visibility is set in both branches because a
                // recycled holder may arrive hidden.
                if (newsurl.matches("http://app.example")) {
                    Log.e("NewsURL1",newsurl);
                    holder.name1.setVisibility(View.GONE);
                } else {
                    holder.name1.setVisibility(View.VISIBLE);
                    holder.name1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // itemUrl is passed as the first parameter, which doInBackground reads
                            // as f_url[0].
                            new DownloadFile().execute(itemUrl, "maven.pdf");
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    @Override
    public int getItemCount() {
        return newsModelArrayList.size();
    }

    /**
     * Holds one row's views, found once per inflated view so that later binds skip the lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView TipDate, TipHeading, TipDescription,name1;
        RelativeLayout rela;

        public MyViewHolder(View itemView) {
            super(itemView);
            TipDate = itemView.findViewById(R.id.name);
            TipHeading = itemView.findViewById(R.id.email);
            TipDescription = itemView.findViewById(R.id.mobile);
            name1 = itemView.findViewById(R.id.name1);
            rela = itemView.findViewById(R.id.rela);
        }
    }


   /**
    * Turns a "dd-MM-yyyy HH:mm:ss" time into a short relative label; an empty input returns "",
    * and one that does not parse comes back unchanged.
    */
   public static String parseDate(String times) {
        if (times.equalsIgnoreCase("")) {
            return "";
        }

        long ct_time = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        try {
            // On success, ct_time holds the epoch milliseconds of the parsed time, read in the
            // device's default time zone.
            ct_time = formatter.parse(times).getTime();
            System.out.println("Date in milli :: " + ct_time);
        } catch (ParseException e) {
            e.printStackTrace();
            return times;
        }

        // Both times are formatted and parsed back with the same pattern, which drops milliseconds
        // before the difference is taken.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String s1 = sdf.format(new Date());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ct_time);
        String time2 = sdf.format(cal.getTime());
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = sdf.parse(s1);
            d2 = sdf.parse(time2);
            // Math.abs gives a time in the future the same label as one equally far in the past.
            long diff = Math.abs(d1.getTime() - d2.getTime());

            // The difference is split into seconds, minutes and hours within their units plus
            // whole days; for 2h 30m 15s that gives 15, 30, 2 and 0.
            long diffSecons = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long totalDays = diff / (24 * 60 * 60 * 1000);
            long diffMillis = diff % 1000;

            // Within one day only hours or minutes are reported, hours first: 2h 30m gives "2hr
            // ago" and 45m gives "45mins ago". A gap under a minute matches none of these
            // branches, leaves the if chain and ends at the final return of "now".
            if (totalDays == 0) {
                if (diffHours != 0) {
                    return String.valueOf(diffHours) + "hr ago";
                } else if (diffMinutes != 0) {
                    return String.valueOf(diffMinutes) + "mins ago";
                } else if (diffSecons < 0) {
                    return "0 s";
                } else if (totalDays > 0 && diffSecons < 59) {
                    return "now";
                }

            } else if (totalDays > 29) {
                if (totalDays <= 58) {
                    return "1Mth ago";
                } else if (totalDays > 58 && totalDays <= 87) {
                    return "2Mth ago";
                } else if (totalDays > 87 && totalDays <= 116) {
                    return "3Mth ago";
                } else if (totalDays > 116 && totalDays <= 145) {
                    return "4Mth ago";
                } else if (totalDays > 145 && totalDays <= 174) {
                    return "5Mth ago";
                } else if (totalDays > 174 && totalDays <= 203) {
                    return "6Mth ago";
                } else if (totalDays > 203 && totalDays <= 232) {
                    return "7Mth ago";
                } else if (totalDays > 232 && totalDays <= 261) {
                    return "8Mth ago";
                } else if (totalDays > 261 && totalDays <= 290) {
                    return "9Mth ago";
                } else if (totalDays > 290 && totalDays <= 319) {
                    return "10Mth ago";
                } else if (totalDays > 319 && totalDays <= 348) {
                    return "11Mth ago";
                } else if (totalDays > 348 && totalDays <= 360) {
                    return "12Mth ago";
                } else if (totalDays > 360 && totalDays <= 720) {
                    return "1 year ago";
                } else {
                    return String.valueOf(totalDays / 360) + " years ago";
                }

            } else {
                // Only 1 to 29 days reach here, and they report the day count, so 10 gives "10d
                // ago".
                return String.valueOf(totalDays) + "d ago";
            }

            System.out.println("different" + diffMillis);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached when a same-day gap is under a minute or when parsing the two formatted times
        // back fails.
        return "now";
    }


    /**
     * Runs one download per execute call. doInBackground sets fileName, folder and isDownloaded,
     * and onPostExecute picks its toast by isDownloaded.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ctx);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Because the dialog cannot be cancelled, it stays up until onPostExecute dismisses
            // it, so the back key cannot hide it mid-download.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // The content length comes from this connection, while the bytes are read from a
                // second stream opened by url.openStream.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss")
                        .format(new Date());

                // Extract file name from URL
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1,
                        f_url[0].length());

                // External directory path to save file
                folder = Environment.getExternalStorageDirectory() + File.separator + "androidfinplus/";

                // Create androidfinplus folder if it does not exist
                File directory = new File(folder);

                // mkdirs creates any missing parent folders. The file name is the URL text after
                // its last slash, so a URL ending in /docs/report.pdf is written to
                // androidfinplus/report.pdf, replacing any file of that name.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                // Output stream to write file
                OutputStream output = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                // read returns -1 only at the end of the stream; count can be smaller than the
                // buffer, so only the first count bytes of data are written.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    // A server that sends no length (-1) or 0 gets no progress, not a failure.
                    if (lenghtOfFile > 0) {
                        // total is a long, so total * 100 cannot overflow for large files; 512 of
                        // 2048 bytes publishes "25".
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                // isDownloaded turns true only after every byte is written and both streams are
                // closed. Any exception skips it, so onPostExecute shows the error toast with
                // "Something went wrong".
                isDownloaded = true;
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            return "Something went wrong";
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         *
         * @param message
         **/
        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            progressDialog.dismiss();
            if (isDownloaded) {
                Toasty.success(ctx, message, Toast.LENGTH_SHORT, true).show();
            } else {
                Toasty.error(ctx, message, Toast.LENGTH_SHORT, true).show();
            }

        }
    }


}
