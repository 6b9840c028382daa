/*
 * Lets the user pick images from device albums, checks the count against the limit in
 * MyApplication.counter, and sends the joined paths either to a crop screen or to PathHelper.
 * onCreate reads the crop size and cut type from the intent and posts the view setup to the UI
 * thread. The album list, image grid and selected grid all read the selection held by
 * MyApplication, so each click listener refreshes the counter and the other grid. When entered
 * with pageCount 1, the selection and crop paths are copied so commitSelection can put them back
 * if the user leaves with nothing selected.
 */
package com.welnonex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.selected.AlbumAdapter;
import app.selected.ClickListener;
import app.selected.ImageGridAdapter;
import app.selected.SelectedImageAdapter;
import app.album.ImageAlbum;
import app.model.ImageData;
import app.log.DebugLog;
import app.log.FontHelper;

import com.torbetia.foldergallery.MyApplication;
import com.p9videos.photovideomaker.R;
import com.unity3d.player.UnityPlayer;
import com.view.EmptyRecyclerView;
import com.view.ExpandIconView;
import com.view.VerticalSlidingPanel;

import extra.image.edit.path.PathHelper;

import io.togoto.imagezoomcrop.demo.MyImageCropActivity;

import java.util.ArrayList;

public class ImageSelectionActivity extends AppCompatActivity implements VerticalSlidingPanel.PanelSlideListener {

    public static boolean selectionDone = false;
    public static ArrayList<ImageData> selectedImagesStore = new ArrayList<>();
    public AlbumAdapter albumAdapter;
    public MyApplication app;
    public Button btnDone;
    public Button btnClear;
    public RecyclerView albumRecycler;
    public ExpandIconView expandIcon;
    public RecyclerView imageRecycler;
    public ImageGridAdapter imageGridAdapter;
    public boolean fromPreview = false;
    public EmptyRecyclerView selectedRecycler;
    public SelectedImageAdapter selectedAdapter;
    public TextView counterText;
    public View defaultHomePanel;
    /**
     * Snapshot of the application's selection, filled in setupRecycler when pageCount is 1 and
     * added back by commitSelection.
     */
    public ArrayList<ImageData> selectedImages = new ArrayList<>();

    /**
     * Snapshot of MyApplication.cropPaths taken at the same time and appended back to it by
     * commitSelection.
     */
    public ArrayList<ImageAlbum> previousImages = new ArrayList<>();
    /**
     * Built by confirmSelection as the selected paths joined with MyApplication.pathSeparator.
     */
    public String selectedPaths;
    /**
     * Set in onPause and cleared in onResume, so the refresh in onResume happens only after a real
     * pause.
     */
    public boolean paused = false;
    public VerticalSlidingPanel slidingPanel;
    public Toolbar toolbar;

    public PathHelper pathHelper;
    /**
     * Read from the intent in onCreate; height and width are passed to the crop screen, while
     * cutType chooses the route in confirmSelection.
     */
    public int cropWidth;
    public int cropHeight;
    public int cutType;

    public void setFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu_R.ttf"));
    }

    @Override
    public void onPanelSlide(View view, float slideOffset) {
        if (this.expandIcon != null) {
            this.expandIcon.setFraction(slideOffset, false);
        }
        // Any offset from 0.005 up shows the home panel and anything below hides it, so 0.004
        // hides it; the visibility checks avoid setting the same state again on every slide step.
        if (slideOffset >= 0.005F) {
            if (this.defaultHomePanel != null && this.defaultHomePanel.getVisibility() != View.VISIBLE) {
                this.defaultHomePanel.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.defaultHomePanel != null && this.defaultHomePanel.getVisibility() == View.VISIBLE) {
                this.defaultHomePanel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPanelAnchored(View view) {
    }

    @Override
    public void onBackPressed() {
        // An open panel is collapsed first, and the back press stops there.
        if (this.slidingPanel.isExpanded()) {
            this.slidingPanel.collapsePanel();
            return;
        }
        // From preview, or with a pageCount other than 0 or 1, the back press does nothing more
        // here.
        if (!this.fromPreview) {
            if (MyApplication.pageCount == 1) {
                // With pageCount 1 the work is posted to the UI thread, where commitSelection
                // restores the earlier selection before Unity is told and the screen closes.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        ImageSelectionActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                commitSelection();
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetNullReImageSelect", "");
                                ImageSelectionActivity.this.finish();
                                ImageSelectionActivity.super.onBackPressed();
                            }
                        });
                    }
                }).start();
            } else if (MyApplication.pageCount == 0) {
                UnityPlayer.UnitySendMessage("SelectImage", "GetnullImgPath", "");
                finish();
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.image_select_activity);
        // Stored so ImageEditActivityAfterCrop can finish this screen once it sends its paths.
        MyApplication.imageSelectionActivity = this;
        this.app = MyApplication.getInstance();
        this.toolbar = (Toolbar) findViewById(R.id.toolbarImageSelection);
        applyTitleFont();
        this.fromPreview = getIntent().hasExtra("extra_from_preview");
        // The extra key is spelled hight; when the extras are absent the crop size defaults to 640
        // high by 520 wide, and cutType to 0.
        cropHeight = getIntent().getIntExtra("hight",640);
        cropWidth = getIntent().getIntExtra("width",520);
        cutType = getIntent().getIntExtra("isCut",0);
        // The setup is handed to runOnUiThread from a new thread, so it runs after onCreate
        // returns, and the view and adapter fields stay null until then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageSelectionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initViews();
                        // setupListeners uses the adapters that setupRecycler creates, so the two
                        // must stay in this order; with no buckets the screen shows a toast and
                        // backs out.
                        if (ImageSelectionActivity.this.app.getImagesByBucket().size() > 0) {
                            setupRecycler();
                            setupListeners();
                            return;
                        }
                        Toast.makeText(ImageSelectionActivity.this, "No Images Found!", Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPanelCollapsed(View view) {
        if (this.defaultHomePanel != null) {
            this.defaultHomePanel.setVisibility(View.VISIBLE);
        }
        SelectedImageAdapter selectedImageAdapter = this.selectedAdapter;
        // With no images on the device no adapter was made, and there is nothing to redraw.
        if (selectedImageAdapter == null) {
            return;
        }
        // Collapsing turns extraSlotsDisabled off and redraws the selected grid; onPanelExpanded
        // sets it on.
        selectedImageAdapter.extraSlotsDisabled = false;
        selectedImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPanelExpanded(View view) {
        if (this.defaultHomePanel != null) {
            this.defaultHomePanel.setVisibility(View.GONE);
        }
        SelectedImageAdapter selectedImageAdapter = this.selectedAdapter;
        if (selectedImageAdapter == null) {
            return;
        }
        selectedImageAdapter.extraSlotsDisabled = true;
        selectedImageAdapter.notifyDataSetChanged();
    }

    public void onPanelShown(View view) {
    }


    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only after a real pause. The first onResume can come before the posted setup, while
        // counterText and the adapters are still null; with no images on the device the adapters
        // are never made.
        if (this.paused && this.imageGridAdapter != null) {
            this.paused = false;
            // A limit of 50 or more shows only the count; a smaller one shows count/limit, so 3
            // picked with a limit of 10 shows 3/10.
            if (MyApplication.counter >= 50) {
                this.counterText.setText(String.valueOf(this.app.getSelectedImages().size()));
            } else {
                this.counterText.setText(String.valueOf(this.app.getSelectedImages().size()) + "/" + MyApplication.counter);
            }
            this.imageGridAdapter.notifyDataSetChanged();
            this.selectedAdapter.notifyDataSetChanged();
        }
    }

    public final void setupListeners() {
        this.btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSelection();
            }
        });
        this.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing an empty selection only shows a toast.
                if (ImageSelectionActivity.this.app.getSelectedImages().size() != 0) {
                    clearAllSelections();
                } else {
                    Toast.makeText(ImageSelectionActivity.this, "Please Select Image!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Picking an album only redraws the image grid.
        this.albumAdapter.setClickListener(new ClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object obj) {
                ImageSelectionActivity.this.imageGridAdapter.notifyDataSetChanged();
            }
        });
        // A tap in the image grid updates the counter, adding the words Image selected when the
        // limit is below 50, and redraws the selected grid so the two grids stay in step.
        this.imageGridAdapter.setClickListener(new ClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object obj) {
                if (MyApplication.counter >= 50) {
                    ImageSelectionActivity.this.counterText.setText(String.valueOf(ImageSelectionActivity.this.app.getSelectedImages().size()));
                } else {
                    ImageSelectionActivity.this.counterText.setText(String.valueOf(ImageSelectionActivity.this.app.getSelectedImages().size()) + "/" + MyApplication.counter + " Image selected");
                }
                ImageSelectionActivity.this.selectedAdapter.notifyDataSetChanged();
            }
        });
        // The mirror case: a tap in the selected grid updates the counter and redraws the image
        // grid.
        this.selectedAdapter.setClickListener(new ClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object obj) {
                if (MyApplication.counter >= 50) {
                    ImageSelectionActivity.this.counterText.setText(String.valueOf(ImageSelectionActivity.this.app.getSelectedImages().size()));
                } else {
                    ImageSelectionActivity.this.counterText.setText(String.valueOf(ImageSelectionActivity.this.app.getSelectedImages().size()) + "/" + MyApplication.counter + " Image selected");
                }
                ImageSelectionActivity.this.imageGridAdapter.notifyDataSetChanged();
            }
        });
    }

    public final void initViews() {
        this.btnDone = (Button) findViewById(R.id.btnDone);
        this.counterText = (TextView) findViewById(R.id.tvCounter);
        this.expandIcon = (ExpandIconView) findViewById(R.id.settings_drag_arrow);
        this.albumRecycler = (RecyclerView) findViewById(R.id.rvAlbum);
        this.imageRecycler = (RecyclerView) findViewById(R.id.rvImageAlbum);
        this.selectedRecycler = (EmptyRecyclerView) findViewById(R.id.rvSelectedImagesList);
        this.slidingPanel = (VerticalSlidingPanel) findViewById(R.id.overview_panel);
        this.slidingPanel.setEnableDragViewTouchEvents(true);
        this.slidingPanel.setDragView(findViewById(R.id.settings_pane_header));
        this.slidingPanel.setPanelSlideListener(this);
        this.defaultHomePanel = findViewById(R.id.default_home_screen_panel);
        this.btnClear = (Button) findViewById(R.id.btnClear);
        FontHelper.applyFont(this, this.counterText);
        FontHelper.applyFont(this, this.btnClear);
        FontHelper.applyFont(this, this.btnDone);
    }

    public final void clearAllSelections() {
        // Removes from the last index down so the lower indices stay valid while the list shrinks;
        // for size 3 it removes 2, then 1, then 0.
        for (int size = this.app.getSelectedImages().size() - 1; size >= 0; size--) {
            this.app.removeImageAt(size);
        }
        // The counter resets in the same two formats used elsewhere.
        if (MyApplication.counter >= 50) {
            this.counterText.setText("0");
        } else {
            this.counterText.setText("0/" + MyApplication.counter);
        }
        this.selectedAdapter.notifyDataSetChanged();
        this.imageGridAdapter.notifyDataSetChanged();
    }

    public void confirmSelection() {
        // Three outcomes: nothing selected shows a toast, a count up to the limit proceeds, and a
        // count over the limit asks for the surplus to be removed, so 12 selected with a limit of
        // 10 asks to remove 2.
        if (this.app.getSelectedImages().size() == 0) {
            Toast.makeText(this, "Please Select Image!", Toast.LENGTH_SHORT).show();
        } else if (this.app.getSelectedImages().size() <= MyApplication.counter) {

            int i = 0;
            // The first path starts the string and each later one is appended after
            // MyApplication.pathSeparator, so n paths give n-1 separators.
            for (ImageData img : this.app.getSelectedImages()) {
                if (i == 0) {
                    selectedPaths =img.getPath();
                }else {
                    selectedPaths=selectedPaths + MyApplication.pathSeparator + img.getPath();
                }
                i++;
            }
            // cut types 0 and 3 go through the crop screen
            if (cutType != 0 && cutType!= 3) {
                // Other cut types hand the joined paths to PathHelper.start instead.
                pathHelper = new PathHelper();
                pathHelper.start(this, selectedPaths);
            } else {
                Intent intent = new Intent(this, MyImageCropActivity.class);
                intent.putExtra("path", selectedPaths);
                // The crop screen gets the size as an array with height first, then width.
                int[] hw = {cropHeight, cropWidth};
                intent.putExtra("hw", hw);
                startActivity(intent);
            }
            DebugLog.info("@@", "path :  " + selectedPaths);
        } else if (this.app.getSelectedImages().size() > MyApplication.counter) {
            Toast.makeText(this, "Please Remove " + (this.app.getSelectedImages().size() - MyApplication.counter) + " Images", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Selected : " + MyApplication.counter + " Image", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("NewApi")
    public final void setupRecycler() {
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.albumAdapter = new AlbumAdapter(this);
        this.imageGridAdapter = new ImageGridAdapter(this);
        this.selectedAdapter = new SelectedImageAdapter(this);
        // Albums go in a vertical list, images in a three-column grid, and selected images in a
        // four-column grid whose empty view is list_empty.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        this.albumRecycler.setLayoutManager(linearLayoutManager);
        this.albumRecycler.setItemAnimator(new DefaultItemAnimator());
        this.albumRecycler.setAdapter(this.albumAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        this.imageRecycler.setLayoutManager(gridLayoutManager);
        this.imageRecycler.setItemAnimator(new DefaultItemAnimator());
        this.imageRecycler.setAdapter(this.imageGridAdapter);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getApplicationContext(), 4);
        this.selectedRecycler.setLayoutManager(gridLayoutManager2);
        this.selectedRecycler.setItemAnimator(new DefaultItemAnimator());
        this.selectedRecycler.setAdapter(this.selectedAdapter);
        this.selectedRecycler.setEmptyView(findViewById(R.id.list_empty));
        // Same counter format as in onResume, without the Image selected words.
        if (MyApplication.counter >= 50) {
            this.counterText.setText(String.valueOf(this.app.getSelectedImages().size()));
        } else {
            this.counterText.setText(String.valueOf(this.app.getSelectedImages().size()) + "/" + MyApplication.counter);
        }
        // keep a copy of the current selection so it can be restored on back
        if (MyApplication.pageCount == 1) {
            // Each list is cleared before addAll, so the snapshot holds only the current contents.
            if (this.selectedImages == null) {
                this.selectedImages = new ArrayList<>();
            }
            this.selectedImages.clear();
            this.selectedImages.addAll(this.app.selectedImages);
            if (this.previousImages == null) {
                this.previousImages = new ArrayList<>();
            }
            this.previousImages.clear();
            this.previousImages.addAll(MyApplication.cropPaths);
        }
    }

    public void commitSelection() {
        // Restores only when the app's selection is empty: the snapshot images are added back one
        // at a time through addImage and the saved crop paths are appended; a non-empty selection
        // is left as it is.
        if (this.app.selectedImages.size() == 0) {
            // A non-cancelable dialog is shown during the restore and dismissed when it ends.
            Dialog dialog = new AlertDialog.Builder(this, R.style.AppAlertDialog).create();
            dialog.setCancelable(false);
            dialog.show();
            for (int i = 0; i < this.selectedImages.size(); i++) {
                this.app.addImage(this.selectedImages.get(i));
            }
            MyApplication.cropPaths.addAll(this.previousImages);
            dialog.dismiss();
        }
    }

    public void applyTitleFont() {
        // Runs in onCreate right after the toolbar is found, and styles only the first TextView
        // child whose text equals the title.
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

}
