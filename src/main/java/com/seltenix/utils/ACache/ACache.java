/*
 * Stores lists as Java-serialized files in an ACache folder under the app cache directory, one
 * file per key, and reads them back. Any failure on either side is swallowed, so a missing, broken
 * or unreadable entry simply reads as null.
 */
package com.seltenix.utils.ACache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存：列表序列化后存放在应用缓存目录下的 ACache 文件夹，每个 key 一个文件
 */
public class ACache {
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        // A fresh instance is built on each call; mkdirs does nothing when the folder already
        // exists.
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    private File file(String key) {
        // The file name is the key's decimal hashCode, so keys with equal hash codes map to the
        // same file. A null key throws NullPointerException here.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    /**
     * 保存列表；list 为 null 时删除该 key
     */
    public void putList(String key, List list) {
        File f = file(key);
        if (list == null) {
            f.delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
            // Copied into an ArrayList, so the stored object is always an ArrayList whatever list
            // type was passed in. Every element must be Serializable or the write fails.
            out.writeObject(new ArrayList(list));
        } catch (Exception e) {
            // The resources are closed before this runs, so a partly written file is removed and
            // later reads return null instead of a broken list.
            f.delete();
        }
    }

    /**
     * 读取列表，没有时返回 null
     */
    public List getAsList(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            // A read error, or a file that does not hold a List (ClassCastException), is caught
            // below and returns null.
            return (List) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
