/*
 * Wraps the platform media store in an AsyncQueryHandler so that inserts, deletes, updates and
 * queries run on a worker thread instead of the caller's. The write methods pick a media table by
 * matching the file name against extension arrays from resources. They tag work with token 3 for
 * inserts, 2 for deletes and 1 for updates, and every query uses token 0 and sorts newest first by
 * date added. The completion callbacks here do nothing beyond the superclass, so a subclass is
 * needed to act on any result. A move is modelled as an insert at the new path followed by a
 * delete at the old one.
 */
package com.telvitor.browser.database;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import com.telvitor.browser.R;
import com.telvitor.browser.utils.o_FileUtils;
import com.telvitor.browser.utils.t_OpenFileUtils;

public class c_MediaDBProvider extends AsyncQueryHandler {
    /**
     * Used only by getFileType to read the extension arrays from resources.
     */
    private Context mContext;
    /**
     * The video display name and date constants share their column names with the file and image
     * ones, so lists like this one also work against the Files table.
     */
    private final String[] projectionStr01 = new String[] { MediaColumns._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaColumns.DATA, MediaStore.Video.Media.DATE_ADDED, MediaColumns.SIZE };
    /**
     * COUNT(_id) only makes sense with the GROUP BY that queryImageFolders injects, where it gives
     * the number of images in each bucket.
     */
    private final String[] projectionStr02 = new String[] { BaseColumns._ID, MediaColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "COUNT(_id)", MediaStore.Images.Media.DATE_ADDED };
    private final String[] projectionStr03 = new String[] { MediaColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED, MediaColumns.SIZE };
    /**
     * Not a projection despite its name: queryApks binds it as the argument for the "like ?"
     * placeholder.
     */
    private final String[] projectionStr04 = new String[] { "%.apk" };
    private final String[] projectionStr05 = new String[] { MediaColumns._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaColumns.DATA, MediaStore.Video.Media.DATE_ADDED, MediaColumns.SIZE };
    /**
     * Adds the bucket id and bucket name so that each image row can be tied back to its folder.
     */
    private static final String[] projectionStr06 = new String[] { MediaColumns._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaColumns.SIZE };
    private static final String[] projectionStr07 = new String[] { MediaColumns._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaColumns.DATA, MediaStore.Video.Media.DATE_ADDED, MediaColumns.SIZE };
    private static final String[] projectionStr08 = new String[] { MediaColumns._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaColumns.DATA, MediaStore.Video.Media.DATE_ADDED, MediaColumns.SIZE };
    private static final String[] projectionStr09 = new String[] { MediaColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED, MediaColumns.SIZE };
    private static final String[] projectionStr10 = new String[] { MediaColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED, MediaColumns.SIZE };
    /**
     * AsyncQueryHandler starts its worker here and posts results to the Looper of the thread that
     * constructs this object, so that thread needs a Looper.
     */
    public c_MediaDBProvider(Context context) {
        super(context.getContentResolver());
        mContext = context;
    }

    // 文件添加接口.
    public void insertFile(String pathName) {
        // A null path is ignored and nothing is queued.
        if (pathName != null)
        {
            String title = o_FileUtils.getFileName(pathName);
            // The table is chosen from the file name alone, matched against the extension arrays,
            // not from the file's contents.
            switch (getFileType(title))
            {
                case 0: // 视频
                    ContentValues videoValues = new ContentValues(3);
                    videoValues.put(MediaColumns.DATA, pathName);
                    videoValues.put(MediaColumns.DISPLAY_NAME, title);
                    // Inserts use token 3 and no cookie, and they set only _data and the display
                    // name; no other columns are supplied.
                    startInsert(3, null, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoValues);
                    break;
                case 1: // 图片
                    ContentValues imageValues = new ContentValues(3);
                    imageValues.put(MediaColumns.DATA, pathName);
                    imageValues.put(MediaColumns.DISPLAY_NAME, title);
                    startInsert(3, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);
                    break;
                case 2: // 音频
                    ContentValues audioValues = new ContentValues(3);
                    audioValues.put(MediaColumns.DATA, pathName);
                    audioValues.put(MediaColumns.DISPLAY_NAME, title);
                    startInsert(3, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioValues);
                    break;
                case 3: // 其他
                    ContentValues others = new ContentValues(3);
                    others.put(MediaColumns.DATA, pathName);
                    others.put(MediaColumns.DISPLAY_NAME, title);
                    // Names that match none of the three arrays go to the generic Files table on
                    // the external volume.
                    startInsert(3, null, MediaStore.Files.getContentUri("external"), others);
                    break;
                default:
                    break;
            }
        }
    }

    // 按完整路径删除文件数据.
    public void deleteFileRecord(String path) {
        // The Files URI spans rows of every media type, so one exact match on _data removes the
        // record whichever table it was inserted through.
        startDelete(2, null, MediaStore.Files.getContentUri("external"), "_data =?", new String[]{path});
    }

    // 删除一个文件夹内的文件数据.
    public void deleteFolderRecords(String path) {
        // For example, "/sdcard/Pics" becomes "/sdcard/Pics/%", which matches files inside it and
        // in nested folders. It does not match "/sdcard/Pictures/x" or a row for the folder
        // itself.
        startDelete(2, null, MediaStore.Files.getContentUri("external"), "_data LIKE ?", new String[]{path + "/%"});
    }

    // 文件数据更新.
    public void updateFile(String title, String selectionPath, String dataPath) {
        // The new title picks the table. If the row sits in a different table from the one this
        // title maps to, it is not matched and nothing changes.
        switch (getFileType(title)) {
            case 0: // 视频
                ContentValues videoValues = new ContentValues(3);
                videoValues.put(MediaColumns.DATA, dataPath);
                videoValues.put(MediaColumns.DISPLAY_NAME, title);
                // The row is found by its old path and rewritten with the new path and title under
                // token 1.
                startUpdate(1, null, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoValues, "_data =?", new String[]{selectionPath});
                break;
            case 1: // 图片
                ContentValues imageValues = new ContentValues(3);
                imageValues.put(MediaColumns.DATA, dataPath);
                imageValues.put(MediaColumns.DISPLAY_NAME, title);
                startUpdate(1, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues, "_data =?", new String[]{selectionPath});
                break;
            case 2: // 音频
                ContentValues audioValues = new ContentValues(3);
                audioValues.put(MediaColumns.DATA, dataPath);
                audioValues.put(MediaColumns.DISPLAY_NAME, title);
                startUpdate(1, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioValues, "_data =?", new String[]{selectionPath});
                break;
            case 3: // 其他
                ContentValues others = new ContentValues(3);
                others.put(MediaColumns.DATA, dataPath);
                others.put(MediaColumns.DISPLAY_NAME, title);
                startUpdate(1, null, MediaStore.Files.getContentUri("external"), others, "_data =?", new String[]{selectionPath});
                break;
            default:
                break;
        }
    }

    // 一个移动操作,实质上就是删除和插入.
    public void startInsert_And_startDelete(String token, String selectionPath, String dataPath) {
    	// Both calls only queue work, and the handler's single worker runs it in order, insert
    	// first. If selectionPath equals dataPath, the delete also matches the new row and no
    	// record is left. A null dataPath skips the insert while the delete still runs.
    	insertFile(dataPath);// 插入新数据到数据库.
    	deleteFileRecord(selectionPath);// 删除老的数据信息.
    	// Runs on the calling thread before the queued insert and delete finish. The override
    	// below is empty, so this call has an effect only when a subclass overrides it.
    	onUpdateComplete(1,null, 0);
    }
	
    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
	}

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        super.onInsertComplete(token, cookie, uri);
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        super.onDeleteComplete(token, cookie, result);
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
    }

    // 0 视频, 1 图片, 2 音频, 3 其他.
    private int getFileType(String fileName){
        // Images are checked first, then audio, then video, so an extension listed in more than
        // one array takes the first match. Every branch assigns type, so the starting 0 never
        // survives.
        int type = 0;
        if (t_OpenFileUtils.isInFileTypes(fileName, mContext.getResources().getStringArray(R.array.fileEndingImage)))
            type = 1;
        else if (t_OpenFileUtils.isInFileTypes(fileName, mContext.getResources().getStringArray(R.array.fileEndingAudio)))
            type = 2;
        else if (t_OpenFileUtils.isInFileTypes(fileName, mContext.getResources().getStringArray(R.array.fileEndingVideo)))
            type = 0;
        else
            type = 3;
        return type;
    }

    // 查询视频.
    public void queryVideos() {
        // Newest additions come first.
        super.startQuery(0, null, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projectionStr01, null, null, MediaColumns.DATE_ADDED + " DESC");
    }

    // 查询文件夹.
    public void queryImageFolders() {
        // Relies on the provider wrapping the selection in parentheses, which yields WHERE (0==0)
        // GROUP BY (bucket_id) and one row per folder. Columns that are not aggregated, such as
        // _data, then come from whichever row SQLite picks within each group.
        super.startQuery(0, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionStr02, "0==0) GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_ID, null, MediaColumns.DATE_ADDED + " DESC");
    }

    // 查询文件夹内的图片.
    public void queryFolderImages(long sub_folder_name) {
        // The bucket id is a long, so it is concatenated straight into the selection without
        // quoting or a bound argument.
        super.startQuery(0, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionStr06, " bucket_id=" + sub_folder_name, null, MediaColumns.DATE_ADDED + " DESC");
    }

    // 查询音乐.
    public void queryAudio() {
        super.startQuery(0, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionStr05, null, null, MediaColumns.DATE_ADDED + " DESC");
    }

    // 查询 apk.
    public void queryApks() {
        // SQLite LIKE ignores ASCII case, so "App.APK" matches the bound "%.apk" pattern as well.
        super.startQuery(0, null, MediaStore.Files.getContentUri("external"), projectionStr03, MediaColumns.DATA + " like ?", projectionStr04, MediaColumns.DATE_ADDED + " DESC");
    }

    // 查询 zip .
    public void queryArchives() {
        // The patterns are written inline with no arguments, and they match names ending in .zip
        // or .rar in any ASCII case.
        super.startQuery(0, null, MediaStore.Files.getContentUri("external"), projectionStr07, MediaColumns.DATA + " like '%.zip' or " + MediaColumns.DATA + " like '%.rar'", null, MediaColumns.DATE_ADDED + " DESC");
    }

    // 查询doc
    public void queryDocuments() {
        // These are exact mime_type matches. A row whose mime_type is NULL matches none of them,
        // so a file the store has no type for never shows as a document.
        super.startQuery(0, null, MediaStore.Files.getContentUri("external"), projectionStr08, "mime_type=='text/plain' or mime_type=='application/pdf' or mime_type=='application/msword' or mime_type=='application/vnd.ms-excel' or mime_type=='application/vnd.openxmlformats-officedocument.wordprocessingml.document' or mime_type=='application/vnd.openxmlformats-officedocument.spreadsheetml.sheet' or mime_type=='application/vnd.ms-powerpoint' ", null, MediaColumns.DATE_ADDED + " DESC");
    }

    // 查询其他文件.
    public void queryOtherFiles() {
        // "Other" means everything the audio, video, image, apk, archive and document queries
        // leave out, files with no MIME type included. Keep it in step with those queries, or files
        // will be shown twice or not at all.
        super.startQuery(0, null, MediaStore.Files.getContentUri("external"), projectionStr09, "ifnull("+MediaStore.Images.Media.MIME_TYPE+",'') NOT LIKE 'audio/%'  and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.amr' and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.mp3' and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.wav' and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.ogg' and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.midi' and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.aac' and "+"ifnull("+MediaStore.Images.Media.MIME_TYPE+",'') NOT LIKE 'video/%' and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.mp4' and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.rmvb' and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.avi' and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.wmv' and "+"ifnull("+MediaStore.Images.Media.MIME_TYPE+",'') NOT LIKE 'image/%' and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.jpg' and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.jpeg' and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.png' and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.bmp' and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.gif' and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.apk' and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.zip' and "+MediaStore.Images.Media.DATA+" NOT LIKE '%.rar' and ifnull(mime_type,'')!='text/plain' and ifnull(mime_type,'')!='application/pdf' and ifnull(mime_type,'')!='application/msword' and ifnull(mime_type,'')!='application/vnd.ms-excel' and "+"ifnull(mime_type,'')!='application/vnd.openxmlformats-officedocument.wordprocessingml.document' and "+"ifnull(mime_type,'')!='application/vnd.openxmlformats-officedocument.spreadsheetml.sheet' and "+"ifnull(mime_type,'')!='application/vnd.ms-powerpoint' ", null, MediaColumns.DATE_ADDED + " DESC");
    }
}
