/*
 * Lists the songs from SongRepository in a RecyclerView, each row showing its title, an mm:ss
 * duration and an icon that marks the selected song by id. Selection lives in static fields, so it
 * carries across adapter instances. Until the user taps a row, every bind of position 0 reports
 * that song to the listener as selected. getFilter narrows filteredSongs by title, and row count
 * and binding read filteredSongs while allSongs keeps the full list.
 */
package app.music.ui2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.p9videos.photovideomaker.R;

import app.model.Song;
import app.music.data.SongRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public Context context;
    public OnSongClickListener listener;

    /**
     * filteredSongs starts as the same list object as allSongs; publishResults replaces it.
     */
    public List<Song> allSongs, filteredSongs;
    public SimpleDateFormat timeFormat;

    /**
     * 0 means nothing has been chosen yet; the next bind then takes the first filtered song's id.
     */
    public static int selectedId;
    /**
     * Stays false until a row is tapped; while it is false, each bind of position 0 calls
     * onSongSelected.
     */
    public static boolean firstItemSelected;

    public SongListAdapter(Context context) {
        this.context = context;
        this.allSongs = new SongRepository(context).getSongs();
        filteredSongs = allSongs;
        // Durations in milliseconds are formatted as a time after the epoch in GMT, so no local
        // offset shifts them: 185000 ms shows as 03:05.
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    public void setListener(OnSongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return filteredSongs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets type 0 and the rest get type 1; onCreateViewHolder builds the same
        // holder class for both.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SongViewHolder( LayoutInflater.from(context)
                .inflate(R.layout.row_item_select_song_frm_sdcard, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // A holder of any other class clears the selection when tapped.
        if (!(viewHolder instanceof SongViewHolder)) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelectionCleared();
                    }
                }
            });
        } else if (filteredSongs != null) {
            final Song song = filteredSongs.get(position);
            SongViewHolder holder = (SongViewHolder) viewHolder;

            holder.nameText.setText(song.getTitle());
            holder.timeText.setText(timeFormat.format(song.getDuration()));

            if (selectedId == 0) {
                selectedId = filteredSongs.get(0).getId();
            }

            // Only the row whose song id equals selectedId gets the pressed icon.
            if (selectedId != filteredSongs.get(position).getId()) {
                holder.selectedIcon.setImageResource(R.drawable.img_mymusic_point);
            } else {
                holder.selectedIcon.setImageResource(R.drawable.img_mymusic_point_pressed);
            }

            // Before any tap, the first row is drawn pressed and reported even when selectedId
            // holds another song's id.
            if (position == 0 && !firstItemSelected) {
                holder.selectedIcon.setImageResource(R.drawable.img_mymusic_point_pressed);
                listener.onSongSelected(song, position);
            }

            // The click reports the position captured at bind time. Once the user has picked a
            // song, position 0 no longer reports its song on every bind.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstItemSelected = true;
                    if (listener != null)
                        listener.onSongSelected(song, position);
                }
            });
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressLint("DefaultLocale")
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list. Otherwise the match is a case-insensitive
                // substring of the title, using the default locale.
                // Runs on the filter's worker thread, so the bound list is left alone until
                // publishResults swaps it on the main thread.
                String charString = charSequence.toString();
                List<Song> result;
                if (charString.isEmpty()) {
                    result = allSongs;
                } else {
                    List<Song> filtered = new ArrayList<>();
                    for (Song row : allSongs) {
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filtered.add(row);
                        }
                    }
                    result = filtered;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the list the adapter reads, then redraws every row.
                filteredSongs = (ArrayList<Song>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectedIcon;
        public TextView timeText;
        public TextView nameText;
        public SongViewHolder(View itemView) {
            super(itemView);
            // The typeface is loaded from assets again for each new holder.
            Typeface font = Typeface.createFromAsset(context.getAssets(),"fonts/Ubuntu_R.ttf");
            selectedIcon = itemView.findViewById(R.id.img_selected_music);
            nameText = itemView.findViewById(R.id.txt_music_name);
            nameText.setTypeface(font);
            timeText = itemView.findViewById(R.id.txt_music_time);
            timeText.setTypeface(font);
        }
    }

    /**
     * onSongSelected carries the song and its position in the filtered list; onSelectionCleared
     * comes from tapping a holder that is not a SongViewHolder.
     */
    public interface OnSongClickListener {
        void onSongSelected(Song song, int position);
        void onSelectionCleared();
    }
}
