package com.telvitor.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrapper over a single SharedPreferences file. The last init call decides whether it is
 * "config" or "service_config".
 */
public class ConfigWrapper {

    static private SharedPreferences m_SharedPreferences = null;
    static private SharedPreferences.Editor m_Editor = null;

    /**
     * One of the two init methods must run before any get or put, otherwise the static fields are
     * null.
     */
    static public void SharedPreferences_config(Context context) {
        m_SharedPreferences  = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        m_Editor = m_SharedPreferences.edit();
    }

    static public void SharedPreferences_service_config(Context context) {
        m_SharedPreferences  = context.getSharedPreferences("service_config", Context.MODE_MULTI_PROCESS);
        m_Editor = m_SharedPreferences.edit();
    }
    
    static public synchronized boolean getBoolean(String fsKey, boolean fbDefValue) {
        return m_SharedPreferences.getBoolean(fsKey, fbDefValue);
    }
    
    static public synchronized float getFloat(String fsKey, float ffDefValue) {
        return m_SharedPreferences.getFloat(fsKey, ffDefValue);
    }
    
    static public synchronized int getInt(String fsKey, int fnDefValue) {
        return m_SharedPreferences.getInt(fsKey, fnDefValue);
    }
    
    static public synchronized long getLong(String fsKey, long flDefValue) {
        return m_SharedPreferences.getLong(fsKey, flDefValue);
    }
    
    static public synchronized String getString(String fsKey, String fsDefValue) {
        return m_SharedPreferences.getString(fsKey, fsDefValue);
    }

    /**
     * Puts only stage values in the shared editor. They are saved only after commit() or apply().
     */
    static public synchronized void putBoolean(String fsKey, boolean fbValue) {
        m_Editor.putBoolean(fsKey, fbValue);
    }
    
    static public synchronized void putFloat(String fsKey, float ffValue) {
        m_Editor.putFloat(fsKey, ffValue);
    }

    static public synchronized void putInt(String fsKey, int fnValue) {
        m_Editor.putInt(fsKey, fnValue);
    }

    static public synchronized void putLong(String fsKey, long flValue) {
        m_Editor.putLong(fsKey, flValue);
    }
    
    static public synchronized void putString(String fsKey, String fsValue) {
        m_Editor.putString(fsKey, fsValue);
    }
    
    static public synchronized boolean commit() {
        return m_Editor.commit();
    }
    
    static public synchronized void apply() {
    	m_Editor.apply();
    }
}
