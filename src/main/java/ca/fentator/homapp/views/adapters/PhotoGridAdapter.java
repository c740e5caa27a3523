/*
 * Shows local photo files in a grid with a trailing add-photo tile and lets the user remove them.
 * photoPaths keeps only paths whose files existed when they were added. getItemCount adds one tile
 * while the count is below maxCount (default 9), and binding treats the position equal to
 * photoPaths.size() as that tile. A long press on a photo switches on delete mode, which shows
 * each photo's delete button; a tap opens ImageActivity at that photo. Every change to photos,
 * item size or mode goes through notifyPhotosChanged, which calls the change listener before
 * refreshing the grid.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.ImageActivity;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called after each add, removal, reload, item-size change or delete-mode change, before the
     * grid is redrawn.
     */
    public interface OnPhotosChangedListener {
        void onPhotosChanged();
    }

    private Context context;
    private LayoutInflater inflater;
    private int itemSize;
    private int maxCount;
    private boolean deleteMode;

    private View.OnClickListener addPhotoListener;
    private OnPhotosChangedListener changeListener;

    private List<String> photoPaths;
    /**
     * Obtained once from the system service and used only for the long-press feedback.
     */
    private Vibrator vibrator;

    public PhotoGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.photoPaths = new ArrayList<>();
        this.maxCount = 9;

        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void notifyPhotosChanged() {
        if (changeListener != null) {
            changeListener.onPhotosChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * Empty paths and paths whose file does not exist are ignored without notifying anyone.
     */
    public void addPhoto(String photoPath) {
        if (!TextUtils.isEmpty(photoPath)) {
            File file = new File(photoPath);
            if (!file.exists()) return;
            photoPaths.add(photoPath);
            notifyPhotosChanged();
        }
    }

    /**
     * Returns the live list, not a copy, so callers see removals made by the delete buttons.
     */
    public List<String> getPhotoPaths() {
        return photoPaths;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * The size is applied only in onCreateViewHolder, so holders created before this call keep
     * their earlier size.
     */
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
        notifyPhotosChanged();
    }

    /**
     * Sends no refresh; getItemCount reads the new limit the next time the grid asks for its
     * count.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setAddPhotoListener(View.OnClickListener listener) {
        this.addPhotoListener = listener;
    }

    public void setOnPhotosChangedListener(OnPhotosChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyPhotosChanged();
    }

    /**
     * Replaces the current paths with the given ones whose files exist; a null or empty list
     * clears the grid. For example, three paths with one file gone leave two photos and, under the
     * default limit, three cells.
     */
    public void setPhotoPaths(List<String> photoPaths) {
        if (photoPaths != null && photoPaths.size() > 0) {
            this.photoPaths.clear();
            for (int i = 0; i < photoPaths.size(); i++) {
                File file = new File(photoPaths.get(i));
                if (file.exists()) this.photoPaths.add(photoPaths.get(i));
            }
            notifyPhotosChanged();
        } else {
            this.photoPaths.clear();
            notifyPhotosChanged();
        }
    }

    @Override
    public int getItemCount() {
        int picCount = photoPaths.size();
        // one extra cell for the add-photo tile while below the limit
        if (picCount < maxCount) picCount += 1;
        return picCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;

        // Holders are recycled between the add tile and photo cells, so both listeners are cleared
        // first; otherwise a recycled tile could keep a photo's long-press or click.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnLongClickListener(null);

        holder.deleteButton.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the position captured at bind time, then refreshes every cell so
                // positions are bound again.
                photoPaths.remove(position);

                notifyPhotosChanged();
            }
        });

        // With 3 photos and maxCount 9 there are 4 cells and position 3 is the add tile; with 9
        // photos there are 9 cells and this branch never matches.
        if (position == photoPaths.size()) {
            Picasso.with(context).load(R.drawable.icon_take_photo).fit().into(holder.photoImage);
            holder.deleteButton.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (addPhotoListener != null)
                        addPhotoListener.onClick(view);
                }
            });
        } else {
            Picasso.with(context).load(new File(photoPaths.get(position))).fit().into(holder.photoImage);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!deleteMode) {
                        // Only a device with a vibrator vibrates; delete mode is entered either
                        // way.
                        if (vibrator.hasVibrator()) {
                            // Android reads the pattern as 100 ms off then 500 ms on, and -1 plays
                            // it once.
                            long pattern[] = {100, 500};
                            vibrator.vibrate(pattern, -1);
                        }
                        deleteMode = true;
                        notifyPhotosChanged();
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageActivity.class);
                    // The cast holds because photoPaths is the ArrayList created in the
                    // constructor and is never reassigned.
                    intent.putStringArrayListExtra("image_list_key", (ArrayList<String>) photoPaths);
                    intent.putExtra("selected_position_key", position);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_photo_collect, parent, false);
        // A non-positive itemSize leaves the inflated layout's own parameters in place.
        if (itemSize > 0) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemSize, itemSize);
            view.setLayoutParams(layoutParams);
        }
        PhotoViewHolder viewHolder = new PhotoViewHolder(view);
        return viewHolder;
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoImage;
        public ImageView deleteButton;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoImage = (ImageView)itemView.findViewById(R.id.iv_photo);
            deleteButton = (ImageView)itemView.findViewById(R.id.iv_delete);
        }
    }
}
