package com.fenratia.navratrilab;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.fenratia.navratrilab.Adpaters_data.adp_text_style;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Constants of the font store and small helpers shared by the screens.
 */
public class Const_functions {
    public static final int FONT_STYLE_CAT_ID = 1;
    public static final String App_Key = "navratrilab";
    public static final String All_In_Url = "http://store.example/admin/api/font_list.php";

    /**
     * A 16-character key derived from the package name, so it is the same at every launch and
     * fonts stored with it earlier still open. Its UTF-8 bytes are the AES key.
     */
    public static String generateKey(Context context) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(context.getPackageName().getBytes(Charset.forName("UTF-8")));
            return adp_text_style.bytesToHex(digest).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Folder of downloaded store items, ending in "/"; items lie under catId + "/" + item.
     */
    public static String getSDCardDownloadPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/NavratriGarba/Store/";
    }

    /**
     * The text of assets/name.json, or null when it can't be read.
     */
    public static String readJSONFromAsset(Context context, String name) {
        try {
            InputStream is = context.getAssets().open(name + ".json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Waits on a worker thread until the download manager has ended the download with this id;
     * true when the file came in. Callers run it on AsyncTask's thread pool, not its serial
     * queue, which it would hold for the whole download.
     */
    public static boolean downloaded(DownloadManager manager, long id) {
        while (true) {
            Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
            int status = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
            cursor.close();
            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                return status == DownloadManager.STATUS_SUCCESSFUL;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
