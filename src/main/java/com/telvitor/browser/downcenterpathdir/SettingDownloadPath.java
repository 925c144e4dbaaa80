package com.telvitor.browser.downcenterpathdir;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.folder.a_FileInfo;
import com.telvitor.browser.folder.b_FileListAdapter;
import com.telvitor.browser.folder.c_IRefresh;
import com.telvitor.browser.manager.a_ConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lets the user browse directories at or below the starting root and confirm one as the download
 * folder. The path currently shown is kept in STRING_key_down_root.
 */
public class SettingDownloadPath extends WheatBaseActivity implements View.OnClickListener{

	private b_FileListAdapter mFileListAdapter;

	private ListView listView_folders;
	private TextView tv_btn_confirm;
	private TextView tv_current_folder;
	
	private List<a_FileInfo> listFileInfo;
	private String theKeyDownRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_download_dir);
		 
		initIDS();
		gotoSetOnClickListener();
		initOther();
	}

	private void initIDS() {
		listView_folders = (ListView)findViewById(R.id.lv_folders);
		tv_btn_confirm = (TextView)findViewById(R.id.btn_confirm);
		tv_current_folder = (TextView)findViewById(R.id.tv_current_folder);
	}

	private void gotoSetOnClickListener() {
		tv_btn_confirm.setOnClickListener(this);
		findViewById(R.id.common_img_back).setOnClickListener(this);
	}

	private void initOther() {
		 mFileListAdapter = new b_FileListAdapter(this, mIRefresh);
		 // getStringExtra returns null when the extra is absent, and the endsWith call on the next
		 // line would then throw. That happens before the isEmpty check below runs.
		 STRING_key_down_root = getIntent().getStringExtra("key_down_root");
		 INT_key_down_type = getIntent().getIntExtra("key_down_type", 0);
		 
		 if(! STRING_key_down_root.endsWith(File.separator))STRING_key_down_root = STRING_key_down_root + File.separator;
		 // Records the starting root, which acts as the upper bound for back navigation in
		 // hasChangeFolder. It always ends with a separator, matching the form changeFolder
		 // stores.
		 theKeyDownRoot = STRING_key_down_root;
		 if(! TextUtils.isEmpty(STRING_key_down_root)){
			 changeFolder(STRING_key_down_root);
		 }
	}
	
	@Override
	public void onClick(View view) {
		int vid = view.getId();
		switch (vid) {
		case R.id.common_img_back:
			onBackPressed();
			break;
		case R.id.btn_confirm:
			if(! STRING_key_down_root.endsWith(File.separator))STRING_key_down_root = STRING_key_down_root + File.separator;
			// The path is saved with a trailing separator, then broadcast so that other components
			// can pick up the new folder.
			a_ConfigManager.getInstance().set_key_current_down_folder(STRING_key_down_root);
			Intent msI = new Intent("com.telvitor.browser.ACTION_DOWNLOAD_FOLDER_CHANGED");
			msI.putExtra("key_down_root", STRING_key_down_root);
			KKApp.getKKApp().sendBroadcast(msI);
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		default:
			break;
		}
	}
	
	private c_IRefresh mIRefresh = new c_IRefresh() {
		@Override
		public void wantChangeFolder(String directoryPath, boolean flagShouldOpenFile) {
			changeFolder(directoryPath);
		}
	};

	private void changeFolder(String directoryPath) {

		 // The trailing separator must be kept so that TextUtils.equals against theKeyDownRoot in
		 // hasChangeFolder matches when the user is back at the root.
		 if(! directoryPath.endsWith(File.separator))directoryPath = directoryPath + File.separator;
		 STRING_key_down_root = directoryPath;
		 listFileInfo = getListOf(directoryPath);
		 gotoSort(listFileInfo);
		
		 mFileListAdapter.changeListTo(listFileInfo);
		 listView_folders.setAdapter(mFileListAdapter);
		 listView_folders.setSelection(0);
		 
		 setText_For_CurrentFolder();
	}
	
	private void setText_For_CurrentFolder(){
		String theShowToUser_Current_Folder = STRING_key_down_root;
		// Replace the root path with a readable storage name
		CharSequence theSrc = theKeyDownRoot;
		if(theKeyDownRoot.endsWith(File.separator)){
			theSrc = theSrc.subSequence(0, theSrc.length() - 1);
		}
		if(INT_key_down_type == 0){
			theShowToUser_Current_Folder = theShowToUser_Current_Folder.replace(theSrc, getString(R.string.download_folder_phone));
		}else if(INT_key_down_type == 1){
			theShowToUser_Current_Folder = theShowToUser_Current_Folder.replace(theSrc, getString(R.string.download_folder_sd));
		}
		tv_current_folder.setText(theShowToUser_Current_Folder);
	}

	private String STRING_key_down_root;
	private int INT_key_down_type;
	private List<a_FileInfo> getListOf(String directoryPath) {

		File file = new File(directoryPath);
		// listFiles returns null for unreadable or non-directory paths, and that yields an empty
		// list.
		File[] files = file.listFiles();
		
		List<a_FileInfo> _arrayList = new ArrayList<a_FileInfo>();
		if(files != null && files.length > 0){
			for (File fileIndex : files) {
				a_FileInfo fileInfo = new a_FileInfo();
				fileInfo.flagIsDirectory = fileIndex.isDirectory();
				fileInfo.fileName = fileIndex.getName();  

				// Only visible directories are listed
				if (fileInfo.flagIsDirectory && (! fileInfo.fileName.startsWith("."))){
					fileInfo.filePath = fileIndex.getPath();
					fileInfo.countDirectoryNumber = countDirectory(fileIndex);
					_arrayList.add(fileInfo);
				}
			}
		}
		return _arrayList;
	}

	private void gotoSort(List<a_FileInfo> listFileInfo) {
		Collections.sort(listFileInfo, new Comparator<a_FileInfo>() {
			@Override
			public int compare(a_FileInfo object1, a_FileInfo object2) {
				// The sort is case-sensitive, so "Zeta" sorts before "alpha".
				return object1.fileName.compareTo(object2.fileName);
			}
		});
	}

	private int countDirectory(File fileItem){
		
		int number = 0;
		
		File[] files= fileItem.listFiles();
		if(files != null){
			for (File fileItemB : files) {
				if(fileItemB.isDirectory())number++;
			}
		}
		return number;
	
	}
	
	
	
	private boolean hasChangeFolder(){
		File currentFile = new File(STRING_key_down_root);
		File parentFile = currentFile.getParentFile();
		// Moves up one level until the starting root is reached, then returns false so Back closes
		// the screen. getAbsolutePath has no trailing separator, so changeFolder adds one to keep
		// the equality check working.
		if(parentFile != null && (! TextUtils.equals(theKeyDownRoot, STRING_key_down_root))){
			STRING_key_down_root  = parentFile.getAbsolutePath();
			changeFolder(STRING_key_down_root);
			return true;
		}
		return false;
	}


	

	@Override
	public void onBackPressed() {
		if(! hasChangeFolder()){
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
	}
}
