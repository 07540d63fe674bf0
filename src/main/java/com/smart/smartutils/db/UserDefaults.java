/*
 * Settings store behind one eagerly created instance. Every accessor asks ContextInstance for its
 * context again and opens the SharedPreferences file named by NAME. Each public getter and setter
 * maps to one key, with a default returned until that key is written. Writes go through apply, so
 * a later read sees the new value at once while the disk write finishes in the background. The
 * connection code reads the saved and shown watch addresses, the targets, the do-not-disturb
 * window and the per-app notification switches from here.
 */
package com.smart.smartutils.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.smart.smartutils.untils.ContextInstance;
import com.smart.smartutils.untils.SimpleDateUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Date;

/**
 * The app's settings, kept in SharedPreferences of the context in ContextInstance.
 */
public class UserDefaults {
    private static final String NAME = "UserDefaults";
    /**
     * Created when the class loads; the constructor is private, so this is the only instance.
     */
    private static final UserDefaults mUserDefaults = new UserDefaults();

    private UserDefaults() {
    }

    public static UserDefaults getUserDefault() {
        return mUserDefaults;
    }

    private SharedPreferences sp() {
        // Looked up on every call instead of being cached, so it uses whatever context
        // ContextInstance holds at that moment.
        return ContextInstance.getmContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key, String def) {
        return sp().getString(key, def);
    }

    private void putString(String key, String value) {
        // apply updates the in-memory map right away and writes to disk asynchronously, without
        // reporting a failure.
        sp().edit().putString(key, value).apply();
    }

    private int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    private void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    private float getFloat(String key, float def) {
        return sp().getFloat(key, def);
    }

    private void putFloat(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }

    private boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    private long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    private void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /** Hex of the connected watch's scan record (its project code). */
    public String getBroadcast_Information() {
        // Empty until a scan record has been stored.
        return getString("broadcast_Information", "");
    }

    public void setBroadcast_Information(String information) {
        // null is stored as "", so the getter never returns null.
        putString("broadcast_Information", information == null ? "" : information);
    }

    /** Address of the last watch whose data is shown. */
    public String getBeforeDeviceUUID() {
        return getString("beforeDeviceUUID", "");
    }

    public void setBeforeDeviceUUID(String uuid) {
        // Set together with deviceUUID when BleService authorizes a watch, but not cleared when
        // the saved watch is forgotten, so the last watch's data can still be shown.
        putString("beforeDeviceUUID", uuid);
    }

    /** Address of the saved watch, reconnected to when seen. */
    public String getDeviceUUID() {
        return getString("deviceUUID", "");
    }

    public void setDeviceUUID(String uuid) {
        // "" means there is no saved watch; BleService stores "" to forget the watch and skips
        // reconnecting when it reads an empty value.
        putString("deviceUUID", uuid);
    }

    public String getDeviceName() {
        return getString("deviceName", "");
    }

    public void setDeviceName(String name) {
        putString("deviceName", name);
    }

    /**
     * Set from the firmware version's leading digits each time the version answer arrives; 0 until
     * then, or when the version has no digits.
     */
    public int getProtocalVersion() {
        return getInt("protocalVersion", 0);
    }

    public void setProtocalVersion(int version) {
        putInt("protocalVersion", version);
    }

    public String getBirtherDay() {
        return getString("birtherDay", "");
    }

    public void setBirtherDay(String birtherDay) {
        putString("birtherDay", birtherDay);
    }

    public String getWork() {
        return getString("work", "");
    }

    public void setWork(String work) {
        putString("work", work);
    }

    public String getWatchName() {
        // Defaults to null, unlike most strings here, so callers must check for it.
        return getString("watchName", null);
    }

    public void setWatchName(String watchName) {
        putString("watchName", watchName);
    }

    public String getHeadImageUrl() {
        return getString("headImageUrl", null);
    }

    public String getNickName() {
        return getString("nickName", "");
    }

    /** Time zone last chosen for the watch, "GMT+08:00"; "" for none. */
    public String getLastZone() {
        return getString("lastZone", "");
    }

    public void setLastZone(String zone) {
        putString("lastZone", zone);
    }

    public void setHourType(String hourType) {
        putString("hourType", hourType);
    }

    public void setUnitType(String unitType) {
        putString("unitType", unitType);
    }

    public void setStepsToday(String steps) {
        putString("stepsToday", steps);
    }

    public int getStepTarget() {
        // 8000 steps until the user sets a target.
        return getInt("stepTarget", 8000);
    }

    public void setStepTarget(int stepTarget) {
        putInt("stepTarget", stepTarget);
    }

    /** Minutes. */
    public int getSleepTarget() {
        // 480 minutes, eight hours, by default.
        return getInt("sleepTarget", 480);
    }

    public void setSleepTarget(int sleepTarget) {
        putInt("sleepTarget", sleepTarget);
    }

    /** Minutes of sitting before a reminder; 0 for off. */
    public int getSitTarget() {
        // BleService passes this, along with the sleep and step targets, into each synced history
        // record.
        return getInt("sitTarget", 0);
    }

    public void setSitTarget(int sitTarget) {
        putInt("sitTarget", sitTarget);
    }

    public boolean getSitType() {
        return getBoolean("sitType", true);
    }

    /** 1 for 24 hours, 0 for 12 hours. */
    public int getTimeSetting() {
        return getInt("timeSetting", 1);
    }

    public void setTimeSetting(int timeSetting) {
        putInt("timeSetting", timeSetting);
    }

    /** 1 for metric, 0 for imperial. */
    public int getPerSetting() {
        return getInt("perSetting", 1);
    }

    public void setPerSetting(int perSetting) {
        putInt("perSetting", perSetting);
    }

    /** 1 until the first time setting is done, then 0. */
    public int getOpens() {
        return getInt("opens", 1);
    }

    public void setOpens(int opens) {
        putInt("opens", opens);
    }

    /** Start of the do-not-disturb window, minutes since 00:00. */
    public int getWuRaoStartTime() {
        // Default 1320 (22:00); with the default end of 480 (08:00), the window crosses midnight,
        // which BleService.isNotDisturb handles.
        return getInt("wuRaoStartTime", 22 * 60);
    }

    public void setWuRaoStartTime(int minute) {
        putInt("wuRaoStartTime", minute);
    }

    /** End of the do-not-disturb window, minutes since 00:00 (up to 1440). */
    public int getWuRaoEndTime() {
        return getInt("wuRaoEndTime", 8 * 60);
    }

    public void setWuRaoEndTime(int minute) {
        putInt("wuRaoEndTime", minute);
    }

    public void setCoingType(int type) {
        putInt("coingType", type);
    }

    /** Centimetres. */
    public int getUserHeight() {
        return getInt("userHeight", 170);
    }

    public void setUserHeight(int height) {
        putInt("userHeight", height);
    }

    /** Kilograms. */
    public float getUserWeight() {
        return getFloat("userWeight", 60f);
    }

    public void setUserWeight(float weight) {
        putFloat("userWeight", weight);
    }

    /** Feet. */
    public float getUserHeightM() {
        // Imperial values have their own keys and defaults, and nothing in this class converts
        // them from the metric ones.
        return getFloat("userHeightM", 5.6f);
    }

    public void setUserHeightM(float height) {
        putFloat("userHeightM", height);
    }

    /** Pounds. */
    public float getUserWeightM() {
        return getFloat("userWeightM", 132.3f);
    }

    public void setUserWeightM(float weight) {
        putFloat("userWeightM", weight);
    }

    public boolean getAsyncSwitch() {
        return getBoolean("asyncSwitch", false);
    }

    public void setAsyncSwitch(boolean on) {
        putBoolean("asyncSwitch", on);
    }

    /** Do-not-disturb on. */
    public boolean getIsFilterNotifly() {
        // Off by default; when on, BleService drops phone events that fall inside the window set
        // by the two times above.
        return getBoolean("isFilterNotifly", false);
    }

    public void setFilterNotifly(boolean on) {
        putBoolean("isFilterNotifly", on);
    }

    public boolean isLostNotifly() {
        return getBoolean("lostNotifly", false);
    }

    public void setLostNotifly(boolean on) {
        putBoolean("lostNotifly", on);
    }

    /** True for a boy. */
    public boolean isUserSex() {
        return getBoolean("userSex", true);
    }

    public void setUserSex(boolean boy) {
        putBoolean("userSex", boy);
    }

    /** Whether the watch's time may be set from the phone when they differ. */
    public boolean getCanAutoTime() {
        return getBoolean("canAutoTime", true);
    }

    public void setCanAutoTime(boolean on) {
        putBoolean("canAutoTime", on);
    }

    public boolean getNavigationShow() {
        return getBoolean("navigationShow", true);
    }

    public void setNavigationShow(boolean show) {
        putBoolean("navigationShow", show);
    }

    /** Last automatic time sync, ms. */
    public long getLongSetTime() {
        // 0 means no sync has happened yet.
        return getLong("longSetTime", 0);
    }

    public void setLongSetTime(long time) {
        putLong("longSetTime", time);
    }

    /** Last low-battery tip, ms. */
    public long getLowPowerTip() {
        // 0 means no tip has been shown yet.
        return getLong("lowPowerTip", 0);
    }

    public void setLowPowerTip(long time) {
        putLong("lowPowerTip", time);
    }

    /**
     * Today's live step count of a watch; key = SimpleDateUtils.getDateString(day) + device uuid.
     */
    public int getCurrentStep(String key) {
        // The stored key is "currentStep" followed by the caller's key, and a missing entry reads
        // as 0.
        return getInt("currentStep" + key, 0);
    }

    /** Stores under today's key of the shown watch (getBeforeDeviceUUID()). */
    public void setCurrentStep(int step) {
        // Because the address comes from getBeforeDeviceUUID, a value stored before that address
        // changes stays under the old watch's key.
        putInt("currentStep" + SimpleDateUtils.getDateString(new Date()) + getBeforeDeviceUUID(), step);
    }

    /** Whether notifications of the app are forwarded to the watch. */
    public boolean getNotiApp(String pkg, boolean def) {
        // One key per package, "notiApp" plus the package name; the caller supplies the default,
        // and BleService passes false.
        return getBoolean("notiApp" + pkg, def);
    }

    public void setNotiApp(String pkg, boolean on) {
        putBoolean("notiApp" + pkg, on);
    }

    /** The saved NFC cards; never null. */
    public JSONArray getNfcList() {
        try {
            // Stored as JSON text; a missing key reads as "[]".
            return new JSONArray(getString("nfcList", "[]"));
        } catch (JSONException e) {
            // Stored text that cannot be parsed yields an empty array instead of an exception.
            return new JSONArray();
        }
    }

    public void saveNfcList(JSONArray array) {
        // Replaces the whole stored list with the array's JSON text; the array must not be null.
        putString("nfcList", array.toString());
    }
}
