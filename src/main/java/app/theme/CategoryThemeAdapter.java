/*
 * Reads LoadMoreCatDataActivity.themeList, a static list, on every count, view type and bind, so
 * the activity changes that list and then notifies this adapter. Header entries get a native ad
 * view whose ad is requested once, when the holder is created. Theme entries get a
 * ThemeAdapter.ThemeViewHolder, bound from the ThemeData fields.
 */
package app.theme;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.p9videos.photovideomaker.R;
import com.welnonex.LoadMoreCatDataActivity;

/**
 * The grid of LoadMoreCatDataActivity, read from LoadMoreCatDataActivity.themeList: view type 1
 * for header rows (the ad row of the theme browser, spanning both columns) and 0 for theme rows
 * in row_theame_item. It shows each theme and its download state; the activity updates the
 * visible rows while a download runs.
 */
public class CategoryThemeAdapter extends PlaceholderAdapter {

    public Context context;

    public CategoryThemeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return LoadMoreCatDataActivity.themeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return LoadMoreCatDataActivity.themeList.get(position).isHeader() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The ad is requested when a header holder is created, not on each bind, so a recycled
        // header holder keeps the ad it already got.
        if (viewType == 1) {
            final View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
            // Requests a native ad with the unit id from the admob_banner_native_adv string; the
            // listener fills adView when the ad arrives, which may be after the row is already on
            // screen.
            new AdLoader.Builder(context, context.getString(R.string.admob_banner_native_adv))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        // The cast requires the root view of ad_unified to be a
                        // UnifiedNativeAdView.
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                            ((UnifiedNativeAdView) adView).setNativeAd(nativeAd);
                        }
                    }).build().loadAd(new AdRequest.Builder().build());
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract; the header row
            // needs no fields of its own.
            return new RecyclerView.ViewHolder(adView) {
            };
        }
        return new ThemeAdapter.ThemeViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_theame_item, parent, false));
    }

    /**
     * Same three states as the theme browser: downloading shows the progress ring, not offline and
     * idle shows the download icon, offline shows neither.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderRef, int position) {
        if (holderRef.getItemViewType() == 1) {
            // Header rows are filled by their ad listener, so binding leaves them as they are.
            return;
        }
        ThemeAdapter.ThemeViewHolder holder = (ThemeAdapter.ThemeViewHolder) holderRef;
        ThemeData theme = LoadMoreCatDataActivity.themeList.get(position);
        holder.nameText.setText(theme.getName());
        // setSelected(true) lets a marquee TextView scroll a long name; it has no effect unless
        // the layout enables marquee.
        holder.nameText.setSelected(true);
        holder.counterText.setText(theme.getCounter());
        Glide.with(context).load(Uri.parse(theme.getThumbUrl())).into(holder.thumbView);
        // Offline is checked first, so a theme flagged both offline and downloading shows neither
        // control.
        if (theme.isAvailableOffline()) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);
        } else if (theme.isDownloading()) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            // Set on every bind, so a row that is rebound during a download shows the current
            // value.
            holder.progressView.setProgress(theme.getProgress());
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.GONE);
        }
    }
}
