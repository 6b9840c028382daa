/*
 * Adapter over the shared MyApplication state: it reads bucketIds for the rows and
 * getImagesForBucket for each row's content, and writes only the selected bucket id. On a tap it
 * stores the id, rebinds every row so that only the chosen row shows as selected, then calls the
 * listener. Images load through Glide, tied to the context passed to the constructor.
 */
package app.selected;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.model.ImageData;
import com.torbetia.foldergallery.MyApplication;
import com.p9videos.photovideomaker.R;

import java.util.ArrayList;

/**
 * Lists the image buckets in MyApplication.bucketIds, each with its first image, folder name and
 * image count. A tap selects the bucket (MyApplication.setBucketId), marks its row and tells the
 * listener, which refreshes the image grid.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    public MyApplication app;
    public RequestManager imageLoader;
    public LayoutInflater inflater;
    public ClickListener<Object> clickListener;

    public AlbumAdapter(Context context) {
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        // Glide.with(context) ties the image requests to that context's lifecycle.
        imageLoader = Glide.with(context);
    }

    public void setClickListener(ClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return app.bucketIds.size();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(inflater.inflate(R.layout.row_album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        final String bucketId = app.bucketIds.get(position);
        ArrayList<ImageData> images = app.getImagesForBucket(bucketId);
        // The first image supplies both the folder name and the thumbnail, so every bucket in
        // bucketIds must hold at least one image, or get(0) throws.
        holder.nameView.setText(images.get(0).folderName);
        holder.countView.setText(String.valueOf(images.size()));
        imageLoader.load(images.get(0).getPath()).into(holder.thumbView);
        // Compared with the stored id on each bind, so the highlight follows whatever setBucketId
        // last stored.
        holder.itemView.setSelected(bucketId.equals(app.getBucketId()));
        // bucketId is captured as final, so the click reports the id this row showed when it was
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.setBucketId(bucketId);
                // Every row is rebound rather than one item, because both the old and the new
                // selected rows must change.
                notifyDataSetChanged();
                if (clickListener != null)
                    clickListener.onItemClick(v, bucketId);
            }
        });
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public TextView nameView;
        public TextView countView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.ivAlbumThumb);
            nameView = (TextView) itemView.findViewById(R.id.tvAlbumName);
            countView = (TextView) itemView.findViewById(R.id.tvAlbumCount);
        }
    }
}
