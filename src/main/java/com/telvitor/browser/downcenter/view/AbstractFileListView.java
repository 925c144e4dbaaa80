/*
 * An abstract list view that shows one category of files, chosen by the subclass's getFileType,
 * and lets the user open, delete, share, move, rename or inspect them. At construction it
 * registers for EventBus events, builds a FileQueryHandler and a FileListAdapter, and starts the
 * query for its type. Query results are parsed by the subclass's parseCursor and handed to the
 * adapter; an empty result hides the list and tells the host activity. Deletes and renames change
 * files on disk first and then the media database, and each database completion refreshes file
 * counts and queries again. Edit mode is a flag here plus per-item editing and checked states in
 * the adapter, which the host activity reads through the operate-delegate methods.
 */
package com.telvitor.browser.downcenter.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.base.b_JZBaseAdapter;
import com.telvitor.browser.bean.BaseFileClass;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.common.ui.f_ListDialog;
import com.telvitor.browser.database.c_MediaDBProvider;
import com.telvitor.browser.downcenter.FileClassifyDetailActivity;
import com.telvitor.browser.downcenter.FilePropActivity;
import com.telvitor.browser.downcenter.download.b_FileMoreClickView;
import com.telvitor.browser.downcenter_structure.util.f_FileUtils;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.interfaces.h_IDownloadViewOperateDelegate;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.o_FileUtils;
import com.telvitor.browser.utils.t_OpenFileUtils;
import com.telvitor.browser.utils.v_QueryUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the type string and the item views. The host Context must be a
 * FileClassifyDetailActivity, because initViews casts it and many actions call back into that
 * activity.
 */
public abstract class AbstractFileListView<BEAN extends BaseFileClass> extends ListView implements h_IDownloadViewOperateDelegate.a_IDownloadViewOperateDelegate {

	private static final String TAG = "AbstractFileListView";
    
    protected FileClassifyDetailActivity classifyActivity;

    /**
     * Runs every query, update and delete for this view; it is a FileQueryHandler, so each
     * completion comes back to this view.
     */
    protected c_MediaDBProvider theMediaDBProviderOfFileListView;
    
    protected FileListAdapter fileAdapter;
    /**
     * True between enterEditMode and exitEditMode; while set, a tap toggles a row's check and a
     * long press opens no menu.
     */
    private boolean isEditing;
    
    /**
     * Row index of the last long press outside edit mode; FileMenuClickListener reads it to know
     * which file the chosen action targets.
     */
    protected int longClickPosition;
    
    /**
     * Built lazily by onMoreRequested and may be null; several paths hide it whenever the
     * selection changes.
     */
    public b_FileMoreClickView moreMenuView;
    
    AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);
    AdapterView.OnItemLongClickListener itemLongClickListener = new FileItemLongClickListener(this);
    protected AdapterView.OnItemClickListener menuItemClickListener = new FileMenuClickListener(this);

    /**
     * Set while the list is dragged or flung and passed to bindItemView as isFast; cleared when
     * scrolling goes idle.
     */
    protected boolean isScrolling;
    /**
     * Last values reported by onScroll, used on idle to rebind just the rows on screen.
     */
    protected int firstVisibleItem = 0;
    protected int visibleItemCount = 0;
    
    /**
     * Type of a renamed file's new name, kept until the next update completion so the count for
     * that type is refreshed too, then cleared.
     */
    private String pendingFileType;
    
    class FileItemClickListener implements AdapterView.OnItemClickListener{

        final AbstractFileListView<BEAN> outer;
        
		FileItemClickListener(AbstractFileListView<BEAN> out) {
			outer = out;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In edit mode a tap flips the row's checked flag instead of opening the file, then
            // the activity's operate view is refreshed and any open more-menu is hidden, because
            // that menu was built for the old selection.
            if(outer.isEditMode()){
                outer.fileAdapter.getItem(position).isChecked = !outer.fileAdapter.getItem(position).isChecked;
                outer.classifyActivity.refreshOperateView();
                outer.fileAdapter.notifyDataSetChanged();
                if (outer.moreMenuView != null) {
                    outer.moreMenuView.setMenuVisible(false);
                }
            } else{
                outer.openItem(parent, view, position, id);
            }
		}
    	
    }
    
    class FileItemLongClickListener implements AdapterView.OnItemLongClickListener{

        final AbstractFileListView outer;
        
		FileItemLongClickListener(AbstractFileListView out) {
			outer = out;
		}
    	
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// A long press during edit mode shows nothing but still returns true, so the press is
			// consumed either way.
			if (!outer.isEditMode()) {
				outer.longClickPosition = position;
        		// The order of these five labels sets the positions FileMenuClickListener switches
        		// on; changing one requires changing the other.
        		outer.showListDialog(new String[]{outer.getResources().getString(R.string.delete),
        				outer.getResources().getString(R.string.share),
						outer.getResources().getString(R.string.download_change_storage_location),
						outer.getResources().getString(R.string.download_rename),
						outer.getResources().getString(R.string.download_file_property)},
						outer.menuItemClickListener);
    		}
			return true;
		}
    	
    }
    
    class FileMenuClickListener implements AdapterView.OnItemClickListener{
        
        final AbstractFileListView<BEAN> outer;
        
		FileMenuClickListener(AbstractFileListView<BEAN> out) {
			outer = out;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The target is the row remembered at long-press time, wrapped in a one-item list so
			// the delete, share and move paths used for multi-selection serve it too.
			BEAN bean = outer.fileAdapter.getItem(outer.longClickPosition);
			List<BEAN> beans = new ArrayList<BEAN>();
			beans.add(bean);
			// Positions match the dialog labels: 0 delete, 1 share, 2 move, 3 rename, 4
			// properties; any other position does nothing.
			switch (position) {
			case 0:
				outer.showDeleteConfirm(beans);
				break;
			case 1:
				outer.gotoShareNow(beans);
				break;
			case 2:
				outer.classifyActivity.moveSelectedFiles(beans);
				break;
			case 3:
				outer.gotoFileRename(bean);
				break;
			case 4:
				FilePropActivity.openFileProp(outer.getContext(), bean);
				break;
			default:
				break;
			}
		}
    	
    }
    
    /**
     * Receives the database completions for this view. It holds only a soft reference, so each
     * callback first checks that the view still exists and does nothing otherwise.
     */
    private static class FileQueryHandler extends c_MediaDBProvider{
        
        private SoftReference<AbstractFileListView> viewRef;
        
        private FileQueryHandler(Context platformContext, SoftReference<AbstractFileListView> viewRef) {
            super(platformContext);
            this.viewRef = viewRef;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, final Cursor cursor) {
            
            if (isViewAlive(viewRef)) {
                final AbstractFileListView abstractFileListView = viewRef.get();
    			e_ThreadManager.post_Fun_A(new Runnable(){
    				@Override
    				public void run() {
    					// Parsing runs through post_Fun_A and the adapter change through
    					// post_Fun_C. A null cursor produces no change at all, leaving the
    					// previous list and visibility in place.
    					Cursor c = cursor;
    					if (c != null) {
    						final List items = abstractFileListView.parseCursor(c);
    						e_ThreadManager.post_Fun_C(new Runnable() {
                                @Override
                                public void run() {
                                    abstractFileListView.fileAdapter.changeListTo(items);
                                    
                                    // A null or empty parse result hides the list and tells the
                                    // activity to show its empty state; anything else shows the
                                    // list.
                                    if(items != null && !items.isEmpty()){
                                        abstractFileListView.setVisibility(View.VISIBLE);
                                        abstractFileListView.classifyActivity.updateEmptyState(false);
                                    } else{
                                        abstractFileListView.setVisibility(View.GONE);
                                        abstractFileListView.classifyActivity.updateEmptyState(true);
                                    }
                                }
                            });
    					}
    				}
    			});

            }
        }
        
        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            if (isViewAlive(viewRef)) {
                AbstractFileListView abstractFileListView = viewRef.get();
                
                // Counts refresh for the view's own type and, after a rename, also for the type of
                // the new name; pendingFileType is then cleared so that type is reported only
                // once. The list is queried again to show the change.
                v_QueryUtils.notifyFileCountChanged(abstractFileListView.getFileType());
                if(!TextUtils.isEmpty(abstractFileListView.pendingFileType)){
                    v_QueryUtils.notifyFileCountChanged(abstractFileListView.pendingFileType);
                    abstractFileListView.pendingFileType = null;
                }
                
                abstractFileListView.queryFiles();
            }
        }
        
        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            if (isViewAlive(viewRef)) {
                AbstractFileListView abstractFileListView = viewRef.get();
                // A finished delete leaves edit mode, refreshes the count for this type and
                // reloads the list; the number of deleted rows is not looked at.
                abstractFileListView.classifyActivity.cancelEditMode();
                
                v_QueryUtils.notifyFileCountChanged(abstractFileListView.getFileType());
                
                abstractFileListView.queryFiles();
            }
        }
        
        private boolean isViewAlive(SoftReference<AbstractFileListView> ref) {
            return ref != null && ref.get() != null;
        }
    }
    
    /**
     * Bridges the generic adapter to the subclass's createItemView and bindItemView, and tracks
     * scroll state so rows can be bound more cheaply while the list moves.
     */
    class FileListAdapter extends b_JZBaseAdapter<BEAN> implements AbsListView.OnScrollListener{
        
        final AbstractFileListView outer;
        
		FileListAdapter(AbstractFileListView out, Context context) {
			super(context);
			outer = out;
		}
        
		@Override
		public View newFileItem(Context context, BEAN b, ViewGroup parent, int position) {
			return outer.createItemView(context, b, parent, position);
		}

		@Override
		public void wantUpdateUIS(View view, int position, BEAN p) {
			outer.bindItemView(view, position, p, outer.isScrolling);
		}
        
        /**
         * Turning editing off also unchecks every item, so entering edit mode again starts with an
         * empty selection. An empty list returns early without notifying.
         */
        void setEditing(boolean editing) {
        	if (getCount() <= 0) {
        		return;
        	}
            for(int i=0;i<getCount();i++){
                BaseFileClass item = get_theList_T().get(i);
                item.setEditing(editing);

                if (!editing) {
                	item.isChecked = false;
                }
            }
            notifyDataSetChanged();
        }
        
        /**
         * Hides the more-menu before changing every item's check, since that menu was built for
         * the earlier selection.
         */
        public void checkAll(boolean checked){
        	if (getCount() <= 0) {
        		return;
        	}
            if(outer.moreMenuView != null){
                outer.moreMenuView.setMenuVisible(false);
            }
            for(int i=0;i<getCount();i++){
                get_theList_T().get(i).isChecked = checked;
            }
            notifyDataSetChanged();
        }
        
        /**
         * Returns the checked items in list order as a new list; with nothing checked it is empty,
         * never null.
         */
        List<BEAN> getCheckedItems(){
        	List<BEAN> result = new ArrayList<BEAN>();
            for(int i=0;i<getCount();i++){
                if(get_theList_T().get(i).isChecked){
                    result.add(get_theList_T().get(i));
                }
            }
            return result;
        }
		
		public int countChecked(){
		    return getCheckedItems().size();
	    }
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// When scrolling stops, each row on screen is bound again with isFast false. The child
			// index is the adapter position minus firstVisibleItem: with firstVisibleItem 10 and
			// visibleItemCount 4, positions 10 to 13 map to children 0 to 3. A failure on one row
			// is printed and the loop goes on.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                outer.isScrolling = false;
                for (int i = outer.firstVisibleItem; i < outer.firstVisibleItem + outer.visibleItemCount; i++) {
                    try {
						outer.bindItemView(view.getChildAt(i - outer.firstVisibleItem),
								 i, theList_T.get(i), outer.isScrolling);
					}catch(Exception e){
                        e.printStackTrace();
                    }
                }
            } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                outer.isScrolling = true;
            }else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                outer.isScrolling = true;
            }
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			outer.firstVisibleItem = firstVisibleItem;
            outer.visibleItemCount = visibleItemCount;
		}
    }

    /**
     * Posted on EventBus and handled by onReceiveEvent: TYPE_CLASSIFY moves the listed files, and
     * any other type renames the first one.
     */
    public static class FileOperationEvent<BEAN extends BaseFileClass>{
        public static int TYPE_CLASSIFY = 1, TYPE_RENAME = 2;
        public int type;
        public List<BEAN> files;
    }
    
    public AbstractFileListView(Context context) {
        this(context, null);
    }
    
    public AbstractFileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    
    /**
     * getFileType is called here, inside the superclass constructor, so a subclass's answer must
     * not depend on its own instance fields, which Java has not yet initialized. The handler and
     * adapter are created before queryFiles so the query's callbacks find the adapter in place.
     */
    private void initViews(){
        EventBus.getDefault().register(this);
        
        // Throws ClassCastException if the view is created with any other kind of Context.
        classifyActivity = (FileClassifyDetailActivity)getContext();
        
        theMediaDBProviderOfFileListView = new FileQueryHandler(getContext(), new SoftReference<>(this));
        
        fileAdapter = new FileListAdapter(this, getContext());
        setAdapter(fileAdapter);
        setOnScrollListener(fileAdapter);
        
        queryFiles();
        
        setOnItemClickListener(itemClickListener);
        setOnItemLongClickListener(itemLongClickListener);
    }
    
    public abstract String getFileType();
    
    /**
     * create item view for data-type
     * @param context
     * @param b
     * @param viewGroup
     * @param i 
     */
    protected abstract View createItemView(Context context, BEAN b, ViewGroup viewGroup, int i);
    
    /**
     * isFast is true while the list scrolls; the adapter calls this again with false for the
     * visible rows once scrolling stops.
     */
    protected abstract void bindItemView(View view, int pos, BEAN data, boolean isFast);
    
    protected abstract List<BEAN> parseCursor(Cursor cursor);

	/**
     * show dialog for item when long-click
     */
    protected void showListDialog(String[] inputList, OnItemClickListener onItemClickListener){
        f_ListDialog listDialog = new f_ListDialog(getContext());
        listDialog.setItems(inputList, -1);
        listDialog.set_mOnItemClickListener(onItemClickListener);
        listDialog.show();
    }
    
    /**
     * Opens the file only when its path names an existing regular file. A null path, a missing
     * file, a directory, or any exception while building or starting the intent ends in the "file
     * does not exist" toast.
     */
    protected void openItem(final AdapterView<?> parentAdapterView, View fssnv, int position, long id){
        try{
            BaseFileClass baseFileClass = fileAdapter.getItem(position);
            if(baseFileClass.getPath() != null){
                File f = new File(baseFileClass.getPath());
                if(f.exists() && f.isFile()){
                    Intent openFile = createOpenFileIntent(f);
                    getContext().startActivity(openFile);
                    return;
                }
            }
		} catch(Exception e){
			e.printStackTrace();
		}
        k_CustomToastUtils.instance().gotoShowToast(R.string.openfile_no_exist);
    }
    
    private Intent createOpenFileIntent(File f){
        // Only apk, audio and video get an intent; every other type returns null.
        switch (getFileType()) {
            case "apk": {
                return t_OpenFileUtils.openFileAPK(f);
            }
            case "audio": {
                return t_OpenFileUtils.openFileAudio(f);
            }
            case "video": {
                return t_OpenFileUtils.openFileVideo(f);
            }
        }
        
        return null;
    }
    
    /**
     * Picks the provider query for the type; "image" loads image folders rather than single
     * images, and a type not listed, such as "web_page", starts no query and leaves the list as it
     * is. Results arrive in FileQueryHandler.onQueryComplete.
     */
    protected void queryFiles(){
        switch (getFileType()) {
            case "image": {
                theMediaDBProviderOfFileListView.queryImageFolders();
                break;
            }
            case "video": {
                theMediaDBProviderOfFileListView.queryVideos();
                break;
            }
            case "apk": {
                theMediaDBProviderOfFileListView.queryApks();
                break;
            }
            case "audio": {
                theMediaDBProviderOfFileListView.queryAudio();
                break;
            }
            case "zip_file": {
                theMediaDBProviderOfFileListView.queryArchives();
                break;
            }
            case "doc": {
                theMediaDBProviderOfFileListView.queryDocuments();
                break;
            }
            case "other": {
                theMediaDBProviderOfFileListView.queryOtherFiles();
                break;
            }
        }
    }
    
    @Override
    public void onEditRequested() {
        
    }
    
    @Override
    public void onCompleteRequested() {
        classifyActivity.cancelEditMode();
    }

    @Override
    public void onClearRequested() {
        k_CustomToastUtils.instance().gotoShowToastByString("clear");
    }

    @Override
    public void onDeleteRequested() {
        // Hides the more-menu, then asks to delete every checked item; with none checked the
        // confirm dialog still shows, but deleteFiles then does nothing.
        if (moreMenuView != null) {
            moreMenuView.setMenuVisible(false);
        }
        showDeleteConfirm(fileAdapter.getCheckedItems());
    }
    
    /**
     * Files are deleted only after the OK button; cancel just closes the dialog.
     */
    protected void showDeleteConfirm(final List<BEAN> items){
        final c_CommonDialog deleteDialog = new c_CommonDialog(getContext(), "", getResources().getString(R.string.file_delete_hint));
        deleteDialog.setTitle(getResources().getString(R.string.delete));
        deleteDialog.setTextAndOnClickListener_ButtonCancel(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setTextAndOnClickListener_ButtonOK(getResources().getString(R.string.delete), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
                deleteFiles(items);
            }
        });
        deleteDialog.show();
    }
    
    /**
     * Each path is removed from storage first, and only then are the rows removed from the media
     * database in one call; an empty list skips both steps.
     */
    protected void deleteFiles(final List<BEAN> items){
        if(!items.isEmpty()){
            for(int i=0;i<items.size();i++){
                f_FileUtils.deletePath(items.get(i).getPath());
            }
            deleteFromMediaStore(items);
        }
    }

    protected void deleteFromMediaStore(List<BEAN> items) {
        // Token 2 marks the delete; its completion reaches FileQueryHandler.onDeleteComplete,
        // which reloads the list.
        theMediaDBProviderOfFileListView.startDelete(2, null, MediaStore.Files.getContentUri("external"), 
        		MediaStore.MediaColumns._ID + " in " + buildIdInClause(items), null);
    }

	/**
	 * Builds a SQL list of ids: ids 5 and 9 give "(5,9)". The trailing comma is removed with
	 * deleteCharAt, so the list must hold at least one item, which deleteFiles ensures; with an
	 * empty list lastIndexOf returns -1 and deleteCharAt throws.
	 */
	protected String buildIdInClause(List<BEAN> items) {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
        for(BEAN item : items){
            sb.append(item.getId());
            sb.append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        sb.append(")");
		return sb.toString();
	}
   
    @Override
    public void setAllChecked(boolean isChecked) {
       fileAdapter.checkAll(isChecked);
    }

    @Override
    public int getCheckedCount() {
        return fileAdapter.countChecked();
    }

    @Override
    public int getDataCount() {
        return fileAdapter.getCount();
    }

    @Override
    public void exitEditMode() {
        // Leaving edit mode clears every check through setEditing(false), hides an open more-menu
        // and returns the activity to its normal view.
        isEditing = false;
        fileAdapter.setEditing(false);
        if (moreMenuView != null && moreMenuView.isShowing()) {
        	moreMenuView.setMenuVisible(false);
        }
        classifyActivity.showNormalView();
    }

    @Override
    public void enterEditMode() {
        isEditing = true;
        fileAdapter.setEditing(true);
    }

    public boolean isEditMode() {
        return isEditing;
    }

    @Override
    public void requestUpdate(int token, Object cookie, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The update's completion arrives in FileQueryHandler.onUpdateComplete, which refreshes
        // counts and reloads the list.
        theMediaDBProviderOfFileListView.startUpdate(token, cookie, uri, values, selection, selectionArgs);
    }
    
    public void gotoFileRename(final BEAN fdb) {
        // Nothing happens for an empty path. The path is split at its last "/":
        // "/sdcard/Music/a.mp3" gives the directory "/sdcard/Music/" and fileNewName "a.mp3",
        // which holds the current name and fills the text box.
        if (!TextUtils.isEmpty(fdb.getPath())) {
            final c_CommonDialog commonDialog = new c_CommonDialog(getContext());
            commonDialog.setTitle(R.string.download_rename);
            commonDialog.replaceContent(R.layout.dialog_rename);
            final EditText editText = (EditText) commonDialog.findViewById(R.id.et_name);
            final String fileNewName = fdb.getPath().substring(fdb.getPath().lastIndexOf("/") + 1);
            final String oldFilePathDir = fdb.getPath().substring(0, fdb.getPath().lastIndexOf("/") + 1);
            editText.setText(fileNewName);
            commonDialog.setOnClickListener_ButtonOK(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = editText.getText().toString();
                    // Keeping the same name just closes the dialog. The three error cases show a
                    // toast but leave the dialog open for another try: an empty or all-space name,
                    // a name whose last dot is its first character such as ".mp3", and a name
                    // already taken in the same directory.
                    if (name.equals(fileNewName)) {
                        hideInputMethod();
                        commonDialog.dismiss();
                        return;
                    }
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.replace(" ", ""))) {
                        hideInputMethod();
                        k_CustomToastUtils.instance().gotoShowToastWithDuration(R.string.empty_file_name, 3000);
                    } else if (name.lastIndexOf(".") == 0) {
                        hideInputMethod();
                        k_CustomToastUtils.instance().gotoShowToastWithDuration(R.string.empty_file_name, 3000);
                    } else if (new File(oldFilePathDir + name).exists() && !TextUtils.equals(name, fileNewName)) {
                        hideInputMethod();
                        k_CustomToastUtils.instance().gotoShowToastWithDuration(R.string.download_file_name_exists, 3000);
                    } else {
                        File fileDir = new File(oldFilePathDir);
                        File souce = new File(fileDir, fileNewName);
                        File dest = new File(fileDir, name);
                        // The media database is updated only once the file is renamed.
                        if (!souce.renameTo(dest)) {
                            // When renameTo fails the dialog closes without any message.
                            hideInputMethod();
                            commonDialog.dismiss();
                            return;
                        }
                        
                        // Stored before the database call and read and cleared in
                        // onUpdateComplete, so the count for the new name's type is refreshed as
                        // well; that type may differ from this view's when the extension changes.
                        pendingFileType = o_FileUtils.getFileType(name);

                        theMediaDBProviderOfFileListView.startInsert_And_startDelete(name, souce.getPath(), dest.getPath());

                        hideInputMethod();
                        commonDialog.dismiss();
                    }
                }
            });
            commonDialog.setOnClickListener_ButtonCancel(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideInputMethod();
                    commonDialog.dismiss();
                }
            });
            commonDialog.show();
            // After 200 ms the text box gets focus, the name is selected without its extension
            // ("a.mp3" selects indices 0 to 1, the "a"), and the keyboard is shown. A name with no
            // dot, or whose last dot is its first character, gets no selection.
            e_ThreadManager.postDelayed_Fun_C(new Runnable() {
                @Override
                public void run() {
                    editText.setFocusable(true);
                    int startPosition = fileNewName.lastIndexOf(".");
                    if (startPosition > 0) {
                        editText.setSelection(0, fileNewName.lastIndexOf("."));
                    }
                    InputMethodManager imm = (InputMethodManager) KKApp.getKKApp().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);
                }
            }, 200L);
        }
    }
    
    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) KKApp.getKKApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view in the activity, a new View stands in so the call still has a view
        // to take a window token from.
        View parentView = classifyActivity.getCurrentFocus();
        if (null == parentView) {
            parentView = new View(classifyActivity);
        }
        imm.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
    }
    
    protected String getMimeType() {
        return "apk".equals(getFileType()) ? "application/vnd.android.package-archive" : "*/*";
    }

    protected void gotoShareNow(List<BEAN> shareFileInfos) {
        ArrayList<Uri> files = getShareUris(shareFileInfos);
        // The list must hold at least one item, since a single item is read with get(0); one item
        // sends ACTION_SEND with one stream, more send ACTION_SEND_MULTIPLE with the whole list.
        boolean multiple = files.size() > 1;
        Intent intent = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        if (multiple) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, files.get(0));
        }
        // The type comes from getMimeType: the APK type for apks, "*/*" for other types unless a
        // subclass overrides it.
        intent.setType(getMimeType());
        checkShareType();
        getContext().startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
    }
    
    private void checkShareType() {
        switch (getFileType()) {
            case "apk": {
                break;
            }
            case "doc": {
                break;
            }
            case "audio": {
                break;
            }
            case "image": {
                break;
            }
            case "other": {
                break;
            }
            case "video": {
                break;
            }
            case "zip_file": {
                break;
            }
            case "web_page": {
                break;
            }
        }
    }
    
    protected ArrayList<Uri> getShareUris(List<BEAN> shareFileInfos) {
        // One Uri per item, in list order, each made from the item's path by the storage manager.
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (BEAN baseFileClass : shareFileInfos) {
            uris.add(f_KKStoragerManager.instance().getUriOkXing(new File(baseFileClass.getPath())));
        }
        return uris;
    }

    @Override
    public void onShareRequested() {
        // Shares only when something is checked, and leaves edit mode in either case.
        List<BEAN> items = fileAdapter.getCheckedItems();
        if (!items.isEmpty()) {
            gotoShareNow(items);
        } 
        classifyActivity.cancelEditMode();
    }

    @Override
    public void onMoreRequested() {
    	// With nothing checked the call does nothing.
    	List<BEAN> checkedItems = fileAdapter.getCheckedItems();
    	if (!checkedItems.isEmpty()) {
    	    // One checked item shows the full menu, several show the compact one. Unless it is
    	    // showing, the menu is built again so it acts on the current selection.
    	    if (checkedItems.size() == 1) {
    	        if (moreMenuView == null || !moreMenuView.isShowing()) {
    	            moreMenuView = new b_FileMoreClickView(getContext(), this, checkedItems, classifyActivity.getMoreView());
    	        }
    	        moreMenuView.setCompact(false);
        	    moreMenuView.show();
    	    } else {
    	        if (moreMenuView == null || !moreMenuView.isShowing()) {
                    moreMenuView = new b_FileMoreClickView(getContext(), this, checkedItems, classifyActivity.getMoreView());
                }
    	        moreMenuView.setCompact(true);
                moreMenuView.show();
    	    }
    	}    	
    }

    public void onFilesSelected(List<BEAN> selectedItems){
    	// Leaves edit mode before asking the activity to move the given files.
    	classifyActivity.cancelEditMode();
    	classifyActivity.moveSelectedFiles(selectedItems);
    }
    
    @Override
    public void refreshData() {
        // Reloads the list with the same query used at construction.
        queryFiles();
    }
    
    /**
     * Runs on the main thread because of ThreadMode.MAIN. A non-classify event must carry at least
     * one file, since only the first is read for renaming.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FileOperationEvent event){
        if(FileOperationEvent.TYPE_CLASSIFY == event.type){
            onFilesSelected(event.files);
        }else{
            gotoFileRename((BEAN) event.files.get(0));
        }
    }
    
}
