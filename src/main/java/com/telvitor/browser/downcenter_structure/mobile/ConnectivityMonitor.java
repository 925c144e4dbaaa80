/*
 * Tracks whether wifi, mobile or another network is connected and turns each connectivity
 * broadcast into a status code sent to a Handler. start takes a first snapshot through refresh
 * before registering NetworkReceiver, so the first broadcast is compared with real flags and not
 * the all-false defaults. refresh fills three AtomicBoolean flags from Connectivity lookups and
 * stores the chosen network's names under lock. The receiver reads the flags before and after
 * refresh to pick which code, if any, to send.
 */
package com.telvitor.browser.downcenter_structure.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConnectivityMonitor {
   private IntentFilter intentFilter;
   private BroadcastReceiver receiver;
   private Context context;
   private Handler handler;
   private AtomicBoolean wifiConnected;
   private AtomicBoolean mobileConnected;
   private AtomicBoolean otherConnected;
   /**
    * Guards the three name strings as a group, so a reader holding the same lock never sees one
    * network's type name paired with another network's description.
    */
   private Object lock;
   private String networkTypeName;
   private String networkSubtypeName;
   private String networkDescription;

   public ConnectivityMonitor(Context context, Handler handler) {
      this.intentFilter = new IntentFilter();
      this.wifiConnected = new AtomicBoolean(false);
      this.mobileConnected = new AtomicBoolean(false);
      this.otherConnected = new AtomicBoolean(false);
      this.lock = new Object();
      this.context = context;
      this.handler = handler;
      this.intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
   }

   public void start() {
      this.refresh();
      this.receiver = new NetworkReceiver();
      context.registerReceiver(this.receiver, this.intentFilter);
   }

   private void sendStatus(int status) {
      // The status becomes the message's what field and is handled later on the handler's thread,
      // not inside onReceive.
      Message.obtain(this.handler, status).sendToTarget();
   }

   private void refresh() {
      // Without a context no lookup is possible, so every flag and name is cleared instead.
      if (this.context == null) {
         this.reset();
      } else {
         this.checkConnectivity();
         synchronized (this.lock) {
            ;
         }

      }
   }

   private void reset() {
      this.wifiConnected.set(false);
      this.mobileConnected.set(false);
      this.otherConnected.set(false);
      synchronized (this.lock) {
         this.networkTypeName = "";
         this.networkSubtypeName = "";
         this.networkDescription = "";
      }

   }

   private void updateNetworkInfo(NetworkInfo info) {
      String typeName = null;
      String subtypeName = null;
      String description = null;
      if (info != null) {
         typeName = info.getTypeName();
         subtypeName = info.getSubtypeName();
         // The description is built from the numeric type and subtype, separately from the two
         // names.
         description = Connectivity.describeNetwork(info.getType(), info.getSubtype());
      }

      synchronized (this.lock) {
         // Null or empty values are stored as empty strings, so once refresh or reset has run none
         // of the three fields is null.
         if (TextUtils.isEmpty(typeName)) {
            this.networkTypeName = "";
         } else {
            this.networkTypeName = typeName;
         }

         if (TextUtils.isEmpty(subtypeName)) {
            this.networkSubtypeName = "";
         } else {
            this.networkSubtypeName = subtypeName;
         }

         if (TextUtils.isEmpty(description)) {
            this.networkDescription = "";
         } else {
            this.networkDescription = description;
         }

      }
   }

   private void checkConnectivity() {
      NetworkInfo wifiInfo = Connectivity.getWifiInfo(this.context);
      this.wifiConnected.set(Connectivity.isConnected(wifiInfo));
      NetworkInfo mobileInfo = Connectivity.getMobileInfo(this.context);
      this.mobileConnected.set(Connectivity.isConnected(mobileInfo));
      NetworkInfo otherInfo = Connectivity.getOtherInfo(this.context);
      this.otherConnected.set(Connectivity.isConnected(otherInfo));
      // When several networks report connected, the names come from the first in the order wifi,
      // mobile, other; with none connected, updateNetworkInfo(null) clears them.
      if (this.wifiConnected.get()) {
         this.updateNetworkInfo(wifiInfo);
      } else if (this.mobileConnected.get()) {
         this.updateNetworkInfo(mobileInfo);
      } else if (this.otherConnected.get()) {
         this.updateNetworkInfo(otherInfo);
      } else {
         this.updateNetworkInfo(null);
      }

   }

   private class NetworkReceiver extends BroadcastReceiver {
      private NetworkReceiver() {
      }

      // compares the state before and after the change and reports the transition to the handler
      @Override
      public void onReceive(Context context, Intent intent) {
         if (ConnectivityMonitor.this.handler != null) {
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
               // The previous flags must be read before refresh overwrites them.
               boolean wasWifi = ConnectivityMonitor.this.wifiConnected.get();
               boolean wasMobile = ConnectivityMonitor.this.mobileConnected.get();
               boolean wasOther = ConnectivityMonitor.this.otherConnected.get();
               ConnectivityMonitor.this.refresh();
               // Nothing connected now sends 100 on every such broadcast, even if nothing was
               // connected before. Only other connected now sends 104 if nothing was connected
               // before, 103 if wifi or mobile was, and nothing if only other was. Wifi or mobile
               // connected now, when neither was before, sends 101 if other was and 102 if nothing
               // was. Wifi or mobile staying up sends nothing, even when switching between them.
               if (!ConnectivityMonitor.this.wifiConnected.get() && !ConnectivityMonitor.this.mobileConnected.get()) {
                  if (!ConnectivityMonitor.this.otherConnected.get()) {
                     ConnectivityMonitor.this.sendStatus(100);
                  } else if (!wasWifi && !wasMobile) {
                     if (!wasOther) {
                        ConnectivityMonitor.this.sendStatus(104);
                     }
                  } else {
                     ConnectivityMonitor.this.sendStatus(103);
                  }
               } else if (!wasWifi && !wasMobile) {
                  if (wasOther) {
                     ConnectivityMonitor.this.sendStatus(101);
                  } else {
                     ConnectivityMonitor.this.sendStatus(102);
                  }
               }
            }
         }

      }
   }
}
