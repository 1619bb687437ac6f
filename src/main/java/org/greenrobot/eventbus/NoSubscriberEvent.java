package org.greenrobot.eventbus;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;
import android.util.LongSparseArray;

import androidx.activity.f_2;

import com.android.launcher3.AppFilter;
import com.android.launcher3.IconCache;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.WidgetPreviewLoader;
import com.android.launcher3.compat.AppWidgetManagerCompat;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.ShortcutConfigActivityInfo;
import com.android.launcher3.model.PackageItemInfo;
import com.android.launcher3.model.WidgetItem;
import com.android.launcher3.util.MultiHashMap;
import com.android.launcher3.util.PackageUserKey;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.internal.ads.w_2;
import com.smarttool.ioslauncher.R;

import remote.Source;

import logging.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import sqlite.PrefUtils;

import bus.EventBus;

import pairs.Pair;

import sqlquery.Bindable;
import sqlquery.Binder;

import loading.Config;
import loading.Loader;

import schema.Schema;

import limits.Limit;

import options.Options;

import naming.Named;

import inject.Provider;

/**
 * One holder for unrelated roles: kind records which constructor built it, and the two Object
 * fields hold different types per kind, so each method works only for the kinds that fill them as
 * it expects.
 */
public class NoSubscriberEvent implements Bindable, Provider, Named {
    public int kind;
    public Object eventBus;
    public Object originalEvent;

    /**
     * Only kind 2 compares by value, as a pair: first against originalEvent, second against
     * eventBus. Every other kind keeps identity equality.
     */
    @Override
    public boolean equals(Object obj) {
        switch (kind) {
            case 2: {
                if (obj instanceof Pair) {
                    Pair pair = (Pair) obj;
                    Object object = pair.first;
                    Object object2 = this.originalEvent;
                    boolean bl = object == object2 || object != null && object.equals(object2);
                    if (bl) {
                        Object object3 = pair.second;
                        Object object4 = this.eventBus;
                        bl = object3 == object4 || object3 != null && object3.equals(object4);
                        if (bl) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }
        return super.equals(obj);
    }

    
    /**
     * Kind 6. If reading the name throws RemoteException, the name is logged as missing and stored
     * as null, so toString may return null.
     */
    public NoSubscriberEvent(Source source) {
        this.kind = 6;
        this.originalEvent = source;
        String string;
        try {
            string = source.getName();
        }
        catch (RemoteException remoteException) {
            Logger.error("", remoteException);
            string = null;
        }
        this.eventBus = string;
    }
    /**
     * Kind 5: eventBus must supply a Context and originalEvent a Config. Each call builds a new
     * Loader.
     */
    @Override
    public Object get() {
        Context context = (Context)((Provider)this.eventBus).get();
        Object config = ((Provider)this.originalEvent).get();
        return new Loader(context, (Config)config);
    }

    /**
     * originalEvent must be an Object[] or null; null binds nothing. Positions are 1-based, so
     * args[0] goes to position 1.
     */
    @Override
    public void bindValues(Binder binder) {
        Object[] args = (Object[])this.originalEvent;
        if (args == null) {
            return;
        }
        int length = args.length;
        PrefUtils statement = (PrefUtils)binder;
        int index = 0;
        while (index < length) {
            Object value = args[index];
            // bind positions are 1-based
            index++;
            double doubleValue;
            long longValue;
            if (value == null) {
                statement.bindNull(index);
                continue;
            } else if (value instanceof byte[]) {
                statement.bindBlob(index, (byte[])value);
                continue;
            } else if (value instanceof Float) {
                // Float is widened to double, so 1.5f binds as 1.5.
                doubleValue = ((Float)value).floatValue();
            } else if (value instanceof Double) {
                doubleValue = ((Double)value).doubleValue();
            } else {
                if (value instanceof Long) {
                    longValue = ((Long)value).longValue();
                } else {
                    int intValue;
                    if (value instanceof Integer) {
                        intValue = ((Integer) value).intValue();
                        // int, short and byte are all widened to long, keeping the sign: (byte) -1
                        // binds as -1L.
                        longValue = intValue;
                    } else if (value instanceof Short) {
                        intValue = ((Short) value).shortValue();
                        longValue = intValue;
                    } else if (value instanceof Byte) {
                        intValue = ((Byte) value).byteValue();
                        longValue = intValue;
                    } else {
                        if (value instanceof String) {
                            statement.bindString(index, (String)value);
                            continue;
                        }
                        if (value instanceof Boolean) {
                            // Booleans are stored as integers: true is 1, false is 0.
                            longValue = ((Boolean)value).booleanValue() ? 1L : 0L;
                        } else {
                            // Any other type fails the whole call; positions bound before it stay
                            // bound.
                            throw new IllegalArgumentException("Cannot bind " + value + " at index " + index + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                        }
                    }
                }

                statement.bindLong(index, longValue);
                continue;
            }

            statement.bindDouble(index, doubleValue);
        }
    }

    @Override
    public int hashCode() {
        switch (kind) {
            case 2: {
                int n2 = 0;
                Object object = this.originalEvent;
                int n3 = object == null ? 0 : object.hashCode();
                Object object2 = this.eventBus;
                if (object2 != null) {
                    n2 = object2.hashCode();
                }
                // Matches equals for kind 2, with a null field hashing to 0. Swapped pairs give
                // the same hash, which is allowed because only equality must imply equal hashes.
                return n3 ^ n2;
            }
        }
        return super.hashCode();
    }

    
    public NoSubscriberEvent(EventBus eventBus, Object object) {
        this.eventBus = eventBus;
        this.originalEvent = object;
        this.kind= 0;
    }

    
    public NoSubscriberEvent(a_2 adLoader, Bundle bundle) {
        this.kind = 9;
        this.eventBus = adLoader;
        this.originalEvent = bundle;
    }


    
    public NoSubscriberEvent(Limit limit, w_2 adOptions) {
        this.kind = 8;
        this.originalEvent = limit;
        this.eventBus = adOptions;
    }

    
    /**
     * Delegates to the kind 1 constructor with no arguments.
     */
    public NoSubscriberEvent(String text) {
        this(text, (Object[])null);
    }
    public NoSubscriberEvent(Schema schema, List list) {
        this.kind = 3;
        this.eventBus = list;
        this.originalEvent = schema;
    }
    /**
     * Kind 12. Both strings must be decimal numbers, or the BigDecimal constructor throws
     * NumberFormatException.
     */
    public NoSubscriberEvent(String string, String string2) {
        this.kind = 12;
        this.eventBus = new BigDecimal(string);
        this.originalEvent = new BigDecimal(string2);
    }

    
    public NoSubscriberEvent(Provider provider, Provider provider2) {
        this.kind = 5;
        this.eventBus = provider;
        this.originalEvent = provider2;
    }

    
    public NoSubscriberEvent(CustomEventAdapter customEventAdapter, Options options) {
        this.kind = 10;
        this.eventBus = customEventAdapter;
        this.originalEvent = options;
    }
    /**
     * eventBus must be a String here; kinds 1, 6 and 12 are the ones built with something in that
     * slot.
     */
    @Override
    public String text() {
        return (String)this.eventBus;
    }

    
    public NoSubscriberEvent(String string, Object[] arrobject) {
        this.kind = 1;
        this.eventBus = string;
        this.originalEvent = null;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 6:
                return (String)this.eventBus;
            case 2: {
                StringBuilder stringBuilder = f_2.a("Pair{");
                stringBuilder.append(String.valueOf(this.originalEvent));
                stringBuilder.append(" ");
                stringBuilder.append(String.valueOf(this.eventBus));
                stringBuilder.append("}");
                return stringBuilder.toString();
            }
        }
        return super.toString();
    }

    /**
     * Kind 4 only: eventBus is the package-to-items MultiHashMap. Synchronized because it changes
     * that map. A null key rebuilds the map from arrayList; a non-null key removes only that
     * package's items for that user and then adds arrayList.
     */
    public synchronized void setWidgetsAndShortcuts(ArrayList<WidgetItem> arrayList, LauncherAppState launcherAppState, PackageUserKey packageUserKey) {
        HashMap<String, PackageItemInfo> hashMap = new HashMap<>();
        if (packageUserKey != null) {
            PackageItemInfo packageItemInfo = null;
            for (PackageItemInfo candidate : (Set<PackageItemInfo>) ((MultiHashMap)this.eventBus).keySet()) {
                if (candidate.packageName.equals(packageUserKey.mPackageName)) {
                    packageItemInfo = candidate;
                    break;
                }
            }
            // The existing package entry is put into the local map so that the same key is reused
            // and its title and icon are reloaded below.
            if (packageItemInfo != null) {
                hashMap.put(packageItemInfo.packageName, packageItemInfo);
                Iterator iterator = ((ArrayList)((MultiHashMap)this.eventBus).get(packageItemInfo)).iterator();
                while (iterator.hasNext()) {
                    WidgetItem widgetItem = (WidgetItem)iterator.next();
                    if (!(widgetItem.componentName.getPackageName().equals(packageUserKey.mPackageName) && widgetItem.user.equals(packageUserKey.mUser))) continue;
                    iterator.remove();
                }
            }
        } else {
            ((MultiHashMap)this.eventBus).clear();
        }
        InvariantDeviceProfile invariantDeviceProfile = launcherAppState.mInvariantDeviceProfile;
        UserHandle myUser = android.os.Process.myUserHandle();
        for (WidgetItem widgetItem : arrayList) {
            if (widgetItem.widgetInfo != null) {
                // A widget is kept if its smaller span fits the grid: spanX 5 and minSpanX 3 fit 4
                // columns. Shortcuts have no widgetInfo and are always kept.
                int spanX = Math.min(widgetItem.widgetInfo.spanX, widgetItem.widgetInfo.minSpanX);
                int spanY = Math.min(widgetItem.widgetInfo.spanY, widgetItem.widgetInfo.minSpanY);
                if (spanX > invariantDeviceProfile.numColumns || spanY > invariantDeviceProfile.numRows) continue;
            }
            // The filter is looked up once and then reused from originalEvent.
            if (this.originalEvent == null) {
                this.originalEvent = (AppFilter)Utilities.getOverrideObject(AppFilter.class, launcherAppState.mContext, R.string.app_filter_class);
            }
            Objects.requireNonNull((AppFilter)this.originalEvent);
            String packageName = widgetItem.componentName.getPackageName();
            PackageItemInfo packageItemInfo = hashMap.get(packageName);
            if (packageItemInfo == null) {
                packageItemInfo = new PackageItemInfo(packageName);
                packageItemInfo.user = widgetItem.user;
                hashMap.put(packageName, packageItemInfo);
            } else if (!myUser.equals(packageItemInfo.user)) {
                packageItemInfo.user = widgetItem.user;
            }
            ((MultiHashMap)this.eventBus).addToList(packageItemInfo, widgetItem);
        }
        // Titles and icons load once per package, after every item has been added.
        IconCache iconCache = launcherAppState.mIconCache;
        for (PackageItemInfo packageItemInfo : hashMap.values()) {
            iconCache.getTitleAndIconForApp(packageItemInfo, true);
        }
    }

    /**
     * Rebuilds the widget list, then drops cached previews that are stale. A null key means every
     * package and user.
     */
    public void update(LauncherAppState launcherAppState, PackageUserKey packageUserKey) {
        Context context = launcherAppState.mContext;
        ArrayList<WidgetItem> widgetItems = new ArrayList<>();
        try {
            PackageManager packageManager = context.getPackageManager();
            InvariantDeviceProfile invariantDeviceProfile = launcherAppState.mInvariantDeviceProfile;
            for (AppWidgetProviderInfo appWidgetProviderInfo : AppWidgetManagerCompat.getInstance(context).getAllProviders(packageUserKey)) {
                WidgetItem widgetItem = new WidgetItem(LauncherAppWidgetProviderInfo.fromProviderInfo(context, appWidgetProviderInfo), packageManager, invariantDeviceProfile);
                widgetItems.add(widgetItem);
            }
            for (ShortcutConfigActivityInfo shortcutConfigActivityInfo : LauncherAppsCompat.getInstance(context).getCustomShortcutActivityList(packageUserKey)) {
                WidgetItem widgetItem = new WidgetItem(shortcutConfigActivityInfo);
                widgetItems.add(widgetItem);
            }
            this.setWidgetsAndShortcuts(widgetItems, launcherAppState, packageUserKey);
        }
        catch (Exception exception) {
            if (!Utilities.isBinderSizeError(exception)) {
                throw exception;
            }
        }
        WidgetPreviewLoader widgetCache = launcherAppState.mWidgetCache;
        Objects.requireNonNull(widgetCache);
        // packages that currently provide widgets or shortcuts, keyed by user serial number
        LongSparseArray<HashSet<String>> validPackages = new LongSparseArray<HashSet<String>>();
        for (WidgetItem item : widgetItems) {
            HashSet<String> hashSet;
            long serial = widgetCache.mUserManager.getSerialNumberForUser(item.user);
            if ((hashSet = validPackages.get(serial)) == null) {
                hashSet = new HashSet<String>();
                validPackages.put(serial, hashSet);
            }
            hashSet.add(item.componentName.getPackageName());
        }
        // Packages whose cached previews are to be removed, keyed by user serial.
        LongSparseArray<HashSet<String>> longSparseArray = new LongSparseArray<HashSet<String>>();
        long userSerial = 0;
        if (packageUserKey != null) {
            userSerial = widgetCache.mUserManager.getSerialNumberForUser(packageUserKey.mUser);
        }
        Cursor cursor = null;
        try {
            try {
                cursor = widgetCache.mDb.query(new String[]{"profileId", "packageName", "lastUpdated", "version"}, null, null);
                while (cursor.moveToNext()) {
                    long profileId = cursor.getLong(0);
                    String string = cursor.getString(1);
                    long lastUpdated = cursor.getLong(2);
                    long version = cursor.getLong(3);
                    // With a key, only rows for that user and package are checked.
                    if (packageUserKey != null && (profileId != userSerial || !string.equals(packageUserKey.mPackageName))) continue;
                    HashSet<String> validSet = validPackages.get(profileId);
                    // A row is kept only if its package still offers items and both the stored
                    // version and the last-update time match the installed package.
                    if (validSet != null && validSet.contains(string)) {
                        long[] packageVersion = widgetCache.getPackageVersion(string);
                        if (packageVersion[0] == version && packageVersion[1] == lastUpdated) continue;
                    }
                    HashSet<String> hashSet = longSparseArray.get(profileId);
                    if (hashSet == null) {
                        hashSet = new HashSet<String>();
                        longSparseArray.put(profileId, hashSet);
                    }
                    hashSet.add(string);
                }
                for (int i = 0; i < longSparseArray.size(); ++i) {
                    long serial = longSparseArray.keyAt(i);
                    widgetCache.mUserManager.getUserForSerialNumber(serial);
                    Iterator<String> iterator = longSparseArray.valueAt(i).iterator();
                    while (iterator.hasNext()) {
                        widgetCache.removePackage(iterator.next(), serial);
                    }
                }
            }
            catch (SQLException sQLException) {
                Log.e("WidgetPreviewLoader", "Error updating widget previews", sQLException);
                // If the query itself failed there is no cursor to close. Otherwise the error is
                // logged and the cursor is closed after the catch.
                if (cursor == null) return;
            }
        }
        catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
        cursor.close();
    }

    public static NoSubscriberEvent createDefault() {
        return new NoSubscriberEvent(new Limit(6), new w_2(1));
    }
    
    /**
     * Kind 4 gets an empty MultiHashMap for setWidgetsAndShortcuts. Kind 7 gets a
     * ConcurrentHashMap and a counter starting at 0. Any other kind leaves both fields null.
     */
    public NoSubscriberEvent(int i) {
        this.kind = i;
        if(kind!=4){
            if (kind != 7) {
                return;
            }
            this.eventBus = new ConcurrentHashMap();
            this.originalEvent = new AtomicInteger(0);
        } 
        else {
            this.eventBus= new MultiHashMap();
        }
    }
}
