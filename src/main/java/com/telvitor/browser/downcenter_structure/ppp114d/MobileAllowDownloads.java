package com.telvitor.browser.downcenter_structure.ppp114d;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton list of URLs the user allowed on mobile data. Duplicates are kept, and
 * it has no locking.
 */
public class MobileAllowDownloads {
   private static MobileAllowDownloads instance;
   private List<String> allowedDownloads = new ArrayList<String>();


   public static MobileAllowDownloads getInstance() {
      if (instance == null) {
         instance = new MobileAllowDownloads();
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
