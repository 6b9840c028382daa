/*
 * Sets the Ubuntu_R.ttf asset font on a Button or a TextView, loading a new Typeface from the app
 * assets with Typeface.createFromAsset on every call.
 */
package app.log;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class FontHelper {

    static ArrayList<Typeface> titleFonts   = new ArrayList<Typeface>();
    static ArrayList<Typeface> buttonFonts  = new ArrayList<Typeface>();
    static ArrayList<Typeface> normalFonts  = new ArrayList<Typeface>();


    /**
     * Java picks this overload for Button arguments even though Button extends TextView; both
     * overloads apply the same font.
     */
    public static void applyFont(Context context, Button button) {
        button.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu_R.ttf"));
    }

    public static void applyFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu_R.ttf"));
    }

}
