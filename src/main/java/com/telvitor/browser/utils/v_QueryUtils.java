/*
 * Counts files on the device's external MediaStore by category and looks up a video's thumbnail
 * path, all through a ContentResolver. Each count helper asks for a single COUNT(_ID) column,
 * reads the one row that comes back, and returns 0 if the cursor is null, has any other row count,
 * or the query throws. updateFileCountChanged refreshes every key of the shared static map
 * theHashMapFileCount and returns that same map. updateFileCountChangedByType refreshes just one
 * key. notifyFileCountChanged only records the type in a_ConfigManager and leaves the map alone.
 */
package com.telvitor.browser.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.Media;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.downcenter.savedpage.c_SavedPageUtil;
import com.telvitor.browser.manager.a_ConfigManager;

import java.util.HashMap;
import java.util.Map;

public final class v_QueryUtils {

	/**
	 * Holds the latest count per category, keyed by "video", "audio", "image", "apk", "doc",
	 * "zip_file", "web_page" and "other". Callers of updateFileCountChanged receive this same
	 * instance, so later per-type updates show up through a map they already hold.
	 */
	public static final Map<String, Integer> theHashMapFileCount = new HashMap<String, Integer>();
	
	
    /**
     * Returns the DATA path of the thumbnail row whose VIDEO_ID equals id, or null when the query
     * fails or the cursor is null. It also returns null when the match is not exactly one row, so
     * two thumbnail rows for one video give null too.
     */
    public static String getThumbnailsFun(Context context, long id) {
        Cursor cursor = null;
        
        try {
            // The id is passed as a selection argument, turned into text with id+"", rather than
            // being spliced into the selection string.
            cursor = context.getContentResolver().query(
                    Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[] {
                        Video.Thumbnails.DATA
                    },
                    Video.Thumbnails.VIDEO_ID + "=?",
                    new String[] {
                        id+""
                    }, null
                    );
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                return cursor.getString(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // This finally block also runs when the return inside the try fires, so the cursor is
            // closed before the path is handed back.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * Records in the config that the file count of the given type has changed.
     * @param fileType
     */
    public static void notifyFileCountChanged(String fileType) {
    	a_ConfigManager.getInstance().Set_FileCountChanged(fileType);
    }

    /**
     * Runs seven independent provider queries plus the saved-page lookup, then overwrites each key
     * in the shared map. It returns the static map itself, not a copy.
     */
    public static Map<String, Integer> updateFileCountChanged(Context context) {
		ContentResolver contentResolver = context.getContentResolver();

    	int theVideo = v_QueryUtils.updateCountVideoFun(contentResolver);
    	int theAudio = v_QueryUtils.updateCountAudioFun(contentResolver);
    	int theImage = v_QueryUtils.updateCountImageFun(contentResolver);
    	int theDoc   = v_QueryUtils.updateCountDocFun(contentResolver);
    	int theZipfile = v_QueryUtils.updateCountZipfileFun(contentResolver);
    	int theApk   = v_QueryUtils.updateCountApkFun(contentResolver);
    	int theOther = v_QueryUtils.updateCountOtherFun(contentResolver);
    	
    	theHashMapFileCount.put("video", theVideo);
		theHashMapFileCount.put("audio", theAudio);
		theHashMapFileCount.put("image", theImage);
		theHashMapFileCount.put("apk"  , theApk  );
		theHashMapFileCount.put("doc"  , theDoc  );
		theHashMapFileCount.put("zip_file", theZipfile );
		// The web page count is the size of whatever c_SavedPageUtil.updateCountWebpageFun
		// returns. It uses the application context from KKApp, not the context passed in.
		theHashMapFileCount.put("web_page", c_SavedPageUtil.updateCountWebpageFun(KKApp.getKKAppContext()).size());
		
		theHashMapFileCount.put("other", theOther);
		
		return theHashMapFileCount;
    }

    /**
     * Refreshes only the key named by type and always uses the application context. An unknown
     * type hits the default branch and leaves the map unchanged. A null type throws
     * NullPointerException from the string switch.
     */
    public static void updateFileCountChangedByType(String type) {
		ContentResolver contentResolver = KKApp.getKKAppContext().getContentResolver();
		
		  switch (type) {
			case "video":
				theHashMapFileCount.put("video", v_QueryUtils.updateCountVideoFun(contentResolver));
				break;
			case "apk":
				theHashMapFileCount.put("apk", v_QueryUtils.updateCountApkFun(contentResolver));
				break;
			case "image":
				theHashMapFileCount.put("image", v_QueryUtils.updateCountImageFun(contentResolver));
				break;
			case "audio":
				theHashMapFileCount.put("audio", v_QueryUtils.updateCountAudioFun(contentResolver));
				break;
			case "doc":
				theHashMapFileCount.put("doc", v_QueryUtils.updateCountDocFun(contentResolver));
				break;
			case "zip_file":
				theHashMapFileCount.put("zip_file", v_QueryUtils.updateCountZipfileFun(contentResolver));
				break;
			case "web_page":
				theHashMapFileCount.put("web_page", c_SavedPageUtil.updateCountWebpageFun(KKApp.getKKAppContext()).size());
				break;
			case "other":
				theHashMapFileCount.put("other", v_QueryUtils.updateCountOtherFun(contentResolver));
				break;
			default:break;
		}
    }
    
    /**
     * A one-column projection, so the provider gives back a single row whose column 0 is the row
     * count. Media here is Video.Media, but _ID is the shared _id column, so the same projection
     * also works on the audio, image and files tables.
     */
    private static final String[] countStr = {
        /* 0*/"COUNT(" + Media._ID + ")"
    };
    /** check ZipFile */
    private static int updateCountZipfileFun(ContentResolver contentResolver) {
    	
   	 	int sQueryCount=0;
   		Cursor cursor = null;
   		try {
   			// Counts rows in the external files table whose path ends in .zip or .rar.
   			cursor = contentResolver.query(Files.getContentUri("external"),
                   countStr,
                   Media.DATA + " like '%.zip' or " + Media.DATA + " like '%.rar'",
                   null, null);
	        // An aggregate COUNT yields exactly one row, so any other row count is treated as no
	        // result and the method returns 0.
	        if (cursor != null && cursor.getCount() == 1) {
	       	 cursor.moveToFirst();
	            sQueryCount =  cursor.getInt(0);
	        }
	    	}catch(Throwable e) {
	    	 e.printStackTrace();
	    	}finally {
	    		try {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		} catch (Throwable t) {
	    			t.printStackTrace();
	    		}
	    	}
	    return sQueryCount;
    }
    /** check Doc */
    private static int updateCountDocFun(ContentResolver contentResolver) {
    	
  		 int sQueryCount=0;
	   	 Cursor cursor = null;
	   	try {
	   		// Counts files table rows whose MIME type equals one of seven document types, using
	   		// SQL == as equality. Rows with a null MIME type match none of the comparisons and are
	   		// not counted.
	   		cursor = contentResolver.query(Files.getContentUri("external"), 
	   				countStr,
	   				Media.MIME_TYPE + "=='text/plain'"
	   				+ " or " + Media.MIME_TYPE + "=='application/pdf'"
	   				+ " or " + Media.MIME_TYPE + "=='application/msword'"
	   				+ " or " + Media.MIME_TYPE + "=='application/vnd.ms-excel'"
	   				+ " or " + Media.MIME_TYPE + "=='application/vnd.openxmlformats-officedocument.wordprocessingml.document'"
	   				+ " or " + Media.MIME_TYPE + "=='application/vnd.openxmlformats-officedocument.spreadsheetml.sheet'"
	   				+ " or " + Media.MIME_TYPE + "=='application/vnd.ms-powerpoint' ",
	   				null, null);
	        if (cursor != null && cursor.getCount() == 1) {
	       	 cursor.moveToFirst();
	            sQueryCount =  cursor.getInt(0);
	        }
	    	}catch(Throwable e) {
	    	 e.printStackTrace();
	    	}finally {
	    		try {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		} catch (Throwable t) {
	    			t.printStackTrace();
	    		}
	    	}
	    
	    return sQueryCount;
    }
    /** check Video */
    public static int updateCountVideoFun(ContentResolver contentResolver) {
    	
  		 int sQueryCount=0;
  		 Cursor cursor = null;
		 try {
	    	 // With no selection, this counts every row of the external video table.
	    	 cursor = contentResolver.query(Video.Media.EXTERNAL_CONTENT_URI, 
	    			 countStr,
	    			 null, null, null);
	         if (cursor != null && cursor.getCount() == 1) {
	        	 cursor.moveToFirst();
	             sQueryCount =  cursor.getInt(0);
	         }
	    	}catch(Throwable e) {
	    	 e.printStackTrace();
	    	}finally {
	    		try {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		} catch (Throwable t) {
	    			t.printStackTrace();
	    		}
	    	}
	    
	    return sQueryCount;
    }
    /** check Audio */
    public static int updateCountAudioFun(ContentResolver contentResolver) {
    	
  		 int sQueryCount=0;
  		 Cursor cursor = null;
		 try {
	    	 // With no selection, this counts every row of the external audio table.
	    	 cursor = contentResolver.query(Audio.Media.EXTERNAL_CONTENT_URI, 
	    			 countStr,
	    			 null, null, null);
	         if (cursor != null && cursor.getCount() == 1) {
	        	 cursor.moveToFirst();
	             sQueryCount =  cursor.getInt(0);
	         }
	    	}catch(Throwable e) {
	    	 e.printStackTrace();
	    	}finally {
	    		try {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		}catch(Throwable t) {
	    			t.printStackTrace();
	    		}
	    	}
	    
	    return sQueryCount;
    }
    /** check Image */
    public static int updateCountImageFun(ContentResolver contentResolver) {
    	
  		 int sQueryCount=0;
  		 Cursor cursor = null;
		 try {
	    	 // With no selection, this counts every row of the external image table.
	    	 cursor = contentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, 
	    			 countStr,
	    			 null, null, null);
	         if (cursor != null && cursor.getCount() == 1) {
	        	 cursor.moveToFirst();
	             sQueryCount =  cursor.getInt(0);
	         }
	    	}catch(Throwable e) {
	    	 e.printStackTrace();
	    	}finally {
	    		try {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		} catch (Throwable t) {
	    			t.printStackTrace();
	    		}
	    	}
	    
	    return sQueryCount;
    }
    /** check Apk */
    public static int updateCountApkFun(ContentResolver contentResolver) {
    	
  		 int sQueryCount=0;
  		 Cursor cursor = null;
  		 try {
	    	 // Counts files table rows whose path ends in .apk.
	    	 cursor = contentResolver.query(Files.getContentUri("external"), 
	    			 countStr,
	    			 Media.DATA + " like '%.apk'", 
	    			 null, null);
	         if (cursor != null && cursor.getCount() == 1) {
	        	 cursor.moveToFirst();
	             sQueryCount =  cursor.getInt(0);
	         }
	    	}catch(Throwable e) {
	    	 e.printStackTrace();
	    	}finally {
	    		try {
	    			if (cursor != null) {
	    				cursor.close();
	    			}
	    		} catch (Throwable t) {
	    			t.printStackTrace();
	    		}
	    	}
	    
	    return sQueryCount;
    }
    /** check Others */
    public static int updateCountOtherFun(ContentResolver contentResolver) {
    	
    	 // Adds up the COUNT result of each selection in otherFileSelection. The array has one
    	 // entry, so the total is that single query's count.
    	 int sQueryCount=0;
   	   	 Cursor cursor = null;
   	   	try {
   	   		// The selection drops the seven document MIME types, .zip/.rar/.apk paths, any image/,
   	   		// video/ or audio/ MIME type, and a list of common media extensions. ifnull turns a
   	   		// null MIME type into '' before each comparison, because a plain NULL != 'x' gives
   	   		// NULL and would drop the row. For example, a .dat file with no MIME type is counted,
   	   		// while a text/plain file is excluded.
   	   		for(String sel: otherFileSelection) {
		   		cursor = contentResolver.query(Files.getContentUri("external"), 
		   				countStr, 
		   				sel, 
		   				null, null);
		        // Each iteration reassigns cursor. A query that does not return exactly one row
		        // adds nothing to the total.
		        if (cursor != null && cursor.getCount() == 1) {
		       	 cursor.moveToFirst();
		            sQueryCount +=  cursor.getInt(0);
		        }
   	   		}
   	    	}catch(Throwable e) {
   	    	 e.printStackTrace();
   	    	}finally {
   	    		try {
   	    			if (cursor != null) {
   	    				cursor.close();
   	    			}
   	    		} catch (Throwable t) {
   	    			t.printStackTrace();
   	    		}
   	    	}
   	    
    	return sQueryCount;
    }
    
    private static final String[] queryColumns = {
      /* 0*/Media._ID,
      /* 1*/Media.DISPLAY_NAME,
      /* 2*/Media.DATA,
      /* 3*/Media.DATE_ADDED,
      /* 4*/Media.SIZE
    };
    /** Selection for files that fall into none of the other categories */
    private static final String otherFileSelection[] = {
	  /**/  "ifnull(" + Media.MIME_TYPE + ",'')!='text/plain'"
			+" and ifnull(" + Media.MIME_TYPE + ",'')!='application/pdf'"
			+" and ifnull(" + Media.MIME_TYPE + ",'')!='application/msword'"
			+" and ifnull(" + Media.MIME_TYPE + ",'')!='application/vnd.ms-excel'"
			+" and ifnull(" + Media.MIME_TYPE + ",'')!='application/vnd.openxmlformats-officedocument.wordprocessingml.document'"
			+" and ifnull(" + Media.MIME_TYPE + ",'')!='application/vnd.openxmlformats-officedocument.spreadsheetml.sheet'"
			+" and ifnull(" + Media.MIME_TYPE + ",'')!='application/vnd.ms-powerpoint'"
			
			+" and " + Media.DATA + " NOT LIKE '%.zip'"
			+" and " + Media.DATA + " NOT LIKE '%.rar'"
			+" and " + Media.DATA + " NOT LIKE '%.apk'" 
			
			+" and ifnull(" + Media.MIME_TYPE + ",'') NOT LIKE 'image/%'"
			+" and ifnull(" + Media.MIME_TYPE + ",'') NOT LIKE 'video/%'"
			+" and ifnull(" + Media.MIME_TYPE + ",'') NOT LIKE 'audio/%' "
			+" and " + Media.DATA + " NOT LIKE '%.amr'"
			+" and " + Media.DATA + " NOT LIKE '%.mp3'"
			+" and " + Media.DATA + " NOT LIKE '%.wav'"
			+" and " + Media.DATA + " NOT LIKE '%.ogg'"
			+" and " + Media.DATA + " NOT LIKE '%.midi'"
			+" and " + Media.DATA + " NOT LIKE '%.aac'"
			
			+" and " + Media.DATA + " NOT LIKE '%.mp4'"
			+" and " + Media.DATA + " NOT LIKE '%.rmvb'"
			+" and " + Media.DATA + " NOT LIKE '%.avi'"
			+" and " + Media.DATA + " NOT LIKE '%.wmv'"
			
			+" and " + Media.DATA + " NOT LIKE '%.jpg'"
			+" and " + Media.DATA + " NOT LIKE '%.jpeg'"
			+" and " + Media.DATA + " NOT LIKE '%.png'"
			+" and " + Media.DATA + " NOT LIKE '%.bmp'"
			+" and " + Media.DATA + " NOT LIKE '%.gif'"
			+" "
   };
}
