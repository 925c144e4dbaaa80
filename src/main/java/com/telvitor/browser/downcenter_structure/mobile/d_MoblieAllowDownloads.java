package com.telvitor.browser.downcenter_structure.mobile;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton list of URLs the user allowed on mobile data. Duplicates are kept, and
 * it has no locking.
 */
public class d_MoblieAllowDownloads {
   private static d_MoblieAllowDownloads instance;
   private List<String> allowedDownloads = new ArrayList<String>();


   public static d_MoblieAllowDownloads getInstance() {
      if (instance == null) {
         instance = new d_MoblieAllowDownloads();
      }

      return instance;
   }

   public void addAllowedDownload(String url) {
      allowedDownloads.add(url);
   }

   public boolean isAllowedDownload(String url) {
      return (allowedDownloads.contains(url));
   }

   /**
    * Returns a copy, so callers cannot change the stored list.
    */
   public List<String> getAllowedDownloads() {
      return new ArrayList<String>(allowedDownloads);
   }

}
