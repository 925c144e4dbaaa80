/*
 * Displays one audio file row with a fixed music icon, the name, a formatted size and a download
 * time built from a seconds timestamp. Its check box appears only while the bound MusicInfo is in
 * edit mode. Toggling the box stores the state in that MusicInfo and asks a hosting
 * FileClassifyDetailActivity to refresh its operation view.
 */
package com.telvitor.browser.downcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.bean.MusicInfo;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.common.ui.e_ICustomCheckBox;
import com.telvitor.browser.downcenter.FileClassifyDetailActivity;
import com.telvitor.browser.utils.l_DateUtils;
import com.telvitor.browser.utils.m_DensityUtil;
import com.telvitor.browser.utils.FileSizeUtils;

public class AudioItem extends RelativeLayout {

	private CommonCheckBox1 checkBox;
	private ImageView icon;
	private TextView title;
	private TextView size;
	private TextView date;
	private MusicInfo musicInfo;

	public AudioItem(Context context) {
		this(context, null);

	}

	public AudioItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	private void initViews() {
		// Reuses the shared video/audio row layout. The listeners are attached at the end, after
		// the check box field has been looked up, because attaching them earlier would dereference
		// a null field.
		inflate(getContext(), R.layout.view_video_audio_list_item, this);
		// Eight units of vertical padding above and below, converted through m_DensityUtil.
		setPadding(0, m_DensityUtil.getHeight(getContext(), 8), 0, m_DensityUtil.getHeight(getContext(), 8));
		checkBox = (CommonCheckBox1) findViewById(R.id.video_audio_checkbox);
		icon = (ImageView) findViewById(R.id.video_audio_icon);
		title = (TextView) findViewById(R.id.video_audio_title);
		size = (TextView) findViewById(R.id.video_audio_size);
		date = (TextView) findViewById(R.id.video_audio_download_time);
		initListeners();
	}

	private void initListeners() {
		checkBox.setOnCheckedChangedListener(new AudioCheckStateListener(this));
	}

	public void bind(MusicInfo musicInfo) {
		this.musicInfo = musicInfo;
		icon.setImageResource(R.drawable.file_icon_music);
		title.setText(musicInfo.getName());

		String sizeText = FileSizeUtils.formatSize(musicInfo.getSize());
		size.setText(sizeText);
		// getDate() is treated as seconds, and multiplying by the long 1000L keeps the product in
		// 64 bits. For example, 1,500,000,000 becomes 1,500,000,000,000 milliseconds, which an int
		// could not hold.
		long millis = (long) musicInfo.getDate() * 1000L;
		String dateStr = l_DateUtils.getYear_Month_Day_Hour_Minute_Second_ByMillis(millis);

		date.setText(dateStr);

		// Edit state comes from the MusicInfo itself, and the box is set from isChecked on each
		// bind so that a reused row does not carry the previous row's tick.
		if (this.musicInfo.isEditing()) {
			checkBox.setVisibility(View.VISIBLE);

			if (this.musicInfo.isChecked) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		} else {
			checkBox.setVisibility(View.GONE);
		}
	}

	class AudioCheckStateListener implements e_ICustomCheckBox.a_ICustomCheckBox {

		final AudioItem itemView;

		AudioCheckStateListener(AudioItem itemView) {
			this.itemView = itemView;
		}

		@Override
		public void setCheckState(View view, boolean isChecked) {
			// musicInfo is read at callback time, so the selection lands on whichever MusicInfo
			// was bound last.
			itemView.musicInfo.isChecked = isChecked;

			if (itemView.getContext() instanceof FileClassifyDetailActivity) {
				((FileClassifyDetailActivity) itemView.getContext()).refreshOperateView();
			}
		}
	}

}
