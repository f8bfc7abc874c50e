/*
 * Lists font choices, each row drawn in its own typeface, and highlights the row whose name equals
 * the shared static g_fontName. Positions 0 to 7 come from file names under assets/fonts and later
 * positions from file paths of downloaded fonts; a downloaded font is read from disk, decrypted
 * with AES using a key from AppPrefs, written in plain form to a cache file named after its MD5
 * hash, and loaded from that file. Taps report the row's typeface and its name or path through
 * MyListener.
 */
package com.fenratia.navratrilab.Adpaters_data;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenratia.navratrilab.AppPrefs;
import com.fenratia.navratrilab.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class adp_text_style extends RecyclerView.Adapter<adp_text_style.MyViewHolder> {
    private Activity context;
    private List<String> arrayList;
    private ArrayList<String> downloadedPath;
    /**
     * Shared by every instance; rows compare against it only when bound, so a change shows once
     * the rows are rebound.
     */
    public static String g_fontName = "";
    private MyListener ml;
    /**
     * Maps the hex MD5 of decrypted font bytes to the cache file already written for them, for the
     * life of the process.
     */
    private static Map<String, File> dataCache = new HashMap<>();
    private static char[] hexArray = "0123456789ABCDEF".toCharArray();

    public adp_text_style(Activity context, List<String> arrayList, ArrayList<String> downloadedPath, MyListener ml) {
        this.context = context;
        this.arrayList = arrayList;
        this.downloadedPath = downloadedPath;
        this.ml = ml;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.text_style_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.myTextStyle.setTextColor(ContextCompat.getColor(context, R.color.black));
        Typeface typeface = null;
        // The first eight entries are bundled asset fonts, the rest are downloaded encrypted font files
        if (position <= 7) {
            // The split assumes arrayList holds exactly eight names: position 8 maps to
            // downloadedPath index 0, position 9 to index 1, and so on.
            typeface = Typeface.createFromAsset(context.getAssets(), String.format(Locale.US, "fonts/%s", arrayList.get(position) + ""));
            holder.myTextStyle.setTypeface(typeface);
        } else {
            // The file is read, decrypted and hashed again on every bind; only the file write is
            // skipped once its hash is in dataCache.
            typeface = getFont(context, downloadedPath.get(position - 8));
            holder.myTextStyle.setTypeface(typeface);
        }

        // Example: with g_fontName set to a downloaded path, only the row whose downloadedPath
        // entry equals it turns accent colored, and every other row is set to black, which also
        // clears an accent left on a recycled holder.
        if (g_fontName != null) {
            if (position <= 7) {
                if (g_fontName.equals(arrayList.get(position))) {
                    holder.myTextStyle.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                } else {
                    holder.myTextStyle.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
            } else {
                if (g_fontName.equals(downloadedPath.get(position - 8))) {
                    holder.myTextStyle.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                } else {
                    holder.myTextStyle.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
            }
        }

        final Typeface finalTypeface = typeface;
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position <= 7) {
                    // Asset fonts are reported by file name and downloaded ones by full path, the
                    // same values the highlight check compares with g_fontName.
                    ml.callback(finalTypeface, arrayList.get(position));

                } else {
                    ml.callback(finalTypeface, downloadedPath.get(position - 8));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        Log.e("size-->", String.valueOf(downloadedPath.size()));
        return arrayList.size() + downloadedPath.size();
    }

    /**
     * Any failure while reading, decrypting, hashing or loading ends in a null typeface rather
     * than an exception; for example a failed decrypt returns null, hashing null inside
     * getDataCacheFile throws, and that method turns it into a null file.
     */
    public static Typeface getFont(Activity activity, String font) {
        Typeface typeface = null;
        AppPrefs appPrefs = new AppPrefs(activity);
        try {
            typeface = getTypeFaceFromByteArray(activity, decrypt(appPrefs.getKey(), getFile(font)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeface;
    }

    private static byte[] decrypt(String key, byte[] content) throws Exception {

        try {
            // The key string's UTF-8 bytes are used directly as the AES key, so it must encode to
            // 16, 24 or 32 bytes or init throws and this returns null.
            byte[] raw = key.getBytes(Charset.forName("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[16]);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            // doFinal also strips the PKCS5 padding; a wrong key usually fails that padding check
            // and lands in the catch.
            return cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] getFile(String font) {
        File file = new File(font);
        byte[] bFile = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // available() is taken as the file size, and a single read is expected to fill the
            // whole array.
            bFile = new byte[fileInputStream.available()];
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            fileInputStream.read(bFile);
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bFile;
    }

    private static Typeface getTypeFaceFromByteArray(Activity context, byte[] data) {
        try {
            File fontFile = getDataCacheFile(context, data);
            if (fontFile != null) {
                return Typeface.createFromFile(fontFile);
            }
        } catch (Exception e) {
            android.util.Log.e("<tag>", e.toString());
        }
        return null;
    }

    // Writes the data to a cache file named after its MD5 hash, reusing files already written
    private static synchronized File getDataCacheFile(Activity context, byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            String key = bytesToHex(md.digest());
            if (dataCache.containsKey(key)) {
                return dataCache.get(key);
            }
            File file = new File(context.getCacheDir(), "bindata_" + key);
            // The map starts empty in each new process, so a file left from an earlier run under
            // the same name is deleted and written afresh here.
            file.delete();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data, 0, data.length);
            fos.close();
            dataCache.put(key, file);
            return file;
        } catch (Throwable th) {
            return null;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[(bytes.length * 2)];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 255 turns the signed byte into 0 to 255; without it a byte such as -1
            // would shift to an index far outside hexArray. With the mask, -1 gives 255 and writes
            // "FF", and a 16-byte MD5 digest becomes 32 characters.
            int v = bytes[j] & 255;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[(j * 2) + 1] = hexArray[v & 15];
        }
        return new String(hexChars);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView myTextStyle;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            myTextStyle = itemView.findViewById(R.id.myTextStyle);
        }
    }

    public interface MyListener {
        void callback(Typeface font_style, String font_name);
    }
}
