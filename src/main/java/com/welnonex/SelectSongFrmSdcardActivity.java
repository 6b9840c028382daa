/*
 * Lets the user pick an audio track, either from the list in the recycler view or through the
 * system content picker, then preview it and set start and end marks before returning it to the
 * caller. Choosing a song goes through selectSong. It prepares the shared MusicPlayer on the main
 * thread and starts a background loop that refreshes progress once a second and loops playback
 * between the two marks. The controller view reports mark changes through the listener methods,
 * which keep startTime, endTime and playPosition in step with the time labels. The player is
 * created in onStart and released in onDestroy.
 */
package com.welnonex;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.ads.AdLoader;
import app.model.Song;
import app.music.ui2.SongListAdapter;
import app.music.core.playback.MusicPlayer;
import app.log.DebugLog;

import com.p9videos.photovideomaker.R;
import com.view.EmptyRecyclerView;
import com.view.PlayMusicControllerView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class SelectSongFrmSdcardActivity extends AppCompatActivity implements PlayMusicControllerView.OnMusicPlayControllerListener {
    public SearchView searchView;
    public ImageView playImage;
    public TextView musicLabel;
    public TextView playTimeText, endTimeText;
    public PlayMusicControllerView musicController;
    /**
     * Handler on the looper of the thread that creates the activity; selectSong posts the player
     * setup through it.
     */
    public Handler handler = new Handler();
    public MusicPlayer mediaPlayer;
    /**
     * Guards onStart so a MusicPlayer is built only on the first start, not on each return from
     * the background.
     */
    public boolean needsPlayerInit = true;
    /**
     * Read by the updater thread that selectSong starts; volatile so the false written in
     * onDestroy is seen there and ends its loop.
     */
    public volatile boolean progressRunning = true;
    public TextView libraryTitle, doneText, seekTimeText;
    public EmptyRecyclerView recyclerView;
    public SongListAdapter songAdapter;
    public FrameLayout confirmButton, searchContainer;
    /**
     * Marks in milliseconds from the controller view; the updater thread seeks back to startTime
     * once playback reaches endTime.
     */
    public long startTime;
    public long endTime;
    /**
     * Position that startPlayback seeks to after play; pausePlayback saves the current position
     * here, and onPlayClicked and a moved start mark reset it.
     */
    public long playPosition;
    public Song selectedSong;
    /**
     * Formats millisecond counts as minutes and seconds, e.g. 75000 gives 01:15; onCreate sets the
     * zone to GMT so no local offset is added.
     */
    public SimpleDateFormat timeFormat;

    @Override
    public void onEndTimeChanged(long timeMillis) {
        endTime = timeMillis;
        endTimeText.setText(timeFormat.format(timeMillis));
        // With start 15000 and end 75000 this shows 00:15-01:15.
        seekTimeText.setText(String.format("%s-%s",
                timeFormat.format(startTime), timeFormat.format(endTime)));
    }

    @Override
    public void onStartTimeChanged(long timeMillis) {
        startTime = timeMillis;
        playPosition = timeMillis;
        seekTimeText.setText(String.format("%s-%s",
                timeFormat.format(startTime), timeFormat.format(endTime)));
    }

    @Override
    public void onPlayClicked() {
        seekTimeText.setVisibility(View.GONE);
        musicLabel.setVisibility(View.VISIBLE);
        // Play restarts from the start mark rather than from where the last pause stopped.
        playPosition = startTime;
        startPlayback();
    }

    @Override
    public void onPauseClicked() {
        pausePlayback();
        seekTimeText.setVisibility(View.VISIBLE);
        musicLabel.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_song_frm_sdcard);
        timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        initAds();
        initViews();

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = findViewById(R.id.search);
        // SearchView has no public accessor for its query field, so the platform id is looked up
        // by name in order to recolor the text.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = searchView.findViewById(id);
        // color of the search query text
        textView.setTextColor(ContextCompat.getColor(this, R.color.app_yellow_unpressed));
        SearchableInfo searchableInfo= searchManager.getSearchableInfo(getComponentName());
        searchView.setSearchableInfo(searchableInfo);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener( new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                songAdapter.getFilter().filter(query);
                // Both callbacks filter the adapter on each change; returning false leaves the
                // SearchView's own handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                songAdapter.getFilter().filter(query);
                return false;
            }
        });
        // Tapping the container around the search box expands the SearchView as if its icon were
        // tapped.
        searchContainer.setOnClickListener(view -> searchView.onActionViewExpanded());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the updater loop before the player is released, and clears the static flag so a
        // later selectSong pauses unless the flag is set again.
        progressRunning = false;
        SongListAdapter.firstItemSelected = false;
        mediaPlayer.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (needsPlayerInit) {
            mediaPlayer = new MusicPlayer(getApplicationContext());
            needsPlayerInit = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing stores the position in playPosition, so startPlayback can continue from there.
        if (mediaPlayer.isPlaying()) {
                pausePlayback();
        }
    }

    public final void initViews() {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu_R.ttf");

        findViewById(R.id.btn_library_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        playImage = findViewById(R.id.img_play_music);

        libraryTitle = findViewById(R.id.txt_library);
        libraryTitle.setTypeface(font);
        doneText = findViewById(R.id.Done);
        doneText.setTypeface(font);

        FrameLayout playButton = findViewById(R.id.btn_play_music);
        musicController = findViewById(R.id.music_controller_view);
        musicController.setOnMusicPlayControllerListener(this);
        playTimeText = findViewById(R.id.txt_play_time);
        playTimeText.setTypeface(font);
        endTimeText = findViewById(R.id.txt_end_time);
        endTimeText.setTypeface(font);
        musicLabel = findViewById(R.id.music);
        musicLabel.setTypeface(font);
        searchContainer = findViewById(R.id.flSearch);
        seekTimeText=findViewById(R.id.seektime);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a song has been loaded; after that they toggle between
                // pause and play.
                if (mediaPlayer.getCurrentSong() != null) {
                    if (mediaPlayer.isPlaying()) pausePlayback();

                        else startPlayback();

                }
            }
        });

        confirmButton = findViewById(R.id.btn_confirm);
        // selectedSong is still null on first layout, so confirm stays disabled until selectSong
        // enables it; the click handler below reads selectedSong directly.
        if (selectedSong == null) confirmButton.setEnabled(false);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen marks travel with the song, which is returned under the AUDIO_RES
                // extra with result code 1.
                selectedSong.setStartTime(startTime);
                selectedSong.setEndTime(endTime);

                Intent result = new Intent(SelectSongFrmSdcardActivity.this, MainActivity.class);
                result.putExtra("AUDIO_RES", selectedSong);
                setResult(1, result);
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setEmptyView(findViewById(R.id.empty_view));

        songAdapter = new SongListAdapter(getApplicationContext());
        songAdapter.setListener(new SongListAdapter.OnSongClickListener() {
            @Override
            public void onSongSelected(Song song, final int position) {
                // The static selectedId records the tapped song, and playPosition is reset so the
                // new track starts from zero.
                SongListAdapter.selectedId = song.getId();
                playPosition=0;
                selectSong(song);
                mediaPlayer.play();
                // RecyclerView rejects notify calls while it is computing a layout, so the refresh
                // is skipped in that case.
                if(recyclerView!=null && !recyclerView.isComputingLayout())
                    songAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSelectionCleared() {
                // Clearing the selection opens the system audio picker, and the pick comes back in
                // onActivityResult.
                openFilePicker();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(songAdapter);

    }

    public final void initAds() {
        new AdLoader().loadAd(this, R.id.frmlAdBottomContainer);
    }

    public final void selectSong(final Song song) {
        selectedSong = song;

        confirmButton.setEnabled(true);

        // Loading and starting are posted to the main handler, so they run after the current
        // callback returns. Whether playback starts or pauses depends on the static
        // firstItemSelected flag, which onActivityResult sets.
        handler.post(new Runnable() {
            @Override
            public void run() {
                musicLabel.setText(song.getTitle());
                mediaPlayer.setDataSource(song.getPath());
                mediaPlayer.prepare();

                if (SongListAdapter.firstItemSelected)
                    startPlayback();
                else
                    pausePlayback();

                musicController.setRange(song.getDuration(), song.getDuration());
                musicController.show();
            }
        });
        // start updater thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls once a second until onDestroy clears progressRunning; with start 15000 and
                // end 75000, a read of 75400 seeks back to 15000, so playback can pass the end
                // mark by up to about a second.
                while (progressRunning) {
                    musicController.setPlayProgress(mediaPlayer.getCurrentPosition());

                    // jump back to the start mark once the end mark is reached
                    if (mediaPlayer.getCurrentPosition()>=endTime) {
                        DebugLog.info("TAG", "start : " + startTime);
                        mediaPlayer.seekTo(startTime);
                    }

                    // Views may be touched only on the main thread, so this worker posts the label
                    // update there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playTimeText.setText(timeFormat.format(mediaPlayer.getCurrentPosition()));
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public final void pausePlayback() {
        mediaPlayer.pause();
        // The position is saved so the next startPlayback can seek back to it.
        playPosition = mediaPlayer.getCurrentPosition();
        playImage.setImageResource(R.drawable.icon_play);
    }

    public final void startPlayback() {
        // The seek follows play, so a resume after a pause continues where it stopped, and
        // onPlayClicked starts it at the start mark.
        mediaPlayer.play();
        mediaPlayer.seekTo(playPosition);
        playImage.setImageResource(R.drawable.icon_pause);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked audio is read from the media store as a list row is, and selected as a tap
        // on its row would select it.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Request code 1 matches the one openFilePicker uses. The projection order _ID, TITLE,
            // DATA, DURATION fixes column indices 0 to 3 for the Song constructor below.
            Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Setting the flag makes selectSong start playback instead of pausing; position -1
                // is passed because the song has no list row.
                SongListAdapter.firstItemSelected = true;
                songAdapter.listener.onSongSelected(new Song(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)), -1);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final void openFilePicker() {
        // Confirm stays disabled until a new pick goes through selectSong, and any playing track
        // is paused first.
        confirmButton.setEnabled(false);

        if (mediaPlayer.isPlaying()) pausePlayback();
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
