/*
 * Keeps the process-wide Application in a static field and builds helpers on it: Gson parsing with
 * underscore field names, dp to pixel conversion, version lookups, int and string values in one
 * private SharedPreferences store, and one text file in the app's files directory. setApplication
 * must run first. The preference helpers return early or return defaults (0 or "") while no
 * application is stored. The version, package-name and file helpers use the field directly, so
 * they need it set. The counter helpers log each read or write at verbose level through AppLogger.
 */
package com.jaltalor.log;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.StringDecoder;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class AppInfo {

    private static Application application;

    /**
     * A null argument is logged and ignored, so any application stored earlier stays in place.
     */
    public static void setApplication(Application app) {
        if (app == null) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        AppInfo.application = app;
    }

    /**
     * Returns null until setApplication has stored a non-null application.
     */
    public static Application getApplication() {
        if (application != null) {
            return application;
        }
        return null;
    }

    /**
     * Null or empty input gives null without building a Gson. A new Gson is built on each call.
     * LOWER_CASE_WITH_UNDERSCORES maps a Java field such as versionName to the JSON key
     * version_name.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        return gsonBuilder.create().fromJson(json, clazz);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取版本名
     *
     * @return 当前应用的版本名
     */
    public static String getVersionName() {
        // Needs setApplication to have run, because application is dereferenced with no null
        // check. If the package lookup throws NameNotFoundException, the exception is logged and
        // "" is returned.
        PackageManager manager = application.getPackageManager();
        String name = "";
        try {
            PackageInfo info = manager.getPackageInfo(application.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.error(e);
        }
        return name;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode() {
        // Same lookup as getVersionName. It reads PackageInfo's int versionCode and returns 0 when
        // the package is not found.
        PackageManager manager = application.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(application.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.error(e);
        }
        return code;
    }

    /**
     * Read, add one, write: a missing key counts as 0, so the first call stores 1. apply() writes
     * to disk in the background but updates the in-memory preferences at once, so a following
     * getCounter sees the new value.
     */
    public static void incrementCounter(String key) {
        if (application == null) {
            return;
        }
        // Every preference helper opens the store named after the package in private mode, so
        // counters and strings share one file and one key space.
        SharedPreferences sharedPref = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
        int count = sharedPref.getInt(key, 0) + 1;
        AppLogger.verbose(StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + count);
        sharedPref.edit().putInt(key, count).apply();
    }

    /**
     * A missing key and a missing application both give 0.
     */
    public static int getCounter(String key) {
        if (application == null) {
            return 0;
        }
        SharedPreferences sharedPref = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
        int count = sharedPref.getInt(key, 0);
        AppLogger.verbose(StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + count);
        return count;
    }

    /**
     * Overwrites the stored value without reading it first.
     */
    public static void setCounter(String key, int count) {
        if (application == null) {
            return;
        }
        SharedPreferences sharedPref = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
        AppLogger.verbose(StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + count);
        sharedPref.edit().putInt(key, count).apply();
    }

    /**
     * A missing key and a missing application both give "", so callers cannot tell an unset value
     * from an empty one.
     */
    public static String getPrefString(String key) {
        if (application == null) {
            return "";
        }
        SharedPreferences sharedPref = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
        return sharedPref.getString(key, "");
    }

    public static void setPrefString(String key, String value) {
        if (application == null) {
            return;
        }
        SharedPreferences sharedPref = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
        sharedPref.edit().putString(key, value).apply();
    }

    /**
     * Needs setApplication to have run first.
     */
    public static String getPackageName() {
        return application.getPackageName();
    }


    /**
     * Null or empty text returns before the file is opened, so an existing file is left as it was.
     * FileWriter without the append flag replaces the whole file. An IOException is logged and not
     * rethrown.
     */
    public static void saveToFile(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            // saveToFile and readFile build the same name under getFilesDir, so readFile returns
            // what saveToFile last wrote.
            File cacheFile = new File(application.getFilesDir(), StringDecoder.decode(new byte[]{}, ""));
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(cacheFile))) {
                writer.write(text);
            }
        } catch (IOException e) {
            AppLogger.error(e);
        }
    }

    /**
     * Returns null when the file does not exist or reading fails. readLine strips line endings and
     * each line gets "\n" appended, so "\r\n" becomes "\n" and the result always ends with a
     * newline.
     */
    public static String readFile() {
        StringBuilder text = new StringBuilder();
        try {
            File cacheFile = new File(application.getFilesDir(), StringDecoder.decode(new byte[]{}, ""));
            if(!cacheFile.exists()){
                return null;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(cacheFile))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line);
                    text.append("\n");
                }
            }
        } catch (IOException e) {
            AppLogger.error(e);
            return null;
        }

        return text.toString();
    }
}
