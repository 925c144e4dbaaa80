/*
 * A list row view that shows one download record and turns taps into download-manager calls.
 * updateUI_DownloadItem binds a DownloadItemInfo and switches between a finished layout and an
 * in-progress layout. updateUI_Speed_Progress then patches progress, speed and remaining time for
 * the bound id by posting the view changes through e_ThreadManager. onClick branches on the
 * record's mStatus and mReason, and network-dependent starts go through
 * startDownloadWithNetworkCheck, which may show the dialog built in the constructor; that dialog's
 * confirm button later calls gotoDownloadFun. In editing mode a tap toggles the check box instead,
 * and CustomCheckBoxListener writes the state back into the shared record.
 */
package com.telvitor.browser.downcenter.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.common.ui.e_ICustomCheckBox;
import com.telvitor.browser.downcenter.DownloadActivity;
import com.telvitor.browser.downcenter_structure.DownloadItemInfo;
import com.telvitor.browser.downcenter_structure.h_DownloadFileUtils;
import com.telvitor.browser.downcenter_structure.j_DownloadManager;
import com.telvitor.browser.downcenter_structure.mobile.d_MoblieAllowDownloads;
import com.telvitor.browser.library.ppp126b.c_NetWorkUtils;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.f_CommonUtils;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.l_DateUtils;
import com.telvitor.browser.utils.m_DensityUtil;
import com.telvitor.browser.utils.o_FileUtils;
import com.telvitor.browser.utils.t_OpenFileUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * The row is its own click and long-click listener, and both handlers read theDownloadItemInfo
 * without a null check. So updateUI_DownloadItem must bind a record before the row can be tapped.
 */
public class DownloadItem extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Holds the reference passed to updateUI_DownloadItem, not a copy, so the check box listener's
     * writes to isChecked land in the caller's record object.
     */
    private DownloadItemInfo theDownloadItemInfo;
    private CommonCheckBox1 the_check_box;
    private TextView textView_file_name;
    private TextView textView_left_time;
    private TextView textView_Progress;
    private TextView textView_Speed;
    private ProgressBar theProgressBar;
    private ImageView imageView_status;
    private ImageView imageView_file;

    private TextView textView_file_size;
    private TextView textView_download_time;
    private TextView textView_success_file_name;

    private boolean isResumePending;

    /**
     * Built once in the constructor and reused across rebinds, so its confirm action starts
     * whichever record is bound when the button is pressed.
     */
    private c_CommonDialog theCommonDialog;

    public DownloadItem(Context context) {
        this(context, null);
    }

    /**
     * initViews must run before bindListeners, because bindListeners sets a listener on
     * the_check_box, which is only assigned by the findViewById calls in initViews.
     */
    public DownloadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
        this.bindListeners();
        this.initCommonDialog();
    }

    private void initViews() {
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(this.getContext()).inflate(R.layout.item_download, this);
        this.setBackgroundResource(R.drawable.common_list_row1);
        // -1 is MATCH_PARENT for the width; the height is 76 passed through
        // m_DensityUtil.getHeight, and AbsListView.LayoutParams is the type a list-view child
        // expects.
        this.setLayoutParams(new AbsListView.LayoutParams(-1, m_DensityUtil.getHeight(this.getContext(), 76.0F)));
        this.the_check_box = (CommonCheckBox1) this.findViewById(R.id.check_box);
        this.textView_file_name = (TextView) this.findViewById(R.id.tv_file_name);
        this.textView_left_time = (TextView) this.findViewById(R.id.tv_left_time);
        this.textView_Progress = (TextView) this.findViewById(R.id.tv_progress);
        this.textView_Speed = (TextView) this.findViewById(R.id.tv_speed);
        this.theProgressBar = (ProgressBar) this.findViewById(R.id.pb_progress);
        this.imageView_file = (ImageView) this.findViewById(R.id.iv_file);
        this.imageView_status = (ImageView) this.findViewById(R.id.iv_status);
        this.textView_file_size = (TextView) this.findViewById(R.id.tv_file_size);
        this.textView_download_time = (TextView) this.findViewById(R.id.tv_download_time);
        this.textView_success_file_name = (TextView) this.findViewById(R.id.tv_success_file_name);
    }

    private void bindListeners() {
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
        this.the_check_box.setOnCheckedChangedListener(new CustomCheckBoxListener());
    }

    /**
     * Each branch sets the visibility of every view it touches, because the same row can be
     * rebound from a finished record to an unfinished one and back, and a missed view would keep
     * the previous layout.
     */
    public void updateUI_DownloadItem(DownloadItemInfo downloadItemInfo) {
        this.theDownloadItemInfo = downloadItemInfo;
        int status = this.theDownloadItemInfo.mStatus;

        // 8 = finished
        if (status == 8) {
            this.textView_file_size.setVisibility(View.VISIBLE);
            this.textView_download_time.setVisibility(View.VISIBLE);
            this.textView_success_file_name.setVisibility(View.VISIBLE);

            this.textView_file_name.setVisibility(View.GONE);
            this.theProgressBar.setVisibility(View.GONE);
            this.textView_Progress.setVisibility(View.GONE);
            this.textView_Speed.setVisibility(View.GONE);
            this.textView_left_time.setVisibility(View.GONE);
            this.imageView_status.setVisibility(View.GONE);

            this.imageView_file.setImageResource(t_OpenFileUtils.getIconByFileType(this.theDownloadItemInfo.getFilename()));
            this.textView_success_file_name.setText(this.theDownloadItemInfo.getFilename());
            this.textView_file_size.setText(o_FileUtils.formatFileSize(this.theDownloadItemInfo.mTotalBytes));
            this.textView_download_time.setText(l_DateUtils.getYear_Month_Day_Hour_Minute_Second_ByDate(this.theDownloadItemInfo.mDate));
        } else {
            this.textView_file_size.setVisibility(View.GONE);
            this.textView_download_time.setVisibility(View.GONE);
            this.textView_success_file_name.setVisibility(View.GONE);

            this.textView_file_name.setVisibility(View.VISIBLE);
            this.theProgressBar.setVisibility(View.VISIBLE);
            this.textView_Progress.setVisibility(View.VISIBLE);
            this.textView_Speed.setVisibility(View.VISIBLE);
            this.imageView_status.setVisibility(View.VISIBLE);

            String file_name = this.theDownloadItemInfo.getFilename();
            long total = this.theDownloadItemInfo.mTotalBytes;
            long current = this.theDownloadItemInfo.mCurrentBytes;
            // A current count of zero or less falls back to the length of the partial file on
            // disk, if one exists. mFilePath must be non-null here, or the File constructor
            // throws.
            if (current <= 0) {
                File file = new File(this.theDownloadItemInfo.mFilePath);
                if (file.exists()) {
                    current = file.length();
                }
            }
            String progress = null;
            int progressF = 0;
            // With an unknown total the text shows only the downloaded size and the bar stays at
            // 0.
            if (total <= 0) {
                progress = o_FileUtils.formatFileSize(current);
            } else {
                current = current < 0 ? 0 : current;
                progress = o_FileUtils.formatFileSize(current)
                        + "/" + o_FileUtils.formatFileSize(this.theDownloadItemInfo.mTotalBytes);
                // For example, 512 KB of 2048 KB gives 0.25 * 100 = 25; the int cast truncates, so
                // 99.9 shows as 99.
                progressF = (int) ((current * 1.0) / (this.theDownloadItemInfo.mTotalBytes * 1.0) * 100);
            }

            this.textView_file_name.setText(file_name);
            this.textView_Progress.setText(progress);
            this.imageView_file.setImageResource(t_OpenFileUtils.getIconByFileType(this.theDownloadItemInfo.getFilename()));
            theProgressBar.setProgress(progressF);
            this.updateProgressText(progress);
            this.textView_Progress.setText(progress);

            // Statuses other than 1, 2, 4 and 16 keep the visibility set above, but the speed
            // text, its colour, the drawable and the icon stay as the row last showed them.
            if (status == 1) {
                this.textView_left_time.setVisibility(View.GONE);
                this.theProgressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.downloading_progress_bg));
                this.textView_Speed.setText(R.string.download_status_waiting);
                this.textView_Speed.setTextColor(this.getResources().getColor(R.color.downloading_text));
                this.imageView_status.setVisibility(View.GONE);
            } else if (status == 2) {
                this.textView_left_time.setVisibility(View.VISIBLE);
                this.textView_Speed.setText("0KB/s");
                this.textView_Speed.setTextColor(this.getResources().getColor(R.color.downloading_text));
                this.theProgressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.downloading_progress_bg));
                this.imageView_status.setImageResource(R.drawable.download_pause);
            } else if (status == 4) {
                this.textView_left_time.setVisibility(View.GONE);
                this.textView_Speed.setText(R.string.download_status_pause);
                this.textView_Speed.setTextColor(this.getResources().getColor(R.color.black54));
                this.theProgressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.download_progress_bg));
                this.imageView_status.setImageResource(R.drawable.download_start);
            } else if (status == 16) {
                this.textView_left_time.setVisibility(View.GONE);
                this.textView_Speed.setText(R.string.download_status_failure);
                this.textView_Speed.setTextColor(this.getResources().getColor(R.color.failure_text));
                this.theProgressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.download_progress_bg));
                this.imageView_status.setImageResource(R.drawable.download_failed);
            }
        }

        // The check box is shown only in editing mode, and each bind restores its checked state
        // from the record.
        if (this.theDownloadItemInfo.isEditing) {
            this.the_check_box.setVisibility(View.VISIBLE);
            if (this.theDownloadItemInfo.isChecked) {
                this.the_check_box.setChecked(true);
            } else {
                this.the_check_box.setChecked(false);
            }
        } else {
            this.the_check_box.setVisibility(View.GONE);
        }
    }

    /**
     * Updates for any id other than the bound record's, or arriving before any bind, are dropped,
     * so a row rebound to another download ignores stale callbacks.
     */
    public void updateUI_Speed_Progress(long id, long current, long total, long speed) {
        if (this.theDownloadItemInfo == null || id != this.theDownloadItemInfo.mId) {
            return;
        }


        String progress = null;
        String str_xing = "";
        final int progressF;
        // Same percentage rule as in the bind, but without the on-disk fallback, so a negative
        // current with no total prints as-is.
        if (total <= 0) {
            progress = o_FileUtils.formatFileSize(current);
            progressF = 0;
        } else {
            current = current < 0 ? 0 : current;
            progress = o_FileUtils.formatFileSize(current)
                    + "/" + o_FileUtils.formatFileSize(total);
            // The percentage and the remaining time below both use the total passed in.
            progressF = (int) ((current * 1.0) / (total * 1.0) * 100);

            long left_total = total - current; // 剩余大小
            // Remaining seconds are rounded up. For example, 2,500,000 bytes left at 1,000,000 per
            // second gives ceil(2.5) = 3, which formatTime shows as 00:03. When either value is
            // zero the empty string clears the left-time text.
            if (left_total > 0L && speed > 0L) {
                str_xing = this.formatTime((int) Math.ceil(left_total * 1.0 / speed));
            }
        }

        // The anonymous Runnable can capture only effectively-final locals, and progress and
        // current are reassigned above, so their results are copied here. speed is never
        // reassigned and is captured directly.
        final String a = progress;
        final String str_xing2 = str_xing;
        final int i = progressF;
        // The values are computed on the caller's thread; only the view writes happen inside the
        // task handed to post_Fun_C.
        e_ThreadManager.post_Fun_C(new Runnable() {
            @Override
            public void run() {
                DownloadItem.this.textView_Progress.setText(a);
                DownloadItem.this.theProgressBar.setProgress(i);
                // The downloading drawable is reapplied because a row last bound as paused or
                // failed still carries the other drawable.
                DownloadItem.this.theProgressBar.setProgressDrawable(DownloadItem.this
                        .getResources().getDrawable(R.drawable.downloading_progress_bg));

                DownloadItem.this.textView_Speed.setText(o_FileUtils.formatFileSize(speed) + "/s");
                DownloadItem.this.textView_Speed.setTextColor(DownloadItem.this.getResources()
                        .getColor(R.color.downloading_text));

                DownloadItem.this.textView_left_time.setText(str_xing2);
            }
        });
    }

    /**
     * For example, 3725 seconds gives hour 1, minute 62 % 60 = 2 and second 5, so "01:02:05"; 125
     * seconds has hour 0 and gives "02:05". Hours above 99 print with more digits.
     */
    private String formatTime(int totalSeconds) {
        int hour = totalSeconds / 3600;
        int minute = totalSeconds / 60 % 60;
        int second = totalSeconds % 60;
        if (hour == 0) {
            return String.format("%02d", minute) + ":"
                    + String.format("%02d", second);
        } else {
            return String.format("%02d", hour) + ":"
                    + String.format("%02d", minute) + ":"
                    + String.format("%02d", second);
        }
    }

    /**
     * Cancel only dismisses the dialog. The OK button, labelled with the download string, runs
     * ConfirmClickListener.
     */
    private void initCommonDialog() {
        this.theCommonDialog = new c_CommonDialog(this.getContext(),
                R.string.tips, R.string.net_changed_when_downloading);
        this.theCommonDialog.setTextAndOnClickListener_ButtonCancel(
                this.getContext().getString(R.string.cancel),
                new CancelClickListener());
        this.theCommonDialog.setTextAndOnClickListener_ButtonOK(
                this.getContext().getString(R.string.download),
                new ConfirmClickListener());
    }

    @Override
    public void onClick(View v) {
        // In editing mode a tap only flips the check box and posts Class_DownloadXing0001 on the
        // default EventBus, so no download action runs.
        if (this.theDownloadItemInfo.isEditing) {
            if (this.the_check_box.isChecked()) {
                this.the_check_box.setChecked(false);
            } else {
                this.the_check_box.setChecked(true);
            }
            EventBus.getDefault().post(new DownloadActivity.Class_DownloadXing0001());
            return;
        }
        // When f_CommonUtils.isTimeOK returns true the tap is dropped before any status handling.
        if (f_CommonUtils.isTimeOK() == true) {
            return;
        }
        // It is queried once for every tap, but only the status 1 and 2 cases read it.
        boolean isExistAndContuning = j_DownloadManager.getInstance().isExistAndContuningSupported(this.theDownloadItemInfo.mId);
        switch (this.theDownloadItemInfo.mStatus) {
            // The checks run in this order: a writable directory first, then reason 1008, which
            // retries only when a network is connected or connecting. With a network, 1001 retries
            // and other reasons go through startDownloadWithNetworkCheck. With no network the tap
            // calls gotoContuningDownload.
            case 16: {
                if (h_DownloadFileUtils.checkDownloadDirectoryCanWrite(this.theDownloadItemInfo) == false) {
                    k_CustomToastUtils.instance().gotoShowToast(R.string.download_no_available_space);
                    return;
                }

                if (this.theDownloadItemInfo.mReason == 1008) {
                    if (c_NetWorkUtils.isConnectedOrConnecting_Network(this.getContext()) == false) {
                        k_CustomToastUtils.instance().gotoShowToast(R.string.net_no_connect);
                        return;
                    }
                    this.retryDownload(this.theDownloadItemInfo);
                    return;
                }
                if (c_NetWorkUtils.isConnectedOrConnecting_Network(this.getContext()) == true) {
                    if (this.theDownloadItemInfo.mReason == 1003) {
                        k_CustomToastUtils.instance().gotoShowToast(R.string.download_url_error);

                        // When mReferer is null or empty, the URL error toast is still shown and
                        // the tap falls through to the start logic below.
                        if (TextUtils.isEmpty(this.theDownloadItemInfo.mReferer) == false) {
                            return;
                        }
                    }

                    if (this.theDownloadItemInfo.mReason == 1001) {
                        this.retryDownload(this.theDownloadItemInfo);
                        return;
                    }
                    this.startDownloadWithNetworkCheck(this.theDownloadItemInfo);
                } else {
                    j_DownloadManager.getInstance().gotoContuningDownload(this.theDownloadItemInfo.mId);
                }
            }
            break;
            case 1: {
                if (isExistAndContuning) {
                    j_DownloadManager.getInstance().restartDownload(this.theDownloadItemInfo.mId);
                } else {
                    j_DownloadManager.getInstance().restartDownload(this.theDownloadItemInfo.mId);
                }
            }
            break;
            case 2: {
                // For status 2, reason 3 ignores the tap; any other reason calls restartDownload.
                if (this.theDownloadItemInfo.mReason == 3) {
                    return;
                }

                if (isExistAndContuning) {
                    j_DownloadManager.getInstance().restartDownload(this.theDownloadItemInfo.mId);
                } else {
                    j_DownloadManager.getInstance().restartDownload(this.theDownloadItemInfo.mId);
                }
            }
            break;
            case 4: {
                // Reasons 11, 12 and 13 restart directly and skip the space and network checks
                // that follow.
                if (this.theDownloadItemInfo.mReason == 12 || this.theDownloadItemInfo.mReason == 11
                        || this.theDownloadItemInfo.mReason == 13) {
                    j_DownloadManager.getInstance().restartDownload(this.theDownloadItemInfo.mId);
                    return;
                }

                if (h_DownloadFileUtils.checkDownloadDirectoryCanWrite(this.theDownloadItemInfo) == false) {
                    k_CustomToastUtils.instance().gotoShowToast(R.string.download_no_available_space);
                } else {

                    if (c_NetWorkUtils.isConnectedOrConnecting_Network(this.getContext()) == true) {
                        this.startDownloadWithNetworkCheck(this.theDownloadItemInfo);
                    } else {
                        // With no network the manager is still asked to continue, and the toast
                        // reports the missing connection.
                        j_DownloadManager.getInstance().gotoContuningDownload(this.theDownloadItemInfo.mId);

                        k_CustomToastUtils.instance().gotoShowToast(R.string.net_no_connect);
                    }
                }
            }
            break;
            case 8: {
                // A finished row opens its file from mFilePath instead of changing any download
                // state.
                File f = new File(this.theDownloadItemInfo.mFilePath);
                t_OpenFileUtils.tryOpenFileNow(f, this.getContext());
            }
            break;
            default:;
        }
    }

    /**
     * Dismissing without any other action leaves the record in its current state.
     */
    class CancelClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            DownloadItem.this.theCommonDialog.dismiss();
        }
    }

    class ConfirmClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Confirming on mobile data starts the item in the background via the thread manager.
            DownloadItem.this.theCommonDialog.dismiss();
            DownloadItem.this.isResumePending = false;
            e_ThreadManager.post_Fun_B(new ResumeDownloadTask());
        }

        /**
         * The task reads theDownloadItemInfo when it runs, not when it is posted, so a rebind in
         * between starts the newly bound record.
         */
        class ResumeDownloadTask implements Runnable {
            @Override
            public void run() {
                DownloadItem.this.gotoDownloadFun(DownloadItem.this.theDownloadItemInfo);
            }
        }
    }

    /**
     * Every path ends in gotoNewDownload, never gotoContuningDownload. In only-WiFi mode on mobile
     * a URL not yet allowed is added to d_MoblieAllowDownloads before starting, whereas
     * startDownloadWithNetworkCheck asks through the dialog first.
     */
    public void retryDownload(DownloadItemInfo downloadItemInfo) {
        if (c_NetWorkUtils.isWiFiType(this.getContext())) {
            // 当前是WiFi网
            j_DownloadManager.getInstance().gotoNewDownload(downloadItemInfo.mId);
            return;
        }

        if (j_DownloadManager.getInstance().isOnlyWifiDownload) {
            // 只WiFi下载
            if (d_MoblieAllowDownloads.getInstance().isAllowedDownload(downloadItemInfo.mUrl) == false) {
                d_MoblieAllowDownloads.getInstance().addAllowedDownload(downloadItemInfo.mUrl);
                j_DownloadManager.getInstance().gotoNewDownload(downloadItemInfo.mId);

                return;
            }
        }

        j_DownloadManager.getInstance().gotoNewDownload(downloadItemInfo.mId);
    }

    /**
     * The manager's isExistAndContuningSupported decides between resuming the existing download
     * and starting a new one for the same id.
     */
    public void gotoDownloadFun(DownloadItemInfo downloadItemInfo) {
        if (j_DownloadManager.getInstance().isExistAndContuningSupported(downloadItemInfo.mId) == true) {
            // 断点续传
            j_DownloadManager.getInstance().gotoContuningDownload(downloadItemInfo.mId);
        } else {
            j_DownloadManager.getInstance().gotoNewDownload(downloadItemInfo.mId);
        }
    }

    /**
     * It starts at once on WiFi, when only-WiFi mode is off, or when the URL is already allowed.
     * Otherwise it only shows the dialog, and the start waits for the confirm button.
     */
    public void startDownloadWithNetworkCheck(DownloadItemInfo downloadItemInfo) {
        if (c_NetWorkUtils.isWiFiType(this.getContext())) {
            // 当前是WiFi网
            this.gotoDownloadFun(downloadItemInfo);
            return;
        }

        if (j_DownloadManager.getInstance().isOnlyWifiDownload) {
            // 只WiFi下载
            if (d_MoblieAllowDownloads.getInstance().isAllowedDownload(downloadItemInfo.mUrl) == false) {
                if (this.theCommonDialog != null) {
                    this.theCommonDialog.show();
                }
                return;
            }
        }

        this.gotoDownloadFun(downloadItemInfo);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed in editing mode or when the row is not
        // hosted by DownloadActivity. Otherwise the activity's options dialog opens and the event
        // is consumed.
        if (this.theDownloadItemInfo.isEditing) {
            return false;
        }
        if (!(this.getContext() instanceof DownloadActivity)) {
            return false;
        }
        ((DownloadActivity) this.getContext()).showItemOptionsDialog(this.theDownloadItemInfo);
        return true;
    }

    private void updateProgressText(String progress) {
    }

    /**
     * The new state is written into the shared record first. The activity's count refresh runs
     * only when the row's context is a DownloadActivity; otherwise only the record changes.
     */
    class CustomCheckBoxListener implements e_ICustomCheckBox.a_ICustomCheckBox {
        @Override
        public void setCheckState(View v, boolean currentStatus) {
            DownloadItem.this.theDownloadItemInfo.isChecked = currentStatus;
            if (!(DownloadItem.this.getContext() instanceof DownloadActivity)) {
                return;
            }
            ((DownloadActivity) DownloadItem.this.getContext()).updateOperateBarCount();
        }
    }
}
