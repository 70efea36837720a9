/*
 * Runs the main screen after sign-in. It reads the stored session, can pop up a tip passed in the
 * launch intent, and loads the tip list, company and call-type lists, membership days, version
 * status and slider images from the web API. Tips and saved tips are fetched with OkHttp inside
 * AsyncTasks, and the other lookups go through the shared Volley queue; each result fills a list
 * that backs a RecyclerView or a spinner. AutoID and CompId are shared filter state: the Script
 * and Report popups set them by spinner position, and each tip load builds its query from them. A
 * handler reposts a refresh every two minutes and a Timer advances the image slider; onDestroy
 * stops both, and a local broadcast receiver, registered in onResume and removed in onPause, keeps
 * the notification badge current.
 */
package com.fenmenia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.fenmenia.adapter.SaveTipsAdapter;
import com.fenmenia.adapter.TipsAdapter;
import com.fenmenia.adapter.ViewPagerAdapter;
import com.fenmenia.model.CompanyList;
import com.fenmenia.model.CustomVolleyRequest;
import com.fenmenia.model.SaveTipsData;
import com.fenmenia.model.TipsDataModel;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

public class DashboardActivity extends Activity {

    /**
     * Log tag for failures in the two OkHttp fetches and in parsing their JSON.
     */
    public static final String TAG2 = "TAG";
    Spinner spCompany;
    /**
     * Holds the string stored under the "username" key of user_details. DaysCheck shows the demo
     * notice only while it equals "0", and pressing OK on that notice stores "1".
     */
    String name, demoShownFlag;
    TextView exp_date, remaingdays;
    FenmeNia session;
    String days;
    String EmailID, LID;
    String Name, MobileNo, RTS;
    LinearLayout chart_layout;
    /**
     * Unread notification count kept as text. The badge code parses it with Integer.parseInt, so
     * it must hold digits.
     */
    String Noticount = "0";
    String countValue;
    WebView showchart, showprice;
    RequestQueue rq;
    RelativeLayout head1;
    ProgressBar dash_progressBar;
    RecyclerView noti_recycler_view;
    SearchView sv;
    /**
     * Tip fields taken from the launch intent when the screen is opened from a notification. They
     * are used only to fill the tip dialog in onCreate.
     */
    String Logo,TipDate,TipDescription, TipHeading,CompName,CallTypeValue,tipstime;
    String Tipid;
    String filterMarker, PACKAGE_NAME, version;
    ImageBadgeView notification;

    private ArrayList<CompanyList> companyList;
    ViewPagerAdapter viewPagerAdapter;
    ViewPager viewPager;
    LinearLayout sliderDotspanel;
    /**
     * currentPage is the next slider page the timer will show. dotscount is set from the slider
     * adapter once sendRequest gets its response, and it stays 0 until then.
     */
    private int dotscount, currentPage = 0;
    private ImageView[] dots;
    private Timer timer;
    /**
     * Kept as a field so that onDestroy can remove the pending two-minute refresh posted through
     * it.
     */
    private final Handler refreshHandler = new Handler();
    /**
     * Raw Data arrays from Get_CallType and Get_CompanyList. getAutoID and getCompId look up
     * spinner positions in them, and both stay null until their response arrives.
     */
    private JSONArray callTypes, companies;
    LinearLayout home, savedtips;
    /**
     * AutoID and CompId are the ids sent as the CallType and Company query values. Both start at
     * "0", which is what the first tip load sends.
     */
    String AutoID = "0";
    String CompId = "0";
    /**
     * Field initialisers run in source order, so this is built from the two "0" defaults above.
     * The filter buttons rebuild it, but getDataFromWeb builds its own URL from AutoID and CompId.
     */
    String mainurl = FenmeNia.api + "LoadTipsByFilter?CallType=" + AutoID + "&Company=" + CompId;
    ArrayList<String> CallTypelist = new ArrayList<>();
    ArrayList<String> Productlist = new ArrayList<>();
    ArrayList<String> Companylist = new ArrayList<>();

    List<SliderUtils> sliderImg;
    /**
     * Both lists are handed to their adapters by reference, so the code clears and refills them in
     * place and never replaces them.
     */
    ArrayList<TipsDataModel> dataModelArrayList;
    ArrayList<SaveTipsData> SaveTipsArrayList;
    private TipsAdapter rvAdapter;
    private SaveTipsAdapter st_Adapter;

    private RecyclerView recyclerView, strecyclerView;
    private static final String TAG = "DashboardActivity";
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    String regId;
    SharedPreferences prf;
    /**
     * Set from the launch intent's "flag" extra. A value of "1" makes onCreate show the tip
     * dialog.
     */
    String flag = "0";

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // Takes the user's identity from the stored session. LID keys every per-user request in
        // this class: DaysCheck, LoadFavouriteTips and ClearFirebaseByID.
        session = new FenmeNia(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        Name = user.get("Name");
        MobileNo = user.get("MobileNo");
        EmailID = user.get("EmailID");
        RTS = user.get("RTS");
        LID = user.get("LID");
        Noticount = user.get("Noticount");
        // Integer.parseInt throws on a null or non-numeric stored count. The badge setup below
        // parses the same value again.
        Integer.parseInt(Noticount);
        // The "username" key here holds the demo-notice marker that rdays writes, not a user name.
        prf = getSharedPreferences("user_details", MODE_PRIVATE);
        demoShownFlag = prf.getString("username", null);

        // All reading of the launch extras sits inside one try. A missing extra therefore skips
        // the tip dialog without ending onCreate.
        try {
            //Retrive Notifincation Data

            Intent MyIntent = getIntent();
            Logo = MyIntent.getStringExtra("Logo");
            TipDate = MyIntent.getStringExtra("TipDate");
            TipDescription = MyIntent.getStringExtra("TipDescription");
            TipHeading = MyIntent.getStringExtra("TipHeading");
            CompName = MyIntent.getStringExtra("CompName");
            CallTypeValue= MyIntent.getStringExtra("CallTypeValue");
            tipstime = MyIntent.getStringExtra("tipstime");
            flag = MyIntent.getStringExtra("flag");

            // matches tests the whole string against the pattern, so only an exact "1" opens the
            // dialog. When no flag extra was sent, flag is null and the call throws; the catch
            // below absorbs it.
            if(flag.matches("1"))
            {
                ViewGroup viewGroup = findViewById(android.R.id.content);
                //then we will inflate the custom alert dialog xml that we created
                View dialogView = LayoutInflater.from(this).inflate(R.layout.noti_description, viewGroup, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                //setting the view of the builder to our custom view that we already inflated
                builder.setView(dialogView);
                // The dialog is shown first and its views are filled afterwards. Because the views
                // belong to the shown dialog, each setText below updates it directly.
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();

                TextView TipDate1, TipHeading1, TipDescription1,tipstime1, company_name1,CallTypeValue1;
                Button buttonOk;
                TipDate1  = dialogView.findViewById(R.id.TipDate);
                TipHeading1 = dialogView.findViewById(R.id.TipHeading);
                TipDescription1 = dialogView.findViewById(R.id.TipDescription);
                tipstime1 = dialogView.findViewById(R.id.Tipstime);
                final ImageView cpm_image1 = dialogView.findViewById(R.id.cpm_image);
                company_name1 = dialogView.findViewById(R.id.company_name);
                CallTypeValue1 = dialogView.findViewById(R.id.CallTypeValue);

                TipDate1.setText(TipDate);
                TipHeading1.setText(TipHeading);
                TipDescription1.setText(TipDescription);
                tipstime1.setText(tipstime);
                company_name1.setText(CompName);
                CallTypeValue1.setText(CallTypeValue);

                // Loads the company logo from the Logo URL into the dialog. The launcher icon
                // appears while the image loads and again if loading fails.
                Picasso.with(this)
                        .load(Logo)
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(cpm_image1);

                buttonOk = dialogView.findViewById(R.id.buttonOk);
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        showchart = findViewById(R.id.showchart);
        spCompany = findViewById(R.id.spCompany);
        chart_layout = findViewById(R.id.chart_layout);
        showprice = findViewById(R.id.showprice);
        recyclerView = findViewById(R.id.tips_recycler_view);
        sv = findViewById(R.id.mSearch);
        head1 = findViewById(R.id.head1);
        home = findViewById(R.id.home);
        savedtips = findViewById(R.id.savedtips);
        noti_recycler_view = findViewById(R.id.noti_recycler_view);

        dash_progressBar = findViewById(R.id.dash_progressBar);
        // Stays hidden until displayLoader or one of the AsyncTasks' onPreExecute shows it. Only
        // those tasks' onPostExecute hide it again.
        dash_progressBar.setVisibility(View.GONE);
        notification = findViewById(R.id.notification);
        // Shows the stored unread count on the badge. setMaxBadgeValue(99) caps the number that is
        // displayed.
        notification.setBadgeValue(Integer.parseInt(Noticount))
                .setBadgeOvalAfterFirst(true)
                .setBadgeTextSize(16)
                .setMaxBadgeValue(99)
                .setBadgeTextSize(8)
                .setBadgePosition(1)
                .setBadgeTextStyle(Typeface.NORMAL)
                .setShowCounter(true)
                .setBadgePadding(4);

        // Handles the two local broadcasts that onResume registers. Because it is registered in
        // onResume and removed in onPause, badge updates arrive only while the screen is in front.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    regId = FirebaseInstanceId.getInstance().getToken();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    intent.getStringExtra("message");
                    // The broadcast carries the new count as a string extra. That value replaces
                    // the field and redraws the badge with the same styling used in onCreate.
                    Noticount = intent.getStringExtra("Noticount");
                    Log.e("Noticount", Noticount);
                    notification.setBadgeValue(Integer.parseInt(Noticount))
                            .setBadgeOvalAfterFirst(true)
                            .setBadgeTextSize(16)
                            .setMaxBadgeValue(99)
                            .setBadgeTextSize(8)
                            .setBadgePosition(1)
                            .setBadgeTextStyle(Typeface.NORMAL)
                            .setShowCounter(true)
                            .setBadgePadding(4);
                }
            }
        };


        // Tapping the badge zeroes the count both on screen and in the field. It then saves the
        // session again with "0" passed beside the same user details, and opens
        // NotificationActivity.
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Noticount = "0";
                notification.setBadgeValue(0)
                        .setBadgeOvalAfterFirst(true)
                        .setBadgeTextSize(16)
                        .setMaxBadgeValue(99)
                        .setBadgeTextSize(8)
                        .setBadgePosition(1)
                        .setBadgeTextStyle(Typeface.NORMAL)
                        .setShowCounter(true)
                        .setBadgePadding(4);

                session.createLoginSession(LID,Name, EmailID, MobileNo, RTS,"0",countValue);
                Intent nf = new Intent(DashboardActivity.this, NotificationActivity.class);
                startActivity(nf);
            }
        });

        LinearLayout news = findViewById(R.id.news);
        news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nf = new Intent(DashboardActivity.this, News.class);
                startActivity(nf);
            }
        });

        // The two header texts are filled only by DaysCheck's response.
        remaingdays = findViewById(R.id.remaingdays);
        exp_date = findViewById(R.id.exp_date);
        dataModelArrayList = new ArrayList<>();
        // The adapter wraps dataModelArrayList itself. The Tips task and the filters change that
        // list and then call notifyDataSetChanged so the view redraws.
        rvAdapter = new TipsAdapter(this, dataModelArrayList);
        recyclerView.setAdapter(rvAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(rvAdapter);

        strecyclerView = findViewById(R.id.saved_tips_recycler_view);
        SaveTipsArrayList = new ArrayList<>();
        // Same pattern for saved tips: SavedTips refills SaveTipsArrayList, and st_Adapter shows
        // it.
        st_Adapter = new SaveTipsAdapter(this, SaveTipsArrayList);
        strecyclerView.setAdapter(st_Adapter);
        strecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        strecyclerView.setAdapter(st_Adapter);

        //CheckVersion Code
        PACKAGE_NAME = getApplicationContext().getPackageName();
        try {
            // CheckVersionInfo sends this version name. If the lookup throws, version stays null,
            // and string concatenation turns it into the text "null" in the query.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Log.e("version", version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // The version check is queued even without a network. A Volley failure then reaches its
        // error listener, which shows a toast.
        CheckVersionInfo();

        // Starts the first load. DaysCheck, Get_CompanyList and Get_CallType go through Volley and
        // the tip list through the Tips task, so their responses can arrive in any order.
        if (isNetworkConnected()) {
            DaysCheck();
            displayLoader();
            dataModelArrayList.clear();
            new Tips().execute();
            Get_CompanyList();
            Get_CallType();
        } else {
            // RETRY starts a new DashboardActivity on top of this one; it does not reload this
            // instance.
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.parentLayout), "No internet connection!", Snackbar.LENGTH_LONG)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent retry = new Intent(DashboardActivity.this, DashboardActivity.class);
                            startActivity(retry);
                        }
                    });

            View sbView = snackbar.getView();
            snackbar.setActionTextColor(Color.RED);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.BLACK);
            sbView.setBackgroundColor(Color.parseColor("#ffd900"));
            snackbar.show();
        }

        // The auto-refresh is scheduled only when a network is present at creation. A screen
        // opened offline never refreshes itself.
        if (isNetworkConnected()) {
            try {
                final Handler handler = refreshHandler;
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Every 120000 ms (2 minutes) the tip and saved-tip lists are cleared,
                        // membership days are rechecked, tips reload with the current AutoID
                        // and CompId filter, and saved tips reload while they are shown.
                        dataModelArrayList.clear();
                        rvAdapter.notifyDataSetChanged();
                        SaveTipsArrayList.clear();
                        st_Adapter.notifyDataSetChanged();
                        if (strecyclerView.getVisibility() == View.VISIBLE) {
                            new SavedTips().execute();
                        }
                        DaysCheck();
                        new Tips().execute();
                        // The runnable re-posts itself, so after the first 2-minute delay it
                        // repeats every 2 minutes until onDestroy removes it.
                        handler.postDelayed(this, 120000);
                    }

                };
                // The first refresh runs 120000 ms after creation. The runnable re-posts itself
                // after that.
                handler.postDelayed(runnable, 120000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.parentLayout), "No internet connection!", Snackbar.LENGTH_LONG)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent retry = new Intent(DashboardActivity.this, DashboardActivity.class);
                            startActivity(retry);
                        }
                    });

            View sbView = snackbar.getView();
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            snackbar.setActionTextColor(Color.RED);
            textView.setTextColor(Color.BLACK);
            sbView.setBackgroundColor(Color.parseColor("#ffd900"));
            snackbar.show();
        }

        final ImageView manu = findViewById(R.id.manu);
        manu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the overflow menu again on each tap, and handles its items by their
                // visible titles.
                PopupMenu popup = new PopupMenu(DashboardActivity.this, manu);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
                //adding click listener

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        //handle menu item click
                        String Value = item.getTitle().toString();

                        if (Value.matches("Logout")) {
                            Logout();
                        }

                        if (Value.matches("Feedback")) {
                            Intent feedback = new Intent(DashboardActivity.this, FeedbackActivity.class);
                            startActivity(feedback);
                        }

                        if (Value.matches("Privacy Policy")) {
                            Intent privacy_policy = new Intent(DashboardActivity.this, Privacy_policy_Activity.class);
                            startActivity(privacy_policy);
                        }

                        // The Script popup filters by call type only. CompId keeps whatever the
                        // Report popup last set, or "0".
                        if (Value.matches("Script")) {
                            //instantiate the popup layout file
                            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                            View customView = layoutInflater.inflate(R.layout.calltype_popup, null);
                            //instantiate popup window
                            final PopupWindow popupWindow = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            //display the popup window
                            popupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);

                            //close the popup window on button click
                            ImageView dismissButton = customView.findViewById(R.id.dismiss);
                            Button Filter_data = customView.findViewById(R.id.call_filter_data);
                            Spinner Producttype = customView.findViewById(R.id.spinner_search);
                            // CallTypelist is filled by Get_CallType. If that response has not
                            // arrived yet, the spinner opens empty.
                            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(DashboardActivity.this, android.R.layout.simple_spinner_dropdown_item, CallTypelist);
                            Producttype.setAdapter(adapter1);

                            Producttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // getAutoID also stores the id into the AutoID field. The
                                    // spinner position indexes straight into the call-type JSON
                                    // array, so positions line up only while every entry of that
                                    // array was added to CallTypelist.
                                    AutoID = getAutoID(position);
                                    Log.e("asd", AutoID);
                                    ((TextView) view).setTextColor(Color.WHITE);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                            dismissButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                }
                            });

                            // Applies the chosen call type. It empties the visible list at once,
                            // shows the loader and starts a new Tips task that reads AutoID and
                            // CompId.
                            Filter_data.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // filterMarker is set only here, in the Script filter, and
                                        // not in the Report filter.
                                        filterMarker = "aa";
                                        mainurl = FenmeNia.api + "LoadTipsByFilter?CallType=" + AutoID + "&Company=" + CompId;
                                        Log.e("mainurl", mainurl);
                                        dataModelArrayList.clear();
                                        rvAdapter.notifyDataSetChanged();
                                        displayLoader();
                                        new Tips().execute();
                                        popupWindow.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        // The Report popup filters by both call type and company, using two
                        // spinners fed by the lists that the startup lookups filled.
                        if (Value.matches("Report")) {
                            //instantiate the popup layout file
                            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                            View customView = layoutInflater.inflate(R.layout.custompopup, null);
                            //instantiate popup window
                            final PopupWindow popupWindow = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            //display the popup window
                            popupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);

                            //close the popup window on button click
                            ImageView dismissButton = customView.findViewById(R.id.dismiss);
                            Button Filter_data = customView.findViewById(R.id.filter_data);
                            Spinner Producttype = customView.findViewById(R.id.popupspinner);
                            Spinner Companytype = customView.findViewById(R.id.popupspinner_company);
                            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(DashboardActivity.this, android.R.layout.simple_spinner_dropdown_item, CallTypelist);
                            // Companylist is filled by Get_CompanyList; positions here must match
                            // indices in the companies array for getCompId to pick the right id.
                            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(DashboardActivity.this, android.R.layout.simple_spinner_dropdown_item, Companylist);
                            Producttype.setAdapter(adapter1);
                            Companytype.setAdapter(adapter2);

                            Producttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    AutoID = getAutoID(position);
                                    Log.e("asd", AutoID);
                                    ((TextView) view).setTextColor(Color.WHITE);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                            Companytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // getCompId returns "" when the position has no entry. In that
                                    // case the next load sends "Company=" with an empty value.
                                    CompId = getCompId(position);
                                    Log.e("CompId", CompId);
                                    ((TextView) view).setTextColor(Color.WHITE);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                            dismissButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                }
                            });

                            // Same reload sequence as the Script filter, but with both ids chosen
                            // in this popup.
                            Filter_data.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        mainurl = FenmeNia.api + "LoadTipsByFilter?CallType=" + AutoID + "&Company=" + CompId;
                                        Log.e("mainurl", mainurl);
                                        dataModelArrayList.clear();
                                        rvAdapter.notifyDataSetChanged();
                                        displayLoader();
                                        new Tips().execute();
                                        popupWindow.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        // Returning true marks every menu click as handled, including titles that
                        // match none of the branches above.
                        return true;
                    }
                });
                popup.show();//showing popup menu
            }
        });


        // Sets up the layout for the notification list. The tab handlers below only hide this
        // list.
        noti_recycler_view = findViewById(R.id.noti_recycler_view);
        noti_recycler_view.setHasFixedSize(true);
        noti_recycler_view.setLayoutManager(new LinearLayoutManager(this));

        // The saved-tips tab hides the tips list, the search box and the chart and price views. It
        // then shows the saved list and reloads it from LoadFavouriteTips.
        savedtips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setVisibility(View.GONE);
                showprice.setVisibility(View.GONE);
                strecyclerView.setVisibility(View.VISIBLE);
                chart_layout.setVisibility(View.GONE);
                sv.setVisibility(View.GONE);
                showchart.setVisibility(View.GONE);
                noti_recycler_view.setVisibility(View.GONE);
                // Cleared before the reload so old rows do not stay while the task runs.
                // SavedTips.onPostExecute clears the list again before adding its results.
                SaveTipsArrayList.clear();
                if (isNetworkConnected()) {
                    new SavedTips().execute();
                } else {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.parentLayout), "No internet connection!", Snackbar.LENGTH_LONG)
                            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent retry = new Intent(DashboardActivity.this, DashboardActivity.class);
                                    startActivity(retry);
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


        // The home tab resets the views and then starts a fresh DashboardActivity. The new
        // instance runs onCreate and reloads everything, and this instance stays beneath it.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setVisibility(View.VISIBLE);
                showprice.setVisibility(View.GONE);
                strecyclerView.setVisibility(View.GONE);
                chart_layout.setVisibility(View.GONE);
                showchart.setVisibility(View.GONE);
                noti_recycler_view.setVisibility(View.GONE);
                sv.setVisibility(View.VISIBLE);
                dataModelArrayList.clear();
                Intent Home = new Intent(DashboardActivity.this, DashboardActivity.class);
                startActivity(Home);
            }
        });

        LinearLayout share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares a plain-text message built from the app name and this package's store
                // address, through the system chooser.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String strShareSubject = getResources().getString(R.string.app_name);
                String strSharebody = getResources().getString(R.string.app_name) + "\n\nDon't Waste your Money for COMMODITY and EQUITY Calls.\n\nTo get Free Trading calls, Download this app:\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, strShareSubject);
                shareIntent.putExtra(Intent.EXTRA_TEXT, strSharebody);
                startActivity(Intent.createChooser(shareIntent, "Share app using..."));
            }
        });

        // Each keystroke runs the tips adapter's Filter on the query. Returning false leaves the
        // SearchView's default handling in place.
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                rvAdapter.getFilter().filter(s);
                return false;
            }
        });

        try {

            // The shared Volley queue comes from CustomVolleyRequest. The other requests in this
            // class use the same getInstance call.
            rq = CustomVolleyRequest.getInstance(this).getRequestQueue();
            sliderImg = new ArrayList<>();
            viewPager = findViewById(R.id.viewPager);
            sliderDotspanel = findViewById(R.id.SliderDots);
            // The Timer runs on its own thread, so it posts Update to this main-thread handler,
            // because the ViewPager must be changed on the main thread.
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // Wraps the slider index. With 3 images, the ticks show pages 0, 1 and 2, and
                    // the next tick sees 3 >= 3 and shows page 0. With no images yet, every tick
                    // sets page 0.
                    if (currentPage >= sliderImg.size()) {
                        currentPage = 0;
                    }
                    viewPager.setCurrentItem(currentPage++, true);
                }
            };

            timer = new Timer(); // This will create a new Thread
            // The first tick comes after 1000 ms and later ticks every 2000 ms, until onDestroy
            // cancels the timer.
            timer.schedule(new TimerTask() { // task to be scheduled
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 1000, 2000);

            // Fills sliderImg and builds the dots asynchronously. Until its response arrives, the
            // pager has no adapter.
            sendRequest();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Marks every dot inactive and then the selected one active. Before
                    // sendRequest's response, dots is null and dotscount is 0: the loop does
                    // nothing and dots[i] throws, which the catch absorbs.
                    for (int i1 = 0; i1 < dotscount; i1++) {
                        dots[i1].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonactive));
                    }
                    try {
                        dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Runs a blocking GET for tips filtered by the current AutoID and CompId, so it is called only
     * from Tips.doInBackground, off the main thread. It returns the parsed body, or null after an
     * I/O or JSON failure.
     */
    public JSONObject getDataFromWeb() {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(FenmeNia.api + "LoadTipsByFilter?CallType=" + AutoID + "&Company=" + CompId)
                    .build();

            // Stores the response in the static field that getDataFromWeb2 also writes.
            response = client.newCall(request).execute();
            return new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            Log.e(TAG2, "" + e.getLocalizedMessage());
        }
        return null;
    }

    private void displayLoader() {
        try {
            dash_progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts any active network as connected. It does not check whether the API can be reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * One static slot, shared by both OkHttp fetches and by every instance of this activity, that
     * holds the most recent response.
     */
    private static Response response = null;

    @Override
    protected void onDestroy() {
        // The slider timer and the two-minute refresh would otherwise outlive this screen.
        timer.cancel();
        // Passing null removes every pending callback and message on the refresh handler,
        // including the self-reposting refresh runnable.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // System.exit ends the process at this call, so super.onBackPressed after it does not run.
        System.exit(0);
        super.onBackPressed();

    }

    /**
     * Fetches membership status for LID. On "True" it fills the days and membership header. Any
     * other Status sends the user to MainActivity and closes this screen. Network errors are
     * ignored.
     */
    private void DaysCheck() {
        String url = FenmeNia.api + "DaysCheck?LID=" + LID;
        Log.e("URL", url);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String Status = json.getString("Status");
                    Log.e("DaysCheck", Status);
                    if (Status.matches("True")) {

                        JSONArray dataArray = json.getJSONArray("Data");
                        // Only the first Data entry is read. Its RemaingDays is both shown and
                        // kept in days for the demo notice.
                        JSONObject listt = dataArray.getJSONObject(0);
                        remaingdays.setText("Remaing Days: " + listt.getString("RemaingDays"));
                        days = listt.getString("RemaingDays");
                        String MemberShipType = listt.getString("MemberType");

                        // Shows the demo notice only while the stored marker is "0". rdays reads
                        // days, which the line above has just set.
                        if (demoShownFlag.matches("0")) {
                            rdays();
                        }

                        // A MemberType of exactly "M" gets the premium colour and label. Any other
                        // value is shown as a demo user.
                        if (MemberShipType.matches("M")) {
                            head1.setBackgroundResource(R.color.test);
                            exp_date.setText("Preminum User");
                        } else {
                            head1.setBackgroundResource(R.color.test1);
                            exp_date.setText("Demo User");
                        }
                        Log.e("DaysCheck", Status);
                    } else {
                        // A non-"True" Status ends the dashboard. finish removes this screen, so
                        // back from MainActivity does not return here.
                        Intent ms = new Intent(DashboardActivity.this, MainActivity.class);
                        startActivity(ms);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(DashboardActivity.this).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Shows a notice that cannot be cancelled and tells a demo user how many days remain, using
     * the days value from DaysCheck. OK saves "1" under "username", so later DaysCheck responses
     * skip the notice.
     */
    public void rdays() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.activity_splash_2, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        Button buttonOk;
        TextView txt_message = dialogView.findViewById(R.id.txt_message);
        txt_message.setText("You are using demo app right now.\n" +
                "After " + days + " days your demo will be expired and you will not get any notification.\n" +
                "In order to get notified please avail subscription.\n" +
                "\n" +
                "Our Helpline Number is 55501-23456");
        txt_message.setTextSize(15);
        buttonOk = dialogView.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                demoShownFlag = "1";
                SharedPreferences.Editor editor = prf.edit();
                editor.putString("username", demoShownFlag);
                // commit writes the preference synchronously before the dialog is hidden.
                editor.commit();
                alertDialog.hide();

            }
        });
    }

    /**
     * Runs a blocking GET for the user's saved tips. It is called only from
     * SavedTips.doInBackground. It returns the parsed body, or null on failure.
     */
    public JSONObject getDataFromWeb2() {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(FenmeNia.api + "LoadFavouriteTips?LID=" + LID)
                    .build();

            response = client.newCall(request).execute();
            return new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            Log.e(TAG2, "" + e.getLocalizedMessage());
        }
        return null;
    }


    /**
     * Loads saved tips off the main thread, then on it puts them into SaveTipsArrayList and
     * refreshes the adapter or reports that there is no data.
     */
    class SavedTips extends AsyncTask<Void, Void, Void> {
        // Filled in the background; onPostExecute copies it into the adapter's list.
        ArrayList<SaveTipsData> saved = new ArrayList<>();

        @SuppressWarnings("ResultOfMethodCallIgnored")
        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before the background fetch, so the loader can
            // be shown here.
            dash_progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @SuppressWarnings("Since15")
        @Nullable
        @Override
        protected Void doInBackground(Void... voids) {

            JSONObject jsonObject = getDataFromWeb2();
            try {
                // A null response leaves saved empty. A missing key throws JSONException and ends
                // the loop: if the third of five entries lacks CCode, the first two stay in saved
                // and the rest are dropped.
                if (jsonObject != null) {
                    if (jsonObject.length() > 0) {
                        JSONArray newTips = jsonObject.getJSONArray("Data");
                        int lengthJsonArr = newTips.length();
                        if (lengthJsonArr > 0) {
                            // get data from the array.
                            for (int i = 0; i < lengthJsonArr; i++) {
                                SaveTipsData model = new SaveTipsData();
                                JSONObject jsonChildNode = newTips.getJSONObject(i);
                                // Extract the JSON string
                                // Populate the data to model class.
                                model.setTID(jsonChildNode.getString("TID"));
                                // Both fields come from the one TipDate string. getDateFromAPIDate
                                // gives the date part and gettime gives the time shown separately.
                                model.setTipDate(FenmeNia.getDateFromAPIDate(jsonChildNode.getString("TipDate").trim()));
                                model.setCompName(jsonChildNode.getString("CompName"));
                                model.setTipHeading(jsonChildNode.getString("TipHeading"));
                                model.setTipDescription(jsonChildNode.getString("TipDescription"));
                                model.setTipstime(FenmeNia.gettime(jsonChildNode.getString("TipDate").trim()));
                                model.setLogo(jsonChildNode.getString("Logo"));
                                model.setIsFav(jsonChildNode.getString("IsFav"));
                                model.setCCode(jsonChildNode.getString("CCode"));

                                saved.add(model);
                            }
                        }
                    }
                } else {
                    saved.clear();
                }
            } catch (JSONException e) {
                Log.i(TAG2, "" + e.getLocalizedMessage());
            }
            return null;
        }

        @SuppressWarnings("Since15")
        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the fetch. It replaces the whole saved list with this
            // task's results.
            dash_progressBar.setVisibility(View.GONE);
            super.onPostExecute(aVoid);
            SaveTipsArrayList.clear();
            SaveTipsArrayList.addAll(saved);
            // An empty result, whether from a failed request or an empty Data array, shows the
            // yellow "No Data Found" bar.
            if (SaveTipsArrayList.size() > 0) {
                st_Adapter.notifyDataSetChanged();
            } else {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.parentLayout), "No Data Found", Snackbar.LENGTH_LONG)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
     * Loads the filtered tip list off the main thread, then on it puts the tips into
     * dataModelArrayList and refreshes the adapter.
     */
    class Tips extends AsyncTask<Void, Void, Void> {
        // Filled in the background; onPostExecute copies it into the adapter's list.
        ArrayList<TipsDataModel> tips = new ArrayList<>();

        @SuppressWarnings("ResultOfMethodCallIgnored")
        @Override
        protected void onPreExecute() {
            dash_progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @SuppressWarnings("Since15")
        @Nullable
        @Override
        protected Void doInBackground(Void... voids) {
            // Each run uses AutoID and CompId as they are when it starts. A filter changed during
            // the fetch applies only to the next run.
            JSONObject jsonObject = getDataFromWeb();
            try {
                if (jsonObject != null) {
                    if (jsonObject.length() > 0) {
                        // Tips arrive under "NewTips", while saved tips come under "Data".
                        JSONArray newTips = jsonObject.getJSONArray("NewTips");
                        int lengthJsonArr = newTips.length();
                        if (lengthJsonArr > 0) {

                            // get data from the array.
                            for (int i = 0; i < lengthJsonArr; i++) {
                                TipsDataModel model = new TipsDataModel();
                                JSONObject jsonChildNode = newTips.getJSONObject(i);
                                // Extract the JSON string
                                // Populate the data to model class.
                                model.setTID(jsonChildNode.getString("TID"));
                                model.setTipDate(FenmeNia.getDateFromAPIDate(jsonChildNode.getString("TipDate").trim()));
                                model.setCompName(jsonChildNode.getString("CompName"));
                                model.setTipHeading(jsonChildNode.getString("TipHeading"));
                                model.setTipDescription(jsonChildNode.getString("TipDescription"));
                                model.setTipstime(FenmeNia.gettime(jsonChildNode.getString("TipDate").trim()));
                                // Only tips carry CallTypeValue; SavedTips does not read this key.
                                model.setCallTypeValue(jsonChildNode.getString("CallTypeValue"));
                                model.setLogo(jsonChildNode.getString("Logo"));
                                model.setIsFav(jsonChildNode.getString("IsFav"));
                                model.setCCode(jsonChildNode.getString("CCode"));
                                tips.add(model);
                            }
                        } else {
                            try {
                                tips.clear();
                                Snackbar snackbar = Snackbar
                                        .make(findViewById(R.id.parentLayout), "No Data Found", Snackbar.LENGTH_LONG);
                                View sbView = snackbar.getView();
                                snackbar.setActionTextColor(Color.RED);
                                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                                textView.setTextColor(Color.BLACK);
                                sbView.setBackgroundColor(Color.parseColor("#ffd900"));
                                snackbar.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {

                        try {
                            tips.clear();
                            Snackbar snackbar = Snackbar
                                    .make(findViewById(R.id.parentLayout), "No Data Found", Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            snackbar.setActionTextColor(Color.RED);
                            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.BLACK);
                            sbView.setBackgroundColor(Color.parseColor("#ffd900"));
                            snackbar.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        tips.clear();
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.parentLayout), "No Data Found", Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        snackbar.setActionTextColor(Color.RED);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.BLACK);
                        sbView.setBackgroundColor(Color.parseColor("#ffd900"));
                        snackbar.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                Log.i(TAG2, "" + e.getLocalizedMessage());
            }
            return null;
        }

        @SuppressWarnings("Since15")
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dash_progressBar.setVisibility(View.GONE);
            // Replaces the visible list with this run's results. When two runs overlap, the later
            // one to finish decides what is shown.
            dataModelArrayList.clear();
            dataModelArrayList.addAll(tips);
            if (dataModelArrayList.size() > 0) {
                rvAdapter.notifyDataSetChanged();
            } else {

                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.parentLayout), "No Data Found", Snackbar.LENGTH_LONG);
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
     * Loads company names for the Report filter. Names are appended to Companylist and the raw
     * array is kept in companies for id lookup.
     */
    private void Get_CompanyList() {
        // Requests the company list once per onCreate. Names are appended to Companylist and never
        // cleared on success.
        String url = FenmeNia.api + "Get_CompanyList";

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    String Status = json.getString("Status");
                    String Message = json.getString("Message");
                    Log.e("Message", Message);
                    // On success the raw array is kept for getCompId, and getCompName copies its
                    // names into the spinner list in the same order.
                    if (Status.matches("True")) {
                        companies = json.getJSONArray("Data");
                        getCompName(companies);
                    } else {
                        // On a non-"True" Status the list is emptied and the server's Message is
                        // shown in the yellow bar.
                        Companylist.clear();
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.parentLayout), Message, Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        snackbar.setActionTextColor(Color.RED);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.BLACK);
                        sbView.setBackgroundColor(Color.parseColor("#ffd900"));
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(DashboardActivity.this).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * A malformed entry is skipped, which shifts the following names one position relative to
     * companies.
     */
    private void getCompName(JSONArray jsonArray) {
        // Appends each entry's CompName in array order. Index i in Companylist matches index i in
        // companies only while no earlier entry was skipped.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                Log.e("val", json.toString());

                String CompName = json.getString("CompName");
                Companylist.add(CompName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the CompId stored at the same index in companies, or "" when that entry lacks CompId
     * or the index is out of range.
     */
    private String getCompId(int position) {
        String CompIdFilter = "";
        try {
            JSONObject jsonObject = companies.getJSONObject(position);
            CompIdFilter = jsonObject.getString("CompId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return CompIdFilter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both actions go to the same receiver, which checks the action itself. onPause removes
        // both registrations with one call.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Sends the installed version name. When the outer Status is "True" and the first Data entry's
     * Status is anything else, it shows an update dialog that cannot be cancelled. Other responses
     * change nothing.
     */
    private void CheckVersionInfo() {
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, FenmeNia.api + "CheckVersionInfo?Versioninfo=" + version,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String strr) {
                        Log.d("strrrrr", ">>" + strr);

                        try {
                            JSONObject json = new JSONObject(strr);
                            // optString returns "" for a missing key, so a response without Status
                            // is treated as not "True" and no dialog appears.
                            if (json.optString("Status").equals("True")) {
                                JSONArray dataArry = json.getJSONArray("Data");
                                JSONObject dataobj = dataArry.getJSONObject(0);
                                String Status = dataobj.getString("Status");
                                if (!Status.matches("True")) {
                                    ViewGroup viewGroup = findViewById(android.R.id.content);
                                    //then we will inflate the custom alert dialog xml that we created
                                    View dialogView = LayoutInflater.from(DashboardActivity.this).inflate(R.layout.customalert_1, viewGroup, false);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
                                    //setting the view of the builder to our custom view that we already inflated
                                    builder.setView(dialogView);
                                    final AlertDialog alertDialog = builder.create();
                                    alertDialog.show();

                                    TextView msg = dialogView.findViewById(R.id.showdis);
                                    Button buttonOk;

                                    msg.setText("Please Update the New Version");
                                    buttonOk = dialogView.findViewById(R.id.buttonOk);
                                    buttonOk.setOnClickListener(new View.OnClickListener() {
                                        @SuppressWarnings("ResultOfMethodCallIgnored")
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                alertDialog.dismiss();
                                                // finish only marks the activity to close, so the
                                                // following startActivity still opens the store page
                                                // for this package.
                                                finish();
                                                String package_Name = getPackageName();
                                                Log.e("packagename", package_Name);
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_Name)));
                                                } catch (ActivityNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                                finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    // Set after show, but it still takes effect, so the dialog can
                                    // only be closed through its button.
                                    alertDialog.setCancelable(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Shows the Volley error's message briefly. This is the only lookup in the class
                // that reports a network failure.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(DashboardActivity.this).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Loads call types for both filter popups. Names go into CallTypelist, and the raw array in
     * callTypes supplies AutoID by position.
     */
    private void Get_CallType() {
        // Requests the call types once per onCreate. Both filter popups share the CallTypelist it
        // fills.
        String url = FenmeNia.api + "Get_CallType";

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    String Status = json.getString("Status");
                    String Message = json.getString("Message");
                    Log.e("Message", Message);
                    // On success callTypes keeps the raw array for getAutoID, and getCallTypeName
                    // appends the names in array order.
                    if (Status.matches("True")) {
                        callTypes = json.getJSONArray("Data");
                        getCallTypeName(callTypes);
                    } else {
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.parentLayout), Message, Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        snackbar.setActionTextColor(Color.RED);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.BLACK);
                        sbView.setBackgroundColor(Color.parseColor("#ffd900"));
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(DashboardActivity.this).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Appends each CallTypeName to CallTypelist. A malformed entry is skipped, so later names move
     * one place against callTypes.
     */
    private void getCallTypeName(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                Log.e("val", json.toString());

                String CallTypeName = json.getString("CallTypeName");
                CallTypelist.add(CallTypeName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the AutoID found at that index of callTypes into the field and returns it. If the
     * lookup throws, the previous value stays: with AutoID "3" and a bad position, it returns "3".
     */
    private String getAutoID(int position) {
        try {
            JSONObject jsonObject = callTypes.getJSONObject(position);
            AutoID = jsonObject.getString("AutoID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return AutoID;
    }

    /**
     * Asks the server to clear the messaging registration for LID. The local session is ended only
     * when Status is "True"; otherwise the server's Message is shown. Network errors leave the
     * user signed in.
     */
    private void Logout() {
        String url = FenmeNia.api + "ClearFirebaseByID?LID=" + LID;
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String Status = json.getString("Status");
                    String Message = json.getString("Message");
                    Log.e("Message", Message);
                    if (Status.matches("True")) {
                        session.logoutUser();
                    } else {
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.parentLayout), Message, Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        snackbar.setActionTextColor(Color.RED);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.BLACK);
                        sbView.setBackgroundColor(Color.parseColor("#ffd900"));
                        snackbar.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(DashboardActivity.this).getRequestQueue();
        requestQueue.add(stringRequest);
    }


    /**
     * Loads slider image URLs and builds the pager adapter and one dot per page. Entries without
     * NewURL are still added, so the page count matches the response length.
     */
    public void sendRequest() {
        JsonArrayRequest req = new JsonArrayRequest(FenmeNia.api + "LoadSliderImages",
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            SliderUtils sliderUtils = new SliderUtils();
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                sliderUtils.setSliderImageUrl(jsonObject.getString("NewURL"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sliderImg.add(sliderUtils);
                        }
                        viewPagerAdapter = new ViewPagerAdapter(sliderImg, DashboardActivity.this);
                        viewPager.setAdapter(viewPagerAdapter);
                        // dotscount is read from the adapter, so the dots match the pages that
                        // onPageSelected indexes.
                        dotscount = viewPagerAdapter.getCount();
                        dots = new ImageView[dotscount];
                        for (int i = 0; i < dotscount; i++) {
                            dots[i] = new ImageView(DashboardActivity.this);
                            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonactive));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // setMargins takes pixels, so this spacing of 8 does not scale with
                            // screen density.
                            params.setMargins(8, 0, 8, 0);
                            sliderDotspanel.addView(dots[i], params);
                        }
                        // The pager starts on page 0, so the first dot is marked active at once.
                        // An empty response creates no dots.
                        if (dotscount > 0) {
                            dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active));
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        CustomVolleyRequest.getInstance(this).addToRequestQueue(req);
    }
}
