/*
 * Keeps the signed-in user's session fields in a private SharedPreferences file and provides
 * static helpers for server dates and for downloading tips. Instances are created with new
 * FenmeNia(context) and share state only through that file. createLoginSession writes the fields
 * and the logged-in flag, getUserDetails and isLoggedIn read them, and logoutUser wipes them and
 * restarts at LoginActivity. The date helpers turn "/Date(millis)/" strings into display text and
 * return their input unchanged when parsing fails.
 */
package com.fenmenia;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FenmeNia extends Application
{

        public static final String TAG = "TAG";
        public static final String KEY_LID = "LID";
        public static final String KEY_Name = "Name";

        public static final String KEY_EmailID = "EmailID";
        public static final String KEY_MobileNo = "MobileNo";
        public static final String KEY_RTS = "RTS";
        public static final String KEY_Noticount = "Noticount";
        public static final String KEY_Count = "Count";
        /**
         * Base address for every endpoint; taken from the fenmenia.api system property when it is
         * set, otherwise the default shown.
         */
        public static String api = System.getProperty("fenmenia.api", "http://api.example/Webservice/Service.asmx/");

        /**
         * Computed once when the class loads, so a later change to api does not change this URL.
         */
        private static final String MAIN_URL = api + "LoadTips";
        /**
         * Static, so it holds the most recent response from getDataFromWeb across all callers.
         */
        private static Response response;

        SharedPreferences pref;
        SharedPreferences.Editor editor;
        Context _context;
        /**
         * MODE_PRIVATE keeps the preferences file readable only by this app.
         */
        int PRIVATE_MODE = Context.MODE_PRIVATE;
        private static final String PREF_NAME = "FenmeNia";
        private static final String IS_LOGIN = "IsLoggedIn";

        public FenmeNia(Context context)
        {
            this._context = context;
            // Every instance opens the same "FenmeNia" file, so values written through one
            // instance are seen by all others.
            pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
            editor = pref.edit();
        }

        /**
         * Saves every session field and sets IsLoggedIn to true in one edit; commit writes to disk
         * synchronously before returning.
         */
        public void createLoginSession(String LID, String Name, String EmailID, String MobileNo, String RTS, String Noticount, String Count)
        {

        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_LID, LID);
        editor.putString(KEY_Name, Name);
        editor.putString(KEY_EmailID, EmailID);
        editor.putString(KEY_MobileNo, MobileNo);
        editor.putString(KEY_RTS, RTS);
        editor.putString(KEY_Noticount, Noticount);
        editor.putString(KEY_Count, Count);
        editor.commit();
        }

        /**
         * Does nothing when a session exists; otherwise it starts LoginActivity in a cleared task,
         * and NEW_TASK is needed because _context may be a non-activity context.
         */
        public void checkLogin()
        {

        if (!this.isLoggedIn())
        {


            Intent i = new Intent(_context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
        }

    }

        /**
         * Returns a new map with all seven keys; any value never stored maps to null.
         */
        public HashMap<String, String> getUserDetails()
        {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_LID, pref.getString(KEY_LID, null));
        user.put(KEY_Name, pref.getString(KEY_Name, null));
        user.put(KEY_EmailID, pref.getString(KEY_EmailID, null));
        user.put(KEY_MobileNo, pref.getString(KEY_MobileNo, null));
        user.put(KEY_RTS, pref.getString(KEY_RTS, null));
        user.put(KEY_Noticount, pref.getString(KEY_Noticount, null));
        user.put(KEY_Count, pref.getString(KEY_Count, null));
        return user;
    }

        public void logoutUser()
        {

        // clear removes every key, including IsLoggedIn, so isLoggedIn returns false afterwards.
        editor.clear();
        editor.commit();
        Intent i = new Intent(_context, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("msg","");
        _context.startActivity(i);
        }

        public boolean isLoggedIn()
        {
        // False until createLoginSession has run, and false again after logoutUser.
        return pref.getBoolean(IS_LOGIN, false);
    }
    /**
     * Strips the "/Date(" and ")/" wrapper and reads the rest as epoch milliseconds; for example
     * "/Date(86400000)/" becomes 86400000 and is formatted as day, short month and year in the
     * device's default time zone. The second branch handles the lowercase "/date(" form.
     */
    public static String getDateFromAPIDate(String apiDateTime) {
        try {
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            if (apiDateTime.contains("/Date(")) {
                calendar.setTimeInMillis(Long.parseLong(apiDateTime.replace("/Date(", "").replace(")/", "")));
            } else {
                calendar.setTimeInMillis(Long.parseLong(apiDateTime.replace("/date(", "").replace(")/", "")));
            }
            apiDateTime = DateFormat.format("dd-MMM-yyyy", calendar).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiDateTime;
    }

    /**
     * Same parsing as getDateFromAPIDate, but the output has a short weekday, month and day, such
     * as "Mon, Mar 05".
     */
    public static String getOnlyDateFromAPIDate(String apiDateTime) {
        try {
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            if (apiDateTime.contains("/Date(")) {
                calendar.setTimeInMillis(Long.parseLong(apiDateTime.replace("/Date(", "").replace(")/", "")));
            } else {
                calendar.setTimeInMillis(Long.parseLong(apiDateTime.replace("/date(", "").replace(")/", "")));
            }
            apiDateTime = DateFormat.format("EE, MMM dd", calendar).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiDateTime;
    }

    /**
     * Same parsing, returning only the 12-hour clock time with an AM/PM marker.
     */
    public static String gettime(String apitime) {
        try {
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            if (apitime.contains("/Date(")) {
                calendar.setTimeInMillis(Long.parseLong(apitime.replace("/Date(", "").replace(")/", "")));
            } else {
                calendar.setTimeInMillis(Long.parseLong(apitime.replace("/date(", "").replace(")/", "")));
            }
            apitime = DateFormat.format("h:mm a", calendar).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apitime;
    }

    /**
     * Blocking download of the LoadTips endpoint through OkHttp's execute, so it must run off the
     * main thread; it returns null when the request fails or the body is not a JSON object.
     */
    public static JSONObject getDataFromWeb() {
        try {
            Request request = new Request.Builder().url(MAIN_URL).build();
            response = new OkHttpClient().newCall(request).execute();
            //convert data from web to JSONObject
            return new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            Log.e(TAG, "" + e.getLocalizedMessage());
        }
        return null;
    }
    /**
     * Same parsing, formatted as the date followed by 24-hour time to the second.
     */
    public static String getDateFromAPIDateTime(String apiDateTime) {
        try {
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            if (apiDateTime.contains("/Date(")) {
                calendar.setTimeInMillis(Long.parseLong(apiDateTime.replace("/Date(", "").replace(")/", "")));
            } else {
                calendar.setTimeInMillis(Long.parseLong(apiDateTime.replace("/date(", "").replace(")/", "")));
            }
            apiDateTime = DateFormat.format("dd-MMM-yyyy HH:mm:ss", calendar).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiDateTime;
    }
}
