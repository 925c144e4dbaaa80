package com.telvitor.browser.downcenter.uncompress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.downcenter.c_ICallback;
import com.telvitor.browser.utils.FormatUtils;
import com.telvitor.browser.utils.t_OpenFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter for extracted entries. Type 1 is a file, 2 is a folder and 3 is the root directory,
 * and the type also serves as the view type.
 */
public class a_UncompressFolderAdapter extends BaseAdapter {
    private static final String TAG = "a_UncompressFolderAdapter";
    private boolean editMode;
    private Context context;
    private List<b_UncompressInfo> items;
    private LayoutInflater inflater;
    /**
     * Checked entries are keyed by path, so two items with the same path count as one selection.
     */
    private Map<String, b_UncompressInfo> checkedItems = new HashMap<String, b_UncompressInfo>();
    private c_ICallback callback;

    public a_UncompressFolderAdapter(Context context, List<b_UncompressInfo> fileItems, c_ICallback iCallback) {
        this.context = context;
        this.items = fileItems;
        inflater = LayoutInflater.from(context);
        callback = iCallback;
    }

    public boolean isEditMode() {
        return editMode;
    }
    
    public Map<String, b_UncompressInfo> getCheckedItems() {
        return checkedItems;
    }

    public int getCheckedCount() {
        return checkedItems != null ? checkedItems.size() : 0;
    }
    
    /**
     * 得到当前所有图片的路径
     */
    public List<String> getImagePaths() {
        List<String> imagePaths = new ArrayList<String>();
        
        for (b_UncompressInfo zi : items) {
            if (zi.getType() == 1) {
                if (t_OpenFileUtils.isInFileTypes(zi.getPath(), context.getResources().getStringArray(R.array.fileEndingImage))) {
                    imagePaths.add(zi.getPath());
                }
            }
        }
        
        return imagePaths;
    }
    
    /**
     * Copies the new entries into the list it already holds instead of replacing that list, so the
     * list passed to the constructor is changed in place. A null argument leaves the adapter
     * empty.
     */
    public void setItems(List<b_UncompressInfo> aItems) {
        if (items == null) {
            items = new ArrayList<b_UncompressInfo>();
        }
        items.clear();
        if (aItems != null) {
            items.addAll(aItems);
        }
        notifyDataSetChanged();
    }
    
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode drops every selection, so the next time edit mode starts, nothing is
        // checked.
        if (!editMode) {
            checkedItems.clear();
        }
        
        notifyDataSetChanged();
    }
    
    /**
     * Marks every entry checked but does not call the callback. The caller must update its own
     * select-all state.
     */
    public void selectAll() {
        if (getCount() == 0) {
            return;
        }

        checkedItems.clear();
        for (b_UncompressInfo eachItem : this.items) {
            checkedItems.put(eachItem.getPath(), eachItem);
        }
        notifyDataSetChanged();
    }
    
    public void deselectAll() {
        if (getCount() == 0) {
            return;
        }

        checkedItems.clear();
        notifyDataSetChanged();
        callback.onResult(false, false);
    }

    @Override
    public int getCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (items == null || items.isEmpty()) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        if (items == null || items.isEmpty()) {
            return -1;
        } else {
            // Returns the entry type, not a unique id, so rows of the same type share an id.
            return items.get(position).getType();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UncompressFolderAdapter_Xing viewHolder;
        // A recycled view always matches this position's layout, because getItemViewType returns
        // the same type that picked the inflated layout.
        if (convertView == null) {
            viewHolder = new UncompressFolderAdapter_Xing();
            
            // 1：文件，2：文件夹，3：根目录
            switch (getItemViewType(position)) {
              case 1:
              case 2:
                convertView = inflater.inflate(R.layout.file_uncompress_list_item, null);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.uncompress_checkbox);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.uncompress_icon);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.uncompress_title);
                viewHolder.sizeView = (TextView) convertView.findViewById(R.id.uncompress_size);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.uncompress_time);
                break;
                
              case 3:
                convertView = inflater.inflate(R.layout.file_uncompress_list_rootdir_item, null);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.uncompress_checkbox);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.uncompress_icon);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.uncompress_title);
                viewHolder.pathView = (TextView) convertView.findViewById(R.id.uncompress_path);
                break;
                
              default:
                break;
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UncompressFolderAdapter_Xing) convertView.getTag();
        }
        
        // Type 3 rows have no size or time views, so the switch below sets only pathView for them.
        viewHolder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        final b_UncompressInfo item = items.get(position);

        switch (getItemViewType(position)) {
          case 1:
            viewHolder.iconView.setImageResource(t_OpenFileUtils.getIconByFileType(item.getName()));
            viewHolder.sizeView.setText(FormatUtils.formatFileSize(item.getSize()));
            viewHolder.timeView.setText(FormatUtils.formatDate(item.getDate()));
            break;
            
          case 2:
            viewHolder.iconView.setImageResource(R.drawable.icon_folder);
            viewHolder.sizeView.setText(context.getResources().getString(R.string.file_child_count, item.getChildren()));
            viewHolder.timeView.setText(FormatUtils.formatDate(item.getDate()));
            break;
            
          case 3:
            viewHolder.pathView.setText(item.getPath());
            break;
            
          default:
            break;
        }
        viewHolder.titleView.setText(item.getName().trim());

        // The listener is replaced on every bind, so a recycled checkbox always reports the item
        // at this position. It is installed before setChecked below, so that call also fires the
        // callback.
        viewHolder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!checkedItems.containsKey(item.getPath())) {
                        checkedItems.put(item.getPath(), item);
                    }

                    // Reports (true, true) only when every entry is checked. With 5 entries, this
                    // happens on the fifth check.
                    if (getCount() != 0 && getCount() == checkedItems.size()) {
                        callback.onResult(true, true);//全选
                    } else {
                        callback.onResult(true, false);//选中个数没到上限，不能全选
                    }
                } else {
                    if (checkedItems.containsKey(item.getPath())) {
                        checkedItems.remove(item.getPath());
                    }

                    // When the last checked entry is unchecked, both branches run: first (true,
                    // false), then (false, false).
                    if (getCount() != 0 && getCount() != checkedItems.size()) {
                        callback.onResult(true, false);//checkbox选项存在，但是checkbox没有全选
                    }

                    if (checkedItems.isEmpty()) {
                        callback.onResult(false, false);//没有选中项
                    }
                }
            }
        });

        if (checkedItems.containsKey(item.getPath())) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // View types 1 to 3 are used directly, so the count must be larger than 3.
        return 4;
    }
    
    static class UncompressFolderAdapter_Xing {
        ImageView iconView;
        TextView titleView;
        TextView pathView;
        TextView sizeView;
        TextView timeView;
        CheckBox checkBox;
    }
}
