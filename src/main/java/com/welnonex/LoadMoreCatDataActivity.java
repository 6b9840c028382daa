/*
 * Shows a two-column grid of downloadable video themes for one category and keeps each grid cell
 * in step with download progress. onCreate reads the category name and index from the intent, and
 * the first onResume waits one second before it binds views, styles the toolbar and loads the
 * category JSON. Parsed themes go into loadedItems, which is expanded into the static themeList
 * with a header entry after every four themes. Download callbacks find rows by asset file name and
 * update both the ThemeData flags and any visible cell. Completed downloads are recorded as
 * bracketed names in one preference string, and that string is checked together with the file
 * sizes on disk.
 */
package com.welnonex;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.PrefsStore;
import app.download.ThemeLoader;
import app.font.TypefaceHelper;
import app.log.DebugLog;
import app.theme.CategoryThemeAdapter;
import app.theme.ContentHelper;
import app.theme.PlaceholderAdapter;
import app.theme.ThemeData;

import com.torbetia.foldergallery.MyApplication;
import com.ndtv.pratap.views.DonutProgress;
import com.p9videos.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class LoadMoreCatDataActivity extends AppCompatActivity {

	/**
	 * Intent extra keys read in onCreate; the index extra picks the JSON key used when parsing the
	 * category (0 for "WhatsNew", any other value for "data").
	 */
	public   static  String        EXTRA_CAT_NAME  = "intent_cat_name";
	public   static  String        EXTRA_CAT_IDX   = "intent_cat_idx" ;
	/**
	 * Display list shared through a static field: theme rows plus header entries. Its indices are
	 * used directly as RecyclerView positions by the view-updating methods below.
	 */
	public static ArrayList<ThemeData> themeList = new ArrayList<>();
	/**
	 * Assigned in onCreate and used for the "pref_key_download_done" string of "[name]" tokens.
	 */
	public static PrefsStore prefHelper;
	
	public String catName;
	public int    catIdx;
	public TextView progressMsg;
	public RecyclerView recyclerView;
	public Toolbar toolbar;
	public boolean firstResume;
	public RelativeLayout blankLayout;
	/**
	 * Parsed themes without header entries; rebuildItemList copies them into themeList.
	 */
	public ArrayList<ThemeData> loadedItems;
	public PlaceholderAdapter adapter;
	public GridLayoutManager layoutManager;
	//---------------------------------------------------------------------------------

	public LoadMoreCatDataActivity() {
		this.catName    = null;
		this.catIdx     = -1;
		this.loadedItems = new ArrayList<>();
		// Lets onResume run the delayed setup only once per instance.
		this.firstResume = true;
	}

	//---------------------------------------------------------------------------------

	public static void runInitialLoad( LoadMoreCatDataActivity instance) {
		instance.onInitialLoad();
	}

	//---------------------------------------------------------------------------------

	public final void updateDonutProgress(int indx, float prg) {
		// Maps an adapter position to an on-screen child. For example, with the first visible
		// position 6 and indx 9, the cell is child 3. Positions outside the visible range are
		// skipped, so those rows keep only the value that updateProgress stores in the model.
		DebugLog.debug("UUU", "B IF index = " + indx + " progress = " + prg);
		GridLayoutManager gridManager = (GridLayoutManager) recyclerView.getLayoutManager();
		if (gridManager != null) {
			int firstPos = gridManager.findFirstVisibleItemPosition();
			int lastPos = gridManager.findLastVisibleItemPosition();
			if (indx >= firstPos && indx <= lastPos) {
				View view = recyclerView.getChildAt(indx - firstPos);
				if (view != null) {
					DonutProgress circularProgressBar = (DonutProgress) view.findViewById(R.id.donut_progress);
					circularProgressBar.setVisibility(View.VISIBLE);
					// The float progress is truncated to an int, so 42.9 shows as 42.
					circularProgressBar.setProgress((int) (prg));
				}
			}
		}
	}

	//---------------------------------------------------------------------------------

	public void applyTypeface(Context ctx, TextView textView) {
		// Loads the asset font on every call, and sets it only on the TextView passed in.
		Typeface typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/Ubuntu_R.ttf");
		textView.setTypeface(typeface);
	}

	//---------------------------------------------------------------------------------

	public void startDownload(String animFN) {
		DebugLog.debug("BF", "startDownload() called AnimFileName = " + animFN);
		// Linear search for the first non-header row with this asset name. If none matches, i ends
		// equal to size and nothing changes.
		int i = 0;
		while (i < themeList.size()) {
			if (themeList.get(i).isHeader() == false) {
				if (themeList.get(i).getAssetFileName().equals(animFN)) {
					break;
				}
			}
			i++;
		}
		if (i < themeList.size()) {
			DebugLog.debug("MMM", "IDX = " + i);
			// Marks the row as in progress but not yet done, then makes its progress ring visible
			// if the row is on screen.
			themeList.get(i).setDownloading(true);
			themeList.get(i).setDownloaded(false);
			showDonutProgress(i);
		}
	}

	//---------------------------------------------------------------------------------

	public void deleteFileIfIncomplete(String path, long size) {
		File file = new File(path);
		boolean fileSizeDone;
		// File.length() returns 0 for a missing file; the exists() check keeps that case from
		// reaching delete.
		fileSizeDone = file.length() == size;
		if (file.exists() && fileSizeDone == false) {
			file.delete();
		}
	}

	//---------------------------------------------------------------------------------

	public void forwardProgress(int cat_idx, String animFN, float prg) {
		// Delegates unchanged; cat_idx is only logged further down.
		updateProgress(cat_idx, animFN, prg);
	}

	//---------------------------------------------------------------------------------

	public void markDownloadDone(int cat_idx, String animFN, String animPath) {
		// Appends the finished name as a "[name]" token, e.g. "[a]" followed by "[b]" gives
		// "[a][b]". Duplicates can build up, but lookups use contains, so they do not change
		// results.
		String prefData = prefHelper.getString("pref_key_download_done", "");
		prefHelper.putString("pref_key_download_done", prefData + "[" + animFN + "]");

		// Matching uses animFN only; cat_idx and animPath do not affect which row is marked.
		int index = markFoundIndex(cat_idx, animFN, animPath);

		// -1 means either no row matched or the adapter is not set yet. In both cases the
		// preference is still written but no cell is refreshed.
		if (index != -1) {
			refreshCompleteItem(index);
		}
	}

	//---------------------------------------------------------------------------------

	public void onTimeOut(String msg) {
		DebugLog.debug("AASS", "onTimeOut() called");
		// Resets every row named in the loader's pending theme list: flags are cleared, files are
		// removed and the visible cell is restored. After that the loader's static lists and
		// counter are cleared, so no stale entries remain.
		for (int i = 0; i < ThemeLoader.themes.size(); i++) {
			int index = resetDownloadByName(ThemeLoader.themes.get(i).message);
			if (index != -1) {
				resetItemView(index);
			}
		}
		ThemeLoader.themes.clear();
		ThemeLoader.categories.clear();
		ThemeLoader.loadCount = 0;
	}

	//---------------------------------------------------------------------------------

	public int markFoundIndex(int cat_idx, String animFN, String animPath) {
		int foundIdx = -1;
		// With no adapter set, the method returns -1 and leaves every flag unchanged.
		if (adapter != null) {
			DebugLog.debug("FFF", "mAdapter != null");
			DebugLog.debug("FFF", "mMusicDatas.size() = " + themeList.size());
			for (int k = 0; k < themeList.size(); k++) {
				if (themeList.get(k).isHeader() == false) {
					DebugLog.debug("FFF", "mMusicDatas.get(" + k + ").AssetFileName = " + themeList.get(k).getAssetFileName());
					DebugLog.debug("FFF", " AnimFileName = " + animFN);
					if (themeList.get(k).getAssetFileName().equals(animFN)) {
						themeList.get(k).setDownloading(false);
						themeList.get(k).setDownloaded(true);
						foundIdx = k;
						DebugLog.debug("FFF", "Found At idx = " + k);
						break;
					}
				}
			}
		} else {
			DebugLog.debug("FFF", "mAdapter == null");
		}
		return foundIdx;
	}

	//---------------------------------------------------------------------------------

	public void updateProgress(int cat_idx, String prgAnimFN, float prg) {
		DebugLog.debug("BF", "onProgress() called cat_idx = " + cat_idx);
		DebugLog.debug("MMM", "updateProgress()");
		DebugLog.debug("MMM", "AnimFileName = " + prgAnimFN);
		DebugLog.debug("MMM", "prg = " + prg);
		// Stores the progress on the first matching non-header row and stops at that row. Later
		// rows with the same asset name are never touched.
		for (int i = 0; i < themeList.size(); i++) {
			if (themeList.get(i).isHeader() == false) {
				if (themeList.get(i).getAssetFileName().equals(prgAnimFN)) {
					DebugLog.debug("MMM", "IDX = " + i);
					themeList.get(i).setProgress((int) prg);
					updateDonutProgress(i, prg);
					break;
				}
			}
		}
	}

	//---------------------------------------------------------------------------------

	public void deleteFileAtPath(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	//---------------------------------------------------------------------------------

	public int resetDownloadByName(String animFN) {
		int foundIdx = -1;
		if (adapter != null) {
			DebugLog.debug("FFF", "mAdapter != null");
			DebugLog.debug("FFF", "mMusicDatas.size() = " + themeList.size());
			// Same lookup as markFoundIndex, but it clears both flags and removes downloaded data.
			// The sound file is deleted only when its size differs from getSoundLength(); the
			// animation file is deleted whenever it exists.
			for (int k = 0; k < themeList.size(); k++) {
				if (themeList.get(k).isHeader() == false) {
					DebugLog.debug("FFF", "mMusicDatas.get(" + k + ").AssetFileName = " + themeList.get(k).getAssetFileName());
					DebugLog.debug("FFF", " AnimFileName = " + animFN);
					if (themeList.get(k).getAssetFileName().equals(animFN)) {
						themeList.get(k).setDownloading(false);
						themeList.get(k).setDownloaded(false);
						deleteFileIfIncomplete(themeList.get(k).getSoundPath(), themeList.get(k).getSoundLength());
						deleteFileAtPath(themeList.get(k).getAnimPath());
						foundIdx = k;
						DebugLog.debug("FFF", "Found At idx = " + k);
						break;
					}
				}
			}
		} else {
			DebugLog.debug("FFF", "mAdapter == null");
		}
		return foundIdx;
	}

	//---------------------------------------------------------------------------------

	public void refreshCompleteItem(final int position) {
		DebugLog.debug("BF", "doCompleteRefresh(" + position + ") called");
		GridLayoutManager llm = (GridLayoutManager) recyclerView.getLayoutManager();
		// Uses the same visible-range mapping as updateDonutProgress: only on-screen cells change,
		// and off-screen rows rely on the model flags set by markFoundIndex.
		int firstPos = llm.findFirstVisibleItemPosition();
		int lastPos = llm.findLastVisibleItemPosition();
		if (position >= firstPos && position <= lastPos) {
			View view = recyclerView.getChildAt(position - firstPos);
			if (view != null) {
				View iv_download = view.findViewById(R.id.iv_download);
				iv_download.setVisibility(View.GONE);
				View rl_progrgess = view.findViewById(R.id.rl_progrgess);
				rl_progrgess.setVisibility(View.GONE);
				View iv_check = view.findViewById(R.id.iv_thumb);
				// The tag "1" on the thumbnail records the completed state on the view itself;
				// resetItemView sets "0".
				iv_check.setTag("1");
			}
		}
	}

	//---------------------------------------------------------------------------------

	public void resetItemView(final int position) {
		GridLayoutManager llm = (GridLayoutManager) recyclerView.getLayoutManager();
		int firstPos = llm.findFirstVisibleItemPosition();
		int lastPos = llm.findLastVisibleItemPosition();
		if (position >= firstPos && position <= lastPos) {
			View view = recyclerView.getChildAt(position - firstPos);
			if (view != null) {
				View iv_download = view.findViewById(R.id.iv_download);
				// Reverses refreshCompleteItem: the download icon is shown again and the progress
				// container stays hidden.
				iv_download.setVisibility(View.VISIBLE);
				View rl_progrgess = view.findViewById(R.id.rl_progrgess);
				rl_progrgess.setVisibility(View.GONE);
				View iv_check = view.findViewById(R.id.iv_thumb);
				iv_check.setTag("0");
			}
		}
	}

	//---------------------------------------------------------------------------------

	public void onLayoutReady() {
	}

	//---------------------------------------------------------------------------------

	public void initViews() {
		this.toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.recyclerView = (RecyclerView) findViewById(R.id.rv_loadmore);
		blankLayout = (RelativeLayout) findViewById(R.id.rl_load_sound_blank);
		this.progressMsg = (TextView) findViewById(R.id.tv_prg_msg);
		// Must run before setupToolbar, which uses toolbar, and before the loaders, which use
		// blankLayout and recyclerView.
		TypefaceHelper.applyDefaultFont(this, progressMsg);
	}

	//---------------------------------------------------------------------------------

	public void setupToolbar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The title has to be set before styleToolbarTitle, which finds the title view by matching
		// this text.
		toolbar.setTitle(catName + " Video Themes");
		styleToolbarTitle();

		new ThemeLoader();
		// Category index 0 reads the category JSON under the "WhatsNew" key; any other index,
		// including the -1 default, uses "data".
		if (catIdx == 0) {
			loadCategoryPage(catName);
		} else {
			loadOfflineCatData(catName);
		}

	}

	//---------------------------------------------------------------------------------

	public final void onInitialLoad() {
	}

	//---------------------------------------------------------------------------------

	public void rebuildItemList() {
		// themeList is cleared and rebuilt on every load, so it always reflects the latest
		// loadedItems.
		if (themeList == null) {
			themeList = new ArrayList<>();
		}
		themeList.clear();
		for (int i = 0; i < loadedItems.size(); i++) {

			ThemeData theme = loadedItems.get(i);
			themeList.add(theme);

			// every fifth slot gets a header item
			if ((themeList.size() + 1) % 5 == 0) {

				ThemeData header = new ThemeData();
				header.setHeader(true);
				themeList.add(header);

			}

		}
	}
	//---------------------------------------------------------------------------------

	public void checkOldVersionDownloaded() {
		DebugLog.debug("TTT", "checkOldVersionDownloadedTheame() called");

		String prefData = prefHelper.getString("pref_key_download_done", "");
		// The scan runs only while the preference string is empty. Once any token is written,
		// later calls skip it.
		if (prefData.equals("")) {

			DebugLog.debug("TTT", "PrefData Is Null = >>" + prefData + "<<");

			for (int i = 0; i < themeList.size(); i++) {
				if (themeList.get(i).isHeader() == false) {

					DebugLog.debug("TTT", "********** LOOP START **********");

					File f_sound = new File(themeList.get(i).getSoundPath());
					File f_anim = new File(themeList.get(i).getAnimPath());

					DebugLog.debug("TTT", "SoundFile = " + f_sound);
					DebugLog.debug("TTT", "AnimFile  = " + f_anim);

					// A row counts as complete only when both the sound file and the animation
					// file exist at exactly their expected lengths.
					if (f_sound.exists() && f_sound.length() == themeList.get(i).getSoundLength()) {
						DebugLog.debug("TTT", "SoundFile.exists() with full length");

						if (f_anim.exists() && f_anim.length() == themeList.get(i).getAnimLength()) {
							DebugLog.debug("TTT", "AnimFile.exists() with full length");

							// The preference is re-read on each match so that tokens added earlier
							// in this loop are kept.
							String tmp_prefData = prefHelper.getString("pref_key_download_done", "");
							prefHelper.putString("pref_key_download_done", tmp_prefData + "[" + themeList.get(i).getAssetFileName() + "]");

						} else {
							DebugLog.debug("TTT", "AnimFile.exists() NOT");
						}
					} else {
						DebugLog.debug("TTT", "SoundFile.exists() NOT");
					}
					DebugLog.debug("TTT", "********** LOOP END **********");
				}
			}

		} else {

			DebugLog.debug("TTT", "PrefData Not Null = >>" + prefData + "<<");

		}
	}

	//---------------------------------------------------------------------------------

	@Override
	public void onResume() {
		super.onResume();
		if (firstResume) {
			firstResume = false;
			// A Handler created without a looper binds to the current thread, here the main
			// thread. The inner runOnUiThread therefore runs at once, and the whole setup happens
			// one second after the first resume.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Order matters: views must be bound before setupToolbar, which styles
							// the title and loads data into the RecyclerView.
							runInitialLoad(LoadMoreCatDataActivity.this);
							LoadMoreCatDataActivity.this.initViews();
							LoadMoreCatDataActivity.this.setupToolbar();
							LoadMoreCatDataActivity.this.onLayoutReady();

						}
					});
				}

			}, 1000);
		}
	}

	//---------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TypefaceHelper.installFontFactory(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_more_cat_data);
		// Publishes this instance through a static field on the application class.
		MyApplication.loadMoreCatDataActivity = LoadMoreCatDataActivity.this;

		// Without the name extra, catName stays null and catIdx stays -1.
		if (getIntent().hasExtra(LoadMoreCatDataActivity.EXTRA_CAT_NAME)) {
			catName = getIntent().getStringExtra(LoadMoreCatDataActivity.EXTRA_CAT_NAME);
			catIdx = getIntent().getIntExtra(LoadMoreCatDataActivity.EXTRA_CAT_IDX, -1);
		}
		// Set after setContentView, but before onResume schedules any code that reads preferences.
		prefHelper=PrefsStore.getInstance(this);
	}

	//---------------------------------------------------------------------------------

	@Override
	public void onBackPressed() {
		try {
			finish();
			// Replaces the default exit transition with the slide animations; any exception is
			// reported in a long toast.
			overridePendingTransition(R.anim.slide_in_finish_activity, R.anim.slide_out_finish_activity);
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(this,"Error1 : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	//---------------------------------------------------------------------------------

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// Sends the toolbar Up arrow through the same finish-and-slide path as the back
			// button.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	//---------------------------------------------------------------------------------

	public void updateItemStates() {
		// Runs first so that any complete files already on disk get tokens before the preference
		// string is read below.
		checkOldVersionDownloaded();

		String prefData = prefHelper.getString("pref_key_download_done", "");

		boolean isInPref = false;

		for (int i = 0; i < themeList.size(); i++) {
			if (themeList.get(i).isHeader() == false) {
				File f_sound = new File(themeList.get(i).getSoundPath());
				File f_anim  = new File(themeList.get(i).getAnimPath());
				DebugLog.debug("TTT", "SoundFile = " + f_sound.getAbsolutePath());
				DebugLog.debug("TTT", "AnimFile = " + f_anim.getAbsolutePath());
				// The brackets keep one name from matching inside another: "[ab]" does not contain
				// "[a]".
				isInPref = prefData.contains("[" + themeList.get(i).getAssetFileName() + "]");
				DebugLog.debug("TTT", "[" + themeList.get(i).getAssetFileName() + "] IsInPref == " + isInPref);
				// A row is marked downloaded only when both files have their expected lengths and
				// the name is in the preference; every other case clears both flags.
				if (f_sound.exists() && f_sound.length() == themeList.get(i).getSoundLength() && isInPref == true) {
					DebugLog.debug("TTT", "SoundFile.exists() && IsInPref == " + isInPref);
					if (f_anim.exists() && f_anim.length() == themeList.get(i).getAnimLength() && isInPref == true) {
						DebugLog.debug("TTT", "AnimFile.exists() && IsInPref == " + isInPref);
						themeList.get(i).setDownloading(false);
						themeList.get(i).setDownloaded(true);
					} else {
						DebugLog.debug("TTT", "AnimFile.exists() NOT");
						themeList.get(i).setDownloading(false);
						themeList.get(i).setDownloaded(false);
					}
				} else {
					DebugLog.debug("TTT", "SoundFile.exists() NOT");
					themeList.get(i).setDownloading(false);
					themeList.get(i).setDownloaded(false);
				}
				//Update Temp Download Data
				if (ThemeLoader.themes != null) {
					if (ThemeLoader.themes.size() > 0) {
						for (int j = 0; j < ThemeLoader.themes.size(); j++) {
							if (ThemeLoader.themes.get(j).message.equals(themeList.get(i).getAssetFileName())) {
								themeList.get(i).setDownloading(ThemeLoader.themes.get(j).downloading);
								themeList.get(i).setDownloaded(ThemeLoader.themes.get(j).finished);
							}
						}
					}
				}
			}
		}
	}

	//---------------------------------------------------------------------------------

	public void styleToolbarTitle() {
		for (int k = 0; k < toolbar.getChildCount(); k++) {
			View child = toolbar.getChildAt(k);
			if (child instanceof TextView) {
				TextView titleView = (TextView) child;
				// Picks the toolbar child TextView whose text equals the current title and styles
				// only the first match.
				if (titleView.getText().equals(toolbar.getTitle())) {
					// The long literal widens to float, and TextView treats it as 18 sp.
					titleView.setTextSize(18L);
					applyTypeface(LoadMoreCatDataActivity.this, titleView);
					break;
				}
			}
		}
	}

	//---------------------------------------------------------------------------------

	public void setupAdapter() {
		DebugLog.debug("TTT", "settingAdapter() called");
		// Flags are computed before the adapter is created, so the first bind already shows the
		// correct state.
		updateItemStates();
		adapter = new CategoryThemeAdapter(this);
		recyclerView.setAdapter(adapter);
		// Two columns: with a header after every four themes, the grid shows two rows of two theme
		// cells, then one full-width header.
		layoutManager = new GridLayoutManager(LoadMoreCatDataActivity.this, 2);
		recyclerView.setLayoutManager(layoutManager);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// view type 1 (header) spans both columns, view type 0 a single column
				switch (adapter.getItemViewType(position)) {
					case 1:
						return 2;
					case 0:
						return 1;
					default:
						return -1;
				}
			}
		});
	}

	//---------------------------------------------------------------------------------

	public final void showDonutProgress(int position) {
		// Shows the ring without setting a value; updateProgress supplies values later.
		GridLayoutManager llm = (GridLayoutManager) recyclerView.getLayoutManager();
		if (llm != null) {
			int firstPos = llm.findFirstVisibleItemPosition();
			int lastPos = llm.findLastVisibleItemPosition();
			if (position >= firstPos && position <= lastPos) {
				View view = recyclerView.getChildAt(position - firstPos);
				if (view != null) {
					DonutProgress donutProgress = (DonutProgress) view.findViewById(R.id.donut_progress);
					donutProgress.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	//---------------------------------------------------------------------------------

	public void loadOfflineCatData(String categoryName) {
		DebugLog.debug("WWW", "manageOfflineCatData() called");
		// If the JSON is missing, only a toast appears and the current list is kept.
		String str = ContentHelper.readCategoryJson(categoryName);
		if (str != null) {
			if (loadedItems == null) {
				loadedItems = new ArrayList<>();
			}
			loadedItems.clear();
			// Themes parsed under the "data" key replace the previous items, then the list is
			// rebuilt and the adapter is attached.
			loadedItems.addAll(ContentHelper.parseThemes(str, "data"));
			rebuildItemList();
			blankLayout.setVisibility(View.GONE);
			setupAdapter();
		} else {
			Toast.makeText(LoadMoreCatDataActivity.this, "No Data Available!", Toast.LENGTH_SHORT).show();
		}
	}

	//---------------------------------------------------------------------------------

	public void loadCategoryPage(String categoryName) {
		DebugLog.debug("EEE", "setNewTheamePage() called");
		DebugLog.debug("EEE", "CategoryName = " + categoryName);
		String str = ContentHelper.readCategoryJson(categoryName);
		if (str != null) {
			if (loadedItems == null) {
				loadedItems = new ArrayList<>();
			}
			loadedItems.clear();
			DebugLog.debug("EEE", "CategoryName = " + categoryName);
			DebugLog.debug("EEE", "WhatsNew Json = " + str);
			// Themes here are parsed under the "WhatsNew" key. A null result is only logged, so
			// the blank layout stays visible and no adapter is set.
			ArrayList<ThemeData> themes = ContentHelper.parseThemes(str, "WhatsNew");
			if (themes == null) {
				DebugLog.debug("EEE", "NTRead==null");
			} else {
				DebugLog.debug("EEE", "NTRead!=null");
				loadedItems.addAll(themes);
				rebuildItemList();
				blankLayout.setVisibility(View.GONE);
				setupAdapter();
			}
		} else {
			Toast.makeText(LoadMoreCatDataActivity.this, "No Data Available!", Toast.LENGTH_SHORT).show();
		}

	}

}
