package com.telvitor.browser.downcenter_structure;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * The ".kkdownload" file of a running download: the file's bytes at their offsets, followed (once
 * the size is known) by a trailer holding URL, ETag, size, continuing state and the segment table,
 * then the trailer length and a magic number. complete() cuts the trailer off.
 */
public class o_DownloadingFile {
    private static final int MAGIC = 0x4B4B444C;

    /** A byte range [from, to) of the file; current is the next byte to write. to <= 0: end unknown. */
    public static class a_DownloadingFile {
        long from, current, to;
        boolean acquired;

        a_DownloadingFile(long from, long current, long to) {
            this.from = from;
            this.current = current;
            this.to = to;
        }

        public long getBytesPosition_From() { return from; }
        public long getBytesPosition_Current() { return current; }
        public long getBytesPosition_To() { return to; }
        public boolean isComplete() { return to > 0 && current >= to; }
    }

    private String path;
    private RandomAccessFile raf;
    private final ArrayList<a_DownloadingFile> segments = new ArrayList<>();
    private String url, etag;
    private long totalBytes = -1;
    private int continuingState;
    private boolean completed;

    public o_DownloadingFile(String path) {
        this.path = path;
    }

    /** Creates (or empties) the file. */
    public synchronized boolean isCreateOK() {
        try {
            File parent = new File(path).getParentFile();
            if (parent != null) parent.mkdirs();
            raf = new RandomAccessFile(path, "rw");
            raf.setLength(0);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Opens an existing file and reads its trailer; false if there is no file. */
    public synchronized boolean open() throws r_FileFormatException, IOException {
        if (!new File(path).isFile()) return false;
        raf = new RandomAccessFile(path, "rw");
        try {
            long len = raf.length();
            if (len < 8) throw new r_FileFormatException("no trailer");
            raf.seek(len - 8);
            int bodyLen = raf.readInt();
            if (raf.readInt() != MAGIC || bodyLen <= 0 || bodyLen > len - 8) throw new r_FileFormatException("bad trailer");
            raf.seek(len - 8 - bodyLen);
            url = raf.readUTF();
            etag = raf.readUTF();
            totalBytes = raf.readLong();
            continuingState = raf.readInt();
            int n = raf.readInt();
            if (totalBytes != len - 8 - bodyLen || n < 0) throw new r_FileFormatException("bad trailer");
            for (int i = 0; i < n; i++) segments.add(new a_DownloadingFile(raf.readLong(), raf.readLong(), raf.readLong()));
            return true;
        } catch (r_FileFormatException | IOException e) {
            raf.close();
            raf = null;
            segments.clear();
            if (e instanceof IOException) throw new r_FileFormatException(e.toString());
            throw e;
        }
    }

    public synchronized boolean isNoNull_theRandomAccessFile() { return raf != null; }

    public synchronized long getCurrentBytesHasDownloaded() {
        long sum = 0;
        for (a_DownloadingFile s : segments) sum += s.current - s.from;
        return sum;
    }

    public synchronized int getContinuingState() { return continuingState; }
    public synchronized void setContinuingState(int state) { continuingState = state; }
    public synchronized int getSegmentCount() { return segments.size(); }
    public synchronized long GetFileSize() { return totalBytes; }
    public synchronized a_DownloadingFile getSegment(int i) { return segments.get(i); }
    public synchronized void setUrl(String url) { this.url = url; }
    public synchronized void setEtag(String etag) { this.etag = etag; }

    /** A segment with an open end gets the size as its end. */
    public synchronized void setTotalBytes(long total) {
        totalBytes = total;
        if (total > 0) for (a_DownloadingFile s : segments) if (s.to <= 0) s.to = total;
    }

    /**
     * The first unfinished segment no task holds; if none, a new one over the bytes no segment
     * covers yet (the whole file at first). acquire: mark it held.
     */
    public synchronized a_DownloadingFile getUnfinishedSegment(boolean acquire) {
        a_DownloadingFile found = null;
        for (a_DownloadingFile s : segments) {
            if (!s.acquired && !s.isComplete()) { found = s; break; }
        }
        if (found == null) {
            if (segments.isEmpty()) {
                found = new a_DownloadingFile(0, 0, totalBytes);
            } else {
                long end = 0;
                for (a_DownloadingFile s : segments) {
                    if (s.to <= 0) return null;
                    end = Math.max(end, s.to);
                }
                if (totalBytes <= 0 || end >= totalBytes) return null;
                found = new a_DownloadingFile(end, end, totalBytes);
            }
            segments.add(found);
        }
        if (acquire) found.acquired = true;
        return found;
    }

    public synchronized void setSegmentLength(a_DownloadingFile s, long length) { s.to = s.from + length; }
    public synchronized void acquireSegment(a_DownloadingFile s) { s.acquired = true; }
    public synchronized void releaseSegment(a_DownloadingFile s) { s.acquired = false; }

    public synchronized boolean isAllocated() {
        try {
            return raf != null && totalBytes > 0 && raf.length() >= totalBytes;
        } catch (IOException e) {
            return false;
        }
    }

    /** Reserves the file's size on disk; result 0 on success, -1 when the size is unknown or disk fails. */
    public void allocate(q_FileAllocateResultHandler handler) {
        int result = -1;
        synchronized (this) {
            try {
                if (raf != null && totalBytes > 0) {
                    if (raf.length() < totalBytes) raf.setLength(totalBytes);
                    result = 0;
                }
            } catch (IOException e) {
                result = -1;
            }
        }
        handler.onAllocateResult(result, path);
    }

    public synchronized void write(a_DownloadingFile s, byte[] buf, int len) throws IOException {
        raf.seek(s.current);
        raf.write(buf, 0, len);
        s.current += len;
    }

    /** Writes the trailer and flushes to disk. */
    public synchronized void sync() throws IOException {
        if (raf == null) return;
        writeTrailer();
        raf.getFD().sync();
    }

    private void writeTrailer() throws IOException {
        if (completed || totalBytes <= 0) return;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(url == null ? "" : url);
        out.writeUTF(etag == null ? "" : etag);
        out.writeLong(totalBytes);
        out.writeInt(continuingState);
        out.writeInt(segments.size());
        for (a_DownloadingFile s : segments) {
            out.writeLong(s.from);
            out.writeLong(s.current);
            out.writeLong(s.to);
        }
        int bodyLen = out.size();
        out.writeInt(bodyLen);
        out.writeInt(MAGIC);
        raf.seek(totalBytes);
        raf.write(bytes.toByteArray());
        raf.setLength(totalBytes + bytes.size());
    }

    /** Leaves only the file's bytes; throws if some are still missing. */
    public synchronized void complete() throws t_ParamException, IOException {
        long end = totalBytes;
        if (totalBytes > 0) {
            if (getCurrentBytesHasDownloaded() != totalBytes) throw new t_ParamException("download incomplete");
        } else {
            end = 0;
            for (a_DownloadingFile s : segments) end = Math.max(end, s.current);
        }
        raf.setLength(end);
        completed = true;
    }

    public synchronized void close() throws IOException {
        if (raf == null) return;
        try {
            writeTrailer();
        } finally {
            raf.close();
            raf = null;
        }
    }

    /** Renames the file on disk to path. */
    public synchronized void setFilePath(String newPath) {
        try {
            if (raf != null) raf.close();
            if (new File(path).renameTo(new File(newPath))) path = newPath;
            raf = new RandomAccessFile(path, "rw");
        } catch (IOException e) {
            raf = null;
        }
    }
}
