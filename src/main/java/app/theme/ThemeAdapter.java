/*
 * Binds the fragment's theme list to a RecyclerView in which each entry is either a native ad row
 * or a theme card. The item count and every item lookup go through host.themeList at call time, so
 * the adapter reads whatever the fragment holds when a row is bound or clicked. Ad rows inflate an
 * ad layout and start a fresh AdMob load on each bind, then fill the view when the ad arrives.
 * Theme cards show a name, a thumbnail and info fields. They choose between a download button and
 * a progress ring from the item's offline and downloading state, write the item's local file paths
 * on click, and then pass the click to host.handleThemeClick.
 */
package app.theme;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ndtv.pratap.views.DonutProgress;
import com.welnonex.LoadMoreCatDataActivity;
import com.p9videos.photovideomaker.R;

import app.download.ThemeLoader;
import app.log.DebugLog;
import app.model2.FileUtils;
import app.music.ui.ThemeListFragment;

import java.io.File;
import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies the song directory, under which both the song file and the image pack file of a
     * theme are placed when a click prepares local paths.
     */
    public ThemeLoader storage;
    public ThemeListFragment host;
    public String categoryName;
    /**
     * Stays -1, with categoryName null, until setCategory runs; both values go unchanged into the
     * category page intent.
     */
    public int categoryIndex = -1;

    /**
     * Rows are read from host.themeList on each call; FileUtils.init receives the host's context
     * before the ThemeLoader is created.
     */
    public ThemeAdapter(ArrayList<ThemeData> themeList, ThemeListFragment host) {
        this.host = host;
        FileUtils.init(host.context, false);
        storage = new ThemeLoader();
    }

    public void setCategory(String name, int index) {
        this.categoryName = name;
        this.categoryIndex = index;
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so any change to host.themeList needs a notify call before
        // RecyclerView asks for rows again.
        return host.themeList.size();
    }

    @Override
    public int getItemViewType(int position) {
      // Type 1 marks ad entries and 0 marks theme entries; onCreateViewHolder and onBindViewHolder
      // rely on these same two values to pick the layout and the holder class.
      return host.themeList.get(position).isAd() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's own type, so the cast to NativeAdViewHolder or ThemeViewHolder matches
        // the layout the holder was created with.
        if(holder.getItemViewType() == 1){
          loadNativeAd((NativeAdViewHolder) holder, position);
        }else {
          bindTheme(position, holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == 1) {
        // The root of ad_unified is later cast to UnifiedNativeAdView, so that layout's root view
        // must be of that type.
        View view =
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ad_unified, parent, false);
        return new NativeAdViewHolder(view, viewType);
      }else{
        View view =
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_theame_item, parent, false);
        return new ThemeViewHolder(view);
      }
    }

  /**
   * Keeps the inflated ad layout root so that the load callback can fill it in.
   */
  public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    public View adView;

    public NativeAdViewHolder(View itemView, int viewType) {
      super(itemView);
      adView = itemView;
    }
  }

  /**
   * Builds a new AdLoader and sends a new request each time an ad row is bound, so scrolling the
   * row back into view loads another ad; the ad unit id comes from a string resource.
   */
  public void loadNativeAd(final NativeAdViewHolder holder, final int position) {
    AdLoader.Builder builder = new AdLoader.Builder(host.getActivity(), host.getActivity().getString(R.string.admob_banner_native_adv));
    // Once the ad has loaded, the callback fills the view of the holder that was captured at bind
    // time.
    builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
      @Override
      public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        // Show the ad.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) holder.adView;
        populateAdView(nativeAd, adView);
      }

    });

    // Default video options, passed to the loader through NativeAdOptions.
    VideoOptions videoOptions = new VideoOptions.Builder()
        .build();

    NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
    adOptionsBuilder.setVideoOptions(videoOptions);


    builder.withNativeAdOptions(adOptionsBuilder.build());

    // A failed load does nothing, so the row keeps the inflated layout with no ad content filled
    // in.
    AdListener adListener = new AdListener() {
      @Override
      public void onAdFailedToLoad(int errorCode) {
      }
    };
    builder.withAdListener(adListener);

    AdLoader adLoader = builder.build();

    AdRequest.Builder requestBuilder;
    // With debug logging on, the request also names a test device id read from resources;
    // otherwise it is a plain request.
    if (DebugLog.enabled) {
      requestBuilder = new AdRequest.Builder();
      requestBuilder.addTestDevice(host.getActivity().getString(R.string.test_device_ashush));
    } else {
      requestBuilder = new AdRequest.Builder();
    }
    adLoader.loadAd(requestBuilder.build());


  }

  /**
   * Registers each asset view with the ad view first, then fills in the text and hides optional
   * assets the ad lacks; setNativeAd comes after all assets are set, so the ad is tied to the
   * filled views.
   */
  public final void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
    // Set the media view.
    adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

    // Set other ad assets.
    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
    adView.setBodyView(adView.findViewById(R.id.ad_body));
    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
    adView.setStoreView(adView.findViewById(R.id.ad_store));

    ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

    // Optional assets are hidden when missing.
    if (nativeAd.getBody() == null) {
      // INVISIBLE rather than GONE, so a missing asset keeps its space and the ad layout does not
      // shift.
      adView.getBodyView().setVisibility(View.INVISIBLE);
    } else {
      adView.getBodyView().setVisibility(View.VISIBLE);
      ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
    }

    if (nativeAd.getCallToAction() == null) {
      adView.getCallToActionView().setVisibility(View.INVISIBLE);
    } else {
      adView.getCallToActionView().setVisibility(View.VISIBLE);
      ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
    }

    if (nativeAd.getStore() == null) {
      // The store icon is shown or hidden together with the store name.
      adView.findViewById(R.id.appinstall_store_icon).setVisibility(View.INVISIBLE);
      adView.getStoreView().setVisibility(View.INVISIBLE);
    } else {
      adView.findViewById(R.id.appinstall_store_icon).setVisibility(View.VISIBLE);
      adView.getStoreView().setVisibility(View.VISIBLE);
      ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
    }


    // The rating arrives as a Double and is narrowed to a float for the RatingBar.
    if (nativeAd.getStarRating() == null) {
      adView.getStarRatingView().setVisibility(View.INVISIBLE);
    } else {
      ((RatingBar) adView.getStarRatingView())
          .setRating(nativeAd.getStarRating().floatValue());
      adView.getStarRatingView().setVisibility(View.VISIBLE);
    }



    adView.setNativeAd(nativeAd);

    // Get the video controller for the ad.
    VideoController vc = nativeAd.getVideoController();

    // The listener is attached only when vc.hasVideoContent() returns true; its callback just
    // defers to the base class.
    if (vc.hasVideoContent()) {
      vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
        @Override
        public void onVideoEnd() {
          super.onVideoEnd();
        }
      });
    }
  }

  public void trackEvent(String eventName, int position) {
  }

  /**
   * Fills a theme card and wires its clicks; each listener captures the position passed here and
   * looks the item up again in host.themeList when it is clicked.
   */
  public void bindTheme(final int position, final RecyclerView.ViewHolder holderRef) {

        DebugLog.debug("WWW", "loadSimpledata() called pos = " + position);
        final ThemeViewHolder holder = (ThemeViewHolder) holderRef;
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
        holder.itemView.getLayoutParams());
        layoutParams.setFullSpan(false);

      holder.nameText.setText((host.themeList.get(position)).getName());

      // The thumbnail URL is parsed to a Uri and loaded with a half-size thumbnail first, a center
      // crop, and disk caching of both the source and the transformed image.
      RequestBuilder<Drawable> requestBuilder = Glide.with(host.context)
              .load(Uri.parse(host.themeList.get(position).getThumbUrl()));
      requestBuilder.thumbnail(0.5f);
      requestBuilder.centerCrop();
      requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
      requestBuilder.into(holder.thumbView);

            holder.counterText.setText((host.themeList.get(position)).getCounter());
            holder.nameText.setText(host.themeList.get(position).getName());
            holder.nameText.setSelected(true);

            final ThemeInfo themeInfo = host.themeList.get(position).getThemeInfo();
            // When the item's info is marked not available, all four info fields show "NA" instead
            // of the item's values.
            if (!themeInfo.notAvailable) {
                holder.categoryText.setText(themeInfo.category);
                holder.imagesText.setText(themeInfo.noOfImage);
                holder.sizeText.setText(themeInfo.size);
                holder.typeText.setText(themeInfo.type);
            } else {
                holder.categoryText.setText("NA");
                holder.imagesText.setText("NA");
                holder.sizeText.setText("NA");
                holder.typeText.setText("NA");
            }

            // Three states follow: offline items hide both controls; downloading items show the
            // progress ring with the item's progress; any other item shows the download button.
            boolean shouldTapOnItem = true;

            if (!host.themeList.get(position).isAvailableOffline()) {
                DebugLog.debug("CCC", position + " isAvailableOffline==false");
                if (host.themeList.get(position).isDownloading()) {
                    DebugLog.debug("CCC", position + " isDownloading==true");
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(host.themeList.get(position).getProgress());
                } else {
                    DebugLog.debug("CCC", position + " isDownloading==false");
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.progressLayout.setVisibility(View.GONE);
                    // Only this branch clears the flag, so the tag becomes "0" just for items that
                    // are neither stored offline nor downloading.
                    shouldTapOnItem = false;
                }
            } else {
                holder.downloadButton.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
            }

            // The state travels on the thumbnail's tag, so the thumbnail's click listener reads
            // the value set by the most recent bind.
            holder.thumbView.setTag(shouldTapOnItem ? "1" : "0");

            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //start downloading
                    DebugLog.debug("tag1", "ItemName : " + host.themeList.get(position).getName());
                    String songNameWithExtension = host.themeList.get(position).getSongDisplayName();
                    DebugLog.debug("SPSP", "SongDisplayName = " + songNameWithExtension);
                    // The song file is the song display name placed under the song directory.
                    File songFile = new File(storage.getSongDirectory() + File.separator + songNameWithExtension);
                    String url = host.themeList.get(position).getThemeUrl();
                    // The pack name is the URL text after the last slash: a URL ending in
                    // /packs/love.zip gives love.zip, and a URL with no slash gives the whole URL,
                    // because lastIndexOf returns -1.
                    String imagePackNameWithExtension = url.substring(url.lastIndexOf("/") + 1);
                    File themeFile = new File(storage.getSongDirectory() + File.separator + imagePackNameWithExtension);

                    // The computed names and absolute paths are written to the item before
                    // handleThemeClick is called.
                    host.themeList.get(position).setSongDisplayName(songNameWithExtension);
                    host.themeList.get(position).setSongLocalPath(songFile.getAbsolutePath());
                    host.themeList.get(position).setThemeLocalPath(themeFile.getAbsolutePath());
                    host.themeList.get(position).setImagePackName(imagePackNameWithExtension);

                    // The download button always passes true.
                    host.handleThemeClick(position, true);

                }
            });


            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        DebugLog.debug("tag1", "ItemName : " + host.themeList.get(position).getName());
                        String songNameWithExtension = host.themeList.get(position).getSongDisplayName();
                        DebugLog.debug("SPSP", "SongDisplayName = " + songNameWithExtension);
                        // Uses the same path computation as the download button, so a plain
                        // thumbnail tap also leaves the item with its local paths.
                        File songFile = new File(storage.getSongDirectory() + File.separator + songNameWithExtension);
                        String url = host.themeList.get(position).getThemeUrl();
                        String imagePackNameWithExtension = url.substring(url.lastIndexOf("/") + 1);
                        File themeFile = new File(storage.getSongDirectory() + File.separator + imagePackNameWithExtension);

                        host.themeList.get(position).setSongDisplayName(songNameWithExtension);
                        host.themeList.get(position).setSongLocalPath(songFile.getAbsolutePath());
                        host.themeList.get(position).setThemeLocalPath(themeFile.getAbsolutePath());
                        host.themeList.get(position).setImagePackName(imagePackNameWithExtension);

                        // Tag "0" means the theme still has to be downloaded
                        if (v.getTag().toString() == "0") {
                            host.handleThemeClick(position, true);
                        } else {
                            host.handleThemeClick(position, false);
                        }
                }
            });

            // An empty listener makes the progress layout clickable, so taps on it are consumed
            // without starting anything.
            holder.progressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
                // The same applies to the info panel: taps on it do nothing and do not reach the
                // views beneath it.
                holder.themeInfoPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // The category line opens this tab's category page.
                holder.categoryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the name and index last given to setCategory, or null and -1 if it
                        // was never called.
                        host.context.startActivity(new Intent(host.context, LoadMoreCatDataActivity.class)
                                .putExtra(LoadMoreCatDataActivity.EXTRA_CAT_NAME, categoryName)
                                .putExtra(LoadMoreCatDataActivity.EXTRA_CAT_IDX, categoryIndex));
                    }
                });
                // Info shows the panel and hides the info button; close reverses both changes.
                holder.infoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.themeInfoPanel.setVisibility(View.VISIBLE);
                        holder.infoButton.setVisibility(View.GONE);
                    }
                });
                holder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.themeInfoPanel.setVisibility(View.GONE);
                        holder.infoButton.setVisibility(View.VISIBLE);
                    }
                });
    }



    /**
     * Finds every card view once per holder, so binding only has to set values and listeners.
     */
    public static class ThemeViewHolder extends RecyclerView.ViewHolder {

    public CardView rootCard;

    public LinearLayout themeInfoLayout;
    public TextView categoryText;
    public TextView imagesText;
    public TextView sizeText;
    public TextView typeText;

    public TextView nameText;
    public TextView counterText;
    public ImageView thumbView;

    public ImageView infoButton;
    public ImageView downloadButton;
    public RelativeLayout progressLayout;
    public DonutProgress progressView;

    public RelativeLayout themeInfoPanel;
    public ImageView closeButton;
    public LinearLayout orgThemeLayout;

    public ThemeViewHolder(View itemView) {
      super(itemView);

      themeInfoLayout = itemView.findViewById(R.id.incl_theme_info);

      categoryText = itemView.findViewById(R.id.tv_into_cat);
      imagesText = itemView.findViewById(R.id.tv_into_images);
      sizeText = itemView.findViewById(R.id.tv_into_size);
      typeText = itemView.findViewById(R.id.tv_into_type);

      nameText = itemView.findViewById(R.id.tv_name);
      counterText = itemView.findViewById(R.id.tv_counter);
      thumbView = itemView.findViewById(R.id.iv_thumb);

      infoButton = itemView.findViewById(R.id.iv_info);
      downloadButton = itemView.findViewById(R.id.iv_download);
      progressLayout = itemView.findViewById(R.id.rl_progrgess);
      progressView = itemView.findViewById(R.id.donut_progress);

      themeInfoPanel = itemView.findViewById(R.id.rl_theame_info);
      closeButton = itemView.findViewById(R.id.iv_close_theme_info);
      orgThemeLayout = itemView.findViewById(R.id.ll_org_theme);

    rootCard = itemView.findViewById(R.id.cv_root_theme_card);

    }
  }

}
