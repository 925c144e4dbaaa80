/*
 * Connects a WebView's file-upload request to external apps and hands the chosen Uri back to the
 * page. One of two entry points starts a request: showLegacyFileChooser for the single-Uri
 * callback, or showFileChooser for the Uri[] callback with FileChooserParams. Each turns an accept
 * type plus a capture mode into a camera, camcorder or recorder intent, a picker dialog, or a
 * generic chooser. Every launch uses request code 12, so handleActivityResult forwards only that
 * code to deliverResult. deliverResult falls back to the imagePath or videoPath written by the
 * capture-intent builders, and usingFallback carries state from launchIntent to deliverResult.
 */
package com.telvitor.browser.ppp120h;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.AdapterView;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.utils.o_FileUtils;

import java.io.File;
import java.util.List;

public class c_UploadHandler extends a_IUploadHandler{

    /**
     * Request code passed to every startActivityForResult call here; handleActivityResult ignores
     * any other code.
     */
    private static final int FILE_SELECTED = 12;
    /**
     * Set when launchIntent had to switch to the generic chooser. A later cancel then clears it
     * and returns without invoking any callback.
     */
    private boolean usingFallback;
    private Activity mActivity;
    private String acceptTypes;
    private String captureMode;
    /**
     * Target file that the capture intent asks the camera to write. It is read back in
     * deliverResult when the result intent carries no data.
     */
    private String imagePath;
    private String videoPath;

    private ValueCallback<Uri> uploadMessageXing1;

    private ValueCallback<Uri[]> uploadMessageXing5;
    private WebChromeClient.FileChooserParams fileChooserParams5;


    public c_UploadHandler(Activity mActivity,ValueCallback<Uri> uploadMsg,String acceptTypes,String captureMode) {
        this.mActivity = mActivity;
        this.acceptTypes = acceptTypes;
        this.captureMode = captureMode;
    }

    public c_UploadHandler(Activity mActivity,ValueCallback<Uri[]> uploadMsg,WebChromeClient.FileChooserParams fileChooserParams) {
        this.mActivity = mActivity;
        this.fileChooserParams5 = fileChooserParams;
    }

    /**
     * Builds the result in this order: the returned data Uri on RESULT_OK, otherwise an existing
     * captured image file, otherwise an existing captured video file, otherwise null.
     */
    public void deliverResult(int resultCode, Intent intent) {
        // 0 is Activity.RESULT_CANCELED.
        if (resultCode == 0 && usingFallback) {
            usingFallback = false;
            return;
        }

        // A result code other than RESULT_OK always yields null here, even if the intent carries
        // data.
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        File imageFile = null, videoFile = null;

        // 没有返回数据时，使用拍摄时保存的文件
        if (result == null && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(imagePath))
                imageFile = new File(imagePath);
            if (!TextUtils.isEmpty(videoPath))
                videoFile = new File(videoPath);

            // The image is checked first. createContentChooserIntent sets both paths, and only the
            // file the camera actually wrote exists. A captured file is also announced to the
            // media scanner.
            if (imageFile != null && imageFile.exists()) {
                result = Uri.fromFile(imageFile);
                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
            } else if (videoFile != null && videoFile.exists()) {
                result = Uri.fromFile(videoFile);
                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
            }
        }
        // The legacy single-Uri callback takes precedence. The Uri[] callback gets a one-element
        // array, or null when nothing was chosen.
        if (uploadMessageXing1 != null) {
            uploadMessageXing1.onReceiveValue(result);
        } else if (uploadMessageXing5 != null) {
            if(result!=null){
                uploadMessageXing5.onReceiveValue(new Uri[]{result});
            }else{
                uploadMessageXing5.onReceiveValue(null);
            }
        }
        usingFallback = false;
    }

    public void showFileChooser(ValueCallback<Uri[]> filePathCallback,WebChromeClient.FileChooserParams fileChooserParams){
        // A request already pending on the Uri[] callback makes any new request return
        // immediately.
        if (uploadMessageXing5 != null)return;
        uploadMessageXing5 = filePathCallback; //回传的是uri[],
        String[]acceptTypes = fileChooserParams.getAcceptTypes();
        // Requires at least one accept type; an empty array throws here.
        String acceptType = acceptTypes[0];
        String capture = "filesystem";
        String [] splitType;
        // Capture is scanned only when the params enable it. Entries of the form key=value with
        // key "capture" set the mode, and the last match wins; otherwise the mode stays
        // "filesystem".
        if(fileChooserParams.isCaptureEnabled()){
            for(String type:acceptTypes){
                splitType = type.split("=");
                if(splitType.length==2 && "capture".equals(splitType[0])){
                    capture = splitType[1];
                }
            }
        }
        // Cleared so that deliverResult cannot pick up a file captured during an earlier request.
        imagePath=null;
        videoPath=null;
        if (acceptType.equals("image/*")) {
            if (capture.equals("camera")) {
                launchIntent(createImageCaptureIntent());
            } else {
                showPickerDialog(acceptType);
            }
        } else if (acceptType.equals("video/*")) {
            if (capture.equals("camcorder")) {
                launchIntent(createVideoCaptureIntent());
            } else {
                showPickerDialog(acceptType);
            }
        } else if (acceptType.equals("audio/*")) {
            if (capture.equals("microphone")) {
                launchIntent(createSoundRecordIntent());
            } else {
                Intent chooser = createChooser(createSoundRecordIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("audio/*"));
                launchIntent(chooser);
            }
        } else if(acceptType.equals("image/*,video/*")){
            showPickerDialog(acceptType);
        } else {
            launchIntent(createContentChooserIntent());
        }
    }

    public void showLegacyFileChooser(ValueCallback uploadMsg,String acceptType,String capture){
        if (uploadMessageXing1 != null) {
            return;
        }
        uploadMessageXing1 = uploadMsg;
        String []acceptTypes= acceptType.split(";");
        acceptType = acceptTypes[0];
        // An explicit non-filesystem capture argument is kept as is. Only "filesystem", given or
        // defaulted, lets the capture= entries in the accept string override it.
        if(capture==null || capture.length()<=0)capture = "filesystem";
        if(capture.equals("filesystem")){
            for(String accept:acceptTypes){
                String[] keyValue = accept.split("=");
                if (keyValue.length == 2 && "capture".equals(keyValue[0])) {
                    capture = keyValue[1];
                }
            }
        }

        imagePath=null;
        videoPath=null;
        if (acceptType.equals("image/*")) {
            if (capture.equals("camera")) {
                launchIntent(createImageCaptureIntent());
            } else {
                showPickerDialog(acceptType);
            }
        } else if (acceptType.equals("video/*")) {
            if (capture.equals("camcorder")) {
                launchIntent(createVideoCaptureIntent());
            } else {
                showPickerDialog(acceptType);
            }
        } else if (acceptType.equals("audio/*")) {
            if (capture.equals("microphone")) {
                launchIntent(createSoundRecordIntent());
            } else {
                Intent chooser = createChooser(createSoundRecordIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("audio/*"));
                launchIntent(chooser);
            }
        } else if(acceptType.equals("image/*,video/*")){
            showPickerDialog(acceptType);
        } else {
            launchIntent(createContentChooserIntent());
        }
    }

    /**
     * If no app handles the intent, the generic chooser is tried and usingFallback is set. If that
     * fails as well, the exception is swallowed and no callback is invoked.
     */
    private void launchIntent(Intent intent) {
        try {
            mActivity.startActivityForResult(intent,FILE_SELECTED);
        } catch (ActivityNotFoundException e) {
            // No installed app was able to handle the intent that
            // we sent, so fallback to the default file chooser.
            try {
                usingFallback = true;
                mActivity.startActivityForResult(createContentChooserIntent(), FILE_SELECTED);
            } catch (ActivityNotFoundException e2) {
                // Nothing can return us a file, so file upload is effectively disabled.
            }
        }
    }

    /**
     * The main target is GET_CONTENT for any openable type, with camera, camcorder and sound
     * recorder as extra entries. Building it also sets both imagePath and videoPath.
     */
    private Intent createContentChooserIntent() {
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);

        contentSelectionIntent.setType("*/*");
        Intent chooserIntent = createChooser(createImageCaptureIntent(), createVideoCaptureIntent(), createSoundRecordIntent());
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        return chooserIntent;
    }

	/**
	 * The given intents become the chooser's initial entries. Callers add the main target through
	 * EXTRA_INTENT themselves.
	 */
	private Intent createChooser(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, mActivity.getResources().getString(R.string.choose_upload));
        return chooser;
    }

    /**
     * Construct an intent that uses the ACTION_GET_CONTENT API. Call with createChooser to present a dialog to the user so they can choose a conforming file browser.
     */
    private Intent createGetContentIntent(String acceptedTypes) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptedTypes);
        return intent;
    }

    /**
     * Has a side effect: it assigns a new imagePath each time it is called. The photo goes to
     * DCIM/browser-photos with the current time in milliseconds as its file name.
     */
    private Intent createImageCaptureIntent() {
        Intent imageCapture = new Intent("android.media.action.IMAGE_CAPTURE");
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "browser-photos");
        dir.mkdirs();
        imagePath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        return imageCapture;
    }

    /**
     * Like the image version, but it assigns videoPath with an .mp4 name.
     */
    private Intent createVideoCaptureIntent() {
        Intent imageCapture = new Intent("android.media.action.VIDEO_CAPTURE");
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "browser-photos");
        dir.mkdirs();
        videoPath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(videoPath)));
        return imageCapture;
    }

    private Intent createSoundRecordIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /**
     * Goes through deliverResult with no data, so the pending callback receives null unless
     * usingFallback is set.
     */
    @Override
    public void cancel() {
        deliverResult(Activity.RESULT_CANCELED, null);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILE_SELECTED:
                deliverResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Sends GET_CONTENT with the requested type straight to the first app that answered the pick
     * query, so no system chooser appears.
     */
    private void launchTargetApp(ResolveInfo resolveInfo, String type){
        // 指定组件启动选中的app
        String packageName = resolveInfo.activityInfo.packageName;

        String className = resolveInfo.activityInfo.name;
        Intent intent = createGetContentIntent(type);
        intent.setComponent(new ComponentName(packageName, className));
        launchIntent(intent);
    }

    /**
     * The resolveInfo argument is not read; the capture intent is chosen by type alone, and the
     * mixed image/video type opens the photo camera.
     */
    private void launchCaptureFor(ResolveInfo resolveInfo, String type){
        if (TextUtils.equals(type, "image/*")) {
            launchIntent(createImageCaptureIntent());
        } else if (TextUtils.equals(type, "video/*")){
            launchIntent(createVideoCaptureIntent());
        } else if(type.equals("image/*,video/*")){
            launchIntent(createImageCaptureIntent());
        }
    }

    private void showPickerDialog(final String type) {


        // Finds apps that can pick media of this type. When none exist, the method returns without
        // showing a dialog and without invoking any callback.
        final Intent pickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickerIntent.setType(type);
        final PackageManager manager = KKApp.getKKAppContext().getPackageManager();
        List<ResolveInfo> targetAppList = manager.queryIntentActivities(pickerIntent,0);


        if (targetAppList == null || targetAppList.isEmpty()) {
            return;
        }

        final ResolveInfo resolveInfo = targetAppList.get(0);

        List<ResolveInfo> captureIntents = null;
        // Checks whether a capture app exists. Building the probe intent also overwrites imagePath
        // or videoPath, but a later album result carries data, so deliverResult does not use that
        // path.
        if (TextUtils.equals(type, "image/*")) {
            captureIntents = manager.queryIntentActivities(createImageCaptureIntent(), 0);
        } else if (TextUtils.equals(type, "video/*")){
            captureIntents = manager.queryIntentActivities(createVideoCaptureIntent(), 0);
        } else if(type.equals("image/*,video/*")){
            captureIntents = manager.queryIntentActivities(createImageCaptureIntent(),0);
        }

        final boolean hasCameraApp =  captureIntents != null && captureIntents.size() > 0;
        final ResolveInfo resolveInfo2 = hasCameraApp ? captureIntents.get(0) : null;

        String[] items;

        // Row 1 is "camera" only when a capture app was found; otherwise the rows are album and
        // cancel, and row 1 means cancel.
        if (hasCameraApp) {
            items = new String[]{mActivity.getString(R.string.album), mActivity.getString(R.string.camera), mActivity.getString(R.string.cancel)};
        } else {
            items = new String[]{mActivity.getString(R.string.album), mActivity.getString(R.string.cancel)};
        }

        final b_IntentListDialog iDialog = new b_IntentListDialog(mActivity);
        iDialog.setItemsWithoutSelection(items);
        iDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Album and camera rows return without dismissing. The dialog's own onItemClick
                // then sets selectedIndex and dismisses, so that close is not a cancel.
                if (i == 0) {
                    launchTargetApp(resolveInfo, type);
                } else if (i == 1) {
                    if (hasCameraApp) {
                        launchCaptureFor(resolveInfo2, type);
                        return;
                    }
                    // This dismiss runs while selectedIndex is still -1, so the dialog is marked
                    // cancelled and the dismiss listener tells o_FileUtils to cancel the upload.
                    iDialog.dismiss();
                } else if (i == 2) {
                    iDialog.dismiss();
                }
            }
        });

        iDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Also fires after a back press, because that close happens before any row sets
                // selectedIndex.
                if(iDialog.isCancelled()){
                    o_FileUtils.cancelUpload();
                    // 将UploadHandler置空
                    o_FileUtils.setUploadHandlerToNull();
                }
            }
        });
        iDialog.show();
    }
}
