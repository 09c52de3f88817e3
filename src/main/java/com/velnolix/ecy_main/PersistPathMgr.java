/*
 * Gives Unity its storage paths and copies images into the shared gallery. Both path methods read
 * UnityPlayer.currentActivity and return an empty string when it is null. The external one prefers
 * the app's external files directory when storage is mounted, builds that path by hand if the
 * system returns none, and otherwise falls back to internal files. AddPicture works only on API 29
 * and later. It uses UnityActivity.mainActivity rather than the current activity, so it needs that
 * activity to have been created first.
 */
package com.velnolix.ecy_main;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

public class PersistPathMgr
{
    public static String GetInternalPersistencePath()
    {
        Context ctx = UnityPlayer.currentActivity;
        if (ctx == null)
        {
            Log.e("Unity", "java GetInternalPersistencePath: ctx is null, return empty string");
            return "";
        }

        String path = ctx.getFilesDir().getAbsolutePath();
        Log.i("Unity", "java GetInternalPersistencePath: return " + path);
        return path;
    }

    public static String GetExternalPersistencePath()
    {
        Context ctx = UnityPlayer.currentActivity;
        if (ctx == null)
        {
            Log.e("Unity", "java GetExternalPersistencePath: ctx is null, return empty string");
            return "";
        }

        String sdState = Environment.getExternalStorageState();
        // Any state other than mounted, read-only included, falls through to internal storage.
        if (sdState != null && sdState.equals(Environment.MEDIA_MOUNTED))
        {
            File pFile = ctx.getExternalFilesDir(null);
            if (pFile != null)
            {
                String path = pFile.getAbsolutePath();
                Log.i("Unity", "java GetExternalPersistencePath: has sd card (1), return " + path);
                return path;
            }
            else
            {
                // The hand-built path mirrors the usual app-specific layout; package com.a.b gives
                // <external root>/Android/data/com.a.b/files.
                String path = "/Android/data/" + ctx.getPackageName() + "/files";
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + path;
                Log.w("Unity", "java GetExternalPersistencePath: has sd card (2), return " + path);
                return path;
            }
        }
        // With no mounted storage this returns the same path as GetInternalPersistencePath.
        String path = ctx.getFilesDir().getAbsolutePath();
        Log.i("Unity", "java GetExternalPersistencePath: no sd card, return " + path);
        return path;
    }

    /**
     * Re-encodes oldPath as a JPEG at quality 100 into Pictures/Screenshots through MediaStore.
     * fileName serves as both display name and description. Below API 29 nothing is written. False
     * means nothing was saved: when an exception is caught, the inserted entry is deleted again.
     */
    public static boolean AddPicture(String fileName, String oldPath)
    {
        // RELATIVE_PATH exists only from API 29, which is why the whole save is inside this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName); //文件名
            contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, fileName); //描述
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg"); //文件类型
            contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + "Screenshots"); //相对路径
            // 在媒体库中插入新表项，返回该表项的Uri地址
            Uri url = UnityActivity.mainActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // Both streams are closed when the block exits, before the return reaches the caller
            // or the catch runs.
            try (OutputStream outputStream = UnityActivity.mainActivity.getContentResolver().openOutputStream(url);
                 FileInputStream inputStream = new FileInputStream(oldPath)) {
                //用该Uri地址打开输出流，用于写入
                Bitmap bm = BitmapFactory.decodeStream(inputStream);
                //先读取现有图片
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream); //写入
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // 写入失败时删除已插入的空表项
                if (url != null) {
                    UnityActivity.mainActivity.getContentResolver().delete(url, null, null);
                }
            }
            return false;
        }
        return false;
    }
}
