/*
 * Lists image folders in the shared file list and adds folder-level actions. A long press outside
 * edit mode remembers the row in longClickPosition and shows a one-entry delete dialog, whose
 * click handler then looks that row up again. A tap opens ImageFolderDetailsActivity with the
 * folder's id and name. Sharing yields one storage Uri per folder. Deleting removes each folder
 * from disk, then from the media store, then leaves edit mode.
 */
package com.telvitor.browser.downcenter.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvitor.browser.R;
import com.telvitor.browser.bean.ImageFolderInfo;
import com.telvitor.browser.downcenter.ImageFolderDetailsActivity;
import com.telvitor.browser.downcenter_structure.util.f_FileUtils;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.utils.i_CursorDataParserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageListView extends AbstractFileListView<ImageFolderInfo> {

	public ImageListView(Context context) {
		this(context, null);
	}

	public ImageListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Instance field initializers run after super(...) returns and before this line, so
		// theItemLongClickListener is already set here even though it is declared below.
		setOnItemLongClickListener(theItemLongClickListener);
	}

    AdapterView.OnItemLongClickListener theItemLongClickListener = new ImageLongClickListener(this);

    class ImageLongClickListener implements AdapterView.OnItemLongClickListener{
        final ImageListView listView;
        ImageLongClickListener(ImageListView listView) {
            this.listView = listView;
        }
        @Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// In edit mode a long press shows nothing. Returning true in both cases consumes the
			// event, so no ordinary item click follows it.
			if (!listView.isEditMode()) {

				listView.longClickPosition = position;
				listView.showListDialog(new String[] { listView.getResources().getString(R.string.delete) }, listView.theItemClickListener);
			}

			return true;
		}
    }

    protected AdapterView.OnItemClickListener theItemClickListener = new ImageClickListener(this);

    class ImageClickListener implements AdapterView.OnItemClickListener{
        final ImageListView listView;

        ImageClickListener(ImageListView listView) {
            this.listView = listView;
        }
        @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position is the index of the chosen dialog entry, not a list row, so the folder
			// comes from longClickPosition saved by the long press. Entry 0, delete, is the only
			// one, and it sends a one-folder list to the confirm step.
			ImageFolderInfo info = listView.fileAdapter.getItem(listView.longClickPosition);

			List<ImageFolderInfo> list = new ArrayList<ImageFolderInfo>();
			list.add(info);

			switch (position) {
				case 0:
					listView.showDeleteConfirm(list);
					break;
			}
		}
    }

    @Override
    protected void openItem(AdapterView<?> parent, View view, int position, long id) {
        ImageFolderInfo info = fileAdapter.getItem(position);
        Intent ido = new Intent(getContext(),ImageFolderDetailsActivity.class);
        // The id and name travel as extras under the keys folder_id and folder_name, so the
        // receiving side must use the same keys.
        ido.putExtra("folder_id",info.getId());
        ido.putExtra("folder_name",info.getName());
        getContext().startActivity(ido);
    }
	@Override
	protected void bindItemView(View view, int position, ImageFolderInfo musicInfo, boolean isEditing) {
		ImageListItem audioItem = (ImageListItem) view;
        audioItem.bind(musicInfo);
	}

	@Override
	protected View createItemView(Context context, ImageFolderInfo musicInfo, ViewGroup parent, int viewType) {
		return new ImageListItem(context);
	}

	@Override
	protected List<ImageFolderInfo> parseCursor(Cursor cursor) {
		return i_CursorDataParserUtils.parseImages(cursor, theMediaDBProviderOfFileListView);
	}

    @Override
    protected ArrayList<Uri> getShareUris(List<ImageFolderInfo> list) {
        // One Uri is built per folder from its folder path rather than its images, and the output
        // keeps the input order.
        ArrayList<Uri> uris = new ArrayList<>();
        for (ImageFolderInfo i:list) {
            String folderPath = i.getFolderPath();
            File folder = new File(folderPath);
            uris.add(f_KKStoragerManager.instance().getUriOkXing(folder));
        }
        return uris;
    }
    @Override
	protected void deleteFiles(List<ImageFolderInfo> filesToRemove) {
		// With no adapter nothing is deleted and edit mode stays on, and an empty list also
		// returns before any work.
		if (fileAdapter != null) {
			if (filesToRemove.isEmpty()) {
				return;
			}
			for (int i = 0; i < filesToRemove.size(); i++) {
                ImageFolderInfo theImageFolderInfo = filesToRemove.get(i);
				// Null entries are skipped in the disk loop.
				if(theImageFolderInfo != null){
                    // Never delete the external storage root itself
                    if(!f_FileUtils.isSameFolderPath(Environment.getExternalStorageDirectory().toString(),theImageFolderInfo.getFolderPath())){
                        f_FileUtils.deleteFolderByPathString(filesToRemove.get(i).getFolderPath());
                    }

                }
			}
			// Media store cleanup runs once, after the disk loop, for the list as a whole.
			deleteFromMediaStore(filesToRemove);
			/*删除图片信息之后,应该取消编辑状态*/
			classifyActivity.cancelEditMode();
		}
	}

	@Override
	public String getFileType() {
		return "image";
	}

	@Override
	protected String getMimeType() {
		// Returns only the top-level type and slash, with no subtype.
		return "image/";
	}

}
