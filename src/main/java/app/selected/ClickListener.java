/*
 * The adapters here declare it with Object and pass either a bucket id or an ImageData.
 */
package app.selected;

import android.view.View;

/**
 * Tells the screen that a row of one of its adapters was tapped, with the row's item.
 */
public interface ClickListener<T> {

    void onItemClick(View view, T item);
}
