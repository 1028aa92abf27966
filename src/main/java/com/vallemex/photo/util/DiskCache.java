/*
 * Maps file names to files under an app folder on external storage, in three areas: the cache
 * folder itself and its "tf" and "cf" subfolders, which get a leading dot outside DEBUG. Each name
 * is URL-encoded with DateUtils.urlEncode and, if longer than 200 characters, cut to its first
 * 150, so a given name resolves to the same file on every call. The exists methods answer false on
 * a blank name or any error, while the get methods throw NullPointerException on a blank name.
 * Folders are created with mkdirs on lookup, and clearCache removes the whole tree including both
 * subfolders.
 */
package com.vallemex.photo.util;

import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class DiskCache {
	private static String TAG = DiskCache.class.getSimpleName();

	/**
	 * This is the length kept after truncation, while MAX_NAME_LENGTH is the limit that triggers
	 * it. An encoded name of 230 characters is cut to 150, while one of exactly 200 is kept. Two
	 * long names that share their first 150 encoded characters map to the same file.
	 */
	private static int MAX_PREFIX_LENGTH = 150;
	private static int MAX_NAME_LENGTH = 200;
	
    private static String CACHE_DIR_NAME = "/Android/data/com.vallemex.photo";     

    public static String getCacheDir() {
        String sdcardPath = Environment.getExternalStorageDirectory().toString();
        String result = sdcardPath + "/" + CACHE_DIR_NAME;
        File cacheDir = new File(result);
        // Creating the folder here lets callers write the returned file straight away; the result
        // of mkdirs is ignored.
        cacheDir.mkdirs();
        return result;
    }
    
    private static void deleteRecursively(File dir) {
	    // Children are deleted first because File.delete only removes empty directories.
	    if (dir.isDirectory()) {
		    String[] children = dir.list();
		    for (int i=0; i<children.length; i++) {
		    	deleteRecursively(new File(dir, children[i]));
		    }
  		}

  		// The directory is now empty so delete it
  		boolean bResult = dir.delete();
  		
  		if (AppConfig.DEBUG)
  			Logger.logDebug(TAG, Logger.logTag, "deleteDir().delete result : " + bResult);
	}
    
	public static boolean existsInCache(String fname) {
		boolean result = false;
		
		if (StringUtils.isBlank(fname))
			return result;

		try {
			String encodedFname = null;
			// Encoding turns characters such as "/" and spaces into %-escapes, so a full path
			// becomes a single flat file name inside the folder.
			encodedFname = DateUtils.urlEncode(fname);
			
			if (encodedFname.length() > MAX_NAME_LENGTH)
				encodedFname = encodedFname.substring(0, MAX_PREFIX_LENGTH);

			File cacheDir = new File(getCacheDir(), encodedFname);
			result = cacheDir.exists();
		} catch (Exception e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.describe(e));
		}
		
		return result;
	}
	
	/**
	 * Uses the same encoding and truncation as existsInCache, so a name found there resolves to
	 * this same file; the file itself is not created.
	 */
	public static File getCacheFile(String fname) throws UnsupportedEncodingException {
		if (StringUtils.isBlank(fname))
			throw new NullPointerException();
		
		String encodedFname = null;
		encodedFname = DateUtils.urlEncode(fname);
		
		if (encodedFname.length() > MAX_NAME_LENGTH)
			encodedFname = encodedFname.substring(0, MAX_PREFIX_LENGTH);
		
		File cacheFile = new File(getCacheDir(), encodedFname);

		return cacheFile;
	}
	
    public static void clearCache() {
        String sdcardPath = Environment.getExternalStorageDirectory().toString();
        String result = sdcardPath + "/" + CACHE_DIR_NAME;
        File cacheDir = new File(result);
        deleteRecursively(cacheDir);
    }
    
    private static String getTempDir() {
        String sdcardPath = Environment.getExternalStorageDirectory().toString();
        String result = "";
        
        // Outside DEBUG the folder name starts with a dot, which file browsers commonly hide.
        if (AppConfig.DEBUG)
        	result = sdcardPath + "/" + CACHE_DIR_NAME + "/tf";
        else
        	result = sdcardPath + "/" + CACHE_DIR_NAME + "/.tf";
        
        File cacheDir = new File(result);
        cacheDir.mkdirs();
        return result;
    }
    
   	public static boolean existsInTempDir(String fname) {
		boolean result = false;
		
		if (StringUtils.isBlank(fname))
			return result;

		try {
			String encodedFname = null;
			encodedFname = DateUtils.urlEncode(fname);
			
			if (encodedFname.length() > MAX_NAME_LENGTH)
				encodedFname = encodedFname.substring(0, MAX_PREFIX_LENGTH);

			File cacheDir = new File(getTempDir(), encodedFname);
			result = cacheDir.exists();
		} catch (Exception e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.describe(e));
		}
		
		return result;
	}
   	
   	private static String getCustomDir() {
        String sdcardPath = Environment.getExternalStorageDirectory().toString();
        String result = "";
        
        if (AppConfig.DEBUG)
        	result = sdcardPath + "/" + CACHE_DIR_NAME + "/cf";
        else
        	result = sdcardPath + "/" + CACHE_DIR_NAME + "/.cf";
        
        File customDir = new File(result);
        customDir.mkdirs();
        return result;
    }
    
   	public static boolean existsInCustomDir(String fname) {
		boolean result = false;
		
		if (StringUtils.isBlank(fname))
			return result;

		try {
			String encodedFname = null;
			encodedFname = DateUtils.urlEncode(fname);
			
			if (encodedFname.length() > MAX_NAME_LENGTH)
				encodedFname = encodedFname.substring(0, MAX_PREFIX_LENGTH);

			File customDir = new File(getCustomDir(), encodedFname);
			result = customDir.exists();
		} catch (Exception e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.describe(e));
		}
		
		return result;
	}
   	
	public static File getTempFile(String fname) throws UnsupportedEncodingException {
		if (StringUtils.isBlank(fname))
			throw new NullPointerException();
		
		String encodedFname = null;
		encodedFname = DateUtils.urlEncode(fname);
		
		if (encodedFname.length() > MAX_NAME_LENGTH)
			encodedFname = encodedFname.substring(0, MAX_PREFIX_LENGTH);
		
		File tempFile = new File(getTempDir(), encodedFname);

		return tempFile;
	}
	
	public static File getCustomFile(String fname) throws UnsupportedEncodingException {
		if (StringUtils.isBlank(fname))
			throw new NullPointerException();
		
		String encodedFname = null;
		encodedFname = DateUtils.urlEncode(fname);
		
		if (encodedFname.length() > MAX_NAME_LENGTH)
			encodedFname = encodedFname.substring(0, MAX_PREFIX_LENGTH);
		
		File customFile = new File(getCustomDir(), encodedFname);

		return customFile;
	}    
}
