/*
 * Shows the pictures chosen for a post as tiles: an AddPhotoItem entry becomes the add tile, and
 * every other entry shows its image with a delete button. setData replaces the whole list and
 * redraws it, tile taps are passed on to the OnItemClickListener as add, delete and open events,
 * and getSelectedPics returns the list without add tiles.
 */
package com.valvatro.datenote.topic.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.valvatro.datenote.R;
import com.valvatro.datenote.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class NormalSelPicAdapter extends RecyclerView.Adapter<NormalSelPicAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * onAddClick comes from the add tile, onDel carries the tapped media item, and onPhotoClick
     * carries the tile's position.
     */
    public interface OnItemClickListener {
        void onAddClick();
        void onDel(LocalMedia item);
        void onPhotoClick(int pos);
    }

    private Context mContext;
    private OnItemClickListener mListener;
    private List<LocalMedia> mPics;
    private LayoutInflater inflater;

    public NormalSelPicAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not appear
     * until setData is called again.
     */
    public void setData(List<LocalMedia> pics) {
        if (mPics == null) {
            mPics = new ArrayList<>();
        } else {
            mPics.clear();
        }
        // A null argument throws here, since ArrayList.addAll rejects null.
        mPics.addAll(pics);
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call, skipping add tiles by type; before any setData it returns an
     * empty list.
     */
    public List<LocalMedia> getSelectedPics() {
        List<LocalMedia> selected = new ArrayList<>();
        if (mPics != null) {
            for (LocalMedia item : mPics) {
                if (!(item instanceof AddPhotoItem)) {
                    selected.add(item);
                }
            }
        }

        return selected;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.shequ_post_normal_pic_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The add tile is found by its type, not its position, so it can sit anywhere in the list.
        LocalMedia media = mPics.get(position);
        if (media instanceof AddPhotoItem) {
            // The add tile hides the delete button, which a recycled photo tile may have left
            // visible.
            holder.del.setVisibility(View.GONE);
            holder.pic.setImageResource(R.mipmap.icon_add_photo_nor);
            holder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAddClick();
                    }
                }
            });
        } else {
            GlideUtil.loadPicDefSquare(mContext, holder.pic, mPics.get(position).getPath());
            holder.del.setVisibility(View.VISIBLE);
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The listener receives the media item itself, read from the list at the
                        // position bound here.
                        mListener.onDel(mPics.get(position));
                    }
                }
            });
            holder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Only the position bound here is passed on.
                        mListener.onPhotoClick(position);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Zero until setData first runs, because the list is created then.
        return mPics == null ? 0 : mPics.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void onDel() {

    }

    /**
     * Holds one tile's image and delete views, found once for each created view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView pic;
        View del;

        public ViewHolder(View itemView) {
            super(itemView);

            pic = itemView.findViewById(R.id.pic);
            del = itemView.findViewById(R.id.del);
        }
    }

}
