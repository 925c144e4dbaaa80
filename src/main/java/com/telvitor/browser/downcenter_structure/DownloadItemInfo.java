package com.telvitor.browser.downcenter_structure;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the download list. mStatus is the UI status class (1/2/4/8/16), mReason the UI
 * reason code.
 */
public class DownloadItemInfo implements Serializable {
    public long mId;
    public String mUrl;
    public String mReferer;
    public String mMediaType;
    public int mStatus;
    public int mReason;
    public String mFilePath;
    public long mCurrentBytes;
    public long mTotalBytes;
    public int mContinuingState;
    public String mCookie;
    public String mUserAgent;
    public long mFinishDate;
    public Date mDate;
    public boolean isEditing;
    public boolean isChecked;

    public String getFilename() {
        return mFilePath == null ? null : mFilePath.substring(mFilePath.lastIndexOf('/') + 1);
    }

    public boolean isContuningDownloadSupported() {
        return mContinuingState > 0;
    }
}
