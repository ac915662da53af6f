/*
 * Tracks whether the device has a Wi-Fi or cellular connection through one lazily created instance
 * backed by the system ConnectivityManager. startMonitoring registers a network callback that
 * turns network availability and loss into a systemReachabilityChanged notification on the main
 * thread. stopMonitoring unregisters that callback and clears the receiver field that isMonitoring
 * reads. The reachability checks do not depend on monitoring; they read the capabilities of the
 * current active network.
 */
package com.valvodex.generic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

public class GenNetworkManager {
   /**
    * Created on the first getSharedManager call and reused afterwards; notifications name it as
    * their sender.
    */
   private static GenNetworkManager shared = null;

   /**
    * Set by startMonitoring and cleared by stopMonitoring, so its null state is what isMonitoring
    * reports.
    */
   ConnectivityManager.NetworkCallback receiver = null;
   ConnectivityManager reachability = null;
   Handler mainHandler;

   private GenNetworkManager() {
      super();
      reachability = (ConnectivityManager)(GenericApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE));
      mainHandler = new Handler(Looper.getMainLooper());
   }

   public static GenNetworkManager getSharedManager() {
      if (null == shared)
         shared = new GenNetworkManager();
      return shared;
   }

   public void startMonitoring() {
      // A repeated call while monitoring does nothing, so a second callback is not registered on
      // top of the first.
      if (null == receiver)
      {
         receiver = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
               postNetworkChange();
            }

            @Override
            public void onLost(Network network) {
               postNetworkChange();
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities nets) {
            }

            private void postNetworkChange() {
               // The main-looper handler delivers the notification on the main thread, whatever
               // thread runs the callback.
               mainHandler.post(() -> {
                  GenNotificationCenter.getSharedCenter().postNotification("systemReachabilityChanged", GenNetworkManager.getSharedManager(), null);
               });
            }
         };

         // Listing both transports lets the request match networks that offer either Wi-Fi or
         // cellular.
         NetworkRequest request = new NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build();

         reachability.registerNetworkCallback(request, receiver);
      }
   }

   public void stopMonitoring() {
      reachability.unregisterNetworkCallback(receiver);
      // Clearing the field lets a later startMonitoring call register a new callback.
      receiver = null;
   }

   public boolean isMonitoring() {
      return receiver != null;
   }

   public boolean isReachable() {
      Network network = reachability.getActiveNetwork();
      NetworkCapabilities caps = reachability.getNetworkCapabilities(network);
      // A null capabilities result counts as unreachable here and in the two checks below.
      return caps != null && (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
   }

   public boolean isReachableViaWWAN() {
      Network network = reachability.getActiveNetwork();
      NetworkCapabilities caps = reachability.getNetworkCapabilities(network);
      return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
   }

   public boolean isReachableViaWiFi() {
      Network network = reachability.getActiveNetwork();
      NetworkCapabilities caps = reachability.getNetworkCapabilities(network);
      return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
   }
}
