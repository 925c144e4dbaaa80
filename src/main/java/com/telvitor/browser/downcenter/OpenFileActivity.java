/*
 * Shows either a single image file or the contents of a zip or rar archive, depending on the
 * "type" extra read in onResume. For archives, handleCompressFile works out the extension, the
 * parent folder and a display name. AutoOpenRunnable then reads the entries on a worker thread
 * (post_Fun_A) and hands them to the list adapter on the UI thread (post_Fun_C). Image entries are
 * extracted ahead of time into a shared temp folder so a tap can open them in the gallery. Full
 * extraction goes through startExtract, DecompressRunnable and the zip or rar helpers into a
 * folder beside the archive, with a password dialog for encrypted zips. When decoding or parsing
 * fails, the file is flagged in ConfigWrapper and passed to t_OpenFileUtils; the temp folder is
 * removed in onDestroy.
 */
package com.telvitor.browser.downcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.common.ui.CommonTitleBar;
import com.telvitor.browser.common.ui.h_LoadingDialog;
import com.telvitor.browser.database.d_MediaDBRefreshHelper;
import com.telvitor.browser.downcenter.uncompress.a_UncompressFolderAdapter;
import com.telvitor.browser.downcenter.uncompress.b_UncompressInfo;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.utils.aj_UncompressPrefs;
import com.telvitor.browser.utils.ConfigWrapper;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.o_FileUtils;
import com.telvitor.browser.utils.t_OpenFileUtils;
import com.telvitor.browser.utils.v_QueryUtils;

import de.innosystec.unrar.Archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.util.Zip4jUtil;

/**
 * The activity is its own click listener, so the title bar's back icon and its extract text share
 * one handler, onClick, which tells them apart by view id.
 */
public class OpenFileActivity extends WheatBaseActivity implements View.OnClickListener {
    private CommonTitleBar titleBar;
    private TextView settingText;
    private ImageView backImage;
    private TextView titleText;
    private ListView listView;
    private ZoomImageView imageView;
    /**
     * Divisor for bitmap downsampling; calculateSampleSize raises it from its current value until
     * the image fits the screen.
     */
    private int sampleSize = 1;

    private a_UncompressFolderAdapter fileAdapter;

    /**
     * Entries of the open archive, built on the worker thread by listZipContents or
     * listRarContents; each listing replaces it with a new list, and that list object is the one
     * passed to the adapter.
     */
    private List<b_UncompressInfo> fileInfos;

    /**
     * Path of the archive or image, taken from the "filePath" extra.
     */
    private String theFilepath;
    /**
     * Text after the last dot of theFilepath; it stays null when the path has no dot past index 0,
     * and then every zip and rar branch is skipped.
     */
    private String theFileExtension;
    /**
     * Shared "temp/" folder under the storage root, where single entries are extracted for
     * viewing; it is deleted in onDestroy.
     */
    private String theTempFolderPath;
    private String displayName;
    private String parentDirPath;
    /**
     * Destination of a full extraction: the archive's folder joined with the display name.
     */
    private String compressTempPath;
    /**
     * Only the value "OPEN_AUTO" changes behaviour: it starts extraction as soon as listing ends.
     */
    private String openMode = "OPEN_MANUAL";

    private h_LoadingDialog loadingDialog;
    /**
     * Holds getIntent() from the last onResume; the item click that opens the gallery also
     * overwrites it with the gallery intent.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the next onResume see this intent; because it is a different object from
        // lastHandledIntent, it gets processed once.
        setIntent(intent);
    }

    /**
     * The intent object that was already handled. Returning to this screen (for example from the
     * gallery) therefore does not rebuild the views or list the archive again.
     */
    private Intent lastHandledIntent = null;
    @Override
    protected void onResume() {
        super.onResume();
        intent = getIntent();
        // The comparison is by reference, so only a newly delivered intent passes.
        if(intent != null && lastHandledIntent != intent) {
            lastHandledIntent = intent;
            String type = intent.getStringExtra("type");
            if(type != null) {
                handleOpenType(type);
            } else {
                // Without a "type" extra there is nothing to show, so the activity closes.
                onBackPressed();
            }
        }
    }

    /**
     * Matches "Compress" and "image" without regard to case; any other value sets no content view
     * at all.
     */
    private void handleOpenType(String type) {
        if (type.equalsIgnoreCase("Compress")) {
            initCompressView();
            handleCompressFile(type);
        } else if (type.equalsIgnoreCase("image")) {
            showImage();
        }
    }

    /**
     * Must run before handleCompressFile, which writes the archive name into titleText. The title
     * bar's setting text is reused as the extract button.
     */
    private void initCompressView() {
        setContentView(R.layout.activity_open_file);
        titleBar = findViewById(R.id.title_bar);
        settingText = titleBar.findViewById(R.id.common_tv_setting);
        settingText.setText(getResources().getString(R.string.extract));
        settingText.setVisibility(View.VISIBLE);
        titleText = titleBar.findViewById(R.id.common_tv_title);
        titleText.setVisibility(View.VISIBLE);
        backImage = titleBar.findViewById(R.id.common_img_back);
        listView = findViewById(R.id.lv_decompress);

        backImage.setOnClickListener(this);
        settingText.setOnClickListener(this);
        initListView();
    }

    /**
     * The adapter starts with null data and is filled later by updateFileList. The temp folder
     * path is set here because both the listing and item taps read it.
     */
    private void initListView() {
        fileAdapter = new a_UncompressFolderAdapter(getApplicationContext(), null, null);
        listView.setAdapter(fileAdapter);
        listView.setVisibility(View.VISIBLE);

        makeTempFolderPath();

        listView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Only entries of type 1 (files) react to a tap; the listing uses type 2 for directories. An
     * entry that has a path was extracted in advance as an image; an entry with only a name is
     * extracted on demand.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final b_UncompressInfo bUncompressInfo = (b_UncompressInfo) fileAdapter.getItem(position);
            // Directory entries and any other non-file type ignore the tap.
            if (bUncompressInfo.getType() != 1) {
                return;
            }
            if (bUncompressInfo.getPath() != null) {

                // For images, the gallery receives every pre-extracted image path plus the index
                // of the tapped one, so the user can swipe through all images in the archive.
                if (t_OpenFileUtils.isInFileTypes(bUncompressInfo.getPath(), getResources().getStringArray(R.array.fileEndingImage))) {
                    intent = new Intent(OpenFileActivity.this, ImageGalleryActivity.class);
                    intent.putStringArrayListExtra("imagePaths", (ArrayList<String>) fileAdapter.getImagePaths());
                    intent.putExtra("position", fileAdapter.getImagePaths().indexOf(bUncompressInfo.getPath()));
                    startActivity(intent);
                } else {
                    // An entry that has a path but no image ending is opened directly from that
                    // path.
                    t_OpenFileUtils.tryOpenFileNow(new File(bUncompressInfo.getPath()), getApplication());
                }
            } else if (bUncompressInfo.getName() != null) {

                // On-demand extraction runs on the worker thread; the existence check and the open
                // happen back on the UI thread.
                final String name = bUncompressInfo.getName();
                if (theFileExtension != null && theFileExtension.equalsIgnoreCase("zip")) {
                    e_ThreadManager.post_Fun_A(new Runnable() {
                        @Override
                        public void run() {
                            final String result = extractZipEntryToTemp(name);
                            e_ThreadManager.post_Fun_C(new Runnable() {
                                @Override
                                public void run() {
                                    if (result != null) {
                                        // The base name keeps its leading slash, for example
                                        // "docs/a.txt" gives "/a.txt", and new File(parent,
                                        // "/a.txt") resolves to "a.txt" inside the temp folder,
                                        // the same file extractZipEntryToTemp writes.
                                        String baseName = name;
                                        if (name.lastIndexOf('/') != -1) {
                                            baseName = name.substring(name.lastIndexOf('/'), name.length());
                                        }
                                        File tempFile = new File(theTempFolderPath, baseName);
                                        if (tempFile.exists() && tempFile.isFile()) {
                                            t_OpenFileUtils.tryOpenFileNow(tempFile, OpenFileActivity.this);
                                        } else {
                                            k_CustomToastUtils.instance().gotoShowToast(R.string.openfile_no_exist);
                                        }
                                    } else {
                                        k_CustomToastUtils.instance().gotoShowToast(R.string.openfile_error);
                                    }
                                }
                            });
                        }
                    });
                } else if (theFileExtension != null && theFileExtension.equalsIgnoreCase("rar")) {
                    e_ThreadManager.post_Fun_A(new Runnable() {
                        @Override
                        public void run() {
                            // Rar entries are written under their full relative path, so tempFile
                            // below joins the temp folder with the whole entry name instead of a
                            // base name.
                            final String result = extractRarEntry(theFilepath, name, theTempFolderPath);
                            e_ThreadManager.post_Fun_C(new Runnable() {
                                @Override
                                public void run() {
                                    if (result != null) {
                                        File tempFile = new File(theTempFolderPath, name);
                                        if (tempFile.exists() && tempFile.isFile()) {
                                            t_OpenFileUtils.tryOpenFileNow(tempFile, OpenFileActivity.this);
                                        } else {
                                            k_CustomToastUtils.instance().gotoShowToast(R.string.openfile_no_exist);
                                        }
                                    } else {
                                        k_CustomToastUtils.instance().gotoShowToast(R.string.openfile_error);
                                    }
                                }
                            });

                        }
                    });
                }
            } else {
                // Neither a path nor a name: there is nothing to open.
                k_CustomToastUtils.instance().gotoShowToast(R.string.openfile_no_exist);
            }
        }
    }

    /**
     * Opens the archive afresh on every call and writes one entry flat into the temp folder under
     * its base name. Any earlier copy is deleted first. Returns the written path, or null after a
     * toast on ZipException. Entries that share a base name in different folders end up at the
     * same temp file.
     */
    private String extractZipEntryToTemp(String entryPath) {
        String uncompressPath = theTempFolderPath;
        try{
            ZipFile zipFile = new ZipFile(theFilepath);
            // GBK decoding has to match listZipContents, so that getFileHeader finds the names the
            // listing stored.
            zipFile.setFileNameCharset("GBK");
            FileHeader zipHeader = zipFile.getFileHeader(entryPath);
            String baseName = getEntryBaseName(entryPath);
            File pathFile = new File(uncompressPath);
            if (pathFile.exists()){
                File tempFile = new File(uncompressPath, baseName);
                if (tempFile.exists() && tempFile.isFile()) {
                    tempFile.delete();
                }
            }
            // Passing baseName as the new file name drops the entry's folder part, which flattens
            // the output.
            zipFile.extractFile(zipHeader, uncompressPath, null, baseName);
            File file = new File(pathFile, baseName);
            return file.getPath();
        } catch (ZipException e){
            e.printStackTrace();
            k_CustomToastUtils.instance().gotoShowToast(R.string.openfile_error);
            return  null;
        }
    }

    /**
     * Falls back to the app's internal files folder when the storage root is null or empty. The
     * trailing slash is added first, so "/storage/x" becomes "/storage/x/temp/".
     */
    private void makeTempFolderPath() {
        String pathRoot = f_KKStoragerManager.instance().getStorageDirectoryRoot();
        if (pathRoot == null || pathRoot.isEmpty()) {
            pathRoot = KKApp.getKKApp().getFilesDir().toString();
        }
        if (!pathRoot.endsWith("/")) {
            pathRoot += "/";
        }
        theTempFolderPath = pathRoot + "temp/";
    }

    /**
     * Deletes the whole temp folder, including images extracted in advance for the list.
     */
    private void gotoDeleteFileOrDirectory() {
        if (theTempFolderPath != null) {
            o_FileUtils.gotoDeleteFileOrDirectory(new File(theTempFolderPath));
        }
    }

    /**
     * Reads the archive path and open mode from the intent, then derives the name fields and
     * schedules listing on the worker thread. For example, "/d/a.b.zip" gives extension "zip" from
     * the last dot, while ".zip" (dot at index 0) leaves the extension null.
     */
    private void handleCompressFile(String type) {
        theFilepath = intent.getStringExtra("filePath");
        openMode = intent.getStringExtra("ACTION_OPEN_FILE");
        if (theFilepath == null) {
            gotoShowToastNow(getString(R.string.openfile_no_exist), true);
            return;
        }
        // A missing mode is treated as manual, so extraction waits for the extract button.
        if (openMode == null)
            openMode = "OPEN_MANUAL";

        aj_UncompressPrefs.setUncompressed(theFilepath, false);
        aj_UncompressPrefs.applyChanges();
        int lastDotIndex = theFilepath.lastIndexOf('.');
        if (lastDotIndex > 0) {
            theFileExtension = theFilepath.substring(lastDotIndex + 1);
        }
        parentDirPath = getParentPath(theFilepath);
        // For "/d/x/a.zip" the parent is "/d/x", the display name is "a" and compressTempPath is
        // "/d/x/a".
        displayName = getDisplayName(type, theFilepath, parentDirPath);
        titleText.setText(displayName);
        compressTempPath = parentDirPath + File.separator + displayName;
        e_ThreadManager.post_Fun_A(new AutoOpenRunnable());
    }

    /**
     * Lists the archive, then starts extraction at once when the mode is "OPEN_AUTO"; an extension
     * other than zip or rar lists nothing.
     */
    class AutoOpenRunnable implements Runnable {

        @Override
        public void run() {
            if (theFileExtension != null
                    && theFileExtension.equalsIgnoreCase("zip")) {
                listZipContents(theFilepath);
            } else if (theFileExtension != null
                    && theFileExtension.equalsIgnoreCase("rar")) {
                listRarContents(theFilepath);
            }
            if ("OPEN_AUTO".equals(openMode)) {
                startExtract();
            }
        }
    }

    /**
     * Decodes in two passes: bounds only, then a downsampled bitmap sized to the screen, which
     * keeps large images within memory. requestWindowFeature must come before setContentView.
     */
    private void showImage() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_open_file);
        imageView = (ZoomImageView) findViewById(R.id.zoom_image_view);
        theFilepath = intent.getStringExtra("filePath");
        if (theFilepath == null) {
            gotoShowToastNow(getString(R.string.openfile_no_exist), true);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        int screenWidth = a_AppEnv.widthPixels;
        int screenHeight = a_AppEnv.heightPixels;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(theFilepath, options);
        options.inSampleSize = calculateSampleSize(options, screenWidth, screenHeight);
        // BitmapFactory sets outWidth and outHeight to -1 when the bounds decode fails, so that
        // case goes to the error branch.
        if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
            options.inJustDecodeBounds = false;
            final Bitmap bitmap = BitmapFactory.decodeFile(theFilepath, options);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // The full decode failed even though the bounds were read: the file is flagged and
                // handed to the external opener, and this screen closes.
                markFileOpenState(theFilepath, true);
                wantOpenFileNow(true);
            }
        } else {
            // Unreadable image: a toast, the path flag set to true, then hand-off and close.
            gotoShowToastNow(getString(R.string.openfile_image_error), false);
            ConfigWrapper.putBoolean(theFilepath, true);
            ConfigWrapper.apply();
            wantOpenFileNow(true);
        }

    }

    /**
     * Finds the smallest divisor, starting from the current sampleSize, at which both dimensions
     * fit. For 4000x3000 on 1080x1920, the divisors 1, 2 and 3 leave the width above 1080, and 4
     * gives 1000x750, so it returns 4. BitmapFactory may round this down to a power of two.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        while (outWidth / sampleSize > reqWidth || outHeight / sampleSize > reqHeight) {
            sampleSize++;
        }
        return sampleSize;
    }

    /**
     * Listing runs on the worker thread, but the adapter must change on the UI thread, so the
     * update is posted there.
     */
    private void updateFileList(final List<b_UncompressInfo> infos) {
        e_ThreadManager.post_Fun_C(new Runnable() {
            @Override
            public void run() {
                fileAdapter.setItems(infos);
            }
        });
    }

    /**
     * An encrypted zip opens the password dialog instead of being listed, and an empty list is
     * still published. Directory headers are marked type 2 but never added, so only files appear.
     * Image files are queued for extraction into the temp folder, and their path is stored so a
     * tap opens the gallery. An invalid zip is flagged and handed off.
     */
    private void listZipContents(String zipPath) {

        if (fileInfos != null && fileInfos.size() != 0) {
            fileInfos.clear();
        }

        fileInfos = new ArrayList<>();
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            zipFile.setFileNameCharset("GBK");
            if (zipFile.isValidZipFile()) {
                if (zipFile.isEncrypted()) {
                    wantDecompressHasPassword(zipFile, compressTempPath, 1);
                }else {
                    List fileHeaderList = zipFile.getFileHeaders();
                    for (int i = 0; i < fileHeaderList.size(); i++) {
                        final FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
                        b_UncompressInfo myZipEntry = new b_UncompressInfo();
                        if (fileHeader.isDirectory()) {
                            myZipEntry.setType(2);
                        } else {
                            if (t_OpenFileUtils.isInFileTypes(fileHeader.getFileName(), getResources().getStringArray(R.array.fileEndingImage))) {
                                File file = new File(theTempFolderPath, getEntryBaseName(fileHeader.getFileName()));
                                myZipEntry.setPath(file.getPath());
                                e_ThreadManager.post_Fun_A(new Runnable() {
                                    @Override
                                    public void run() {
                                        extractZipEntryToTemp(fileHeader.getFileName());
                                    }
                                });
                            }
                            myZipEntry.setType(1);
                            myZipEntry.setName(fileHeader.getFileName());
                            myZipEntry.setDate(Zip4jUtil.dosToJavaTme(fileHeader.getLastModFileTime()));
                            myZipEntry.setSize(fileHeader.getUncompressedSize());
                            fileInfos.add(myZipEntry);
                        }
                    }
                }
                updateFileList(fileInfos);
            } else {
                markFileOpenState(theFilepath, true);
                wantOpenFileNow(true);
            }
        } catch (ZipException e) {
            // Only codes 4 and -1 raise a toast; other ZipException codes end silently with no
            // list update.
            if (e.getCode() == 4 || e.getCode() == -1) {
                k_CustomToastUtils.instance().gotoShowToast(R.string.openfile_no_exist);
            }
        }
    }

    /**
     * Returns the part from the last '/' on, with the slash kept, or the whole input when there is
     * no slash. For example, "a/b/c.png" gives "/c.png". Callers join the result under a parent
     * folder with new File(parent, child).
     */
    public String getEntryBaseName(String filePath) {
        if (filePath == null) {
            return null;
        } else {
            try {
                return filePath.lastIndexOf('/') != -1 ? filePath.substring(filePath.lastIndexOf('/'), filePath.length()) : filePath;
            } catch (Exception e) {
                e.printStackTrace();
                return filePath;
            }
        }
    }

    /**
     * Returns silently when the path is not an existing file. Failure to open the archive hands
     * the file off instead. Directory headers are skipped without being added, and any exception
     * while reading headers ends the loop without publishing the list. The archive is closed in
     * finally either way.
     */
    private void listRarContents(String rarPath) {

        File rarFile = new File(rarPath);
        if (!rarFile.isFile() || !rarFile.exists()) {
            return;
        }

        if (fileInfos != null && fileInfos.size() != 0) {
            fileInfos.clear();
        }
        fileInfos = new ArrayList<>();
        Archive archive = null;
        try {
            archive = new Archive(rarFile);
        } catch (Exception | Error e) {
            markFileOpenState(theFilepath, true);
            wantOpenFileNow(true);
            return;
        }
        try {
            de.innosystec.unrar.rarfile.FileHeader rarEntry;
            rarEntry = archive.nextFileHeader();
            while (rarEntry != null) {
                String entryName = null;
                if (rarEntry.isUnicode()) {
                    entryName = rarEntry.getFileNameW().trim();
                } else {
                    entryName = rarEntry.getFileNameString().trim();
                }

                // The regex "\\\\" matches a single backslash, so "dir\pic.jpg" becomes
                // "dir/pic.jpg", the same form extractRarEntry compares against.
                final String childPath = entryName.replaceAll("\\\\", "/");
                b_UncompressInfo mInfo = new b_UncompressInfo();
                if (rarEntry.isDirectory()) {
                    mInfo.setType(2);
                    rarEntry = archive.nextFileHeader();
                    continue;
                } else {
                    if (t_OpenFileUtils.isInFileTypes(childPath, getResources().getStringArray(R.array.fileEndingImage))) {
                        // Rar images keep their relative path under the temp folder, matching
                        // where extractRarEntry writes them, whereas zip images are flattened to a
                        // base name.
                        final File file = new File(theTempFolderPath, childPath);
                        e_ThreadManager.post_Fun_A(new Runnable() {
                            @Override
                            public void run() {
                                extractRarEntry(theFilepath, childPath, theTempFolderPath);
                            }
                        });
                        mInfo.setPath(file.getPath());
                    }
                    mInfo.setType(1);
                    mInfo.setName(childPath);
                    mInfo.setSize(rarEntry.getUnpSize());
                    long modifiedTime = 0;
                    // A header without a modification time shows the current time instead.
                    if (rarEntry.getMTime() != null) {
                        modifiedTime = rarEntry.getMTime().getTime();
                    } else {
                        modifiedTime = new Date().getTime();
                    }
                    mInfo.setDate(modifiedTime);
                    fileInfos.add(mInfo);
                }
                rarEntry = archive.nextFileHeader();
            }
            updateFileList(fileInfos);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {

        } finally {
            if (archive != null) {
                try {
                    archive.close();
                } catch (Exception e) {

                } catch (Error e) {

                }
            }
        }
    }

    /**
     * OK reads the typed password and extracts on the worker thread into filepath; Cancel closes
     * the activity.
     */
    private void wantDecompressHasPassword(final ZipFile zipFile, final String filepath, final int fileType) {
        // Callers run on the IO thread; the dialog is built and shown on the UI thread.
        e_ThreadManager.post_Fun_C(new Runnable() {
            @Override
            public void run() {
                LayoutInflater layoutInflater = LayoutInflater.from(OpenFileActivity.this);
                final View view = layoutInflater.inflate(R.layout.item_dialog_password, null);
                final EditText editText = view.findViewById(R.id.dialog_password);

                AlertDialog.Builder builder = new AlertDialog.Builder(OpenFileActivity.this);
                builder.setView(view);
                builder.setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                final String password = editText.getText().toString();
                                e_ThreadManager.post_Fun_A(new Runnable() {
                                    @Override
                                    public void run() {
                                        gotoDecompressHasPassword(zipFile, filepath, password);
                                    }
                                });
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new CLASS_GoToBackPressed());
                builder.show();
            }
        });
    }

    /**
     * The password dialog's cancel action, which closes the activity.
     */
    class CLASS_GoToBackPressed implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            onBackPressed();
        }

    }

    /**
     * A wrong password shows up as a ZipException from extractAll. After a successful extraction,
     * the media database is refreshed for the new folder, then the success dialog is posted to the
     * UI thread. Both failure branches flag the archive and close the screen through
     * gotoShowToastNow.
     */
    private void gotoDecompressHasPassword(ZipFile zipFile, String filepath, String password) {
        try {
            zipFile.setPassword(password);
            zipFile.extractAll(filepath);
            d_MediaDBRefreshHelper.instance(getApplicationContext()).traverseFiles(filepath);
            e_ThreadManager.post_Fun_C(new Runnable() {
                @Override
                public void run() {
                    showExtractSuccess();
                }
            });
        } catch (ZipException e) {
            markFileOpenState(theFilepath, true);
            gotoShowToastNow(getString(R.string.openfile_decompress_error), true);
        } catch (Exception e) {
            gotoShowToastNow(getString(R.string.openfile_decompress_error), true);
            markFileOpenState(theFilepath, true);
        }
    }

    /**
     * Deletes the destination first so each extraction starts from an empty folder. Returns true
     * only after a valid, unencrypted zip is fully extracted and the media database refreshed. An
     * encrypted zip queues the password dialog and returns false. Any exception flags the file and
     * hands it off.
     */
    private boolean extractZipFile(String fromPath, String toPath) {
        if (fromPath == null || toPath == null) {
            return false;
        }
        try {
            o_FileUtils.gotoDeleteFileOrDirectory(new File(toPath));
            ZipFile zipFile = new ZipFile(fromPath);
            zipFile.setFileNameCharset("GBK");
            if (zipFile.isValidZipFile()) {
                if (zipFile.isEncrypted()) {
                    wantDecompressHasPassword(zipFile, toPath, 1);
                    return false;
                } else {
                    zipFile.extractAll(toPath);
                    d_MediaDBRefreshHelper.instance(getApplicationContext()).traverseFiles(toPath);
                    return true;
                }
            } else {
                markFileOpenState(theFilepath, true);
                wantOpenFileNow(true);
                return false;
            }
        } catch (Exception e) {
            markFileOpenState(theFilepath, true);
            wantOpenFileNow(true);
            return false;
        }
    }

    /**
     * An empty or null destination falls back to the archive's own folder. A trailing separator is
     * added so entry names can be concatenated: "/d/x/a" becomes "/d/x/a/", and the entry
     * "sub/b.txt" then becomes "/d/x/a/sub/b.txt".
     */
    private boolean extractRarFile(String fromPath, String toPath) {
        try {
            File rarFile = new File(fromPath);
            if (!rarFile.isFile() || !rarFile.exists()) {
                return false;
            }
            if (toPath == null || "".equals(toPath)) {
                toPath = rarFile.getParentFile().getPath();
            }
            char lastChar = toPath.charAt(toPath.length() - 1);
            if (lastChar != '/' && lastChar != '\\') {
                toPath += File.separator;
            }
            return extractRarEntries(rarFile, toPath);
        } catch (Exception e) {
            markFileOpenState(theFilepath, true);
            wantOpenFileNow(true);
            return false;
        }
    }

    /**
     * Empties the destination, then walks every header in order. Entries whose resolved path falls
     * outside the destination are skipped, directories are created, and each file is streamed to
     * disk. The media refresh runs only after the loop completes. An Exception or Error flags the
     * file, hands it off and yields false.
     */
    private boolean extractRarEntries(File rarFile, String toPathWithSeparator) {
        Archive archive = null;
        boolean result = true;
        FileOutputStream fos = null;
        try {
            o_FileUtils.gotoDeleteFileOrDirectory(new File(toPathWithSeparator));
            archive = new Archive(rarFile);
            de.innosystec.unrar.rarfile.FileHeader entry = archive.nextFileHeader();

            while (entry != null) {
                String entryName = null;
                if (entry.isUnicode()) {
                    entryName = entry.getFileNameW().trim();
                } else {
                    entryName = entry.getFileNameString().trim();
                }
                String childPath = entryName.replaceAll("\\\\", "/");
                File file = new File(toPathWithSeparator + childPath);
                // An entry such as "../x.txt" resolves outside the destination and is skipped
                // rather than written.
                if (!isInsideFolder(file, toPathWithSeparator)) {
                    entry = archive.nextFileHeader();
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    File parent = file.getParentFile();
                    // Rar archives may list a file before its folder, so the parent is created
                    // here as well.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // One stream variable is reused for each entry; the finally block closes it
                    // again in case an error interrupted a write.
                    fos = new FileOutputStream(file);
                    archive.extractFile(entry, fos);
                    fos.flush();
                    fos.close();
                }
                entry = archive.nextFileHeader();
            }
            d_MediaDBRefreshHelper.instance(getApplicationContext()).traverseFiles(toPathWithSeparator);
        } catch (Exception e) {
            markFileOpenState(theFilepath, true);
            wantOpenFileNow(true);
            result = false;
        } catch (Error e) {
            markFileOpenState(theFilepath, true);
            wantOpenFileNow(true);
            result = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                } catch (Error e) {
                }
            }
            if (archive != null) {
                try {
                    archive.close();
                } catch (Exception e) {
                } catch (Error e) {
                }
            }
        }
        return result;
    }

    /**
     * Canonical paths resolve ".." and links before comparing. The separator is appended to the
     * base so that "/d/ab/f" does not count as inside "/d/a".
     */
    private static boolean isInsideFolder(File file, String folderPath) throws IOException {
        String base = new File(folderPath).getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    // Extracts the entry named entryName into toPath; null when it is missing or fails.
    private String extractRarEntry(String fromPath, String entryName, String toPath) {
        // Null arguments return null without opening the archive.
        if (fromPath == null || entryName == null || toPath == null) {
            return null;
        }
        Archive archive = null;
        try {
            File rarFile = new File(fromPath);
            archive = new Archive(rarFile);
            de.innosystec.unrar.rarfile.FileHeader entry = null;
            // A linear scan over all headers; names are trimmed and normalised the same way as in
            // listRarContents, so the list name matches exactly.
            List<de.innosystec.unrar.rarfile.FileHeader> entries = archive.getFileHeaders();
            if (entries == null) {
                return null;
            }
            Iterator<de.innosystec.unrar.rarfile.FileHeader> iter = entries.iterator();
            while (iter.hasNext()) {
                entry = iter.next();
                String childName = null;
                if (entry.isUnicode()) {
                    childName = entry.getFileNameW().trim();
                } else {
                    childName = entry.getFileNameString().trim();
                }
                if (entryName.equals(childName.replaceAll("\\\\", "/"))) {
                    File out = new File(toPath, entryName);
                    // An entry whose path would resolve outside toPath is not written.
                    if (!isInsideFolder(out, toPath)) {
                        return null;
                    }
                    // Nested entries need their folders created before the stream is opened.
                    out.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(out);
                    try {
                        archive.extractFile(entry, fos);
                    } finally {
                        fos.close();
                    }
                    return out.getPath();
                }
            }
        } catch (Exception e) {

        } catch (Error e) {

        } finally {
            if (archive != null) {
                try {
                    archive.close();
                } catch (IOException e) {
                    return null;
                } catch (Exception e) {
                } catch (Error e) {
                }
            }
        }
        return null;
    }

    /**
     * Absolute folder of theFilepath; it feeds both the display name and the extraction
     * destination.
     */
    private String getParentPath(String filePath) {
        File file = new File(theFilepath);
        return file.getParentFile().getAbsolutePath();
    }

    /**
     * Cuts off the parent folder plus its separator and the last four characters (".zip" or
     * ".rar"). For "/d/x/a.zip" with parent "/d/x": substring(5, 6) gives "a". When the path is no
     * longer than the parent plus four, or the type is not Compress, the full path is returned.
     */
    private String getDisplayName(String type, String filePath, String parentPath) {
        if (type.equalsIgnoreCase("Compress")) {
            if (filePath.length() - 4 > 0 && filePath.length() - 4 > parentDirPath.length()) {
                return filePath.substring(parentDirPath.length() + 1, filePath.length() - 4);
            }
        }
        return filePath;
    }

    /**
     * Writes the flag under the file path as key and applies it immediately; every failure branch
     * here passes true before handing the file elsewhere.
     */
    private void markFileOpenState(String key, boolean value) {
        ConfigWrapper.putBoolean(key, value);
        ConfigWrapper.apply();
    }

    private void gotoShowToastNow(final String str, final boolean openSystemApp) {
        // A wrong password is reported from the IO thread, so both steps run on the UI thread.
        e_ThreadManager.post_Fun_C(new Runnable() {
            @Override
            public void run() {
                k_CustomToastUtils.instance().gotoShowToastByString(str);
                if (openSystemApp) {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * The common exit for this screen: finish plus a slide animation, used by the back icon,
     * dialog cancel and the failure paths.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
    }

    @Override
    public void onClick(View v) {
        // The two title-bar controls registered in initCompressView.
        switch (v.getId()) {
            case R.id.common_img_back:
                onBackPressed();
                break;
            case R.id.common_tv_setting:
                startExtract();
                break;
        }
    }

    /**
     * The loading dialog is shown on the UI thread while extraction runs on the worker thread;
     * DecompressRunnable hides it when done.
     */
    private void startExtract() {
        e_ThreadManager.post_Fun_C(new LoadingShowRunnable());
        e_ThreadManager.post_Fun_A(new DecompressRunnable());
    }

    class LoadingShowRunnable implements Runnable {

        @Override
        public void run() {
            showLoading();
        }
    }

    /**
     * Chooses the extractor by extension. Any other extension leaves success false, so the error
     * path runs. On success, file counts are refreshed for "all" so other screens pick up the new
     * files.
     */
    class DecompressRunnable implements Runnable {
        @Override
        public void run() {
            boolean success = false;
            if (theFileExtension != null
                    && theFileExtension.equalsIgnoreCase("zip")) {
                success = extractZipFile(theFilepath, compressTempPath);
            } else if (theFileExtension != null
                    && theFileExtension.equalsIgnoreCase("rar")) {
                success = extractRarFile(theFilepath, compressTempPath);
            }
            final boolean successFinal = success;
            e_ThreadManager.post_Fun_C(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if (successFinal) {
                        showExtractSuccess();
                        v_QueryUtils.notifyFileCountChanged("all");
                    } else {
                        // Failure shows a toast, closes the screen and flags the archive.
                        gotoShowToastNow(getString(R.string.openfile_decompress_error), true);
                        markFileOpenState(theFilepath, true);
                    }

                }
            });
        }
    }

    /**
     * One dialog is created lazily and reused for later extractions.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new h_LoadingDialog(this);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the success message with a "view now" action that leads to the extracted-folder
     * screen.
     */
    private void showExtractSuccess() {
        k_CustomToastUtils.instance().gotoToastDialog03(this, getResources().getString(R.string.openfile_decompress_success),
                getResources().getString(R.string.extract_view_now), 3000, new OpenFolderClickListener());
    }

    /**
     * Opens the extracted-folder list and finishes this screen with no slide animation.
     */
    class OpenFolderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(OpenFileActivity.this, DecompresstionFolderActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Passes the current file path to t_OpenFileUtils.wantOpenFileNow; with true it also closes
     * this screen.
     */
    private void wantOpenFileNow(boolean openSystemApp) {
        t_OpenFileUtils.wantOpenFileNow(theFilepath, OpenFileActivity.this);
        if (openSystemApp) {
            onBackPressed();
        }
    }
    /**
     * Removing the temp folder here keeps images extracted in advance and entries opened on demand
     * from outliving the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        gotoDeleteFileOrDirectory();
    }
}
