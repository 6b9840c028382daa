/*
 * Rows come from MyApplication each time they are needed: getImages asks for the current bucket's
 * list on every count and bind, and no list is held here. Whether an image is picked lives on each
 * ImageData as imageCount, and a tap goes through MyApplication to add or remove the image before
 * this row is rebound.
 */
package app.selected;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.model.ImageData;
import com.torbetia.foldergallery.MyApplication;
import com.p9videos.photovideomaker.R;

import java.util.ArrayList;

/**
 * Shows the images of the selected bucket (MyApplication.getBucketId) in a grid. A tap picks the
 * image through MyApplication.addImage, or drops it through removeImageAt when it is picked
 * already; picked images carry a mark. The listener then updates the counter and the panel.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {

    public MyApplication app;
    public RequestManager imageLoader;
    public LayoutInflater inflater;
    public ClickListener<Object> clickListener;

    public ImageGridAdapter(Context context) {
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        imageLoader = Glide.with(context);
    }

    public void setClickListener(ClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    public ArrayList<ImageData> getImages() {
        // Looked up anew on each call, so it follows getBucketId; after a bucket change the
        // adapter must be notified before it shows the new list.
        return app.getImagesForBucket(app.getBucketId());
    }

    @Override
    public int getItemCount() {
        return getImages().size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.row_image_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        // image is final, so the click handler acts on the object bound to this row.
        final ImageData image = getImages().get(position);
        imageLoader.load(image.getPath()).into(holder.thumbView);
        // The mark depends only on imageCount, so it shows the count as MyApplication leaves it.
        holder.pickedView.setVisibility(image.imageCount > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero means not yet picked, so the tap adds the image. Otherwise indexOf finds
                // the first picked entry equal to this image, and removeImageAt is given that
                // index.
                if (image.imageCount == 0) {
                    app.addImage(image);
                } else {
                    app.removeImageAt(app.getSelectedImages().indexOf(image));
                }
                // The holder's adapter position is read at tap time, because the position given at
                // binding may have shifted since.
                notifyItemChanged(holder.getAdapterPosition());
                if (clickListener != null)
                    clickListener.onItemClick(v, image);
            }
        });
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public View pickedView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.ivImageThumb);
            pickedView = itemView.findViewById(R.id.vImagePicked);
        }
    }
}
