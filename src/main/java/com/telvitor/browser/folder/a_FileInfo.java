package com.telvitor.browser.folder;

/**
 * One entry of the folder picker: a directory with the number of its visible sub-directories.
 */
public class a_FileInfo {
    public boolean flagIsDirectory;
    public String fileName;
    public String filePath;
    public int countDirectoryNumber;
}
