/*
 * Lists the app's own saved videos in a two-column grid with ad placeholders mixed in, and handles
 * playing, sharing and leaving that list. onCreate must run bindViews before setupActionBar, which
 * fills videoItems through loadVideoList, and only then setupRecyclerView, which reads videoItems.
 * Play requests may first show an interstitial ad, and its close callback opens the player.
 * Removing a video rebuilds the placeholders in a background task and refreshes the grid when it
 * ends. The share sheet and the player both rely on the videoPath and videoIndex fields being set
 * beforehand.
 */
package com.welnonex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdLoader;
import app.config.Config;
import app.font.TypefaceHelper;
import app.log.DebugLog;
import app.videolist.VideoListAdapter;
import app.model2.FileUtils;
import app.model2.SoundItem;
import app.rater.AppRater;

import com.cocosw.bottomsheet.BottomSheet;
import com.fenveren.PluginClass;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torbetia.foldergallery.MyApplication;
import com.p9videos.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import util.files.PathHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class AllVideoListActivity extends AppCompatActivity
{
	public RecyclerView recyclerView;
	public GridLayoutManager gridLayoutManager;
	public VideoListAdapter videoAdapter;
	/**
	 * Holds real videos and ad placeholders together; a placeholder is a blank SoundItem whose
	 * selected flag is true.
	 */
	public ArrayList<SoundItem> videoItems;
	public RelativeLayout emptyStateLayout;
	public InterstitialAd interstitialAd;
	/**
	 * Index handed to the video player as "video_index"; it is stored first so the interstitial
	 * close callback can still use it.
	 */
	public int videoIndex;
	/**
	 * Path of the file the share sheet and shareVideoToApp send; it must be non-null before either
	 * runs.
	 */
	public String videoPath;
	public BottomSheet shareDialog;
	public Toolbar toolbar;
	public ImageView createNowImage;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Runs before super.onCreate so that views inflated later pick up the installed font
		// factory.
		TypefaceHelper.installFontFactory(this);

		try{
			AppRater.setPackageName(getPackageName());
			AppRater.onAppLaunch(this);

			MyApplication.pageCount = 0;
			MyApplication.getInstance().clearCache();
		}
		catch(Exception e){
			e.printStackTrace();
		}

		// Asks the media scanner to re-index the video folder so the MediaStore query in
		// loadVideoList can see recently written files.
		try {
			Intent refreshMediaIntent = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				refreshMediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				refreshMediaIntent.setData(Uri.fromFile(FileUtils.videoDir));
			} else {
				refreshMediaIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(FileUtils.videoDir));
			}
			sendBroadcast(refreshMediaIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.all_video_list);

		// Makes sure the CropTempImg folder exists under the PathHelper base path; a failure here
		// is only logged.
		try {
			PathHelper pathHelper = new PathHelper();
			String cropTempPath = pathHelper.getBasePath()+"CropTempImg"+File.separator;
			File cropTempDir = new File(cropTempPath);
			pathHelper.createDirectory(cropTempDir);
		}catch (Exception e){e.printStackTrace();}

		// Order matters: the views must be bound before the toolbar setup and video query, and
		// videoItems must be filled before setupRecyclerView reads its size.
		setupAds();
		bindViews();
		setupActionBar();
		loadBannerAds();

		setupRecyclerView();
		setupCreateNowListener();
	}

	@SuppressLint({"InlinedApi", "NewApi"})
	public void setupStatusBar()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = this.getWindow();

			// draw system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.app_bg_color));
		}
	}

	public final void setupRecyclerView()
	{
		// An empty list shows the no-video layout instead of the grid; placeholders count toward
		// the size.
		if (videoItems.size() <= 0)
		{
			emptyStateLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} else
		{
			emptyStateLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}

		videoAdapter = new VideoListAdapter(this);
		gridLayoutManager = new GridLayoutManager(this, 2);
		recyclerView.setLayoutManager(gridLayoutManager);

		// ad items span the full row, normal items take one column
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			// With two columns, type 0 (a video) takes one cell and type 1 (an ad) takes the whole
			// row.
			@Override
			public int getSpanSize(int position)
			{
				switch (videoAdapter.getItemViewType(position))
				{
					case 0:
						DebugLog.debug("SPAN", "position = " + position + " is.. NORMAL_ITEM");
						return 1;
					case 1:
						DebugLog.debug("SPAN", "position = " + position + " is.. AD_ITEM");
						return 2;
					default:
						DebugLog.debug("SPAN", "position = " + position + " is.. " + -1 + " ..Not Found Type");

						return -1;
				}
			}
		});

		recyclerView.setAdapter(videoAdapter);
	}

	@Override
	public void onBackPressed() {
		// Back always returns to the asset bundle launcher and closes this screen;
		// super.onBackPressed is not called.
		try{
			openAssetBundleLauncher();
			finish();
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this,"Error1 : "+e.getMessage(),Toast.LENGTH_LONG).show();

		}
	}

	public void openAssetBundleLauncher(){
		Intent intent = new Intent(AllVideoListActivity.this , AssetBundleLauncherActivity.class);
		// REORDER_TO_FRONT brings an existing launcher instance forward instead of stacking a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_FROM_BACKGROUND);
		startActivity(intent);
	}

	public final BottomSheet.Builder buildShareDialog(final BottomSheet.Builder builder, final String title)
	{
		PackageManager pm = getPackageManager();
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("video/*");

		File videoFile = new File(videoPath);
		Uri videoUri = FileProvider.getUriForFile(this,
				getPackageName() + ".provider", videoFile);

		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
		// Item id 0 is always the fixed Facebook entry; ids for other apps are their list position
		// plus one.
		builder.sheet(0, getResources().getDrawable(R.drawable.ic_fb_share), "Facebook");
		// Lists every activity able to receive the video share intent.
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(shareIntent, 0);

		String defaultSmsPackage = "";
		if (Build.VERSION.SDK_INT > 18)
		{
			defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(this);
		}
		for (int i = 0; i < resolveInfos.size(); i++)
		{
			DebugLog.debug("SMS", "name = " + resolveInfos.get(i).activityInfo.packageName);

			// Messaging apps and the default SMS app are removed from resolveInfos itself;
			// decrementing i keeps the next entry from being skipped after the shift.
			if (resolveInfos.get(i).activityInfo.packageName.contains("mms") || resolveInfos.get(i).activityInfo.packageName.contains("message") || resolveInfos.get(i).activityInfo.packageName.contains("messaging") || resolveInfos.get(i).activityInfo.packageName.equals(defaultSmsPackage) || resolveInfos.get(i).activityInfo.packageName.contains("com.lenovo.ideafriend"))
			{
				resolveInfos.remove(i);
				i--;
				continue;
			}

			// Facebook apps stay in resolveInfos but get no sheet item, because the fixed id 0
			// entry covers them; keeping them keeps each id equal to position plus one.
			if (resolveInfos.get(i).activityInfo.packageName.contains("facebook"))
				continue;
			builder.sheet(i + 1, resolveInfos.get(i).loadIcon(pm), resolveInfos.get(i).loadLabel(pm));
		}
		builder.listener(new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Example: a tap on id 3 opens resolveInfos.get(2), the same entry that gave item
				// 3 its icon and label.
				if (which == 0)
				{
					shareVideoToApp("com.facebook.katana", "Facebook");
				} else
				{
					final ActivityInfo activity = resolveInfos.get(which - 1).activityInfo;
					final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
					// A fresh copy of the share intent is sent to the chosen component, so each
					// tap starts from the same stream extra and read-grant flag.
					final Intent intent = (Intent) shareIntent.clone();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(name);
					AllVideoListActivity.this.startActivity(intent);
				}
			}
		});
		return builder;
	}

	public void styleToolbarTitle()
	{
		// Finds the toolbar child TextView whose text matches the toolbar title and gives it size
		// 18 (in sp) and the Ubuntu font.
		for (int i = 0; i < toolbar.getChildCount(); i++)
		{
			if (toolbar.getChildAt(i) instanceof TextView)
			{
				TextView tv = (TextView) toolbar.getChildAt(i);
				if (tv.getText().equals(toolbar.getTitle()))
				{
					tv.setTextSize(18);
					applyUbuntuFont(this, tv);
					break;
				}
			}
		}
	}

	public void applyUbuntuFont(Context context, TextView view)
	{
		// A new Typeface is loaded from the assets each time this is called.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu_R.ttf");
		view.setTypeface(tf);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		if (itemId == android.R.id.home)
		{
			// The Up arrow behaves like Back: it opens the launcher and closes this screen.
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	public void shareVideoToApp(String packageName, String appName)
	{
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("video/mp4");

		sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
				getPackageName() + ".provider", new File(videoPath)));
		sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		// When PluginClass.isPackageInstalled reports the app installed, the chooser is limited to
		// that package; otherwise only a toast asks the user to install it.
		boolean installed = PluginClass.isPackageInstalled(packageName, this);
		if (installed)
		{
			sharingIntent.setPackage(packageName);
			startActivity(Intent.createChooser(sharingIntent, "Share Video"));
		} else
		{
			Toast.makeText(this, "Please Install " + appName, Toast.LENGTH_LONG).show();
		}
	}

	public int findVideoIndex(String url)
	{
		// Returns the last position whose url matches, counted in a copy of videoItems with the
		// placeholders taken out, or -1 when nothing matches.
		int videoIndex = -1;
		ArrayList<SoundItem> videos = new ArrayList<SoundItem>();
		videos.addAll(videoItems);
		for (int i = 0; i < videos.size(); i++)
		{
			if (videos.get(i).selected)
			{
				videos.remove(i);
			}
		}
		for (int i = 0; i < videos.size(); i++)
		{
			if (videos.get(i).getUrl().equals(url))
			{
				DebugLog.debug("VIndex", "Index Found : " + i);
				videoIndex = i;
			}
		}
		return videoIndex;
	}

	public void onVideoSelected(int videoIndex)
	{
		this.videoIndex = videoIndex;

		// If an interstitial is ready, it is shown and the player opens from onAdClosed; otherwise
		// the player opens at once.
		if (interstitialAd != null && interstitialAd.isLoaded())
			interstitialAd.show();
		else
			openVideoPlayer();
	}

	public void removeVideoAt(int index)
	{
		// The index is removed only when the list is non-empty; the task then rebuilds the
		// placeholders for the shorter list.
		if (videoItems != null && videoItems.size() > 0)
			videoItems.remove(index);
		new VideoLoaderTask().execute();
	}

	public class VideoLoaderTask extends AsyncTask<Void, Void, Void>
	{
		public ProgressDialog dialog;

		@Override
		public Void doInBackground(Void... params)
		{
			// Rebuilds videoItems off the UI thread; the adapter is told about the change only in
			// onPostExecute.
			insertAdPlaceholders();
			return null;
		}

		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
			// A non-cancelable progress dialog blocks input while the placeholders are rebuilt.
			dialog = new ProgressDialog(AllVideoListActivity.this);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("Loading Videos, please wait...");
			dialog.show();
		}

		@Override
		public void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();

			if (videoItems.size() <= 0)
			{
				emptyStateLayout.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			} else
			{
				emptyStateLayout.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				videoAdapter.notifyDataSetChanged();
			}
		}
	}

	public void insertAdPlaceholders()
	{
		/**
		 * Remove old ad placeholders
		 */
		for (int i = 0; i < videoItems.size(); i++)
		{
			// Drops the old placeholders so they are not counted when the new positions are worked
			// out.
			if (videoItems.get(i).selected)
			{
				videoItems.remove(i);
			}
		}
		for (int i = 0; i < videoItems.size(); i++)
		{
			DebugLog.debug("DDD", "one EN(" + i + ") = " + videoItems.get(i).selected);
		}

		// Rebuilds the list from a copy, adding a placeholder each time the next slot would be a
		// multiple of Config.adInterval.
		ArrayList<SoundItem> list = new ArrayList<>();
		list.addAll(videoItems);
		videoItems.clear();
		for (int i = 0; i < list.size(); i++)
		{
			videoItems.add(list.get(i));
			// With an interval of 5, after four videos the size is 4 and 4 + 1 = 5 is a multiple
			// of 5, so a placeholder goes into slot 4. The next one goes into slot 9, so every
			// fifth slot holds an ad.
			if ((videoItems.size() + 1) % Config.adInterval == 0)
			{
				SoundItem item = new SoundItem();
				item.selected = true;
				videoItems.add(item);
			}
		}
		for (int i = 0; i < videoItems.size(); i++)
		{
			DebugLog.debug("DDD", "two EN(" + i + ") = " + videoItems.get(i).selected);
		}
	}

	public void openVideoPlayer()
	{
		Intent intent = new Intent(AllVideoListActivity.this, VideoPlayerAct.class);
		Bundle bundle = new Bundle();
		// The player reads the "video_info" bundle; is_from_preview false marks a start from this
		// list.
		bundle.putBoolean("is_from_preview", false);
		bundle.putInt("video_index", videoIndex);
		intent.putExtra("video_info", bundle);
		startActivity(intent);
	}

	/**
	 * RecyclerView item decoration - give equal margin around grid item
	 */
	public class SpacingItemDecoration extends RecyclerView.ItemDecoration
	{
		public int spacing;

		public SpacingItemDecoration(int spacing)
		{
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
		{
			// Every side of every item gets the same spacing, so two neighbouring items are 2 ×
			// spacing apart while the grid edges get 1 × spacing; for example, 8 px gives 16 px
			// between items.
			outRect.left = spacing;
			outRect.right = spacing;
			outRect.bottom = spacing;
			outRect.top = spacing;
		}
	}

	public void setupAds()
	{
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_adv));
		AdRequest.Builder requestBuilder;
		// In debug builds the request names a test device, so this device gets test ads instead of
		// live ones.
		if (DebugLog.enabled)
		{
			requestBuilder = new AdRequest.Builder();
			requestBuilder.addTestDevice(getString(R.string.test_device_ashush));
		}
		else
			requestBuilder = new AdRequest.Builder();
		AdRequest adRequest = requestBuilder.build();

		interstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed()
			{
				super.onAdClosed();
				// Loads the next interstitial before opening the player, so a later selection can
				// show an ad again.
				reloadInterstitialAd(AllVideoListActivity.this);
				openVideoPlayer();
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				super.onAdFailedToLoad(errorCode);
			}
		});
		interstitialAd.loadAd(adRequest);
	}

	public final void setupCreateNowListener()
	{
		createNowImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SuppressLint("NewApi")
			public void onClick(View view)
			{
				onCreateNowClicked(AllVideoListActivity.this);
			}
		});
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	public final void bindViews()
	{
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		createNowImage = (ImageView) findViewById(R.id.iv_create_now);
		emptyStateLayout = (RelativeLayout) findViewById(R.id.rl_novideo);
		recyclerView = (RecyclerView) findViewById(R.id.rvAlubmPhotos);
		// The spacing comes from a dimension resource, so different screen densities get matching
		// gaps.
		int itemSpacing = getResources().getDimensionPixelSize(R.dimen.video_item_spacing);
		recyclerView.addItemDecoration(new SpacingItemDecoration(itemSpacing));
	}

	public final void loadVideoList()
	{
		videoItems = new ArrayList<>();
		// Queries external MediaStore videos whose DATA path contains the video folder path,
		// newest DATE_TAKEN first.
		String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DISPLAY_NAME};
		Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = getContentResolver().query(videos, projection, MediaStore.Video.Media.DATA + " like ?", new String[]{"%" + FileUtils.videoDir.getAbsolutePath() + "%"}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
		DebugLog.debug("VideoPlayer", "Cursor Size Creation : " + cursor.getCount());
		if (cursor.moveToFirst())
		{
			int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
			int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
			int titleColumn = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
			int dateCreationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
			do
			{
				SoundItem soundItem = new SoundItem();
				cursor.getLong(durationColumn);
				soundItem.url = cursor.getString(dataColumn);
				soundItem.title = cursor.getString(titleColumn);
				cursor.getLong(dateCreationColumn);
				// A row is kept only when its file still exists on disk and its title does not
				// start with "game_capturing".
				if (new File(soundItem.url).exists() && !soundItem.title.startsWith("game_capturing"))
					videoItems.add(soundItem);

				/**
				 * Insert an ad placeholder after every Config.adInterval items
				 */
				if ((videoItems.size() + 1) % Config.adInterval == 0)
				{
					SoundItem item = new SoundItem();
					item.selected = true;
					videoItems.add(item);
				}
			} while (cursor.moveToNext());
		}
		// The cursor is closed after the loop, whether or not any row was read.
		cursor.close();
	}

	/**
	 * Setup action bar
	 */
	public final void setupActionBar()
	{
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
		AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
		// videoItems is filled here, inside toolbar setup, which is why setupActionBar must run
		// before setupRecyclerView.
		loadVideoList();
		setupStatusBar();
		// Styling runs after setSupportActionBar has attached the toolbar.
		styleToolbarTitle();
	}

	public final void loadBannerAds()
	{
		// Separate banner ads load into the top and bottom containers.
		new AdLoader().loadAd(this, R.id.frmlAdTopContainer);
		new AdLoader().loadAd(this, R.id.frmlAdBottomContainer);

	}

	public static void onCreateNowClicked(AllVideoListActivity activity)
	{
		activity.launchMainScene();
	}

	public final void launchMainScene(){
		// Sends a message to the Unity object "AssetBundle", then closes the launcher activity
		// held in MyApplication (if there is one) and this screen.
		UnityPlayer.UnitySendMessage("AssetBundle","LaunchMainScene","General_Content");
		if (MyApplication.assetBundleLauncherActivity != null)
			MyApplication.assetBundleLauncherActivity.finish();
		finish();
	}

	public static void reloadInterstitialAd(AllVideoListActivity activity)
	{
		activity.loadInterstitialAd();
	}

	public final void loadInterstitialAd()
	{
		AdRequest.Builder requestBuilder;
		if (DebugLog.enabled)
		{
			requestBuilder = new AdRequest.Builder();
			requestBuilder.addTestDevice(getString(R.string.test_device_ashush));
		}
		else
			requestBuilder = new AdRequest.Builder();
		AdRequest adRequest = requestBuilder.build();

		interstitialAd.loadAd(adRequest);
	}

	@Override
	@Deprecated
	public Dialog onCreateDialog(int id, Bundle args)
	{
		// Builds the share sheet as a grid with the title "Share"; the title argument passed to
		// buildShareDialog is not read there.
		BottomSheet.Builder builder = new BottomSheet.Builder(this);
		builder.grid();
		builder.title("Share");
		buildShareDialog(builder, "Share with");
		// The dialog shares the video at videoPath, which must be set before it is built.
		builder.limit(R.integer.bs_initial_grid_row);
		shareDialog = builder.build();
		return shareDialog;
	}
}
