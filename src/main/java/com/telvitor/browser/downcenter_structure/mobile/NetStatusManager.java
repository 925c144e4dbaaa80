/*
 * Process-wide hub that owns the ConnectivityMonitor and fans its network events out to registered
 * listeners. init must run before any event can arrive: it wraps the given handler's looper in a
 * ManagerUIHandler that has this manager as its listener, then starts the monitor. Each callback
 * here forwards the event to every non-null listener in the list.
 */
package com.telvitor.browser.downcenter_structure.mobile;

import android.content.Context;
import android.os.Handler;

import com.telvitor.browser.downcenter_structure.util.i_ListenerList;

import java.util.Iterator;

public class NetStatusManager implements ManagerUIHandler.Listener {
   private static NetStatusManager instance;
   private ConnectivityMonitor connectivityMonitor;
   private i_ListenerList<ManagerUIHandler.Listener> listeners = new i_ListenerList<>();

   public static NetStatusManager getInstance() {
      // Created on first call and reused afterwards; a fresh instance has no monitor until init is
      // called.
      if (instance == null) {
         instance = new NetStatusManager();
      }
      return instance;
   }

   public void init(Context context, Handler handler) {
      // Only the handler's looper is taken, so events are processed on that handler's thread by a
      // ManagerUIHandler that calls back into this manager.
      this.connectivityMonitor = new ConnectivityMonitor(context, new ManagerUIHandler(handler.getLooper(), context, this));
      this.connectivityMonitor.start();
   }

   public void addListener(ManagerUIHandler.Listener listener) {
      // Null listeners are dropped here, and dispatch skips nulls as well.
      if (listener != null) {
         this.listeners.addListener(listener);
      }
   }

   @Override
   public void onConnected() {
      // beginIteration and endIteration bracket each walk over the listeners; the finally keeps
      // them paired even if a listener throws, and the exception then reaches the caller.
      this.listeners.beginIteration();
      try {
         Iterator<ManagerUIHandler.Listener> iterator = listeners.iterator();
         while (iterator.hasNext()) {
            ManagerUIHandler.Listener listener = iterator.next();
            if (listener != null) {
               listener.onConnected();
            }
         }
      }finally {
         this.listeners.endIteration();
      }
   }

   @Override
   public void onDisconnected() {
      this.listeners.beginIteration();
      try {
         Iterator<ManagerUIHandler.Listener> iterator = this.listeners.iterator();
         while (iterator.hasNext()) {
            ManagerUIHandler.Listener listener = iterator.next();
            if (listener != null) {
               listener.onDisconnected();
            }
         }
      }finally {
         this.listeners.endIteration();
      }
   }

   @Override
   public void onWifiConnected() {
      this.listeners.beginIteration();
      try {
         Iterator<ManagerUIHandler.Listener> iterator = this.listeners.iterator();
         while (iterator.hasNext()) {
            ManagerUIHandler.Listener listener = iterator.next();
            if (listener != null) {
               listener.onWifiConnected();
            }
         }
      }finally {
         this.listeners.endIteration();
      }
   }

   @Override
   public void onMobileConnected() {
      this.listeners.beginIteration();
      try {
         Iterator<ManagerUIHandler.Listener> iterator = this.listeners.iterator();
         while (iterator.hasNext()) {
            ManagerUIHandler.Listener listener = iterator.next();
            if (listener != null) {
               listener.onMobileConnected();
            }
         }
      }finally {
         this.listeners.endIteration();
      }
   }

   @Override
   public void onIdle() {

   }
}
