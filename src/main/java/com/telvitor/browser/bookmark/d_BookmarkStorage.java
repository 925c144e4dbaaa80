package com.telvitor.browser.bookmark;

import android.text.TextUtils;

import com.telvitor.browser.utils.o_FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds bookmarks in memory and reads or writes them as one JSON root with maxid and
 * roots.bookmark.children; list changes lock on bookmarkList.
 */
public class d_BookmarkStorage {

    /**
     * 书签ID
     * 父书签是1 初始化就是1
     */
    private Integer countBookmark = 1;
    /**
     * 书签列表
     */
    private List<a_BookmarkInfo> bookmarkList = new ArrayList<a_BookmarkInfo>();

    /**
     * 得到书签
     */
    public List<a_BookmarkInfo> get_theList_BookmarkInfo() {
        // Returns the live list itself, so callers that iterate it should lock on the same list as
        // the methods here.
        return bookmarkList;
    }

    /**
     * 加载
     */
    public void load(File file) {
        loadFile(file);
    }

    /**
     * 保存
     */
    public void save(File file) {
        saveFile(file);
    }

    /**
     * 读取文件
     * 加载
     */
    public void loadFile(File file) {
        // An empty or unreadable file leaves the current list untouched; a parse failure after
        // importRoots starts may leave it cleared.
        byte[] buf = o_FileUtils.readFileTobyteArr(file);
        if (buf != null && buf.length > 0) {
            try {
                JSONObject root = new JSONObject(new String(buf));
                importRoots(root, false);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 保存
     */
    public void saveFile(File file) {
        JSONObject json = buildRootObject();
        o_FileUtils.writeBytes(file, json.toString().getBytes());
    }

    /**
     * 添加书签
     */
    public void addBookmark(String name, String url) {
        synchronized (bookmarkList) {
            a_BookmarkInfo bi = new a_BookmarkInfo();
            bi.id = (++countBookmark);
            bi.name = name;
            bi.url = url;
            bi.type = "url";
            // Inserted at index 0, so the newest bookmark comes first and is saved first.
            bookmarkList.add(0, bi);
        }
    }
    /**
     * 更新书签
     */
    public void updateBookmark(int id, String name, String url) {
        synchronized (bookmarkList) {
            for (int i = 0; i < bookmarkList.size(); i++) {
                a_BookmarkInfo bi = bookmarkList.get(i);
                if (id == bi.id) {
                    bi.name = name;
                    bi.url = url;
                    return;
                }
            }
        }
    }

    /**
     * 去掉书签
     */
    public void removeBookmark(String url) {
        synchronized (bookmarkList) {
            Iterator<a_BookmarkInfo> it = bookmarkList.iterator();
            while (it.hasNext()) {
                a_BookmarkInfo bi = it.next();
                // Only the first exact match is removed; a bookmark with a null url throws here.
                if (bi.url.equals(url)) {
                    it.remove();
                    return;
                }
            }
        }
    }

    /**
     * 移动书签
     */
    public void moveBookmark(int fromIndex, int toIndex) {
        synchronized (bookmarkList) {
            // toIndex counts positions after the removal, so moving 0 to 2 in [A,B,C] gives
            // [B,C,A].
            a_BookmarkInfo bi = bookmarkList.get(fromIndex);
            bookmarkList.remove(fromIndex);
            bookmarkList.add(toIndex, bi);
        }
    }

    /**
     * 之前有同样地址的书签吗
     */
    public boolean containsUrl(String url) {
        synchronized (bookmarkList) {
            for (a_BookmarkInfo bi : bookmarkList) {
                if (isSameUrl(bi.url, url)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 通过地址去获得
     */
    public a_BookmarkInfo findByUrl(String url) {
        synchronized (bookmarkList) {
            for (a_BookmarkInfo bi : bookmarkList) {
                if (isSameUrl(bi.url, url)) {
                    return bi;
                }
            }
            return null;
        }
    }

    /**
     * 是否是同样的地址
     */
    private boolean isSameUrl(String url1, String url2) {
        if (!TextUtils.isEmpty(url1)) {
            if (url1.endsWith("/")) {
                url1 = url1.substring(0, url1.length() - 1);
            }
            if (url1.startsWith("http://")) {
                url1 = url1.substring("http://".length(), url1.length());
            }
            if (url1.startsWith("https://")) {
                url1 = url1.substring("https://".length(), url1.length());
            }
        }
        if (!TextUtils.isEmpty(url2)) {
            if (url2.endsWith("/")) {
                url2 = url2.substring(0, url2.length() - 1);
            }
            if (url2.startsWith("http://")) {
                url2 = url2.substring("http://".length(), url2.length());
            }
            if (url2.startsWith("https://")) {
                url2 = url2.substring("https://".length(), url2.length());
            }
        }
        // Throws if url1 is null, so a stored bookmark without a url breaks containsUrl and
        // findByUrl.
        if (url1.equals(url2)) {
            return true;
        } else {
            return false;
        }
    }




    private JSONObject buildRootObject() {
        JSONObject root = new JSONObject();
        JSONObject roots = new JSONObject();

        JSONObject bookmarkFolder = buildBookmarkFolder();
        try {
            roots.put("bookmark", bookmarkFolder);
            // maxid is written after buildBookmarkFolder has renumbered, so it equals the last id
            // handed out.
            root.put("maxid", countBookmark);
            root.put("roots", roots);
        } catch (JSONException e) {

        }
        return root;
    }

    /**
     * 创建书签文件夹
     */
    private JSONObject buildBookmarkFolder() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("name", "\u4e66\u7b7e");
            JSONArray list = getListBookmark_JSONArray();
            jo.put("children", list);
            // The folder always takes id 1, which is why bookmark ids start at 2.
            jo.put("id", 1);
            jo.put("type", "folder");
        } catch (Exception e) {
        }
        return jo;
    }

    /**
     * 把书签放进数组中
     */
    private JSONArray getListBookmark_JSONArray() {
        JSONArray array = new JSONArray();
        synchronized (bookmarkList) {
            if (null != bookmarkList && bookmarkList.size() > 0) {
                // Ids are reissued from position on every save: three bookmarks get 2, 3, 4, and
                // countBookmark becomes at least 4; ids kept in memory are not changed.
                int id = 1;
                for (a_BookmarkInfo bi : bookmarkList) {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("name", bi.name);
                        jsonObj.put("id", ++id);
                        jsonObj.put("type", bi.type);
                        jsonObj.put("url", bi.url);
                        array.put(jsonObj);
                    } catch (Exception e) {

                    }
                }
                // Only reached with a non-empty list, so clearing every bookmark keeps the old
                // counter.
                countBookmark = Math.max(countBookmark, id);
            }
        }
        return array;
    }

    /**
     * Also renumbers and may raise countBookmark as a side effect.
     */
    public String toJsonString() {
        return getListBookmark_JSONArray().toString();
    }

    private boolean importRoots(JSONObject root, boolean merge) {
        // 不合并时先清空已有书签
        if (!merge) {
            synchronized (bookmarkList) {
                // Cleared before parsing, so a file without roots leaves the list empty and
                // returns false.
                bookmarkList.clear();
            }
        }
        boolean ret = false;
        if (root.has("roots")) {
            try {
                JSONObject roots = root.getJSONObject("roots");
                if (roots.has("bookmark")) {
                    JSONObject bookmarkFolder = roots.getJSONObject("bookmark");
                    if (bookmarkFolder.has("children")) {
                        ret = importBookmarks(bookmarkFolder.getJSONArray("children"), merge);
                    }
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * 加载
     */
    public boolean loadFromFile(File file, boolean merge) {
        // 文件不能超过512KB
        if(!file.exists()||file.length()>524288L){
            return false;
        }
        byte[] buf = o_FileUtils.readFileTobyteArr(file);

        if (buf != null && buf.length > 0) {
            try {
                JSONObject root = new JSONObject(new String(buf));
                return importRoots(root, merge);
            } catch (Exception e) {

            }
        }
        return false;
    }
    /**
     * 加载书签
     */
    private boolean importBookmarks(JSONArray ja, boolean merge) {
        boolean ret = false;
        if (null != ja) {
            ret = true;
            for (int index = 0; index < ja.length(); index++) {
                try {
                    JSONObject jo = ja.getJSONObject(index);
                    a_BookmarkInfo bi = new a_BookmarkInfo();
                    // Imported ids are kept as stored; countBookmark is raised past them so a later add
                    // gets a new id.
                    bi.id = jo.getInt("id");
                    countBookmark = Math.max(countBookmark, bi.id);
                    bi.name = jo.getString("name");
                    bi.url = jo.getString("url");
                    bi.type = jo.getString("type");

                    if (merge) {
                        // Merge skips urls already present under the same rules as isSameUrl,
                        // including entries added earlier in this loop.
                        if (!this.containsUrl(bi.url)) {
                            synchronized (bookmarkList) {
                                this.bookmarkList.add(bi);
                            }
                        }
                    } else {
                        synchronized (bookmarkList) {
                            this.bookmarkList.add(bi);
                        }
                    }
                } catch (Exception e) {
                    // A bad entry is skipped and the rest still load, but the result reports
                    // false.
                    ret = false;
                }
            }
        }
        synchronized (bookmarkList) {
        }
        return ret;
    }

}
