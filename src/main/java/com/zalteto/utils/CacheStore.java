/*
 * Each key names a file under cache_store in the app's cache directory. Strings are stored as
 * UTF-8, JSON values and lists as their text, and other objects through Java serialization. The
 * JSON and list readers build on getString, so a missing file, an I/O error or unparsable text all
 * read as null. The singleton is rebuilt whenever the resolved cache directory changes, and each
 * new store starts a background scan of its files.
 */
package com.zalteto.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Key store kept in the app's cache dir, one file per key. A missing or unreadable value reads as
 * null.
 */
public class CacheStore {
    private static CacheStore instance;
    private final CacheStatsInfo stats;

    private CacheStore(File cacheDir) {
        cacheDir.mkdirs();
        stats = new CacheStatsInfo(cacheDir);
    }

    public static synchronized CacheStore getInstance(Context context) {
        File cacheDir = new File(context.getCacheDir(), "cache_store");
        // A context whose cache dir differs replaces the shared instance, and the old instance's
        // stats are dropped with it.
        if (instance == null || !instance.stats.cacheDir.equals(cacheDir)) {
            instance = new CacheStore(cacheDir);
        }
        return instance;
    }

    /**
     * The key becomes the file name unchanged, so it must be a legal file name for reads and
     * writes to succeed.
     */
    private File file(String key) {
        return new File(stats.cacheDir, key);
    }

    /**
     * Overwrites the whole file. A failed write is logged, not thrown, and a null value throws
     * NullPointerException.
     */
    public synchronized void putString(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.logError(e.getMessage());
        }
    }

    public synchronized String getString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads 1 KB chunks until read returns -1, so the whole file is collected before UTF-8
            // decoding.
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.logError(e.getMessage());
            return null;
        }
    }

    public void putJson(String key, JSONObject value) {
        putString(key, value.toString());
    }

    public JSONObject getJson(String key) {
        try {
            String text = getString(key);
            // Parse errors are caught along with I/O errors, so corrupt text reads as null, just
            // like a missing key.
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public void putJSONArray(String key, JSONArray value) {
        putString(key, value.toString());
    }

    public JSONArray getJSONArray(String key) {
        try {
            String text = getString(key);
            return text == null ? null : new JSONArray(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A list kept as a JSON array of strings.
     */
    public List<String> getList(String key) {
        JSONArray array = getJSONArray(key);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optString turns each entry into text whatever its type, so an array of numbers still
            // reads as a list of strings.
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * The file holds serialized bytes, so such a key must be read back with getObject, not
     * getString.
     */
    public synchronized void putObject(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            LogUtil.logError(e.getMessage());
        }
    }

    public synchronized Object getObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // Any failure, including a class that cannot be loaded, is logged and read as null.
            return in.readObject();
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
            return null;
        }
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }

    /**
     * Size, count and last use of the stored files, filled by CacheScanTask when the store opens.
     */
    static class CacheStatsInfo {
        final File cacheDir;
        /**
         * Atomic and synchronized because CacheScanTask fills these on its own thread while the
         * store is already in use.
         */
        final AtomicLong cacheSize = new AtomicLong();
        final AtomicInteger cacheCount = new AtomicInteger();
        final Map<File, Long> lastUsageDates = Collections.synchronizedMap(new HashMap<File, Long>());

        CacheStatsInfo(File cacheDir) {
            this.cacheDir = cacheDir;
            // The scan starts in the constructor, so the stats may still be filling when the first
            // calls on the store arrive.
            new Thread(new CacheScanTask(this)).start();
        }

        long calculateSize(File file) {
            return file.length();
        }
    }
}
