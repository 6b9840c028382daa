/*
 * Shows MyApplication.cropPaths as thumbnails and reorders that list in place when swapItems is
 * called during a drag. getSelectedImages is kept in the same order when both indexes fall inside
 * it. The list is static and shared, so every reader of cropPaths sees the new order.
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

import com.torbetia.foldergallery.MyApplication;
import com.p9videos.photovideomaker.R;

import java.util.Collections;
import java.util.List;

/**
 * Grid of MyApplication.cropPaths, reordered by drag.
 */
public class SwapImageAdapter extends RecyclerView.Adapter<SwapImageAdapter.SwapViewHolder> {

    public MyApplication app;
    public RequestManager imageLoader;
    public LayoutInflater inflater;

    public SwapImageAdapter(Context context) {
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        imageLoader = Glide.with(context);
    }

    @Override
    public int getItemCount() {
        return MyApplication.cropPaths.size();
    }

    @Override
    public SwapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwapViewHolder(inflater.inflate(R.layout.row_swap_image, parent, false));
    }

    @Override
    public void onBindViewHolder(SwapViewHolder holder, int position) {
        imageLoader.load(MyApplication.cropPaths.get(position).getPath()).into(holder.thumbView);
    }

    /**
     * Moves the item at fromPosition to toPosition by swapping it past each item between them.
     * The picked images, kept parallel to cropPaths, move along with it.
     */
    public void swapItems(int fromPosition, int toPosition) {
        move(MyApplication.cropPaths, fromPosition, toPosition);
        // selectedImages can be shorter than cropPaths; it is moved only when both indexes are
        // within its size, otherwise only cropPaths changes.
        if (fromPosition < app.getSelectedImages().size() && toPosition < app.getSelectedImages().size())
            move(app.getSelectedImages(), fromPosition, toPosition);
        // notifyItemMoved describes a single move, which matches the list after move has shifted
        // the items in between by one.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Example: on [A,B,C,D], move(list,0,2) swaps 0-1 then 1-2, giving [B,C,A,D]: A lands at index
     * 2 and B and C shift toward the front. Equal indexes leave the list unchanged.
     */
    public void move(List<?> list, int fromPosition, int toPosition) {
        for (int i = fromPosition; i < toPosition; i++)
            Collections.swap(list, i, i + 1);
        // Runs only for a move toward the front. Example: move(list,3,1) on [A,B,C,D] swaps 3-2
        // then 2-1, giving [A,D,B,C].
        for (int i = fromPosition; i > toPosition; i--)
            Collections.swap(list, i, i - 1);
    }

    public class SwapViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;

        public SwapViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.ivSwapThumb);
        }
    }
}
