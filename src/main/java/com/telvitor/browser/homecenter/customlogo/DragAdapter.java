/*
 * Backs an editable grid of home-site shortcuts. getView draws each HomeSite with an icon, a name
 * and a delete button, and draws a trailing "SiteIdAdd" entry as an add tile. changePosition and
 * removeIt change the caller's list in place and then refresh the grid. removeIt also passes the
 * removed index to the DragGridView. After a move, the drop target is drawn as a placeholder until
 * setFlagFalse is called.
 */
package com.telvitor.browser.homecenter.customlogo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.DragGridView;
import com.telvitor.browser.kklibrary.bean.db.HomeSite;
import com.telvitor.browser.kklibrary.ppp135c.ImageLoadUtils;
import com.telvitor.browser.manager.a_ConfigManager;

import java.util.List;

public class DragAdapter extends BaseAdapter {
    /**
     * The caller's list, changed in place by moves and deletes, so the caller sees every change;
     * null counts as empty.
     */
    public List<HomeSite> theListHomeSite;
    private Context mContext;
    /**
     * Index of the slot drawn as a placeholder; it stays -1 until the first move.
     */
    private int thePosition = -1;
    /**
     * Set by changePosition and cleared only by setFlagFalse; while it is true, getView draws
     * thePosition as a placeholder.
     */
    private boolean theFlag = false;
    private DragGridView mDragGridView;

    public DragAdapter(Context context, List<HomeSite> listHomeSite, DragGridView dragGridView) {
        mContext = context;
        this.theListHomeSite = listHomeSite;
        mDragGridView = dragGridView;
    }

    @Override
    public Object getItem(int position) {
        return getSiteById(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return theListHomeSite == null ? 0 : theListHomeSite.size();
    }

    /**
     * Returns null only for a null or empty list; any other index outside the list makes get
     * throw.
     */
    public HomeSite getSiteById(int position) {
        if (theListHomeSite == null || theListHomeSite.size() == 0) {
            return null;
        }
        return theListHomeSite.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so convertView is never reused.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_logo, null);
        ImageView appIconImageView = (ImageView) view.findViewById(R.id.site_pic);
        TextView appNameTextView = (TextView) view.findViewById(R.id.site_name);
        ImageView deleteImageVIew = (ImageView) view.findViewById(R.id.delete);

        HomeSite item = getSiteById(position);
        final String siteId = item.getSiteId();
        String siteName = item.getSiteName();
        String sitePic = item.getSitePic();
        if (!TextUtils.isEmpty(siteName)) {
            appNameTextView.setText(item.getSiteName());
        }

        // The add tile is recognized only when it is the last entry and has this id; it gets no
        // delete button and no click handler.
        if (position == theListHomeSite.size() - 1 && TextUtils.equals("SiteIdAdd", siteId)) {
            appNameTextView.setText("");
            view.setOnClickListener(null);
            deleteImageVIew.setVisibility(View.GONE);
            ImageLoadUtils.loadImage02(mContext, item.getSitePic(), appIconImageView,  R.drawable.logo_add_new,  R.drawable.logo_add_new);
        } else {
            if (theFlag && position == thePosition) {
                ImageLoadUtils.loadImage03(mContext,  R.drawable.logo_position, appIconImageView,  R.drawable.logo_click,  R.drawable.default_shortcut);
                deleteImageVIew.setVisibility(View.GONE);
                appNameTextView.setText("");
            } else {

                // the "more" entry cannot be deleted
                if (TextUtils.equals("SiteIdMore", siteId)) {
                    deleteImageVIew.setVisibility(View.GONE);
                } else {
                    deleteImageVIew.setImageResource(R.drawable.edit_logo_delete);
                    deleteImageVIew.setVisibility(View.VISIBLE);
                }

                appNameTextView.setTextColor(mContext.getResources().getColor(R.color.black87));
                // Icons whose path lies under the app's files "icon" folder are not loaded from
                // that path; they show the default shortcut drawable instead.
                String custormIconDir = String.format("%s/%s", KKApp.getKKAppContext().getFilesDir().toString(), "icon");
                if (TextUtils.isEmpty(sitePic)) {
                    ImageLoadUtils.loadImage03(mContext,  R.drawable.default_shortcut, appIconImageView,  R.drawable.logo_click,  R.drawable.default_shortcut);
                } else {
                    if (sitePic.contains(custormIconDir)) {
                        ImageLoadUtils.loadImage03(mContext, R.drawable.default_shortcut, appIconImageView, R.drawable.logo_click,  R.drawable.default_shortcut);
                    } else {
                        ImageLoadUtils.loadImage02(mContext, sitePic, appIconImageView, R.drawable.logo_click,  R.drawable.default_shortcut);
                    }
                }
            }

            // The listener keeps the position it was bound with; notifyDataSetChanged in removeIt
            // rebinds the rows, so the positions stay current. The home-site list is then flagged
            // as modified in the config.
            deleteImageVIew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeIt(position);
                    a_ConfigManager.getInstance().set_IS_MODIFIED_HOME_SITE(true);
                }
            });
        }

        return view;
    }

    /**
     * Example: moving index 1 to index 3 in [A,B,C,D,E] inserts B at 4, giving [A,B,C,D,B,E], then
     * removes index 1, giving [A,C,D,B,E]. Moving index 3 to index 1 inserts D at 1, giving
     * [A,D,B,C,D,E], then removes index 4.
     */
    public void changePosition(int position, int revertToPosition) {
        if (position != revertToPosition) {
            thePosition = revertToPosition;
            HomeSite item = getSiteById(position);
            // insert the copy first, then remove the original, whose index shifts when it lies after the insert point
            if (position < revertToPosition) {
                theListHomeSite.add(revertToPosition + 1, item);
                theListHomeSite.remove(position);
            } else {
                theListHomeSite.add(revertToPosition, item);
                theListHomeSite.remove(position + 1);
            }
            theFlag = true;
            notifyDataSetChanged();
        }
    }

    /**
     * The list is refreshed before the grid is told which position was removed.
     */
    public synchronized void removeIt(int position) {
        theListHomeSite.remove(position);
        notifyDataSetChanged();

        mDragGridView.gotoAddOnPreDrawListener(position);
    }

    /**
     * Only the flag is reset; thePosition keeps its old value, but the placeholder is no longer
     * drawn.
     */
    public void setFlagFalse() {
        theFlag = false;
    }
}
