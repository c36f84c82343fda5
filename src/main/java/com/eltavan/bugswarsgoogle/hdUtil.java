/*
 * Resolves a directory path, ending in a separator, for extracted files. GetExtractPath first
 * tries a folder under the external storage root, creating it if needed, and falls back to the
 * app's internal files path when that yields null.
 */
package com.eltavan.bugswarsgoogle;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

public class hdUtil
{
    private hdUtil()
    {
    }
    
    /**
     * 优先确定扩展目录，确保不能得到两个是NULL的情况
      * 
      * @param curActivity  传进来的主Activity
      * @param extractPathName  SDCard上的目录名称
      * @return 目录路径，结尾带有分隔符
      */
     public static String GetExtractPath(Activity curActivity, String extractPathName)
     {
         String AppExtractDir = null;
         // 优先尝试 SDCARD
         AppExtractDir = GetSdcardStoragePath(extractPathName);
         // 不能使用，就使用system空间
         if (AppExtractDir == null)
         {
             // The fallback path is only built as a string; nothing here checks or creates it.
             AppExtractDir = GetSystemStoragePath(curActivity);
         }
         return AppExtractDir;
     }


     /**
      * 获取System 空间的存储路径
      * <p>
      * 
      * @param curActivity
      *            activity
      * @return "/data/data/<包名>/files/"
      */
     public static String GetSystemStoragePath(Activity curActivity)
     {
         // The path is composed by hand from the package name, so package com.x gives
         // "/data/data/com.x/files/".
         return "/data/data/" + curActivity.getPackageName() + File.separator + "files" + File.separator;
     }
     

    /**
     * 从SDCard上获取一个目录,如果失败. 返回null
     * <p>
     * 
     * @param extractPathName
     *            目录名称
     * @return 目录路径, 例如GetSdcardStoragePath("cache") 返回 “
     *         <外部存储根目录>/cache/
     *         ”
     */
    public static String GetSdcardStoragePath(String extractPathName)
    {
        String retPath = null;
        // Only the exact MEDIA_MOUNTED state counts, so read-only or absent storage leaves retPath
        // null.
        boolean sdcardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdcardMounted)
        {
            retPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (retPath != null)
            {
                retPath = retPath + File.separator + extractPathName + File.separator;
                File testFile = new File(retPath);
                if (testFile.exists() == false)
                {
                    // mkdir creates only the final segment, so "cache" becomes root + "/cache/";
                    // if mkdir fails, null is returned.
                    boolean created = testFile.mkdir();
                    if (created == false)
                    {
                        retPath = null;
                    }
                }
            }
        }
        return retPath;
    }
}
