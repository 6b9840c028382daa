/*
 * Lets the user edit the text lines and the date that a Unity scene will show in a video. The
 * intent's "JsonStr" holds a "Bdate", a "Bmonth" and a "data" array. The array becomes
 * fieldValues, the list handed to EditFieldAdapter and later read by buildJson, and a second copy,
 * defaultValues, keeps the original strings. A DatePickerDialog rewrites dateDay and dateMonth.
 * Done serializes everything back through buildJson, filling empty entries from the defaults,
 * sends the result to the Unity object "SelectImage" and finishes.
 */
package com.welnonex;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.ThemeLoader;
import app.font.TypefaceHelper;
import app.log.DebugLog;
import app.editor.adapter.EditFieldAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.p9videos.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoTextEditor extends AppCompatActivity {
    public EditFieldAdapter adapter;

    public AlertDialog dialog;
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public RecyclerView recyclerView;
    public Toolbar toolbar;

    public ArrayList<String> fieldValues = new ArrayList<>();
    /**
     * Copy of the parsed strings, aligned by index with fieldValues. buildJson uses it to replace
     * entries the user cleared.
     */
    public ArrayList<String> defaultValues = new ArrayList<>();
    /**
     * Starts at the current date when setupRecycler runs and is not seeded from Bdate, so the
     * picker first opens on today.
     */
    public Calendar calendar;
    /**
     * dateDay and dateMonth hold the current selection; defaultDate and defaultMonth keep the
     * parsed originals used when the current values are empty.
     */
    public String dateDay, dateMonth, defaultDate, defaultMonth, jsonStr;
    public EditText dateInput;
    public ImageView dateInfoIcon;
    public ImageView messageInfoIcon;
    public LinearLayout defaultDateLayout;

    class DoneClickListener implements View.OnClickListener {
        DoneClickListener() {
        }

        @Override
        public void onClick(View v) {
            VideoTextEditor.this.submitJson();
        }
    }

    /**
     * Copies the picked date into calendar, then lets setDateText rewrite the field and split it
     * into dateDay and dateMonth.
     */
    class DateSetHandler implements DatePickerDialog.OnDateSetListener {
        DateSetHandler() {
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            VideoTextEditor.this.calendar.set(Calendar.YEAR, year);
            VideoTextEditor.this.calendar.set(Calendar.MONTH, monthOfYear);
            VideoTextEditor.this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            VideoTextEditor.this.setDateText();
        }
    }

    class DialogOkListener implements DialogInterface.OnClickListener {
        DialogOkListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismisses the dialog most recently stored by showMessage.
            VideoTextEditor.this.dialog.dismiss();
        }
    }

    class DateInputClickListener implements View.OnClickListener {
        DateInputClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Opens the picker on calendar's current date, so it reopens on the last date picked.
            new DatePickerDialog(VideoTextEditor.this, VideoTextEditor.this.dateSetListener, VideoTextEditor.this.calendar.get(Calendar.YEAR), VideoTextEditor.this.calendar.get(Calendar.MONTH), VideoTextEditor.this.calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    class DateInfoClickListener implements View.OnClickListener {
        DateInfoClickListener() {
        }

        @Override
        public void onClick(View v) {
            VideoTextEditor.this.showMessage("This date will appear in  video.");
        }
    }

    class MessageInfoClickListener implements View.OnClickListener {
        MessageInfoClickListener() {
        }

        @Override
        public void onClick(View v) {
            VideoTextEditor.this.showMessage("This messages will appear in video.");
        }
    }

    /**
     * bindViews must come first because setupRecycler and setupListeners use the views it finds.
     * Without a network the banner container is hidden and no ad request is made.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        TypefaceHelper.installFontFactory(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_field_activity);
        bindViews();
        setupRecycler();
        setupListeners();
        if (ThemeLoader.isNetworkAvailable(this)) {
            loadAd();
        } else {
            findViewById(R.id.banner_ad_view_container).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_change_message, menu);
        // Done is an action view, so its taps reach this listener rather than
        // onOptionsItemSelected.
        menu.findItem(R.id.menu_done_change_message).getActionView().setOnClickListener(new DoneClickListener());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back; the call still falls through to super
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Besides closing the screen, it sends the Unity object "SelectMusic" the call
        // "GetNullReImageSelect" with an empty argument.
        super.onBackPressed();
        UnityPlayer.UnitySendMessage("SelectMusic", "GetNullReImageSelect", "");
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the outgoing JSON in the same shape parseJson reads. An empty entry at index i takes
     * defaultValues[i]. For example, fields ["", "Hi"] with defaults ["Happy", "Yo"] give data
     * ["Happy", "Hi"]. An empty dateDay or dateMonth likewise falls back to its default. Returns
     * "" if the JSON cannot be built.
     */
    public String buildJson(ArrayList<String> array) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            int i = 0;
            while (i < array.size()) {
                jsonArray.put(array.get(i).equals("") ? this.defaultValues.get(i) : array.get(i));
                i++;
            }

            jsonObject.put("Bdate", this.dateDay.equals("") ? this.defaultDate : this.dateDay);
            jsonObject.put("Bmonth", this.dateMonth.equals("") ? this.defaultMonth : this.dateMonth);
            jsonObject.put("data", jsonArray);
            DebugLog.debug("DDD", "FINAL Down Json:" + jsonObject.toString());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sends the finished JSON to the Unity object "SelectImage", method "EditText", and closes the
     * editor.
     */
    public void submitJson() {
        String finalJson = buildJson(this.fieldValues);
        UnityPlayer.UnitySendMessage("SelectImage", "EditText", finalJson);
        finish();
        DebugLog.debug("DDD", "FinalJson = " + finalJson);
    }

    /**
     * Loads the typeface from assets on each call.
     */
    public void applyFont(Context context, TextView v) {
        v.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu_R.ttf"));
    }

    public void setupListeners() {
        this.dateInput.setOnClickListener(new DateInputClickListener());
        this.dateSetListener = new DateSetHandler();
        this.dateInfoIcon.setOnClickListener(new DateInfoClickListener());
        this.messageInfoIcon.setOnClickListener(new MessageInfoClickListener());
    }

    public void bindViews() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle("Text Editor");
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_edit_group);
        this.defaultDateLayout = (LinearLayout) findViewById(R.id.ll_default_date);
        this.dateInput = (EditText) findViewById(R.id.et_date_input);
        this.dateInfoIcon = (ImageView) findViewById(R.id.iv_info_date);
        this.messageInfoIcon = (ImageView) findViewById(R.id.iv_info_message);
    }

    /**
     * Fills both lists from the intent, so defaultValues starts as an exact copy of fieldValues.
     * It requires "JsonStr" to be present and valid, since parseJson returns null otherwise.
     */
    public void readIntentData() {
        this.jsonStr = getIntent().getStringExtra("JsonStr");
        DebugLog.debug("DDD", "fillDataArray() called");
        DebugLog.debug("DDD", "InputJson = " + this.jsonStr);
        this.fieldValues.addAll(parseJson(this.jsonStr));
        this.defaultValues.addAll(this.fieldValues);
    }

    /**
     * Besides returning the "data" strings, it sets dateDay, dateMonth and their defaults as a
     * side effect. A missing key or malformed input throws JSONException, which gives null, as
     * does a null input.
     */
    public ArrayList<String> parseJson(String inputJson) {
        ArrayList<String> outputDataArray = new ArrayList();
        if (inputJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(inputJson);
                this.dateDay = jsonObject.getString("Bdate");
                this.dateMonth = jsonObject.getString("Bmonth");
                this.defaultDate = this.dateDay;
                this.defaultMonth = this.dateMonth;
                JSONArray dataArray = jsonObject.getJSONArray("data");
            
                for (int x = 0; x < dataArray.length(); x++) {
                    outputDataArray.add(dataArray.getString(x));
                }
                return outputDataArray;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Runs after bindViews. readIntentData must run before the adapter is created, because the
     * adapter receives fieldValues, and before the Bdate check, which needs dateDay.
     */
    public void setupRecycler() {
        this.calendar = Calendar.getInstance();
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        readIntentData();
        this.adapter = new EditFieldAdapter(this.fieldValues, this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.adapter);
        // A Bdate of "0" keeps the date row out of view. Otherwise the row is shown filled with
        // day and month, for example "12" and "March" give "12-March".
        if (!this.dateDay.equals("0")) {
            this.defaultDateLayout.setVisibility(View.VISIBLE);
            this.dateInput.setText((dateDay + "-") + this.dateMonth);
        }
        styleTitle();
    }

    /**
     * Looks up adapter position rowIndex + 1, so row 0 maps to position 1. It does nothing when
     * that row is not currently laid out.
     */
    public void focusRow(int rowIndex) {
        View row = this.recyclerView.getLayoutManager().findViewByPosition(rowIndex + 1);
        if (row != null) {
            ((EditText) row.findViewById(R.id.et_row_single)).requestFocus();
        }
    }

    /**
     * Each call replaces the dialog field, and the OK listener dismisses the newest dialog.
     */
    public void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogOkListener());
        this.dialog = builder.create();
        this.dialog.show();
    }

    public final void loadAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // When DebugLog.enabled is set, the request registers the device id from
        // test_device_ashush as a test device.
        AdRequest adRequest = DebugLog.enabled ? new AdRequest.Builder().addTestDevice(getString(R.string.test_device_ashush)).build() : new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load hides the whole banner container instead of leaving empty space.
                VideoTextEditor.this.findViewById(R.id.banner_ad_view_container).setVisibility(View.GONE);
            }
        });
        mAdView.loadAd(adRequest);
    }

    /**
     * Finds the toolbar's TextView whose text equals the title and restyles it at 18sp with the
     * asset font. It must run after the title is set and stops at the first match.
     */
    public void styleTitle() {
        for (int i = 0; i < this.toolbar.getChildCount(); i++) {
            View view = this.toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getText().equals(this.toolbar.getTitle())) {
                    textView.setTextSize(18.0f);
                    applyFont(this, textView);
                    return;
                }
            }
        }
    }

    /**
     * Formats calendar as "dd-MMMM" in US English and splits it at the first '-'. For example, 5
     * March gives "05-March", so dateDay is "05" and dateMonth is "March".
     */
    public final void setDateText() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMMM", Locale.US);
        this.dateInput.setText(dateFormat.format(this.calendar.getTime()));
        String inputText = this.dateInput.getText().toString();
        this.dateDay = inputText.substring(0, inputText.indexOf("-"));
        this.dateMonth = inputText.substring(inputText.indexOf("-") + 1, inputText.length());
    }
}
