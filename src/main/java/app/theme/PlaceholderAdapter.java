/*
 * An abstract RecyclerView adapter base whose getItemViewType override throws a
 * NullPointerException whenever it is called.
 */
package app.theme;

import androidx.recyclerview.widget.RecyclerView;

public abstract class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  @Override
  public int getItemViewType(int position) {
    throw null;
  }
}
