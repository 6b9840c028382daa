/*
 * Applies the Ubuntu_R.ttf font from the assets fonts folder to text views. installFontFactory
 * hooks an activity's LayoutInflater so that each TextView it builds through createView gets the
 * font from applyFont. applyFont loads the font once through the static, name-keyed cache in
 * getTypeface. applyDefaultFont instead loads the font from assets on every call.
 */
package app.font;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TypefaceHelper {
    public static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    public static Typeface getTypeface(Context context, String fontName) {
        Typeface typeface = typefaceCache.get(fontName);
        if (null == typeface) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            typefaceCache.put(fontName, typeface);
        }
        return typeface;
    }

    /**
     * Tries the tag name as written, which works for fully qualified class names, then tries it
     * with the android.widget. prefix. If both fail it returns null; the inflater then builds the
     * view itself, and that view gets no font.
     */
    public static View createView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        try {
            view = inflater.createView(name, null, attrs);
        } catch (Exception e) {
            try {
                view = inflater.createView("android.widget." + name, null, attrs);
            } catch (Exception e2) {
            }
        }
        return view;
    }

    // Applies the default font to every TextView inflated for the activity.
    public static void installFontFactory(final Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // LayoutInflater allows one factory per inflater and throws IllegalStateException on a
        // second setFactory. Call this once per activity, before its layout is inflated.
        inflater.setFactory(new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                View view = createView(name, context, attrs);
                if (view instanceof TextView) {
                    applyFont((TextView) view, activity);
                }
                return view;
            }
        });
    }

    public static void applyDefaultFont(Activity activity, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(
                activity.getAssets(),
                "fonts/Ubuntu_R.ttf"));
    }

    public static void applyFont(TextView view, Context context) {
        Typeface typeface = getTypeface(context, "Ubuntu_R.ttf");
        view.setTypeface(typeface);
    }
}
