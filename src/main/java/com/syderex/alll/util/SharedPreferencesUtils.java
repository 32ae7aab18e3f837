/*
 * Wraps one named, app-private SharedPreferences file with typed put and get overloads. Every
 * write goes through apply, so memory updates at once and disk writes happen in the background.
 * Each call looks the file up again by name from the stored context, so no preferences object is
 * held. Fixed keys store the current epoch-millisecond time for several timestamps. There is also
 * a helper that shows a fixed network-busy toast.
 */
package com.syderex.alll.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.Map;
import java.util.Set;

public class SharedPreferencesUtils {

    public static final String TIMES = "times";

    private final Context mContext;

    private final String mName;

    /**
     * apply does not report failure. A read right after a write still sees the new value, because
     * the in-memory copy is updated first.
     */
    public void putValue(String key, String value) {
        getEditor().putString(key, value).apply();
    }
    public static final String SP = "sp";


    /**
     * Needs a context that can show a toast, typically on the main thread.
     */
    public void showError() {
        Toast.makeText(mContext, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    public String getValue(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    public void putValue(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public int getValue(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }


    public void putValue(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public boolean getValue(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }


    public void putValue(String key, float value) {
        getEditor().putFloat(key, value).apply();
    }

    public float getValue(String key, float defaultValue) {
        return getSharedPreferences().getFloat(key, defaultValue);

    }

    /**
     * The overload that runs depends on the static type of the argument. putValue("k", 5) stores
     * an int, so a later getValue("k", 0L) calls getLong on an int entry, and SharedPreferences
     * rejects that with a ClassCastException.
     */
    public long getValue(String key, long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);

    }

    public void putValue(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putValue(String key, Set<String> value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putStringSet(key, value);
        editor.apply();
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public Set<String> getValue(String key, Set<String> defaultValue) {
        return getSharedPreferences().getStringSet(key, defaultValue);
    }


    public void remove(String key) {
        getEditor().remove(key).apply();
    }

    /**
     * Removes every key in this named file only, not in other preference files.
     */
    public void clear() {
        getEditor().clear().apply();
    }


    public boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    public Map<String, ?> getAll() {
        return getSharedPreferences().getAll();
    }


    /**
     * MODE_PRIVATE keeps the file readable only by this app. The same name always resolves to the
     * same file.
     */
    private SharedPreferences getSharedPreferences() {

        return mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);

    }

    private SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    public SharedPreferencesUtils(Context context, String sharedPreferencesName) {

        mContext = context;
        mName = sharedPreferencesName;
    }


    /**
     * Returns 0 when the timestamp has never been stored, so a caller computing now minus this
     * value sees the full epoch time.
     */
    public long getsplan() {
        return getSharedPreferences().getLong("splan", 0);
    }

    /**
     * Stores the wall-clock time in milliseconds. Changing the device clock changes the gaps later
     * derived from it.
     */
    public void setsplan() {
        putValue("splan", System.currentTimeMillis());
    }

    public long getfeed() {
        return getSharedPreferences().getLong("feed", 0);
    }
    public void setfeed() {
        putValue("feed", System.currentTimeMillis());
    }
    public long getbanner() {
        return getSharedPreferences().getLong("banner", 0);
    }
    public void setbanner() {
        putValue("banner", System.currentTimeMillis());
    }

    /**
     * Its key is stored as "VideoAd", which differs in case from the method name.
     */
    public long getvideoad() {
        return getSharedPreferences().getLong("VideoAd", 0);
    }

    public void setvideoad() {
        putValue("VideoAd", System.currentTimeMillis());
    }

}
