/*
 * Name-keyed publish/subscribe registry with a single shared instance. observerMap nests
 * notification name, then sender object, then a list of observers. An observer added with a null
 * sender is filed under the center itself and then receives every post of that name. Every add,
 * remove and post runs under the observerMap lock, so observers are called while that lock is
 * held. Removal prunes sender entries and name entries that become empty.
 */
package com.valvodex.generic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class GenNotificationCenter {
   private static GenNotificationCenter shared = null;

   /**
    * Creates the instance on the first call and returns that same instance afterwards.
    */
   public static GenNotificationCenter getSharedCenter() {
      if (null == shared)
         shared = new GenNotificationCenter();
      return shared;
   }

   private final HashMap<String, HashMap<Object, CopyOnWriteArrayList<Observer>>> observerMap;

   private GenNotificationCenter() {
      super();
      observerMap = new HashMap<>();
   }

   /**
    * A null sender is replaced by this center, which turns the entry into a wildcard for the name.
    * Adding the same observer twice stores it twice, so it is notified twice per post.
    */
   public void addObserver(String name, Object object, Observer observer) {
      if (object == null)
         object = this;

      synchronized(observerMap) {
         HashMap<Object, CopyOnWriteArrayList<Observer>> observerGroup = observerMap.computeIfAbsent(name, k -> new HashMap<>());
         CopyOnWriteArrayList<Observer> classList = observerGroup.computeIfAbsent(object, k -> new CopyOnWriteArrayList<>());
         classList.add(observer);
      }
   }

   /**
    * Removes every copy of observer under every name and sender. The key sets are copied first so
    * entries can be removed while looping.
    */
   public void removeObserver(Observer observer) {
      synchronized(observerMap) {
         ArrayList<Observer> observers = new ArrayList<>();
         observers.add(observer);

         LinkedHashSet<String> names = new LinkedHashSet<>(observerMap.keySet());
         for (String name : names) {
            HashMap<Object, CopyOnWriteArrayList<Observer>> objects = observerMap.get(name);
            if (objects != null) {
               for (Object object : new LinkedHashSet<>(objects.keySet())) {
                  CopyOnWriteArrayList<Observer> observerList = objects.get(object);
                  if (observerList != null) {
                     observerList.removeAll(observers);
                     if (observerList.size() == 0) {
                        objects.remove(object);
                     }
                  }
               }

               if (objects.size() == 0) {
                  observerMap.remove(name);
               }
            }
         }
      }
   }

   /**
    * A null object matches every registered sender for name, wildcard entries included. A non-null
    * object matches only senders equal to it.
    */
   public void removeObserver(Observer observer, String name, Object object) {
      synchronized(observerMap) {
         ArrayList<Observer> observers = new ArrayList<>();
         observers.add(observer);

         HashMap<Object, CopyOnWriteArrayList<Observer>> objects = observerMap.get(name);
         if (objects != null) {
            for (Object registeredObject : new LinkedHashSet<>(objects.keySet())) {
               if (object != null && !object.equals(registeredObject))
                  continue;
               CopyOnWriteArrayList<Observer> observerList = objects.get(registeredObject);
               if (observerList != null) {
                  observerList.removeAll(observers);
                  if (observerList.size() == 0) {
                     objects.remove(registeredObject);
                  }
               }
            }

            if (objects.size() == 0) {
               observerMap.remove(name);
            }
         }
      }
   }

   /**
    * Exact-sender observers are called first, then wildcard ones. Posting with a null object
    * reaches only wildcard observers, because no null sender is ever stored. An observer
    * registered both ways is called twice. Because the lock is reentrant and CopyOnWriteArrayList
    * iterates over a snapshot, an observer may add or remove observers during delivery.
    */
   public void postNotification(String name, Object object, HashMap<String, ?> userInfo) {
      synchronized(observerMap) {
         Notification notification = new Notification(name, object, userInfo);

         HashMap<Object, CopyOnWriteArrayList<Observer>> observerGroup = observerMap.get(name);
         if (observerGroup != null) {
            CopyOnWriteArrayList<Observer> observerList = observerGroup.get(object);

            if (observerList != null) {
               for (Observer observer : observerList) {
                  observer.onNotification(notification);
               }
            }

            observerList = observerGroup.get(this);
            if (observerList != null) {
               for (Observer observer : observerList) {
                  observer.onNotification(notification);
               }
            }
         }
      }
   }

   public interface Observer {
      void onNotification(Notification notification);
   }

   /**
    * Immutable record of one post, holding the name, the sender and userInfo exactly as given. Its
    * constructor is private, so only the center creates instances.
    */
   public static class Notification {
      private final String name;
      private final Object object;
      private final HashMap<String, ?> userInfo;

      private Notification(String name, Object object, HashMap<String, ?> userInfo) {
         this.name = name;
         this.object = object;
         this.userInfo = userInfo;
      }

      public String getName() {
         return name;
      }

      public Object getObject() {
         return object;
      }

      public HashMap<String, ?> getUserInfo() {
         return userInfo;
      }
   }
}
