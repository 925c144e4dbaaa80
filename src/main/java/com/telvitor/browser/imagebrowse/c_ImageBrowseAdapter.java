package com.telvitor.browser.imagebrowse;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvitor.browser.utils.q_GlideUtils;

import java.util.List;

/**
 * Square thumbnails of the album's images, three to a row; the list is shared with the caller.
 */
public class c_ImageBrowseAdapter extends a_BaseAdapter<c_ImageBrowseAdapter.Holder> {
    private final Context context;
    private final List<ImageInfo> imageInfos;

    public c_ImageBrowseAdapter(Context context, List<ImageInfo> imageInfos) {
        this.context = context;
        this.imageInfos = imageInfos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int side = parent.getWidth() > 0 ? parent.getWidth() / 3 : context.getResources().getDisplayMetrics().widthPixels / 3;
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
        Holder holder = new Holder(imageView);
        bindClick(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        q_GlideUtils.loadImage(context, imageInfos.get(position).getUrl(), (ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return imageInfos == null ? 0 : imageInfos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView itemView) {
            super(itemView);
        }
    }
}
