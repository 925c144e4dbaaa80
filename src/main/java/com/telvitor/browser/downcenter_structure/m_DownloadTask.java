/*
 * Runs one download on a dedicated thread. It turns that thread's looper into a small event loop
 * that starts the download, splits it into byte-range segments and collects the results of worker
 * threads. Each worker (a_DownloadTask) sends an HTTP request through HttpURLConnection, follows
 * redirects by hand, checks the response headers against the saved state and writes the body into
 * one segment of o_DownloadingFile. Workers report back only by posting message 3, and the loop
 * then schedules a retry, dispatches more segments or finishes. Finishing renames the temporary
 * .kkdownload file onto the target path, writes the final status and quits the loop.
 */
package com.telvitor.browser.downcenter_structure;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.downcenter_structure.provider.b_DownloadProvider;
import com.telvitor.browser.downcenter_structure.ppp109b.a_IContinuingStatusChange;
import com.telvitor.browser.downcenter_structure.ppp109b.e_IProgressChange;
import com.telvitor.browser.downcenter_structure.util.e_FileUtil;
import com.telvitor.browser.downcenter_structure.util.j_PathResolver;
import com.telvitor.browser.downcenter_structure.util.k_SmartDecode;
import com.telvitor.browser.downcenter_structure.util.m_URLUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Holds one download job. run() must be called on a thread that has no looper yet, because it
 * calls Looper.prepare() and then blocks in Looper.loop() until finishDownload or the error path
 * quits the loop.
 */
public class m_DownloadTask implements Runnable{


    private final Context context;
    private final i_DownloadInfo downloadInfo;
    private final w_StorageManager storageManager;
    private final e_IProgressChange progressListener;
    private final a_IContinuingStatusChange continuingStatusListener;
    private final b_DownloadProvider downloadProvider;

    private final x_SystemFacade systemFacade;

    ///////////////////////////  核心关键类  //////////////////////////////
    private o_DownloadingFile downloadingFile;
    /**
     * Working state for this run, created by beginDownload and null before that, which is why
     * updateValueForProvider tests it. Worker threads and the loop thread share it, and several
     * methods lock on it before counting bytes or changing the continuing state.
     */
    private b_DownloadTask taskState;
    ///////////////////////////  核心关键成员  //////////////////////////////

    private int runningTasks = 0;
    /**
     * Number of workers currently inside transferData. A range worker that fails while another
     * stream is active in continuing state 1 uses it to fall back to a single stream. runningTasks
     * above counts workers from the start of their run until their final message, and it is
     * changed under the owner's monitor.
     */
    private int activeStreams = 0;
    /**
     * submitTask appends a worker and its future together, so the same index names the same worker
     * in both lists. onTaskFinished relies on this when it removes entries by index.
     */
    private ArrayList<a_DownloadTask> taskList = new ArrayList<>();
    private ArrayList<Future<?>> futureList = new ArrayList<>();
    /**
     * Created in run on this task's thread and set back to null once the loop ends. finishDownload
     * and the workers post through it, so it must be non-null whenever they run.
     */
    private Handler handler;

    static final boolean assertionsEnabled = true;

    /**
     * Stores the collaborators as given. The provider comes from its shared instance instead of
     * being passed in.
     */
    public m_DownloadTask( Context context,x_SystemFacade systemFacade,
                           i_DownloadInfo downloadInfo, w_StorageManager storageManager,
                           e_IProgressChange progressListener,
                           a_IContinuingStatusChange continuingStatusListener) {
        this.context = context;
        this.systemFacade = systemFacade;
        this.downloadInfo = downloadInfo;
        this.storageManager = storageManager;
        this.progressListener = progressListener;
        this.continuingStatusListener = continuingStatusListener;
        this.downloadProvider = b_DownloadProvider.getInstance();
    }

    /**
     * Falls back to the default agent when the record carries none. addRequestHeaders uses this
     * value only if the custom headers did not already set User-Agent.
     */
    private String getUserAgent() {
        String userAgent = downloadInfo.userAgent;
        if (userAgent != null) {
            return userAgent;
        } else {
            return d_Constants.DEFAULT_USER_AGENT;
        }
    }

    /**
     * Tells whether the event loop of run is live: true from handler creation until Looper.loop
     * returns.
     */
    public boolean isNoNull_the_Handler(){
        return handler != null;
    }

    /**
     * Two early exits report a status without creating the loop or taskState. Otherwise the method
     * turns this thread into the download's event loop and does not return until that loop is
     * quit.
     */
    public void run(){

        // 完成“Base64图像”下载工作，直接赋为“成功”，并交由“入库”工作。
        if (b_Base64ImageDownloader.isBase64Data(downloadInfo.INFO_request_url)) {

            gotoUpdateValueAndStatus(200,"",0);
            return;
        }

        // This check runs before the looper exists, so status 492 is written directly.
        // finishDownload cannot be used here because it needs the handler.
        if (TextUtils.isEmpty(downloadInfo.INFO_file_LocalFullPath)){

            //当文件名或路径存在错误时，给出文件操作失败的反馈信息
            gotoUpdateValueAndStatus(492,"",0);
            return;
        }

        // Looper.prepare binds a new message queue to this thread. The handler below and every
        // later message (1 start, 2 dispatch segments, 3 worker finished) are processed on this
        // same thread, one message at a time.
        Looper.prepare();
        handler = new Handler(Looper.myLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                try {
                    // When onTaskFinished sends message 2, arg1 carries the retry count. Messages
                    // 2 posted elsewhere leave arg1 at 0, so the workers they create start with a
                    // retry count of 0.
                    switch (msg.what) {

                        case 1:
                            beginDownload();  //触发下载起点函数
                            break;
                        case 2:
                            dispatchSegments(msg.arg1);  //切割工作主体函数
                            break;
                        case 3:
                            onTaskFinished((a_DownloadTask) msg.obj); //仅在子任务完成后，被调用
                            break;
                    }

                }catch (Throwable t){
                    // Any uncaught error while a message is handled ends the whole download with
                    // 491. The looper is quit in finally even if finishDownload itself throws, so
                    // run can return.
                    t.printStackTrace();
                    try {
                        finishDownload(491);
                    } catch (Exception e) {
                    }finally {
                        handler.getLooper().quit();
                    }
                }

                return false;
            }
        });

        // Posting message 1 instead of calling beginDownload directly makes the start happen
        // inside the loop, where the handler already exists for finishDownload and for later
        // messages.
        handler.obtainMessage(1).sendToTarget();

        // Blocks here until finishDownload or the error path calls quit on this looper.
        Looper.loop();
        handler=null;

    }

    //↓↓↓↓↓↓↓↓↓↓↓↓↓   下载处理流程   ↓↓↓↓↓↓↓↓↓↓↓↓↓//

    private void beginDownload() {

        //状态置为“开始下载”
        downloadInfo.setStatus(191);

        // 生成下载过程中，所需存储的相关信息
        taskState = new b_DownloadTask(downloadInfo);

        // beginDownload marks the record as started, builds taskState from it, prepares the local
        // files and then either finishes at once or dispatches segments. A request URL that does
        // not parse ends the download with 400 before any file is touched. taskState was just
        // built and its constructor never sets Content_Disposition_HeaderField, so the filename
        // below is null. prepareFile is therefore told to create the file only when the path lacks
        // "downloadfile".
        try {
            taskState.URL_request_url_ForDown = new URL(taskState.request_url_ForDown);
        } catch (MalformedURLException mfe) {
            //URL非法，直接失败
            downloadInfo.setStatus(400);
            finishDownload(400);
            return;
        }

        //第1步：打开（新建）本地文件，第一次会执行文件的新建工作
        String filename = taskState.Content_Disposition_HeaderField != null ?
                m_URLUtilities.getFilenameFromContentDisposition(taskState.Content_Disposition_HeaderField) : null;
        // 开始下载文件
        prepareFile((filename != null) ||
                !taskState.file_ForDown.contains("downloadfile"));
        if (!assertionsEnabled && !downloadingFile.isNoNull_theRandomAccessFile()) {
            throw new AssertionError();
        }


        //若“已下载byte量” 等于 “总byte量”，则直接认为下载成功 或
        // 当“已下载byte量” 大于 “总byte量”(若“总byte量”为 -1，则文件总量为待探测)，抛出“表示不符合”错误，放弃断点续传
        if (taskState.current_bytes_has_downloaded == taskState.total_bytes_need_download) {
            // Example: a resumed record with current 2048 and total 2048 finishes as 200 without
            // any request. With an unknown total of -1, a positive byte count never matches this
            // branch.
            finishDownload(200);

        }else if (taskState.total_bytes_need_download > 0 && taskState.current_bytes_has_downloaded > taskState.total_bytes_need_download) {
            //异常状态，downloaded超过目标值（保护-1）
            finishDownload(489);

        }else if (taskState.current_bytes_has_downloaded > 0 && taskState.continuing_state_ForDown == -1) {
            //异常状态，已有下载量但不支持续传（保护-2）
            finishDownload(489);

        }else {
            // In continuing state 0, dispatchSegments starts one worker for the first unfinished
            // segment. A restored state of 2 or 3 instead resumes the segment layout kept in the
            // temporary file.
            dispatchSegments(0);   //开始切割工作的主体函数
        }




    }

    /**
     * 准备“下载文件”，包含“下载文件的特征参数获取相关”和“创建下载文件”等操作，以为下载做前期“准备”
     *
     * @param recovery 本地文件不存在时是否新建
     */
    private void prepareFile(boolean recovery) {
        // Steps in order: check the target directory, falling back to downloadInfo.description as
        // a directory; clear stale files for a fresh download; create the target file if allowed;
        // restore or create downloadingFile; report status 192. Each failure path ends the
        // download through finishDownload.
        try {
            //尝试新建一个存储本地文件的file对象
            File file = new File(taskState.file_ForDown);
            File parent = file.getParentFile();

            // 开始“目录”合法性检查
            ////检查下载目录是否存在且可写
            if (parent != null && !h_DownloadFileUtils.checkDirectory(parent.getPath(), null, false)) {

                // 当“描述信息”目标“全路径”已经和当前“目录”一致，则直接返回“路径错误信息”。
                if (null == downloadInfo.description || downloadInfo.description.equals("") ||
                        downloadInfo.description.equals(parent.getPath())){
                    // description serves as the fallback directory. When it is empty, or names the
                    // same directory that already failed the check, there is nowhere else to try.
                    finishDownload(492);
                    return;
                }

                // 当“描述信息”目标“全路径”合法时，直接用于生成新的“下载文件”信息。
                if (h_DownloadFileUtils.checkDirectory(new File(downloadInfo.description).getPath(), null, false)){
                    // Keeps the file name and moves the target into the fallback directory.
                    // Example: a failing dir/x.apk with description other becomes other/x.apk.
                    taskState.file_ForDown = downloadInfo.description + "/" + file.getName();
                    file = new File(taskState.file_ForDown);

                } else {

                    finishDownload(492);
                    return;
                }

                // The old temporary path belonged to the failed directory. Clearing it makes
                // tryRestoreDownloadingFile return false, so createDownloadingFile builds a new
                // temporary file beside the moved target.
                taskState.download_file_ForDown = null;     //此处置空，是为后续流程准备的一个保护动作
            }

            // 只有“已下载byte量”为0且“总byte量”未知(-1)时
            if (downloadInfo.INFO_current_bytes == 0 && downloadInfo.INFO_total_bytes == -1) {
                // Zero bytes done and an unknown total mean nothing usable was saved. Leftover
                // target and temporary files from an earlier attempt are deleted, and the record's
                // temporary path is cleared.
                file.delete();
                if (!TextUtils.isEmpty(downloadInfo.INFO_download_file)){
                    (new File(downloadInfo.INFO_download_file)).delete();
                    downloadInfo.INFO_download_file = null;
                }
            }

            // file.exists() 不存在时，且recovery为true，则创新一个新的本地文件
            if (!file.exists() && recovery) {
                // When recovery is false, the target is not created yet. Its name may still change
                // through resolveFileName, which calls prepareFile(true) for the new path.
                file.createNewFile();
            }

            //尚无downloadingFile时，先尝试恢复已有的，失败则新建
            if (downloadingFile == null) {
                // A temporary file from an earlier run keeps the byte counts and segments. A new
                // one is created only when none can be opened.
                if (!tryRestoreDownloadingFile()) {
                    createDownloadingFile();
                }
            }

            //状态置为“正在下载”
            updateValueForProvider(192, "", 0);

            /////////////////////////断言检查相关，可视场景“是否沿用”/////////////////////////
            if (assertionsEnabled) {
                //doNothing
            }else{
                if (null==downloadingFile || !downloadingFile.isNoNull_theRandomAccessFile()){
                    throw new AssertionError();}
            }

        }catch (v_StopRequestException e) {

            // Stop requests carry their own status, such as 492 from createDownloadingFile.
            finishDownload(e.getStatusOfStopRequesException());
        }

        catch ( Throwable e ){
            e.printStackTrace();
            // Any other failure while touching the file system is reported as 492.
            finishDownload(492);
        }
    }


    /**
     * Records the request URL, ETag and total length in the temporary file. prepareOutput calls
     * this after a full response, and only when the storage check passes.
     */
    private void saveFileMeta(){
        synchronized (downloadingFile) {
            if (!assertionsEnabled){
                if (null==downloadingFile || !downloadingFile.isNoNull_theRandomAccessFile()){
                throw new AssertionError();}
            }
            downloadingFile.setUrl(taskState.request_url_ForDown);
            downloadingFile.setEtag(taskState.Etag_HeaderField);
            downloadingFile.setTotalBytes(taskState.total_bytes_need_download);
        }
    }

    /**
     * Content-Disposition 示例："attachment; filename=msdownload.exe"
     */
    private void resolveFileName(){
        // Runs only when Content-Disposition is non-empty. The header is decoded with a charset
        // detected from the URL before a name is generated from URL, header and MIME type.
        if (!TextUtils.isEmpty(taskState.Content_Disposition_HeaderField)) {

            String filename = m_URLUtilities.generateFileName(taskState.URL_request_url_ForDown.toString(),
                    k_SmartDecode.decode(taskState.Content_Disposition_HeaderField, k_SmartDecode.detectCharset(taskState.URL_request_url_ForDown.toString()), false),
                    taskState.mimetype_ForDown, true);

            if (!TextUtils.isEmpty(filename)) {

                String folder = new File(taskState.file_ForDown).getParent() + "/";
                String expectedFileName = j_PathResolver.findUniqueFilePath(filename, folder);
                taskState.file_ForDown = folder + expectedFileName;
                // The target and its .kkdownload temporary path change together. downloadingFile
                // is given the new temporary path, prepareFile(true) then creates the renamed
                // target, and both the record and the item from j_DownloadManager are pointed at
                // the new path.
                taskState.download_file_ForDown = taskState.file_ForDown + ".kkdownload";
                downloadingFile.setFilePath(taskState.download_file_ForDown);//通知下载文件更新文件名
                prepareFile(true);//处理文件名改变的情况
                downloadInfo.INFO_file_LocalFullPath = taskState.file_ForDown;
                DownloadItemInfo item = j_DownloadManager.getInstance().GetDownloadItemInfo_ById(downloadInfo.theId_Download);
                if (item!=null){
                    item.mFilePath = taskState.file_ForDown;
                }
            }
        }
    }


    /**
     * Ends the download on the loop thread. It drops queued dispatches, finalizes the temporary
     * file, renames it on success, writes the final status and quits the loop. A visibility of 1
     * instead deletes both files and quits without writing any status.
     */
    private void finishDownload(int statusFun){

        // Removes every pending message 2, including delayed retries posted by onTaskFinished, so
        // no new worker starts after the end.
        handler.removeMessages(2);   //移除待处理的“分段”消息

        String errorMsg = null;

        if (downloadInfo.visibility==1){

            (new File(downloadInfo.INFO_file_LocalFullPath)).delete();
            (new File(downloadInfo.INFO_download_file)).delete();

            handler.getLooper().quit();

        }else {
            // Only an open temporary file is completed or closed. A download that failed before a
            // temporary file existed skips this block.
            if (downloadingFile!=null &&downloadingFile.isNoNull_theRandomAccessFile()){
                if (statusFun==200){
                    try {
                        // complete() is attempted only on success. If it fails, the result becomes
                        // 491 or 492 with an error message, so the rename in doneDownloadOK is not
                        // reached.
                        this.downloadingFile.complete();
                    }catch (t_ParamException tpe){
                        tpe.printStackTrace();
                        errorMsg = "Close file exception: "+tpe;
                        statusFun = 491;
                    }catch (IOException ioe){
                        errorMsg = "Close file exception: "+ioe;
                        statusFun = 492;
                    }catch (Throwable t){
                        // Unexpected errors still close the file before they are rethrown to the
                        // handler's catch, which reports 491.
                        try {
                            this.downloadingFile.close();
                        }catch (IOException ioe2){}
                        throw t;
                    }

                }
                // The file is closed after every outcome, including 200 after complete().
                try {
                    this.downloadingFile.close();
                }catch (IOException ioe3){}

            }

            if(statusFun==200){

                //download success
                doneDownloadOK();
            }

            //将结果反馈给UI与数据库
            gotoUpdateValueAndStatus(statusFun,errorMsg,downloadInfo.numFailedAttempts);

            storageManager.recordWrite();

            handler.getLooper().quit();

        }

    }


    /**
     * Handles message 3 on the loop thread. The finished worker is removed from both lists at the
     * same index. Waiting on its future makes sure its thread has left run; exceptions from that
     * wait are ignored because the worker already stored its result in now_the_status.
     */
    private void onTaskFinished(a_DownloadTask task) {
        int index = taskList.indexOf(task);
        if (!assertionsEnabled && index == -1) {
            throw new AssertionError();
        }

        taskList.remove(index);
        try {
            futureList.get(index).get();
        } catch (Exception e) {
        }
        futureList.remove(index);

        // Status 195 means the worker asked for a retry. The delay comes from Retry-After when
        // parseRetryAfter set one, clamped to 5–60 s. Example: no header gives 0, which is raised
        // to 5000 ms; 63000 ms is cut to 60000 ms. If no other worker is running, the delay is
        // always 2000 ms.
        if  (task.now_the_status == 195) {
            long retryDelay = 5 * 1000;
            if (task.retryAfterDelay < 5 * 1000) {
                retryDelay = 5 * 1000;

            } else if (task.retryAfterDelay > 60 * 1000) {
                retryDelay = 60 * 1000;

            } else {
                retryDelay = task.retryAfterDelay;
            }

            if (runningTasks == 0) {
                retryDelay = 2 * 1000;
            }

            // The retry is posted with taskState as its object, so the hasMessages check below can
            // see a queued retry. dispatchSegments then starts workers according to the current
            // continuing state and passes the retry count on.
            handler.sendMessageDelayed(handler.obtainMessage(2, task.retryCount, 0, taskState), retryDelay);
        } else {

            // The whole download ends only when no task is still running. The last task to finish
            // decides the final status, unless a queued retry is still waiting to run.
            if (runningTasks <= 0 && !handler.hasMessages(2, taskState)) {
                finishDownload(task.now_the_status);
            }

        }
    }

    /////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////// 核心方法相关
    /////////////////////////////////////////////////////////

    private void dispatchSegments(int retryCount) {
        if (assertionsEnabled){
            //doNothing
        }
        else {
            if (null == downloadingFile || !downloadingFile.isNoNull_theRandomAccessFile()) {throw new AssertionError();}
        }

        // Runs on the loop thread and holds taskState, so workers cannot change the continuing
        // state while segments are chosen. The state decides the step: 0 starts one worker, 1
        // splits off one more range, 2 hands out the saved segments, 3 picks up whatever is left.
        synchronized (taskState) {
            if (0 == taskState.continuing_state_ForDown) {
                // 未决定分段式下载前
                // 如果能够续传，只开一个线程把整个文件下载下来
                o_DownloadingFile.a_DownloadingFile segment = downloadingFile.getUnfinishedSegment(true);
                if (!assertionsEnabled && null == segment) {
                    throw new AssertionError();
                }
                a_DownloadTask task = new a_DownloadTask(this, segment);
                task.retryCount = retryCount;
                submitTask(task);

            } else if (1 == taskState.continuing_state_ForDown) {

                // 尚未分段式续传；只有在未决定分段式下载前才可能处于此阶段。
                if (!assertionsEnabled && downloadingFile.getSegmentCount() != 1) {
                    throw new AssertionError();
                }

                // 最多开segmentCount个线程下载
                if (taskState.segmentCount <= 1) {
                    // 不分段，只开一个线程下载完文件
                    return;
                }

                // 文件太小，不分段
                if (taskState.total_bytes_need_download <= 512000L) {
                    // 512000 bytes is the smallest size that gets split. Smaller downloads keep
                    // the single worker that is already running.
                    return;
                }

                // 每个线程下载的区段长度（最后一段可能较短）
                long fileSize = downloadingFile.GetFileSize();
                // Ceiling division makes segmentCount pieces cover the whole file. Only the range
                // [segmentLen, 2·segmentLen) is requested here. Example: size 1000001 with 2
                // segments gives 500001, so the new worker asks for bytes=500001-1000000.
                // validateContentRange later shortens the first segment to match.
                long segmentLen = (fileSize + taskState.segmentCount - 1)
                        / taskState.segmentCount;
                a_DownloadTask task = new a_DownloadTask(this, segmentLen, Math.min(segmentLen + segmentLen,
                        fileSize));
                task.retryCount = retryCount;
                submitTask(task);

            } else if (2 == taskState.continuing_state_ForDown) {

                if (!assertionsEnabled
                        && downloadingFile.getSegmentCount() < 2) {
                    throw new AssertionError();
                }

                // The first unfinished segment is taken with false, and later ones with true. Each
                // handed-out segment is acquired here and released by its worker in run.
                o_DownloadingFile.a_DownloadingFile segment = downloadingFile.getUnfinishedSegment(false);
                // 确保上次未完成的分段式下载区段得到继续
                if (null != segment) {
                    long fileSize = downloadingFile.GetFileSize();
                    long segmentLen = (fileSize
                            + taskState.segmentCount - 1)
                            / taskState.segmentCount;
                    do {
                        // A segment with more than segmentLen bytes left is cut to segmentLen
                        // before it is handed out, so one worker does not take a saved range
                        // larger than an even share.
                        if (segment.getBytesPosition_To() -
                                segment.getBytesPosition_Current() > segmentLen){
                            downloadingFile.setSegmentLength(segment,segmentLen);
                        }
                        downloadingFile.acquireSegment(segment);

                        a_DownloadTask task = new a_DownloadTask(this, segment);
                        task.retryCount = retryCount;

                        submitTask(task);

                        // 获取下一个未完成区段
                        segment = downloadingFile.getUnfinishedSegment(true);

                        // 继续新线程下载新获取的区段

                    } while (segment != null);
                }

                // Once state 3 is set, later dispatches such as retries take the last branch.
                setContinuingState(3);//所有区段任务已分派，标记进入下一个状态。
            } else if (3 == taskState.continuing_state_ForDown) {
                //继续下载剩余未完成的区段

                while (true) {
                    // Starts one worker for each remaining unfinished segment. This is the path
                    // retries take after the initial split.
                    o_DownloadingFile.a_DownloadingFile segment = downloadingFile.getUnfinishedSegment(true);
                    if (segment == null) {
                        break;
                    }
                    a_DownloadTask task = new a_DownloadTask(this, segment);
                    task.retryCount = retryCount;
                    submitTask(task);
                }
            }
        }
    }

    /**
     * Each worker gets its own new thread. The FutureTask result value 0 is unused; the future
     * only lets onTaskFinished wait for the worker to complete.
     */
    private void submitTask(a_DownloadTask task) {
        taskList.add(task);
        FutureTask<Integer> futureTask = new FutureTask<>(task, 0);
        new Thread(futureTask).start();
        futureList.add(futureTask);
    }


    /**
     * Called from prepareOutput after a full response. It saves the temporary path, the headers
     * that were seen and the total size, so a resumed run can send and check them. ETag and MIME
     * type are written only when present; otherwise the earlier database values stay.
     */
    private void persistInfo(){
        synchronized (taskState) {
            notifyContinuingStatus(taskState.continuing_state_ForDown);
            final ContentValues contentValues = new ContentValues();
            contentValues.put("download_file",taskState.download_file_ForDown);
            if (taskState.Etag_HeaderField != null) {
                contentValues.put("etag", taskState.Etag_HeaderField);
            }
            if (taskState.mimetype_ForDown != null) {
                contentValues.put("mimetype", taskState.mimetype_ForDown);
            }
            contentValues.put("total_bytes",downloadInfo.INFO_total_bytes);
            contentValues.put("continuing_state",taskState.continuing_state_ForDown);

            downloadProvider.update(downloadInfo.theId_Download, contentValues, null);
        }
    }

    /**
     * Does nothing when the state is unchanged. State 0 is kept only in memory. Any other state is
     * saved in the temporary file, reported to the listener and written to the database. Worker
     * threads call this as well as the loop thread, hence the lock.
     */
    private void setContinuingState(int statusForRefactor) {
        synchronized (taskState) {
            if (taskState.continuing_state_ForDown != statusForRefactor) {
                taskState.continuing_state_ForDown = statusForRefactor;

                if (taskState.continuing_state_ForDown != 0) {
                    downloadingFile.setContinuingState(statusForRefactor);
                    notifyContinuingStatus(taskState.continuing_state_ForDown);
                    final ContentValues contentValues = new ContentValues();
                    contentValues.put("continuing_state",taskState.continuing_state_ForDown);
                    downloadProvider.update(downloadInfo.theId_Download, contentValues, null);
                }
            }
        }
    }

    private void notifyContinuingStatus(int continuingState) {
        continuingStatusListener.onContinuingStatusChanged(downloadInfo.theId_Download,continuingState);
    }

    /**
     * Replaces any existing target with the finished temporary file, then clears the temporary
     * path in both taskState and the record so nothing points at the renamed file.
     */
    private void doneDownloadOK(){
        synchronized (taskState) {
            if (!assertionsEnabled
                    && (TextUtils.isEmpty(taskState.download_file_ForDown) || TextUtils.isEmpty(
                    taskState.file_ForDown))) {
                throw new AssertionError();
            }
            try {
                (new File(taskState.file_ForDown)).delete();
                (new File(taskState.download_file_ForDown)).renameTo(new File(
                        taskState.file_ForDown));
                downloadInfo.INFO_download_file = taskState.download_file_ForDown = null;
            } catch (Throwable throwable) {
            }
        }

    }

    /**
     * Called before each read in transferData. A pause request raises 188 if the record is already
     * at 188, and 194 otherwise. A status of 490 or any non-zero visibility raises 490. The
     * exception unwinds the worker, whose run then reports that status.
     */
    private void checkStopRequested() throws v_StopRequestException {
        synchronized (downloadInfo) {

            if (downloadInfo.theDownControl == 1) {
                //状态码--暂停中
                int code = 188;
                if (downloadInfo.theDownStatus != 188) {
                    code = 194;
                }
                throw new v_StopRequestException(code, "download paused by owner");

            } else if (downloadInfo.theDownStatus == 490 || downloadInfo.visibility != 0) {
                //状态码--取消中
                throw new v_StopRequestException(490, "download canceled");
            }
        }
    }


    private void checkStop() throws v_StopRequestException {
        //当前不做额外检查
    }

    /**
     * Workers call this after each write. The count is added under the lock, and then speed,
     * listener and database updates are each throttled on their own.
     */
    private void addDownloadedBytes(long deltaBytes) {
        synchronized (taskState) {
            taskState.current_bytes_has_downloaded += deltaBytes;
        }

        updateProgress();   //更新下载速度并回调进度
        saveProgressToProvider(false);  //按频率更新数据库
    }

    private void updateProgress() {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - taskState.old_time_has_downloaded;

        synchronized (taskState) {
            // Speed is measured in bytes per second over the interval. Example: 163840 bytes in
            // 800 ms give 204800; with a previous speed of 409600 the smoothed value is (3·409600
            // + 204800)/4 = 358400. A speed of zero is replaced by the first measurement directly.
            if (elapsed > 500) { //每500毫秒，更新一次下载速度
                long bytesDelta = taskState.current_bytes_has_downloaded
                        - taskState.old_bytes_has_downloaded;
                long currentSpeed = bytesDelta * 1000 / elapsed;
                if (taskState.speed == 0) {
                    taskState.speed = currentSpeed;
                } else {
                    taskState.speed = (taskState.speed + taskState.speed + taskState.speed
                            + currentSpeed) / 4;
                }
                taskState.old_time_has_downloaded = now;
                taskState.old_bytes_has_downloaded = taskState.current_bytes_has_downloaded;
            }

            // The listener is told only when more than 4 KiB arrived and more than 500 ms passed
            // since the last report, so many small writes lead to one callback.
            if (taskState.current_bytes_has_downloaded - taskState.old_bytes_has_downloaded2 > 4 * 1024
                    && now - taskState.old_time_has_downloaded2 > 500) {
                progressListener.onProgressChanged(downloadInfo.theId_Download, taskState.current_bytes_has_downloaded, taskState.total_bytes_need_download, taskState.speed);

                taskState.old_bytes_has_downloaded2 = taskState.current_bytes_has_downloaded;
                taskState.old_time_has_downloaded2 = now;
            }
        }

    }

    private void saveProgressToProvider(boolean immediate){
        long now = SystemClock.elapsedRealtime();

        synchronized (taskState) {
            // With immediate false, the row is written only when at least 1024 bytes and at least
            // 2000 ms separate it from the last write. Example: 5000 bytes after 1500 ms are
            // skipped until the time passes.
            if (!immediate && (taskState.current_bytes_has_downloaded - taskState.old_bytes_has_downloaded3 < 1024 || now - taskState.old_time_has_downloaded3 < 2000)) {
                return; //1、存储远大与1k  2、时间间隙大于2000毫秒，同时满足，则进行数据库更新
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("current_bytes", taskState.current_bytes_has_downloaded);
            downloadProvider.update(downloadInfo.theId_Download, contentValues, null);
            taskState.old_bytes_has_downloaded3 = taskState.current_bytes_has_downloaded;
            taskState.old_time_has_downloaded3 = now;
        }
    }

    /**
     * Opens the temporary file named in taskState. If it is readable, the byte count and
     * continuing state come from the file, and the total size and ETag come from the record.
     * Returns false when there is no path or the file cannot be opened, so the caller creates a
     * new one.
     */
    private boolean tryRestoreDownloadingFile() throws v_StopRequestException {   //尝试打开已存在的下载记录文件
        synchronized (taskState) {
            if (TextUtils.isEmpty(taskState.download_file_ForDown)) {
                return false;
            }

            o_DownloadingFile freshDownloadingFile = new o_DownloadingFile(taskState.download_file_ForDown);

            try {
                if (!freshDownloadingFile.open()) {
                    return false;
                }
                downloadingFile = freshDownloadingFile;

                taskState.current_bytes_has_downloaded = freshDownloadingFile.getCurrentBytesHasDownloaded();
                taskState.total_bytes_need_download = downloadInfo.INFO_total_bytes;
                taskState.Etag_HeaderField = downloadInfo.INFO_etag;
                taskState.continuing_state_ForDown = downloadingFile.getContinuingState();
                // Because a saved 1 is restored as 0, dispatchSegments begins again with one
                // worker for the first unfinished segment.
                if (taskState.continuing_state_ForDown == 1) {
                    //将未知续传状态标记为不能续传状态。
                    taskState.continuing_state_ForDown = 0;
                }

                // Keeps the larger of the default count and the number of segments already in the
                // file, so segment lengths are computed for at least as many pieces as were saved.
                taskState.segmentCount = Math.max(taskState.segmentCount, downloadingFile.getSegmentCount());
                return true;

            } catch (r_FileFormatException e) {
                // 文件格式不正确，需重建
                (new File(taskState.download_file_ForDown)).delete();
                // The malformed file has just been deleted. Returning false makes the caller build
                // a new temporary file.
                return false;
            } catch (IOException e) {
                // Other I/O errors also lead the caller to build a new temporary file.
                return false;
            }
        }
    }

    //本函数处理的核心是“创建新文件”并初始化“downloadingFile”对象
    private void createDownloadingFile() throws v_StopRequestException {
        // The temporary file always sits next to the target with the suffix .kkdownload; for
        // example dir/x.apk becomes dir/x.apk.kkdownload. If it cannot be created, the download
        // stops with 492.
        synchronized (taskState) {
            if (!assertionsEnabled && TextUtils.isEmpty(downloadInfo.INFO_file_LocalFullPath)) {
                throw new AssertionError();
            }

            taskState.download_file_ForDown = taskState.file_ForDown + ".kkdownload";
            o_DownloadingFile newDownloadingFile = new o_DownloadingFile(
                    taskState.download_file_ForDown);
            if (!newDownloadingFile.isCreateOK()) {
                throw new v_StopRequestException(
                        492,
                        "Create file failed.");
            }
            downloadingFile = newDownloadingFile;
            // Storing the path in the record lets a later run find and restore this file.
            downloadInfo.INFO_download_file = taskState.download_file_ForDown;
        }
    }


     ////数据库 值&状态 更新
     private void gotoUpdateValueAndStatus(int statusFun,String errorMsg,int numFailed){

         // Writes the database row first, then updates the in-memory record's status.
         updateValueForProvider(statusFun,errorMsg,numFailed);
         downloadInfo.updateDownloadStatusFun(statusFun);
     }

    /**
     * status is always written. The file fields, continuing state, method and failure count are
     * added only when taskState exists, which excludes the two early exits of run. "uri" is
     * written only when the working URL differs from the record's, which happens after a 301
     * redirect.
     */
    private void updateValueForProvider(int statusFun, String errorMsg, int numFailed) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("status", Integer.valueOf(statusFun));

        if (taskState != null) {
            notifyContinuingStatus(taskState.continuing_state_ForDown);
            updateValues.put("file", (taskState.file_ForDown == null ? "" : taskState.file_ForDown));
            updateValues.put("download_file", (taskState.download_file_ForDown == null ? "" : taskState.download_file_ForDown));
            updateValues.put("mimetype", (taskState.mimetype_ForDown != null ? taskState.mimetype_ForDown : ""));
            updateValues.put("continuing_state", Integer.valueOf(taskState.continuing_state_ForDown));
            updateValues.put("lastmod", Long.valueOf(systemFacade.getLastmod_ForDown()));
            updateValues.put("numfailed", numFailed);
            updateValues.put("method", taskState.method_ForDown);
            if (!TextUtils.equals(downloadInfo.INFO_request_url, taskState.request_url_ForDown)) {
                updateValues.put("uri", taskState.request_url_ForDown);
            }
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            updateValues.put("errorMsg", errorMsg);
        }
        downloadProvider.update(downloadInfo.theId_Download, updateValues, null);
    }



    //↑↑↑↑↑↑↑↑↑↑↑↑   下载处理流程   ↑↑↑↑↑↑↑↑↑↑↑↑↑//



    //////////////////////////////////////////////////////////
    /////////////////////  少量内部类集合  ///////////////////////
    //////////////////////////////////////////////////////////
    static class b_DownloadTask {
        /**
         * -1 means the length is unknown. The value is set from the record, then from
         * Content-Length of a full response.
         */
        public long    			total_bytes_need_download = -1L;
        public long    			current_bytes_has_downloaded = 0L;
        /**
         * Three pairs of last-seen byte count and time: the first for speed, the second for
         * listener throttling, the third for database throttling. Each pair is reset on its own.
         */
        public long 			old_bytes_has_downloaded;
        public long 			old_time_has_downloaded;
        public long 			old_bytes_has_downloaded2 = 0L;
        public long 			old_time_has_downloaded2 = 0L;
        public long 			old_bytes_has_downloaded3 = 0L;
        public long 			old_time_has_downloaded3 = 0L;
        public String   		request_url_ForDown;
        public int      		method_ForDown = 0;
        public String   		file_ForDown;
        public String   		download_file_ForDown;
        public String   		Etag_HeaderField;
        public String   		mimetype_ForDown;
        public String   		Content_Disposition_HeaderField;
        public String   		Content_Loaction_HeaderField;
        public URL 				URL_request_url_ForDown;
        /**
         * Counts the requests made by one executeHttp call. It is reset at the start of each call
         * and allows at most five attempts.
         */
        public int     			redirects_times;
        /**
         * Smoothed bytes per second from updateProgress.
         */
        public long				speed;
        public int				reserved = 0;
        /**
         * Number of pieces for a split download. On restore it is raised to the number of segments
         * saved in the file.
         */
        public int				segmentCount = 2;//分段式续传线程总数
        public String			tag = null;
        public int				continuing_state_ForDown = 0;

        // total_bytes_need_download：文件总字节数，-1表示未明确指定「已下载字节数」默认为0，
        // continuing_state_ForDown默认为0-尚未决定是否可以分段下载
        public b_DownloadTask(i_DownloadInfo downloadInfoGetFromUiCache) {

            // Starts from the record's values. The header fields and the URL object stay null
            // until beginDownload and the first response fill them.
            this.mimetype_ForDown = e_FileUtil.getMimetype_Fun(downloadInfoGetFromUiCache.INFO_media_type);
            this.request_url_ForDown = downloadInfoGetFromUiCache.INFO_request_url;
            this.file_ForDown = downloadInfoGetFromUiCache.INFO_file_LocalFullPath;
            this.download_file_ForDown = downloadInfoGetFromUiCache.INFO_download_file;
            this.total_bytes_need_download = downloadInfoGetFromUiCache.INFO_total_bytes;
            this.current_bytes_has_downloaded = downloadInfoGetFromUiCache.INFO_current_bytes;
        }
    }

    /////////////////////** Task for downloading a file body. */  /////////////////////
    class a_DownloadTask implements Runnable {
        /**
         * The enclosing download. Workers read and update its counters, state and file through
         * this reference.
         */
        final m_DownloadTask owner;
        /**
         * Set once the first chunk is read. A failure after data arrived resets the retry count to
         * 1 instead of adding to it.
         */
        public boolean hasReceivedData;
        /**
         * Milliseconds taken from Retry-After on a 503, or 0. onTaskFinished reads it.
         */
        public int retryAfterDelay;
        public int retryCount;
        public boolean isPartial; //是否部分[指单体下载工作中的，区块下载]，不包含full型。
        /**
         * Network type when the worker started. A later retry is allowed at once if the connection
         * still has this type.
         */
        public int networkType;   //当前网络类型
        /**
         * Final status of this worker, read by onTaskFinished. It starts as 491 and becomes 200
         * only when executeHttp returns normally.
         */
        public int now_the_status;
        /**
         * The part of the temporary file this worker writes. A range-only worker has null until
         * validateContentRange assigns a new segment, and the field is set to null again after
         * release.
         */
        o_DownloadingFile.a_DownloadingFile segment;
        private  long rangeStart; //range分段的头部分
        private  long rangeEnd;   //range分段的尾部分
        final boolean assertionsOn = true;

        /** Create a task with only a part of the overall download */
        public a_DownloadTask(m_DownloadTask owner,
                              long rangeStart, long rangeEnd) {
            // Range-only worker created in continuing state 1 for bytes from rangeStart up to, but
            // not including, rangeEnd. It is always partial.
            this.owner = owner;
            hasReceivedData = false;
            retryAfterDelay = 0;
            retryCount = 0;
            isPartial = false;
            networkType = 0;
            now_the_status = 491;

            this.rangeStart = 0;
            this.rangeEnd = -1;
            segment = null;
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
            this.isPartial = true;
        }

        /**
         * Worker for an existing segment. It asks for the whole file and expects 200 only when the
         * segment starts at 0 and reaches the file size; otherwise it sends a Range. Example: file
         * size 1000 and a segment at 300 ending at 1000 give bytes=300-999.
         */
        public a_DownloadTask(m_DownloadTask owner,
                              o_DownloadingFile.a_DownloadingFile segment) {
            this.owner = owner;
            hasReceivedData = false;
            retryAfterDelay = 0;
            retryCount = 0;
            isPartial = false;
            networkType = 0;
            now_the_status = 491;

            this.rangeStart = 0;
            this.rangeEnd = -1;
            this.segment = null;
            this.segment = segment;

            if (segment.getBytesPosition_Current() <= 0 && segment.getBytesPosition_To() >= owner.downloadingFile.GetFileSize()) {
                this.isPartial = false;
            } else {
                this.isPartial = true;
            }
        }

     /**
      这是一个“下载子任务”的核心方法所在地，即为“单线程的工作实现逻辑”。
      */
        @Override
        public void run() {

            // runningTasks is raised before any work and lowered on every exit path before message
            // 3 is posted, so onTaskFinished sees how many other workers are still active.
            synchronized (owner) { //运行中的任务数+1
                owner.runningTasks++;
            }
            // Workers run at background priority so they do not compete with the app's foreground
            // work.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            now_the_status = 491;        //初始化状态
            try {
                NetworkInfo info = owner.systemFacade.getNetworkInfo();  //获取网络状态信息
                if (info != null) {
                    networkType = info.getType();
                }
                executeHttp(); //重中之重，真正的HTTP请求的实现所在地(即“下载”)

                now_the_status = 200; //若无异常抛出，则当前状态置为下载完成

                TrafficStats.incrementOperationCount(1);

                // The segment is released before the worker reports, so the next dispatch can hand
                // out whatever is left of it.
                if (segment!=null){
                    owner.downloadingFile.releaseSegment(segment);
                    segment=null;
                }

                synchronized (owner) {
                    owner.runningTasks--;
                }
                owner.handler.obtainMessage(3, this).sendToTarget();
                return;

            }catch (v_StopRequestException e) {
                //异常出现时，重新赋值“当前状态信息”
                e.getMessage();
                now_the_status = e.getStatusOfStopRequesException();

                if (!this.assertionsOn && now_the_status == 195) {
                    throw new AssertionError();
                }

                // 可重试的错误：根据网络状况决定重试或等待
                if (isRetryableStatus(now_the_status)) {
                    // Below 5 tries, the worker asks for a retry (195) when the network is
                    // connected, and queues with 196 when it is not. It uses 197 when the
                    // connection changed to mobile and bit 1 of allowedNetworkTypes is clear. At 5
                    // the original status stays. Example: a failure with no data received moves
                    // the count from 0 to 1 and retries; the fifth such failure keeps 495.
                    if (hasReceivedData) {
                        retryCount = 1;
                    } else {
                        ++retryCount;
                    }

                    if (retryCount < 5) {
                        NetworkInfo info = owner.systemFacade.getNetworkInfo();
                        if (info != null && info.isConnected()) {
                            if (info.getType() == networkType) {
                                now_the_status = 195;
                            } else if (info.getType() != ConnectivityManager.TYPE_MOBILE) {

                                //非移动网络，重试
                                now_the_status = 195;
                            } else {
                                //移动网络：未允许移动网络时等待
                                if ((owner.downloadInfo.allowedNetworkTypes
                                        & 1) == 0) {
                                    now_the_status = 197;
                                } else {
                                    now_the_status = 195;
                                }
                            }
                        } else {

                            //如果网络未联接，也按照“排队等待下载”去处理。
                            now_the_status = 196;
                        }
                    }
                }

                if (now_the_status == 200) {

                    TrafficStats.incrementOperationCount(1);
                } else if (now_the_status != 495) {
                    synchronized (owner.taskState) {
                        // Fallback for a failed split. If this partial worker fails while another
                        // stream is still transferring in state 1, the failure is reported as 200
                        // and the download is marked -1, so the running stream completes the file
                        // alone.
                        if (owner.activeStreams > 0 && owner.taskState.continuing_state_ForDown == 1 && isPartial) {
                            now_the_status = 200;
                            owner.setContinuingState(-1);
                        }
                    }
                }

                if (segment!=null){
                    owner.downloadingFile.releaseSegment(segment);
                    segment = null;
                }

                synchronized (owner) {
                    owner.runningTasks--;
                    //通知主线程该子任务结束
                    owner.handler.obtainMessage(3, this).sendToTarget();
                }
                return;


            }  catch (CancellationException e) {

                // Cancellation counts as 490 but goes through the same split fallback and release
                // steps as other failures.
                now_the_status = 490; //任务被取消

                synchronized (owner.taskState) {
                    if (owner.activeStreams > 0 && owner.taskState.continuing_state_ForDown == 1 && isPartial) {
                        now_the_status = 200;
                        owner.setContinuingState(-1);
                    }
                }

                if (segment!=null){
                    owner.downloadingFile.releaseSegment(segment);
                    segment = null;
                }

                synchronized (owner) {
                    owner.runningTasks--;
                    owner.handler.obtainMessage(3, this).sendToTarget();
                }
                return;

            }catch (Throwable t) {

                // Any other error keeps the status the worker already had, 491 unless executeHttp
                // had returned, and then takes the same fallback and release steps.
                if (now_the_status == 200) {
                    TrafficStats.incrementOperationCount(1);

                } else if (now_the_status != 495) {
                    synchronized (owner.taskState) {
                        if (owner.activeStreams > 0 && owner.taskState.continuing_state_ForDown == 1 && isPartial) {
                            now_the_status = 200;
                            owner.setContinuingState(-1);
                        }
                    }
                }

                if (segment!=null){
                    owner.downloadingFile.releaseSegment(segment);
                    segment = null;
                }

                synchronized (owner) {
                    owner.runningTasks--;
                    owner.handler.obtainMessage(3, this).sendToTarget();
                }
            }

        }

        /**
         * Fully execute a single download request - setup and send the
         * request, handle the response, and transfer the data to the destination
         * file.
         *
         * 使用 HttpURLConnection 发起请求，最多处理5次重定向。
         */
        private void executeHttp() throws v_StopRequestException {
            // redirects_times lives in the shared taskState, so it is reset for each call. The
            // loop makes at most five requests, and if all five redirect, 497 is raised.
            owner.taskState.redirects_times = 0;  //初始化标志位，留作统计重定向次数的地方
            while (owner.taskState.redirects_times++ < 5) {
                HttpURLConnection conn = null;
                try {
                    checkStop();
                    conn = (HttpURLConnection) owner.taskState.URL_request_url_ForDown.openConnection();
                    // Redirects are followed by hand so that a 301 can update the stored URL and
                    // each hop is sent with the same headers and Range.
                    conn.setInstanceFollowRedirects(false); //关闭自动重定向，自身采用手动处理
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);

                    addRequestHeaders(conn);

                    // 此处，转入真正的连接等待，最终接收下文的状态码信息。
                    final int responseCode = conn.getResponseCode();
                    switch (responseCode) {

                        case 200://完整响应
                            // A 200 answer to a range request, or a 206 answer to a full request,
                            // would put bytes at the wrong offsets, so either one is rejected with
                            // 489.
                            if (isPartial) {
                                throw new v_StopRequestException(489, "Expected partial, but received OK");
                            }
                            prepareOutput(conn);//解析，打开文件，为输出流准备
                            transferData(conn);
                            return;

                        case 206://断点续传：取决于单/多线程下载的情况
                            if (!isPartial) {
                                throw new v_StopRequestException(489, "Expected OK, but received partial");
                            }
                            prepareOutput(conn);
                            transferData(conn);
                            return;

                        case 503:
                            // Retry-After is read before 503 is raised. 503 is retryable, and
                            // onTaskFinished uses the delay.
                            parseRetryAfter(conn);

                            throw new v_StopRequestException(503,
                                    conn.getResponseMessage());   //503代表着“资源不可用”，用户可以再次尝试访问

                        case 500://服务器异常
                            throw new v_StopRequestException( 500, conn.getResponseMessage());

                        case 301:
                        case 302:
                        case 303:
                        case 307:  // 获得新的URL后，继续执行while循环，再次new一个连接
                            final String location = conn.getHeaderField("Location");
                            owner.taskState.URL_request_url_ForDown = new URL(owner.taskState.URL_request_url_ForDown, location);//同时支持完整路径与相对路径
                            // Only a 301 changes request_url_ForDown, which updateValueForProvider
                            // later saves as "uri". 302, 303 and 307 change only the URL object
                            // used for the rest of this run.
                            if (responseCode == 301) {

                                // Push updated URL back to database
                                owner.taskState.request_url_ForDown = owner.taskState.URL_request_url_ForDown.toString();
                            }

                            continue; //使用新的URL继续请求

                        case 416:
                            //RANGE无法满足要求
                            throw new v_StopRequestException( 489, "Requested range not satisfiable");

                        default:
                            v_StopRequestException.fromHttpResponse(responseCode, conn.getResponseMessage());

                            continue;
                    }
                } catch (IOException e) {
                    // Connection failures, including the 20 s timeouts, become 495, which is
                    // retryable.
                    throw new v_StopRequestException( 495, e);
                } catch (v_StopRequestException e) {
                    // Stop requests keep their status; only the message gains a prefix.
                    throw new v_StopRequestException(e.getStatusOfStopRequesException(), "继续传递错误" + e);
                }catch (Throwable t){
                    // Anything else becomes 491, which isRetryableStatus does not accept.
                    throw new v_StopRequestException(491, t);
                } finally {
                    // The connection is closed after every attempt, including each redirect hop.
                    if (conn != null) {
                        try {
                            conn.disconnect();
                        } catch( Exception e){

                        }
                    }
                }
            }

            //失败时，
            throw new v_StopRequestException( 497,
                    "Too many redirects");
        }
        //核心方法3：真正的输入输出流的实现，涉及到本地文件格式与磁盘写入
        private void transferData( HttpURLConnection conn) throws v_StopRequestException {
            if (!assertionsOn && segment == null) {
                throw new AssertionError();
            }
            owner.downloadInfo.setStatus(192);  //状态置为“正在下载”
            // activeStreams is lowered again in finally, so it counts only workers that are inside
            // this transfer.
            ++owner.activeStreams;
            // The first stream that reaches this point allocates the file's space. If allocation
            // reports 0 and more than one segment is wanted, state 1 is set and message 2 asks
            // dispatchSegments to start a range worker while this stream keeps reading.
            if (!owner.downloadingFile.isAllocated()) {
                owner.downloadingFile.allocate(new q_FileAllocateResultHandler() {

                    @Override
                    public void onAllocateResult(int result, String file) {
                        if (0 == result && owner.taskState.segmentCount > 1) {

                            // 文件空间分配成功，开始分段
                            owner.setContinuingState(1);
                            owner.handler.obtainMessage(2).sendToTarget();
                        }
                    }
                });
            }

            InputStream in = null;//真正的网络流，正在response实体类中逐字节读取内容
            try {
                in = conn.getInputStream();

                // 4 KiB read buffer. Each chunk is written at once and then counted.
                byte data[] = new byte[4096];
                int bytesNotFlushed = 0;
                while (true) {
                    owner.checkStopRequested();   //确认是否“暂停”
                    int bytesRead = readChunk( in, data);

                    // 读取结束
                    if (bytesRead == -1) {

                        // End of stream is accepted only when the segment is complete or has no
                        // fixed end. Otherwise verifyComplete raises 495, which may be retried.
                        verifyComplete();

                        break;
                    }
                    hasReceivedData = true;

                    int bytesWritten = writeChunk( data, bytesRead);

                    // 为优化掉“多次写磁盘”的工作，此处做了累计的判断
                    bytesNotFlushed += bytesWritten;
                    // Example: with full 4096-byte chunks, sync runs after 25 writes (102400
                    // bytes).
                    if (bytesNotFlushed >= 100 * 1024) {  //假定累积达到100k，则强制同步“准备好数据”和metadata写到磁盘
                        owner.downloadingFile.sync();
                        bytesNotFlushed = 0;
                    }
                    // Only the bytes actually written are counted, so the progress total matches
                    // the file content.
                    owner.addDownloadedBytes(bytesWritten);
                    // A bounded segment can be complete before the server closes the body. This is
                    // how a stream stops at the split point after validateContentRange shortens
                    // the segment it is writing.
                    if (segment.isComplete()) {
                        verifyComplete();
                        break;
                    }
                }

            } catch (v_StopRequestException e) {

                e.printStackTrace();
                throw e ;
            } catch ( IOException e ) {

                // Read-side I/O errors become 495, which is retryable. Any other unexpected error
                // here becomes 492.
                throw new v_StopRequestException( 495, e);

            } catch ( Throwable e ) {

                throw new v_StopRequestException( 492, e);

            } finally {

                // 关闭输入流并同步文件
                if (in!=null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }

                try {

                    // Sync runs on every exit, so the bytes counted so far are on disk before the
                    // worker reports.
                    owner.downloadingFile.sync();

                } catch (IOException e) {
                }

                --owner.activeStreams;
            }
        }

        /**
         * A segment whose end position is 0 or less has no fixed end, so any end of stream counts
         * as complete for it.
         */
        private void verifyComplete() throws v_StopRequestException {
            if (segment.getBytesPosition_To() > 0 && !segment.isComplete()) {
                //连接已关闭，但区段下载尚未完成。
                throw new v_StopRequestException(495,
                        "closed socket before end of file");
            }
        }

        private int readChunk( InputStream in, byte[] data)
                throws v_StopRequestException {

            try {
                int bytesRead = in.read(data);
                return bytesRead;
            } catch (Throwable throwable) {
                // A throwable with exactly this message is treated like -1. verifyComplete then
                // decides whether the received data is short.
                if ("unexpected end of stream".equals(throwable.getMessage())) {

                    // 视为流结束
                    return -1;
                }

                throw new v_StopRequestException(
                        495, "Failed reading response: " + throwable, throwable);
            }
        }

        private int writeChunk( byte[] data, int length)
                throws v_StopRequestException {

            // Trims the chunk to the bytes left in a bounded segment, so a worker never writes
            // past its own end. Example: end 1000, current 998 and 4096 bytes read mean only 2
            // bytes are written and counted.
            if (segment.getBytesPosition_To() > 0 &&
                    segment.getBytesPosition_To() -
                    segment.getBytesPosition_Current() < length) {
                length = (int) (segment.getBytesPosition_To() - segment.getBytesPosition_Current());
            }
            try {
                owner.downloadingFile.write(segment, data, length);
            } catch (Throwable throwable) {
                throw new v_StopRequestException(492,
                        throwable);
            }
            return length;
        }


        /**
         * Prepare target file based on given network response.
         * 【若对状态是“新安排”，则初始化各种参数工作，否则 验证当前分区是否满足期望范围的编号】
         */
        private void prepareOutput( HttpURLConnection conn)
                throws v_StopRequestException {

            String filename = owner.taskState.Content_Disposition_HeaderField != null ?
                    m_URLUtilities.getFilenameFromContentDisposition(owner.taskState.Content_Disposition_HeaderField) : null;
            boolean storageOk;

            // 如果continue ranges 存在
            if (isPartial) {

                if (!assertionsOn && owner.downloadingFile == null) {
                    throw new AssertionError();
                }

                // A partial response only has to match the expected range, ETag and MIME type.
                // Storage is not checked again for it.
                validateContentRange( conn);//校验返回的分段范围与期望是否一致

                storageOk = true;
            }

            else {

               // 非分区操作：全量下载第一次生效
                if (!assertionsOn && owner.downloadingFile != null) {
                    throw new AssertionError();
                }

                // A full response defines the download: its headers set the total size, ETag and
                // type, and free space for that size is then checked in the download folder.
                initDownloadFileInfoByHttpConn( conn);  //根据响应头初始化下载信息
                storageOk = k_DownloadManagerCheck.isStorageReady(KKApp.getKKApp(),
                                j_PathResolver.getDownloadFolderNow(""), owner.downloadInfo.INFO_total_bytes);

                if (storageOk) {
                    owner.saveFileMeta();
                }
                // persistInfo runs even when storage is short, so the headers are saved before the
                // 492 below.
                owner.persistInfo();
            }

            // 是否需要重命名目标文件呢
            boolean renameBySelf = filename == null && owner.taskState.file_ForDown.contains("downloadfile") ;

            // Renaming applies to full responses only. When no file name came from
            // Content-Disposition and the target still has the placeholder "downloadfile" path,
            // resolveFileName derives a name. The storage failure is raised after that.
            if (!isPartial) {

                // 无服务器指定文件名且使用默认文件名时，根据响应重新生成文件名
                if (renameBySelf) {

                    owner.resolveFileName();
                }

                if (!storageOk) {
                    throw new v_StopRequestException(
                            492,
                            "Not enough storage space");
                }
            }


            owner.checkStop();
        }

        /**
         * 根据响应头填充下载信息，含【MIME/Etag/长度】等
         */
        private void initDownloadFileInfoByHttpConn( HttpURLConnection conn) throws v_StopRequestException {

            //如果是重复“初始化”，抛出异常。
            if (!assertionsOn && segment != null) {
                throw new AssertionError();
            }

            owner.taskState.Content_Disposition_HeaderField = conn.getHeaderField("Content-Disposition");
            owner.taskState.Content_Loaction_HeaderField = conn.getHeaderField("Content-Location");
            owner.taskState.mimetype_ForDown = e_FileUtil.getMimetype_Fun(conn.getContentType());
            ////测试MIME相关场景
            Log.e("DEVtag", "测试9191-BBB:获取httpURLConnection.getContentType()=="+conn.getContentType());
            owner.taskState.Etag_HeaderField = conn.getHeaderField("ETag");
            final String transferEncoding = conn.getHeaderField("Transfer-Encoding");
            // When Transfer-Encoding is present the body length is not declared, so the total is
            // -1. Otherwise the total is Content-Length, or -1 if that header is absent or not a
            // number.
            if (transferEncoding == null) {
                owner.taskState.total_bytes_need_download = getHeaderLong( conn, "Content-Length", -1);
            } else {

                // 不明确文件实际大小
                owner.taskState.total_bytes_need_download = -1;
            }

            // 当初次准备下载时，因为downloadingFile为null, downloadingFile.getCurrentBytesHasDownloaded()不可用。
            owner.taskState.current_bytes_has_downloaded = 0;
            // Copying the total into the record lets the storage check and persistInfo use it. A
            // negative total sets the continuing state to -1.
            owner.downloadInfo.INFO_total_bytes = owner.taskState.total_bytes_need_download;
            if (owner.downloadInfo.INFO_total_bytes < 0) {

                //不明确文件实际大小，不能进行断点续传
                owner.setContinuingState(-1);
            }
        }

        /**
         * Checks that a 206 belongs to the same file and the expected range. In state 1 it then
         * performs the split.
         */
        private void validateContentRange( HttpURLConnection conn)
                throws v_StopRequestException {
            if (!assertionsOn && (segment == null || owner.taskState.continuing_state_ForDown == 1) && 	//继续或/开始一个新的分段式下载
                    (segment != null || owner.taskState.continuing_state_ForDown != 1)) {
                throw new AssertionError();
            }

            // A partial body is accepted only with the same MIME type as the one stored from the
            // full response.
            if (!owner.taskState.mimetype_ForDown.equals(e_FileUtil.getMimetype_Fun(conn.getContentType()))) {
                throw new v_StopRequestException(489, "MIME Type mismatched");
            }

            ////测试MIME相关场景-AAA
            Log.e("DEVtag", "测试9191-AAA:获取httpURLConnection.getContentType()=="+conn.getContentType());

            final String etag = conn.getHeaderField("ETag");


            //客户端缓存的ETag与实际返回的不同。
            if ((!TextUtils.isEmpty(etag) || !TextUtils.isEmpty(owner.taskState.Etag_HeaderField)) && !TextUtils.equals(owner.taskState.Etag_HeaderField, etag)) {
                // If either side has an ETag, the two must be equal. A resource with no ETag on
                // either side passes.
                throw new v_StopRequestException(489, "ETag header mismatched");
            }

            final String cr = conn.getHeaderField("Content-Range");
            long firstBytePos = 0;
            long lastBytePos = 0;
            long totalBytes = -1;
            if (cr != null) {
                // Example: "bytes 381-667/9612" gives first 381, last 667 and total 9612. A header
                // that does not parse leaves 0, 0 and -1, which fail the check below unless those
                // happen to be the expected values.
                int err_pos = cr.indexOf("bytes ");//形如"Content-Range: bytes 381-667/9612"
                if (err_pos >= 0) {
                    int first = err_pos + 6;
                    int second = cr.indexOf('-', first);
                    if (second > 0) {
                        int third = cr.indexOf('/', second + 1);
                        if (third > 0) {
                            try {
                                firstBytePos = Long.parseLong(cr.substring(first, second));
                            } catch (NumberFormatException ignored) {
                            }
                            try {
                                lastBytePos = Long.parseLong(cr.substring(second + 1, third));
                            } catch (NumberFormatException ignored) {
                            }
                            try {
                                totalBytes = Long.parseLong(cr.substring(third + 1));
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    }
                }
            }

            ////总量不一致
            if (totalBytes != owner.taskState.total_bytes_need_download
            ////range前后不一致
                    || firstBytePos != (segment == null ? rangeStart : segment
                    .getBytesPosition_Current())
                    || lastBytePos + 1 < (segment == null ? rangeEnd : segment
                    .getBytesPosition_To())) {
                // The response must start at the expected byte, report the stored total and reach
                // at least the expected end. last+1 is compared because the header's end is
                // inclusive. Example: an expected range of 500001 to 1000001 needs first 500001
                // and last of at least 1000000.
                throw new v_StopRequestException(489, "Content range mismatched");
            }

            final String te = conn.getHeaderField("Transfer-Encoding");
            // A chunked partial response is refused with 489.
            if (te != null && te.equalsIgnoreCase("chunked")) {
                throw new v_StopRequestException(489, "can't know size of download, giving up");
            }

            if (owner.taskState.continuing_state_ForDown == 1) { //续传状态标识为1时，开始分段

                // 对当前区段进行调整
                o_DownloadingFile.a_DownloadingFile headSegment = owner.downloadingFile.getSegment(0);

                // The first segment is cut to end at rangeStart (e.g. 0 to 500001), so the running
                // full stream stops there. A new unfinished segment of rangeEnd − rangeStart bytes
                // becomes this worker's segment. State 2 and message 2 then let dispatchSegments
                // hand out the remaining pieces.
                owner.downloadingFile.setSegmentLength(headSegment, rangeStart - headSegment.getBytesPosition_From());

                // 增加一个新区段
                o_DownloadingFile.a_DownloadingFile nextSegment = owner.downloadingFile.getUnfinishedSegment(true);
                owner.downloadingFile.setSegmentLength(nextSegment,rangeEnd - rangeStart);

                segment = nextSegment;

                // 更新续传状态
                owner.setContinuingState(2);
                //通知线程中遍历所有剩余的区段，开新的任务
                owner.handler.obtainMessage(2).sendToTarget();
            }
        }

        /**
         * 解析响应头中的 Retry-After，计算重试延迟（毫秒）
         */
        private void parseRetryAfter(HttpURLConnection conn) {
            // Retry-After is read as whole seconds, and -1 marks a missing or non-integer value.
            // Example: 90 is clamped to 60 and a random 0–5 is added, giving 60000–65000 ms; 2
            // becomes 5–10 s; no header gives 0.
            retryAfterDelay = conn.getHeaderFieldInt("Retry-After", -1);

            if (retryAfterDelay < 0) {

                // 默认策略
                retryAfterDelay = 0;
            } else {

                    /*限制在[5,60]秒，再加上小于6秒的随机偏值*/
                if (retryAfterDelay < 5) {
                    retryAfterDelay = 5;
                } else if (retryAfterDelay > 60) {
                    retryAfterDelay = 60;
                }
                retryAfterDelay += s_Helpers.theNewRandom.nextInt(6);
            }
            retryAfterDelay *= 1000;
        }

        /**
         * Add custom headers for this download to the HTTP request.
         */
        private void addRequestHeaders(HttpURLConnection conn) {

            //遍历用户自定义的header请求
            for (Pair<String, String> header : owner.downloadInfo.getListPair()) {
                conn.addRequestProperty(header.first, header.second);
            }


            // 未指定User-Agent时使用默认值
            if (conn.getRequestProperty("User-Agent") == null){
                conn.addRequestProperty("User-Agent", owner.getUserAgent());
            }

            // Identity encoding keeps the body bytes equal to the file bytes, so Content-Length
            // and Range offsets match what is written.
            conn.setRequestProperty("Accept-Encoding", "identity");

            if (isPartial) {
                // 期望获得有效的数据。
                if (owner.taskState.Etag_HeaderField != null) {
                    // If-Match asks the server to serve the range only while the resource still
                    // has the stored ETag.
                    conn.addRequestProperty("If-Match", owner.taskState.Etag_HeaderField);
                }

                // 若原始片段为空，则按rangeStart与rangeEnd请求
                // 遵循“>= rangeStart 并且 < rangeEnd”。
                if (segment == null) {
                    // The end of an HTTP Range is inclusive, hence rangeEnd − 1. Example: [500001,
                    // 1000001) becomes bytes=500001-1000000.
                    conn.addRequestProperty("Range", "bytes=" + rangeStart + "-" + (rangeEnd - 1));
                } else {

                    //【多线程起始点】采用分隔的“片段”，获取该区块的起始点和终点，进行http请求工作。
                    conn.addRequestProperty("Range", "bytes=" + segment.getBytesPosition_Current()
                            + "-" + (segment.getBytesPosition_To() - 1));
                }
            }
        }


    }

    //////////////////////////////////////////////////////////解析头//////////////////////////////////
    public static long getHeaderLong(URLConnection conn, String field,
                                     long defaultValue) {
        // A missing header gives null, and Long.parseLong(null) throws NumberFormatException, so
        // both missing and malformed values return the default.
        try {
            final String fieldContentLength = conn.getHeaderField(field);
            final long headerLong=Long.parseLong(fieldContentLength);
            return headerLong;
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }

    /**
     * Only these three statuses go through the network-based retry decision in a_DownloadTask.run;
     * all other statuses skip it.
     */
    public static boolean isRetryableStatus(int currentStatus) {
        return (currentStatus == 495 || currentStatus == 500 || currentStatus == 503);
    }

}
