/*
 * Supplies the audio hooks of the shared file list. Rows are AudioItem views bound from MusicInfo,
 * and cursors are parsed through i_CursorDataParserUtils with the inherited provider
 * theMediaDBProviderOfFileListView.
 */
package com.telvitor.browser.downcenter.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telvitor.browser.bean.MusicInfo;
import com.telvitor.browser.utils.i_CursorDataParserUtils;

import java.util.List;

public class AudioListView extends AbstractFileListView<MusicInfo> {

	public AudioListView(Context context) {
		super(context);
	}

	public AudioListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void bindItemView(View view, int position, MusicInfo musicInfo, boolean isEditing) {
		// The isEditing argument is not passed on, because AudioItem takes its edit state from the
		// MusicInfo.
		AudioItem audioItem = (AudioItem) view;
        audioItem.bind(musicInfo);
	}

	@Override
	protected View createItemView(Context context, MusicInfo musicInfo, ViewGroup parent, int viewType) {
		return new AudioItem(context);
	}

	@Override
	protected List<MusicInfo> parseCursor(Cursor cursor) {
		return i_CursorDataParserUtils.parseMusic(cursor, theMediaDBProviderOfFileListView);
	}

	@Override
	public String getFileType() {
		// Fixed type key for this list, the string audio.
		return "audio";
	}

}
