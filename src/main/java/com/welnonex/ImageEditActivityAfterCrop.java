/*
 * Shows the cropped images in a two-column grid where the user can drag any item to a new place,
 * then hands the joined image paths to the Unity player. onCreate builds the views, attaches
 * touchCallback through an ItemTouchHelper and loads a bottom ad. Each drag step calls the
 * adapter's swapItems and records the lowest touched position and an order-changed flag in the
 * shared MyApplication state. The Done action runs sendSelection, which reads
 * MyApplication.cropPaths and picks the Unity target from the IS_FROM_PREVIEW extra and
 * MyApplication.pageCount, then closes this screen, and outside preview the selection screen too.
 */
package com.welnonex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdLoader;
import app.selected.SwapImageAdapter;
import app.log.DebugLog;
import app.font.TypefaceHelper;

import com.torbetia.foldergallery.MyApplication;
import com.p9videos.photovideomaker.R;
import com.unity3d.player.UnityPlayer;
import com.view.EmptyRecyclerView;

public class ImageEditActivityAfterCrop extends AppCompatActivity {
    public SwapImageAdapter adapter;
    public MyApplication app;
    public EmptyRecyclerView recyclerView;
    public Toolbar toolbar;
    /**
     * Allows dragging in all four directions and no swiping; onMove returning true is what makes
     * ItemTouchHelper go on to call onMoved, where the swap is done.
     */
    public ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Once the drag ends, the whole grid is redrawn so every cell is bound again after the
            // one-step swaps made during the drag.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                ImageEditActivityAfterCrop.this.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // Positions are read from the holders at each move, so a long drag becomes a series of
            // one-step swaps; for example, with minChangedPosition at 5, a move from 3 to 2 leaves
            // it at 2.
            ImageEditActivityAfterCrop.this.adapter.swapItems(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            // remember the lowest position touched by any move
            ImageEditActivityAfterCrop.this.app.minChangedPosition = Math.min(ImageEditActivityAfterCrop.this.app.minChangedPosition, Math.min(fromPos, toPos));
            MyApplication.isOrderChanged = true;
        }
    };

    public void setFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu_R.ttf"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        DebugLog.debug("WEWE", "onActivityResult() called");
    }

    @Override
    public void onBackPressed() {
        // getIntExtra gives 0 when the extra is absent, so only an explicit 1 tells Unity the
        // selection was dropped; in every case the screen then closes.
        if (getIntent().getIntExtra("IS_FROM_PREVIEW", 0) == 1) {
            UnityPlayer.UnitySendMessage("SelectMusic", "GetNullReImageSelect", "");
        }
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Runs before setContentView so it is in place when the layout is inflated.
        TypefaceHelper.installFontFactory(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_movie_album);
        getIntent().hasExtra("extra_from_preview");
        this.app = MyApplication.getInstance();
        // Set here and again in onResume, and cleared only in sendSelection before the paths are
        // handed on.
        this.app.isCached = true;
        initViews();
        setupViews();
        loadAds();
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_swap_images, menu);
        // The done item uses a custom action view, whose clicks do not reach
        // onOptionsItemSelected, so the listener is set on the view itself.
        menu.findItem(R.id.menu_done_swap).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSelection();
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow goes through the same path as the back key, so the preview
        // message is sent either way.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.app.isCached = true;
        // Redraws on each return to the screen so the grid is rebound from the adapter's current
        // data.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public final void setupListeners() {
    }

    public final void initViews() {
        this.recyclerView = (EmptyRecyclerView) findViewById(R.id.rvVideoAlbum);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle("Swap Images");
    }

    public final void sendSelection() {
        this.app.isCached = false;
        // An empty crop list only shows a toast and keeps the screen open.
        if (MyApplication.cropPaths.size() > 0) {
            // join all paths with the app's separator
            String str = MyApplication.cropPaths.get(0).getPath();
            // With paths a, b and c this builds a, separator, b, separator, c; a single path is
            // sent as it is.
            for (int i = 1; i < MyApplication.cropPaths.size(); i++) {
                str = str + MyApplication.pathSeparator + MyApplication.cropPaths.get(i).getPath();
            }
            // Outside preview, pageCount picks the receiver: 0 goes to SelectImage; 1 resets the
            // count to 0 and goes to SelectMusic; any other value returns here without sending or
            // closing anything.
            if (getIntent().getIntExtra("IS_FROM_PREVIEW", 0) != 1) {
                int page = MyApplication.pageCount;
                if (page == 0) {
                    UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", str);
                } else {
                    if (page != 1) {
                        return;
                    }
                    MyApplication.pageCount = 0;
                    UnityPlayer.UnitySendMessage("SelectMusic", "SeletedEditImages", str);
                }
                // the picking screen below has done its job as well
                MyApplication.imageSelectionActivity.finish();
            } else {
                // From preview the paths always go to SelectMusic, and only this screen closes.
                UnityPlayer.UnitySendMessage("SelectMusic", "SeletedEditImages", str);
            }
            finish();
        } else {
            Toast.makeText(this, "No Image Found!!", Toast.LENGTH_SHORT).show();
        }
    }

    public final void setupViews() {
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        setupRecycler();
        new ItemTouchHelper(this.touchCallback).attachToRecyclerView(this.recyclerView);
        // Comes after setSupportActionBar, which puts the title set in initViews into the toolbar
        // TextView that applyTitleFont looks for.
        applyTitleFont();
    }

    public final void loadAds() {
        new AdLoader().loadAd(this, R.id.frmlAdBottomContainer);
    }

    public void applyTitleFont() {
        // Styles only the first TextView child whose text equals the toolbar title; if none
        // matches, nothing changes.
        for (int i = 0; i < this.toolbar.getChildCount(); i++) {
            View childAt = this.toolbar.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                if (textView.getText().equals(this.toolbar.getTitle())) {
                    textView.setTextSize(18.0f);
                    setFont(this, textView);
                    return;
                }
            }
        }
    }

    public final void setupRecycler() {
        // Two columns, vertical scrolling, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        this.adapter = new SwapImageAdapter(this);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setEmptyView(findViewById(R.id.list_empty));
        this.recyclerView.setAdapter(this.adapter);
    }
}
