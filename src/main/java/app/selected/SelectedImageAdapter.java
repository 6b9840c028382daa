/*
 * Shows the images in MyApplication's selected list in a RecyclerView, each with a remove button
 * that drops the image from the app list and, when it matches, from the activity's stored
 * selection. Unless extraSlotsDisabled is set, 20 invisible placeholder rows follow the real ones
 * and are marked by view type 1. Remove buttons are hidden once a selection opened from preview is
 * down to three images.
 */
package app.selected;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.model.ImageData;
import com.welnonex.ImageSelectionActivity;
import com.torbetia.foldergallery.MyApplication;
import com.p9videos.photovideomaker.R;

import java.util.ArrayList;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedViewHolder> {

    public ImageSelectionActivity activity;
    public RequestManager imageLoader;
    public LayoutInflater inflater;
    public MyApplication app;

    public ClickListener<Object> clickListener;
    /**
     * When false, getItemCount and getItemViewType add the 20 trailing placeholder rows.
     */
    public boolean extraSlotsDisabled = false;

    /**
     * The context must be an ImageSelectionActivity, because it is cast to one here and its
     * fromPreview and static selection fields are read later.
     */
    public SelectedImageAdapter(Context context) {
        activity = (ImageSelectionActivity) context;
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        imageLoader = Glide.with(context);
    }

    @Override
    public int getItemCount() {
        final ArrayList<ImageData> imageList = app.getSelectedImages();
        // Example: 5 selected images give 25 rows, and positions 5 to 24 are placeholders.
        if (!extraSlotsDisabled)
            return imageList.size() + 20;
        return imageList.size();
    }

    public void setClickListener(ClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * True only when the activity came from preview and at most 3 images remain; 4 images from
     * preview, or any count otherwise, gives false.
     */
    public final boolean isAtMinimum() {
        return app.getSelectedImages().size() <= 3 && activity.fromPreview;
    }

    @Override
    public void onBindViewHolder(final SelectedViewHolder holder, final int position) {
        // Placeholder rows are only made invisible, so they still take up their space in the
        // layout.
        if (getItemViewType(position) == 1) {
            holder.root.setVisibility(View.INVISIBLE);
            return;
        }
        holder.root.setVisibility(View.VISIBLE);
        final ImageData image = getItem(position);
            imageLoader.load(image.getPath()).into(holder.thumbView);
        if(isAtMinimum()) {
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
        }
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From preview, maxItems drops to at most position minus 1, floored at 0: removing
                // position 4 with maxItems 10 leaves 3, and removing position 0 leaves 0.
                if (activity.fromPreview)
                    app.maxItems = Math.min(app.maxItems, Math.max(0, position - 1));
                // The stored selection entry at the same index is removed only when selection is
                // done, the index exists there and that entry is still in the app's selected list;
                // this check runs before removeImageAt changes the app list.
                if (ImageSelectionActivity.selectionDone && position < ImageSelectionActivity.selectedImagesStore.size() && app.getSelectedImages().contains(ImageSelectionActivity.selectedImagesStore.get(position)))
                    ImageSelectionActivity.selectedImagesStore.remove(position);
                app.removeImageAt(position);
                if (clickListener != null)
                    clickListener.onItemClick(v, image);
                if (isAtMinimum())
                    Toast.makeText(activity, R.string.at_least_3_images_require_if_you_want_to_remove_this_images_than_add_more_images_, Toast.LENGTH_LONG).show();
                // A full refresh rebinds every row, so each remove listener captures its new
                // position and the minimum check is applied again.
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        if (extraSlotsDisabled)
            return 0;
        return position >= app.getSelectedImages().size() ? 1 : 0;
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.grid_selected_item, parent, false);

        SelectedViewHolder viewHolder = new SelectedViewHolder(view);

        if (getItemViewType(viewType) == 1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return viewHolder;
    }


    /**
     * Positions past the end of the list return a new, empty ImageData whose path is null.
     */
    public ImageData getItem(int position) {
        final ArrayList<ImageData> imageList = app.getSelectedImages();
        return imageList.size() > position ? imageList.get(position) : new ImageData();
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        public ImageView rotateButton;
        public ImageView removeButton;
        public ImageView editButton;
        public ImageView thumbView;
        public View root;


        public SelectedViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            rotateButton = (ImageView) itemView.findViewById(R.id.ivRotate);
            thumbView = (ImageView) itemView.findViewById(R.id.ivThumb);
            removeButton = (ImageView) itemView.findViewById(R.id.ivRemove);
            editButton = (ImageView) itemView.findViewById(R.id.ivEdit);
        }
    }


}
