/*
 * Starts ImageSelectionActivity with the requested height, width and cut flag as intent extras,
 * after storing the counter in MyApplication.counter. The context is static and only the
 * constructor sets it, so an instance must be created, for example through create, before launch
 * is called.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;

import com.welnonex.ImageSelectionActivity;
import com.torbetia.foldergallery.MyApplication;

public class ImageSelectionLauncher {

    public static Context context;

    public ImageSelectionLauncher(Context context) {
        this.context = context;
    }

    public static ImageSelectionLauncher create(Context mContext){
        return new ImageSelectionLauncher(mContext);
    }

    public static void launch(int counter, int height, int width, int isCut){
        MyApplication.counter = counter;
        Intent intent = new Intent(context, ImageSelectionActivity.class);
        // The height extra is keyed "hight", so the receiving activity has to read that exact key.
        intent.putExtra("hight",height);
        intent.putExtra("width",width);
        intent.putExtra("isCut",isCut);
        context.startActivity(intent);
    }
}
