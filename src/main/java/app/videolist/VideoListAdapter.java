package app.videolist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.log.DebugLog;
import app.model2.FileUtils;

import c.b.a.e_2;
import c.f.b.b.a.b_2;
import c.f.b.b.a.c_2;
import c.f.b.b.a.d_2;
import c.f.b.b.a.o;
import c.f.b.b.a.p;
import c.f.b.b.a.r.j;

import com.welnonex.AllVideoListActivity;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.p9videos.photovideomaker.R;

import java.io.File;

public class VideoListAdapter extends RecyclerView.g_2<RecyclerView.d0> {
    public Context context;
    public AllVideoListActivity listActivity;
    public int selectedIndex;

    public VideoListAdapter(Context context) {
        this.context=context;
        // The context must be an AllVideoListActivity, or this cast fails.
        listActivity = (AllVideoListActivity) context;
    }

    @Override
    public void b(RecyclerView.d0 holder, int position) {
        // Value 1 is the view type given to isAd entries. Those rows were created as AdHolder, so
        // the cast holds only for them.
        if(holder.i()==1) {
            bindAdHolder((AdHolder)holder,position);
        }
        else {
            bindVideoHolder(position,  holder);
        }
    }

    @Override
    public RecyclerView.d0 b(ViewGroup parent, int viewType) {

        if(viewType==1) {
            View view = LayoutInflater.from(context).inflate(R.layout.ad_unified, parent, false);
            return new AdHolder(view,viewType);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cardvideo_list, parent, false);
            return new VideoHolder(view);
        }
    }

    public void bindVideoHolder(final int position,  RecyclerView.d0 holder ) {
        DebugLog.debug("WWW","loadSimpledata() called pos = "+position);
        VideoHolder mHolder = (VideoHolder) holder;
        StaggeredGridLayoutManager.c_2 params =
                new StaggeredGridLayoutManager.c_2(mHolder.a.getLayoutParams());
        params.a(false);
        mHolder.a.setLayoutParams(params);
        mHolder.container.setVisibility(View.VISIBLE);
        e_2.b(context).a(listActivity.videoItems.get(position).path).a(mHolder.thumbnail);
        mHolder.titleView.setText(listActivity.videoItems.get(position).title + ".mp4");
        mHolder.titleView.setSelected(true); // For text scrolling in single line
        // These listeners keep the position from bind time and index videoItems with it when
        // clicked.
        mHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = listActivity.findVideoIndex(listActivity.videoItems.get(position).path);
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
                    // For a title "clip", the message is the deleteMessage text followed by
                    // "clip.mp4 ?".
                    String msg = context.getResources().getString(R.string.deleteMessage) + listActivity.videoItems.get(position).title + ".mp4" + " ?";
                    alertDialog.setMessage(msg);

                    alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The file is deleted before its entry is removed. If deletion
                                // throws, the entry stays and the error is only printed.
                                FileUtils.deleteFile(new File(listActivity.videoItems.get(position).path));
                                ((AllVideoListActivity)context).removeVideoAt(position);
                                d();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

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
                File originalFile = new File(listActivity.videoItems.get(position).path);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                // The link is built from the running package name.
                intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.get_free_) + context.getString(R.string.app_name) + " at here : https://play.google.com/store/apps/details?id=" + context.getPackageName());
                // The title is sent without the ".mp4" suffix shown in the list.
                intent.putExtra(Intent.EXTRA_TITLE, listActivity.videoItems.get(position).title);
                // The authority is the package name plus ".provider", which has to match a
                // FileProvider authority declared for this app.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.a(context,context.getPackageName()+".provider",originalFile));
                // Lets the receiving app read the content URI without needing storage permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, "Share Video"));
            }
        });

    }

    @Override
    public int b(int position) {
        // Type 1 is an ad row and 0 a video row, and b(ViewGroup, int) inflates the matching
        // layout.
        if (listActivity.videoItems.get(position).isAd) {
            return 1;
        }
        return 0;
    }

    @Override
    public int a() {
        // Ad entries live in the same videoItems list as videos, so the count includes them.
        return listActivity.videoItems.size() ;
    }

    public void openSelectedVideo(){
        ((AllVideoListActivity)context).onVideoSelected(selectedIndex);
    }

    public static class VideoHolder extends RecyclerView.d0 {

        public CardView rootCard;
        public ImageView thumbnail;
        public LinearLayout container;
        public TextView titleView;
        public ImageButton deleteButton,shareButton;
        public VideoHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.ivVideoThumb);
            titleView = (TextView) itemView.findViewById(R.id.tvVideoTitle);
            deleteButton = (ImageButton) itemView.findViewById(R.id.ivBtnDelete);
            shareButton = (ImageButton) itemView.findViewById(R.id.ivBtnShare);
            container = (LinearLayout) itemView.findViewById(R.id.ll_org);
            rootCard = (CardView) itemView.findViewById(R.id.cv_root_card);
        }
    }

    public void bindAdHolder(final AdHolder holder, final int position) {

        // A new loader and request are built every time an ad row is bound.
        c_2.a_2 builder = new c_2.a_2(context,context.getString(R.string.admob_banner_native_adv));
        builder.a(new j.a_2() {
            @Override
            public void a(j ad) {
                // The ad_unified layout root has to be a UnifiedNativeAdView for this cast to
                // hold.
                UnifiedNativeAdView summaAdView = (UnifiedNativeAdView)holder.adView;
                populateNativeAd(ad,summaAdView);
            }
        });
        p videoOptions = new p.a_2().a();
        c.f.b.b.a.r.c_2.a_2 adOptionsBuilder = new c.f.b.b.a.r.c_2.a_2();
        adOptionsBuilder.a(videoOptions);
        builder.a(adOptionsBuilder.a());
        builder.a(new b_2() {
            @Override
            public void a(int errorCode) {
                // Load failures are ignored
            }
        });
        c_2 adLoader = builder.a();
        d_2.a_2 adRequestBuilder;
        // With DebugLog enabled, the test_device_ashush string is also passed to the request
        // builder.
        if(DebugLog.enabled){
            adRequestBuilder = new d_2.a_2();
            adRequestBuilder.b(context.getString(R.string.test_device_ashush));
        }else {
            adRequestBuilder = new d_2.a_2();
        }
        adLoader.a(adRequestBuilder.a());

    }

    public static class AdHolder extends RecyclerView.d0 {
        public View adView;

        public AdHolder(View ad, int position) {
            super(ad);
            adView = ad;
        }
    }

    /**
     * Missing assets are made INVISIBLE rather than GONE, so the ad layout keeps its size.
     */
    public final void populateNativeAd(j nativeAd,
                                  UnifiedNativeAdView adView) {
        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        MediaView mediaView = (MediaView)adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        {((TextView) adView.getHeadlineView()).setText(nativeAd.d());
        }


        // These assets may be missing from a native ad, so check
        // before trying to display them.
        if (nativeAd.b() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.b());
        }

        if (nativeAd.c() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.c());
        }

        // The store icon is hidden and shown together with the store text.
        if (nativeAd.i() == null) {
            // App install store view
            adView.findViewById(R.id.appinstall_store_icon).setVisibility(View.INVISIBLE);
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.findViewById(R.id.appinstall_store_icon).setVisibility(View.VISIBLE);
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.i());
        }

        if (nativeAd.h() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.h().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }


        // Called after all asset views are registered and filled, so the ad is bound to the final
        // views.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the native ad.
        o vc = nativeAd.j();

        // Only register video lifecycle callbacks when the ad has a video asset.
        if (vc.a()) {
            vc.a(new o.a_2() {
                @Override
                public void a() {
                    super.a();
                }
            });
        }
    }
}
