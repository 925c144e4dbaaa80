/*
 * Dialog that tells the user which permissions are still missing and offers to open the app's
 * system settings. Each permission in the list shows its own row, and a missing storage-write
 * permission makes the dialog impossible to dismiss except through its buttons.
 */
package com.telvitor.browser.view;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.b_CommonBaseDialog;
import com.telvitor.browser.utils.u_PermissionsHelper;

import java.util.ArrayList;

public class g_SetPermissionDialog extends b_CommonBaseDialog implements
		View.OnClickListener {
	private View tmpLayout;
	private View id_p1,id_p2;
	private Context mTmpContext;
	private ArrayList<String> mTmpArrayList;
	private boolean mTmpFlag;

	/**
	 * The list is read once, in initIDS. Changing it later does not change the rows shown.
	 */
	public g_SetPermissionDialog(Context context, int theme, ArrayList<String> permissionsList) {
		super(context, theme);
		mTmpContext = context;
		mTmpArrayList = permissionsList;
		initIDS();
	}

	private void initIDS() {
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		tmpLayout = inflater.inflate(R.layout.dialog_set_permission, null);
		ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addContentView(tmpLayout, layoutparams);
		id_p1 = tmpLayout.findViewById(R.id.ll_p1);
		id_p2 = tmpLayout.findViewById(R.id.ll_p2);
		// Only WRITE_EXTERNAL_STORAGE and ACCESS_COARSE_LOCATION have rows, and other entries are
		// ignored. An empty list shows the dialog with neither row.
		for (String permission : mTmpArrayList) {
			if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) { id_p1.setVisibility(View.VISIBLE); mTmpFlag = true; continue;}
			if (TextUtils.equals(permission, Manifest.permission.ACCESS_COARSE_LOCATION)) { id_p2.setVisibility(View.VISIBLE); continue;}
		}
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		// When storage is listed, back and outside touches no longer close the dialog, so only OK
		// or Cancel can close it.
		if (mTmpFlag) { this.setCancelable(false);}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.dismiss();
			break;
		case R.id.btn_ok:
			// The dialog closes right after sending the user to the app settings screen.
			u_PermissionsHelper.openAppSettings(mTmpContext);
			this.dismiss();
			break;

		}
	}
}
