/*
 * Stores login session details and assorted app flags in one private SharedPreferences file, as
 * strings plus a single int. The constructor opens the file and keeps one Editor for the object's
 * whole life. Every setter writes through that Editor and commits at once, so the value is on disk
 * when the setter returns. Getters read straight from the preferences. Some wrap the read in
 * string concatenation and so never return null, while others return null or a fixed default when
 * the key was never written.
 */
package com.tellanex.fractals.baseapp.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    /**
     * 0 is the value of Context.MODE_PRIVATE, so only this app can read the file.
     */
    int PRIVATE_MODE = 0;
    public static final String KEY_ID= "KEY_ID";
    public static final String FCM_TOKEN_ID="FCM_TOKEN_ID";
    public static final String Firebase_Initialize="Firebase_Initialize";
    public static final String TEST_DRIVE_ID="TEST_DRIVE_ID";
    public static final String VERSIONCODE="VERSIONCODE";
    public static final String OFFLINE_TIME="OFFLINE_TIME";
    public static final String OFFLINE_DATE="OFFLINE_DATE";
    public static final String FIRSTTIME="FIRST";
    public static final String LOGINTIME="LOGINTIME";
    public static final String START_TIME="START_TIME";
    public static final String END_TIME="END_TIME";
    private static final String FULL_NAME = "FULL_NAME";
    private static final String EMAIL = "EMAIL";
    private static final String ROLE = "ROLE";
    private static final String LEVEL="LEVEL";
    private static final String BRANCH_ID="BRANCH_ID";

    /**
     * Every key lives in this one file, so renaming it makes all previously saved values
     * unreachable.
     */
    private static final String PREF_NAME = "Khiviraj";

    Context _context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Lint warns because edit() is called here without a commit; the Editor is kept instead, and
     * each setter commits it.
     */
    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    /**
     * All six values go into a single commit, so they are written together.
     */
    public void saveUserData( String username, String email,String role,String level,String Branch_id,String logintime) {
        editor.putString(FULL_NAME, username);
        editor.putString(EMAIL, email);
        editor.putString(ROLE, role);
        editor.putString(LEVEL, level);
        editor.putString(BRANCH_ID, Branch_id);
        editor.putString(LOGINTIME, logintime);
        editor.commit();
    }
    public void FirsttimeFb(String firstime)
    {
        editor.putString(FIRSTTIME, firstime);
        editor.commit();
    }
    public void StartTime(String starttime)
    {
        editor.putString(START_TIME, starttime);
        editor.commit();
    }
    /**
     * Returns null when no start time was stored; getEndTime, getOfflineTime, getOfflineDate,
     * getUserID and getFCM_Token_Id behave the same way.
     */
    public String getStartTime(){
        return pref.getString(START_TIME, null);
    }
    public String getFirsttime(){
        // When the key was never stored, "" + null yields the four-letter text "null", so this
        // never returns null; getUserName, getemail, getRole, getLevel and getBranchId work the
        // same way.
        String firsttime = "" + pref.getString(FIRSTTIME, null);
        return firsttime;
    }


    public void EndTime(String endtime)
    {
        editor.putString(END_TIME, endtime);
        editor.commit();
    }
    public String getEndTime(){
        return pref.getString(END_TIME, null);
    }

    public void setOfflineTime(String time)
    {
        editor.putString(OFFLINE_TIME, time);
        editor.commit();
    }
    public String getOfflineTime(){
        return pref.getString(OFFLINE_TIME, null);
    }

    public void setOfflineDate(String date)
    {
        editor.putString(OFFLINE_DATE, date);
        editor.commit();
    }
    public String getOfflineDate(){
        return pref.getString(OFFLINE_DATE, null);
    }
    public String getUserName() {
        String username = "" + pref.getString(FULL_NAME, null);
        return username;
    }
    public String getemail() {
        String email = "" + pref.getString(EMAIL, null);
        return email;
    }

    public String getRole() {
        String role = "" + pref.getString(ROLE, null);
        return role;
    }
    public String getLevel() {
        String level = "" + pref.getString(LEVEL, null);
        return level;
    }

    public String getBranchId() {
        String branchId = "" + pref.getString(BRANCH_ID, null);
        return branchId;
    }

    public void setUserId(String user_id)
    {
        // putString returns the same Editor, so the put and the commit chain on one line.
        editor.putString(KEY_ID, user_id).commit();
    }
    public String getUserID()
    {
        return pref.getString(KEY_ID, null);
    }

    public void setFCM_Token_Id(String token_id)
    {
        editor.putString(FCM_TOKEN_ID, token_id).commit();
    }
    public String getFCM_Token_Id()
    {
        return pref.getString(FCM_TOKEN_ID, null);
    }
    public void setFirebaseInfo(String dbinfo)
    {
        editor.putString(Firebase_Initialize, dbinfo).commit();
    }
    public String getFirebaseInfo()
    {
        // Defaults to "0" when nothing has been stored.
        return pref.getString(Firebase_Initialize, "0");
    }

    public void setTestDrive_Id(String test_drive_id)
    {
        editor.putString(TEST_DRIVE_ID, test_drive_id).commit();
    }
    public String getTestDrive_Id()
    {
        // Defaults to "" rather than null when never stored.
        return pref.getString(TEST_DRIVE_ID, "");
    }
    public void setVersionCode(int versionCode)
    {
        editor.putInt(VERSIONCODE, versionCode).commit();
    }
    public int getVersionCode()
    {
        // Returns 9 until setVersionCode has stored a value.
        return pref.getInt(VERSIONCODE, 9);
    }
}
