/*
 * Keeps per-theme usage counters as "$"-separated strings in static fields, refreshes them from
 * ThemeRepository on an AsyncTask, and caches them in the MyPref SharedPreferences.
 * GetThemeCounter seeds zero defaults once. It then either loads the cache when offline, or
 * fetches, sorts and buckets the server list by theme id. UpdateTotalCount sends one count update
 * using keys set earlier through PluginClass.Set. counterList is shared by the fetch, the
 * bucketing and printLog.
 */
package com.fenveren;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.log.DebugLog;
import app.theme.net.ThemeItem;
import app.theme.net.ThemeRepository;

import java.util.ArrayList;
import java.util.Collections;

public class ThemeGetSetClass {
    public static Context context;
    /**
     * Replaced by each GetThemeCounter and UpdateTotalCount call.
     */
    public static ThemeRepository counterStore;
    /**
     * Last fetched and sorted server list; replaced only when doInBackground has a connection.
     */
    public static ArrayList<ThemeItem> counterList = new ArrayList<>();

    /**
     * Counters in list order joined with "$", e.g. "3$0$12"; they are empty between the reset in
     * onPostExecute and their rebuild.
     */
    public static String cardCounter = "", videoCounter = "", textCounter = "";

    /**
     * Only the setup runs on the caller's thread, and the task callbacks run later, so the counter
     * fields may still hold old values when this returns.
     */
    public static void GetThemeCounter(Context ctx) {

        try {
            context = ctx;
            counterStore = new ThemeRepository();
            final SharedPreferences prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = prefs.edit();

            // The CounterUnity flag records that the defaults were written: 16 card, 8 video and
            // 14 text zeros.
            if (!prefs.contains("CounterUnity")) {

                cardCounter = "0$0$0$0$0$0$0$0$0$0$0$0$0$0$0$0";
                videoCounter = "0$0$0$0$0$0$0$0";
                textCounter = "0$0$0$0$0$0$0$0$0$0$0$0$0$0";

                mEditor.putString("CounterUnity", "1");
                mEditor.putString("CardCounter", cardCounter);
                mEditor.putString("VideoCounter", videoCounter);
                mEditor.putString("TextCounter", textCounter);
                // commit writes synchronously, so the defaults are stored before the task below
                // reads prefs.
                mEditor.commit();


            }

            new AsyncTask<Void, Void, Void>() {

                @Override
                public void onPreExecute() {
                    // if connection is not available, cancel the request
                    if (!counterStore.hasConnection(context, true)) {

                        cardCounter = prefs.getString("CardCounter", "0$0$0$0$0$0$0$0$0$0$0$0$0$0$0$0");
                        videoCounter = prefs.getString("VideoCounter", "0$0$0$0$0$0$0$0");
                        textCounter = prefs.getString("TextCounter", "0$0$0$0$0$0$0$0$0$0$0$0$0$0");

                        DebugLog.debug("Counter", "Card : " + videoCounter);

                        cancel(true);
                    }
                }

                @Override
                public Void doInBackground(Void... params) {

                    if (counterStore.hasConnection(context, false)) {

                        // Request Counter list
                        counterList = counterStore.parseThemes(PluginClass.counterPrefix);
                        // Sorting uses ThemeItem's natural order, which fixes where each count
                        // lands in the joined strings.
                        if (counterList.size() > 0) Collections.sort(counterList);
                        else {
                            DebugLog.debug("Counter", "Size of Counter : " + counterList.size());
                        }
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // Cleared so the loop below rebuilds each string from scratch instead of
                    // appending to old values.
                    cardCounter = "";
                    videoCounter = "";
                    textCounter = "";

                    DebugLog.debug("Counter", "Post Call : ");


                    if (counterStore.hasConnection(context, false)) {
                        // theme IDs 42-57 are cards, 58-65 videos and 72-79 texts
                        for (int i = 0; i < counterList.size(); i++) {
                            // Each id is parsed as an integer, and ids outside the three ranges,
                            // such as 66 to 71, are skipped. For example, ids 58 and 59 with
                            // counts 5 and 7 give videoCounter "5$7".
                            int themeId = Integer.parseInt(counterList.get(i).getThemeId());
                            String mCounter = counterList.get(i).getTotalCount();
                            if (themeId >= 42 && themeId <= 57) {
                                if (cardCounter.equals("")) cardCounter = mCounter;
                                else cardCounter += "$" + mCounter;

                            } else if (themeId >= 58 && themeId <= 65) {
                                if (videoCounter.equals("")) videoCounter = mCounter;
                                else videoCounter += "$" + mCounter;

                            } else if (themeId >= 72 && themeId <= 79) {
                                if (textCounter.equals("")) textCounter = mCounter;
                                else textCounter += "$" + mCounter;

                            }
                        }

                        // An empty fetch falls back to the cached strings instead of saving empty
                        // ones.
                        if (counterList.size() > 0) {

                            SharedPreferences.Editor mEditor = prefs.edit();
                            mEditor.putString("CardCounter", cardCounter);
                            mEditor.putString("VideoCounter", videoCounter);
                            mEditor.putString("TextCounter", textCounter);
                            mEditor.commit();
                            DebugLog.debug("Counter", "Get Card : " + videoCounter);
                        } else {
                            cardCounter = prefs.getString("CardCounter", "0$0$0$0$0$0$0$0$0$0$0$0$0$0$0$0");
                            videoCounter = prefs.getString("VideoCounter", "0$0$0$0$0$0$0$0");
                            textCounter = prefs.getString("TextCounter", "0$0$0$0$0$0$0$0$0$0$0$0$0$0");
                        }

                        DebugLog.debug("Counter", "Video Counter is " + videoCounter);
                    } else {
                        // With no connection at this point, the cached counters are kept.
                        cardCounter = prefs.getString("CardCounter", "0$0$0$0$0$0$0$0$0$0$0$0$0$0$0$0");
                        videoCounter = prefs.getString("VideoCounter", "0$0$0$0$0$0$0$0");
                        textCounter = prefs.getString("TextCounter", "0$0$0$0$0$0$0$0$0$0$0$0$0$0");

                        DebugLog.debug("Counter", "Card : " + videoCounter);
                    }

                }

            }.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Type 0 sends the update with the text key and any other type with the card key, so
     * PluginClass.Set must have supplied both. When offline, the task is cancelled and nothing is
     * sent.
     */
    public static void UpdateTotalCount(final int id, Context ctx, final int type) {

        context = ctx;
        counterStore = new ThemeRepository();

        new AsyncTask<Void, Void, Void>() {

            @Override
            public void onPreExecute() {
                // if connection is not available, cancel the request
                if (!counterStore.hasConnection(context, true)) {
                    cancel(true);
                }
            }

            @Override
            public Void doInBackground(Void... params) {
                if (counterStore.hasConnection(context, false)) {

                    String mKeyName = "";
                    if (type == 0) {
                        mKeyName = PluginClass.textCounterKey;
                    } else {
                        mKeyName = PluginClass.cardCounterKey;
                    }
                    counterStore.sendThemeRequest(id, mKeyName, type);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                printLog();
            }

        }.execute();
    }

    /**
     * Joins the ids and counts of counterList with "$" in list order, e.g. ids 42 and 43 give
     * "42$43".
     */
    public static void printLog() {
        String themeIds = "", totalCounts = "";
        for (int i = 0; i < counterList.size(); i++) {
            if (i == 0) {
                themeIds += counterList.get(i).getThemeId();
                totalCounts += counterList.get(i).getTotalCount();

            } else {
                themeIds += "$" + counterList.get(i).getThemeId();
                totalCounts += "$" + counterList.get(i).getTotalCount();
            }
        }
    }

}
