/*
 * Shows a list of bitmaps as recycler items, each with a Retake and a Delete button that report
 * the item's current position to a GridItemListener. The adapter holds the caller's list itself,
 * so addItem and swap change that list and then notify the view. Every inflated item view shares
 * one focus listener that shows the item's button row only while the item has focus.
 */
package com.alvevex.simswap.uploaddocument;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevex.simswap.R;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private ArrayList<Bitmap> galleryList;
    private GridItemListener listener;

    private static final int THUMBNAIL_SIZE = 64;

    /**
     * Looks for the button row inside the view whose focus changed. A layout without
     * buttons_container is left as it is.
     */
    private View.OnFocusChangeListener mOnFocus = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            LinearLayout buttonsContainer = v.findViewById(R.id.buttons_container);
            if (buttonsContainer != null) {
                buttonsContainer.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }

        }
    };


    public MyAdapter(ArrayList<Bitmap> galleryList, GridItemListener listener) {
        this.galleryList = galleryList;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        ImageButton retakeButton;
        ImageButton deleteButton;


        public ViewHolder(View view) {
            super(view);
            this.img = view.findViewById(R.id.img);
            this.retakeButton = view.findViewById(R.id.retake);
            this.deleteButton = view.findViewById(R.id.delete);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_layout, parent, false);
        view.setOnFocusChangeListener(mOnFocus);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position must be inside galleryList. Fresh click listeners are attached on each bind
        // because holders are recycled across items.
        final Bitmap image = galleryList.get(position);

        holder.img.setImageBitmap(image);
        holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The listeners keep the holder rather than this position, so a click reports where the
        // item sits at click time, even after inserts shifted it.
        holder.deleteButton.setOnClickListener(new DeleteListener(holder));
        holder.retakeButton.setOnClickListener(new RetakeListener(holder));

    }

    @Override
    public int getItemCount() {
        return galleryList.size();
    }


    public void addItem(Bitmap photo) {
        this.galleryList.add(photo);
        // The bitmap is appended last, so with 3 items before the call it is announced at index 3.
        notifyItemInserted(galleryList.size() - 1);
    }

    /**
     * Replaces the contents in place, keeping the same list object, then redraws every item,
     * because no per-item changes are computed.
     */
    public void swap(ArrayList<Bitmap> galleryList) {
        this.galleryList.clear();
        this.galleryList.addAll(galleryList);
        notifyDataSetChanged();
    }

    public class DeleteListener implements View.OnClickListener {
        private ViewHolder viewHolder;

        public DeleteListener(ViewHolder holder) {
            viewHolder = holder;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while an item is being
            // removed or before layout, and that value is passed on unchecked.
            if (listener != null) {
                listener.onDelete(viewHolder.getAdapterPosition());
            }
        }
    }

    public class RetakeListener implements View.OnClickListener {
        private RecyclerView.ViewHolder viewHolder;

        public RetakeListener(ViewHolder holder) {
            viewHolder = holder;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onRetake(viewHolder.getAdapterPosition());
            }
        }
    }

}
