package com.welnonex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenveren.PluginClass;
import com.p9videos.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoTextEditorTest {

    /**
     * Built fresh before each test; PluginClass starts the editor from it.
     */
    private UnityPlayerActivity unity;

    @Before
    public void setUp() {
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The message list is static, so it is cleared here to make messages.get(0) the first
        // message of the current test.
        UnityPlayer.messages.clear();
    }

    /** Opens the editor the way Unity does, through PluginClass.OpenTextEdit. */
    private VideoTextEditor open(String json) {
        PluginClass.OpenTextEdit(unity, json);
        Intent next = shadowOf(unity).getNextStartedActivity();
        VideoTextEditor editor = Robolectric.buildActivity(VideoTextEditor.class, next).setup().get();
        // Runs work posted to the main thread so the list rows are laid out before the tests read
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private EditText row(VideoTextEditor editor, int i) {
        // Only attached rows are child views, so i counts laid-out rows; the three-row lists used
        // here all fit.
        return editor.recyclerView.getChildAt(i).findViewById(R.id.et_row_single);
    }

    @Test
    public void doneSendsEditedTextsAndThePickedDate() {
        VideoTextEditor editor = open("{\"Bdate\":\"12\",\"Bmonth\":\"May\",\"data\":[\"Happy\",\"Birthday\",\"Dear\"]}");
        assertEquals(3, editor.recyclerView.getChildCount());
        assertEquals("Birthday", row(editor, 1).getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_default_date).getVisibility());
        assertEquals("12-May", editor.dateInput.getText().toString());

        // The emptied third row does not blank its text: the JSON that is sent still carries Dear.
        row(editor, 0).setText("Many");
        row(editor, 1).setText("Returns");
        row(editor, 2).setText("");
        editor.dateInput.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 2 gives March; the day is zero-padded to 05 and the year is
        // not shown.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05-March", editor.dateInput.getText().toString());

        // Done is an action view on the toolbar menu, so it is clicked through getActionView
        // rather than as a menu item.
        editor.toolbar.getMenu().findItem(R.id.menu_done_change_message).getActionView().performClick();
        assertArrayEquals(new String[]{"SelectImage", "EditText",
                "{\"Bdate\":\"05\",\"Bmonth\":\"March\",\"data\":[\"Many\",\"Returns\",\"Dear\"]}"}, UnityPlayer.messages.get(0));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void dayZeroHidesTheDateAndBackSendsNoText() {
        // A day of "0" hides the date row entirely.
        VideoTextEditor editor = open("{\"Bdate\":\"0\",\"Bmonth\":\"0\",\"data\":[\"Hi\"]}");
        assertEquals(View.GONE, editor.findViewById(R.id.ll_default_date).getVisibility());
        // Back sends an empty string instead of the texts and finishes the editor.
        editor.onBackPressed();
        assertArrayEquals(new String[]{"SelectMusic", "GetNullReImageSelect", ""}, UnityPlayer.messages.get(0));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void parseJsonReadsTextsAndDateOrGivesNull() {
        // The editor is opened only to get an instance; parseJson also stores the day and month it
        // reads into dateDay and defaultMonth.
        VideoTextEditor editor = open("{\"Bdate\":\"0\",\"Bmonth\":\"0\",\"data\":[]}");
        // Numbers are read as text: Bdate 3 becomes "3" and the text 7 becomes "7".
        assertEquals(Arrays.asList("7", "Hi"), editor.parseJson("{\"Bdate\":3,\"Bmonth\":\"June\",\"data\":[7,\"Hi\"]}"));
        assertEquals("3", editor.dateDay);
        assertEquals("June", editor.defaultMonth);
        // Null input or a JSON that lacks the other fields gives null rather than an exception.
        assertNull(editor.parseJson(null));
        assertNull(editor.parseJson("{\"Bdate\":\"3\"}"));
    }

    @Test
    public void buildJsonFillsBlanksFromTheGivenValues() {
        VideoTextEditor editor = open("{\"Bdate\":\"12\",\"Bmonth\":\"May\",\"data\":[\"A\",\"B\"]}");
        // A blank day falls back to the opened 12 while the set month July is used; the blank
        // first text falls back to the opened A, so the result is A and x.
        editor.dateDay = "";
        editor.dateMonth = "July";
        assertEquals("{\"Bdate\":\"12\",\"Bmonth\":\"July\",\"data\":[\"A\",\"x\"]}",
                editor.buildJson(new ArrayList<>(Arrays.asList("", "x"))));
    }
}
