/*
 * Feeds a RecyclerView from the host activity's videoItems list. Rows flagged selected are shown
 * as native ads, and the rest as video cards with a thumbnail, a title, and delete and share
 * buttons. getItemViewType picks type 1 or 0 for each row, onCreateViewHolder inflates the
 * matching layout and onBindViewHolder sends the row to the bind method for that type. The
 * activity owns the list; the adapter reads it and calls back into the activity to open, remove or
 * share a video. Each ad-row bind starts its own ad load, and populateNativeAd fills the row when
 * the ad arrives.
 */
package app.videolist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.log.DebugLog;
import app.model2.FileUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.welnonex.AllVideoListActivity;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.p9videos.photovideomaker.R;

import java.io.File;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public AllVideoListActivity listActivity;
    /**
     * A thumbnail click sets this just before openSelectedVideo forwards it to the activity, and
     * it keeps the last value between clicks.
     */
    public int selectedIndex;

    /**
     * The context must be an AllVideoListActivity or the cast throws ClassCastException. After the
     * cast, context and listActivity refer to the same object.
     */
    public VideoListAdapter(Context context) {
        this.context=context;
        listActivity = (AllVideoListActivity) context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Value 1 is the view type given to ad placeholders (selected). Those rows were created as
        // AdHolder, so the cast holds only for them.
        if(holder.getItemViewType()==1) {
            bindAdHolder((AdHolder)holder,position);
        }
        else {
            bindVideoHolder(position,  holder);
        }
    }

    /**
     * Ad rows come from ad_unified, whose root becomes AdHolder.adView, and all other types get a
     * row_cardvideo_list card.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType==1) {
            View view = LayoutInflater.from(context).inflate(R.layout.ad_unified, parent, false);
            return new AdHolder(view,viewType);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cardvideo_list, parent, false);
            return new VideoHolder(view);
        }
    }

    /**
     * Listeners created here capture the position from this bind, so they act on the row the
     * holder showed when it was last bound.
     */
    public void bindVideoHolder(final int position,  RecyclerView.ViewHolder holder ) {
        DebugLog.debug("WWW","loadSimpledata() called pos = "+position);
        VideoHolder mHolder = (VideoHolder) holder;
        // Copies the current layout params into staggered-grid params with full span off, so each
        // video card takes a single column.
        StaggeredGridLayoutManager.LayoutParams params =
                new StaggeredGridLayoutManager.LayoutParams(mHolder.itemView.getLayoutParams());
        params.setFullSpan(false);
        mHolder.itemView.setLayoutParams(params);
        mHolder.container.setVisibility(View.VISIBLE);
        // The item's url is both the Glide source for the thumbnail and the file path that delete
        // removes.
        Glide.with(context).load(listActivity.videoItems.get(position).url).into(mHolder.thumbnail);
        mHolder.titleView.setText(listActivity.videoItems.get(position).title + ".mp4");
        mHolder.titleView.setSelected(true); // For text scrolling in single line
        mHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index comes from the activity's own lookup by url rather than from the
                // adapter position, and is then passed to onVideoSelected.
                selectedIndex = listActivity.findVideoIndex(listActivity.videoItems.get(position).url);
                DebugLog.debug("VIndex", "Index : " + selectedIndex);
                openSelectedVideo();
            }
        });
        mHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context,R.style.AppAlertDialog);
                    alertDialog.setTitle(R.string.deletetitle);
                    // The message is the resource text followed by the title, ".mp4" and a
                    // question mark.
                    String msg = context.getResources().getString(R.string.deleteMessage) + listActivity.videoItems.get(position).title + ".mp4" + " ?";
                    alertDialog.setMessage(msg);

                    alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // If deleting the file throws, the item stays in the list.
                                // Otherwise it is removed and the whole list rebinds, which also
                                // refreshes the positions captured by the listeners.
                                FileUtils.deleteFile(new File(listActivity.videoItems.get(position).url));
                                listActivity.removeVideoAt(position);
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // A null listener means Cancel just closes the dialog.
                    alertDialog.setNegativeButton("Cancel", null);
                    alertDialog.show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        mHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share sheet is built for videoPath, so each share builds it anew.
                listActivity.videoPath = listActivity.videoItems.get(position).url;
                listActivity.onCreateDialog(0, null).show();
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is an ad row and 0 a video row, and onCreateViewHolder inflates the matching
        // layout.
        if (listActivity.videoItems.get(position).selected) {
            return 1;
        }
        return 0;
    }

    /**
     * The count includes ad rows, since they live in the same videoItems list.
     */
    @Override
    public int getItemCount() {
        return listActivity.videoItems.size() ;
    }

    public void openSelectedVideo(){
        listActivity.onVideoSelected(selectedIndex);
    }

    /**
     * Looks up every child view once per inflated card, so each bind only sets content and
     * listeners.
     */
    public static class VideoHolder extends RecyclerView.ViewHolder {

        public CardView rootCard;
        public ImageView thumbnail;
        public LinearLayout container;
        public TextView titleView;
        public ImageButton deleteButton,shareButton;
        public VideoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivVideoThumb);
            titleView = itemView.findViewById(R.id.tvVideoTitle);
            deleteButton = itemView.findViewById(R.id.ivBtnDelete);
            shareButton = itemView.findViewById(R.id.ivBtnShare);
            container = itemView.findViewById(R.id.ll_org);
            rootCard = itemView.findViewById(R.id.cv_root_card);
        }
    }

    /**
     * Builds and starts a new AdLoader on every bind, so a recycled or rebound ad row requests a
     * fresh ad. Nothing is shown until the load callback fills the row, and a failed load leaves
     * it unfilled.
     */
    public void bindAdHolder(final AdHolder holder, final int position) {

        // The ad unit id comes from a string resource.
        AdLoader.Builder builder = new AdLoader.Builder(context,context.getString(R.string.admob_banner_native_adv));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // The cast relies on the ad_unified layout having a UnifiedNativeAdView as its
                // root.
                UnifiedNativeAdView adView = (UnifiedNativeAdView)holder.adView;
                populateNativeAd(ad,adView);
            }
        });
        // Default video options are attached to the native ad options.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptionsBuilder.build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Load failures are ignored
            }
        });
        AdLoader adLoader = builder.build();
        AdRequest.Builder adRequestBuilder;
        // With debug logging on, the request also registers a test device id taken from resources;
        // otherwise a plain request is sent.
        if(DebugLog.enabled){
            adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addTestDevice(context.getString(R.string.test_device_ashush));
        }else {
            adRequestBuilder = new AdRequest.Builder();
        }
        adLoader.loadAd(adRequestBuilder.build());

    }

    /**
     * Holds the inflated ad layout root, which populateNativeAd later receives as the ad view.
     */
    public static class AdHolder extends RecyclerView.ViewHolder {
        public View adView;

        public AdHolder(View ad, int viewType) {
            super(ad);
            adView = ad;
        }
    }

    /**
     * Registers each asset view with the ad view, fills the views from the ad, and binds the ad
     * last with setNativeAd. Optional assets that are missing are made INVISIBLE rather than GONE,
     * so the layout keeps their space.
     */
    public final void populateNativeAd(UnifiedNativeAd nativeAd,
                                  UnifiedNativeAdView adView) {
        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        {((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }


        // These assets may be missing from a native ad, so check
        // before trying to display them.
        if (nativeAd.getBody() == null) {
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

        // The store text and its separate app-install icon are shown or hidden together.
        if (nativeAd.getStore() == null) {
            // App install store view
            adView.findViewById(R.id.appinstall_store_icon).setVisibility(View.INVISIBLE);
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.findViewById(R.id.appinstall_store_icon).setVisibility(View.VISIBLE);
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // The rating is set before the view is made visible, with the Double star value converted
        // to float.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }


        adView.setNativeAd(nativeAd);

        // Get the video controller for the native ad.
        VideoController vc = nativeAd.getVideoController();

        // Only register video lifecycle callbacks when the ad has a video asset.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }
}
