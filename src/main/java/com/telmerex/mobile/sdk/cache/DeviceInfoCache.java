/*
 * Collects DeviceInfo snapshots in a bounded in-memory pool and persists only what changed.
 * fromSource builds a snapshot from stored values and fromDevice from live Build fields plus store
 * values. Callers queue snapshots with put and later call recycle with a reference snapshot.
 * recycle drains and merges the pool, with newer non-null values winning, nulls the fields equal
 * to the reference, and saves the rest through the FileStore. Store failures surface as
 * CacheException carrying the original ErrorEvent.
 */
package com.telmerex.mobile.sdk.cache;

import android.os.Build;

import com.telmerex.mobile.sdk.core.data.RfInterfaces;
import com.telmerex.mobile.sdk.core.EngineException;
import com.telmerex.mobile.sdk.core.FileStore;
import com.telmerex.mobile.sdk.core.model.DeviceInfo;
import com.telmerex.mobile.sdk.protocol.model.PushProvider;

import java.util.concurrent.LinkedBlockingDeque;

public class DeviceInfoCache {

    private FileStore dataSource;
    /**
     * Holds at most 11 entries; the deque rejects null elements, so put(null) throws.
     */
    private LinkedBlockingDeque<DeviceInfo> pool;

    public DeviceInfoCache(FileStore s){
        this.dataSource = s;
        this.pool = new LinkedBlockingDeque<DeviceInfo>(11);
    }

    public void clear(){
        pool.clear();
    }

    /**
     * Uses only values the store already holds, so passing this to recycle drops pooled fields
     * that did not change.
     */
    public DeviceInfo fromSource() throws CacheException {
        try{
            String mb = dataSource.getStoredManufacturer();
            String dm = dataSource.getStoredModel();
            String fv = dataSource.getStoredOsVersion();
            String le = dataSource.getStoredSdkVersion();
            PushProvider pp = dataSource.getPushProvider();
            String dk = dataSource.getPushToken();
            RfInterfaces ii = dataSource.getStoredRfInterfaces();
            return new DeviceInfo(mb, dm, fv, le, pp, dk, ii);
        }catch (EngineException e) {
            throw new CacheException(e.getError());
        }
    }

    /**
     * Takes manufacturer, model and OS release from android.os.Build and the remaining fields from
     * the store's current getters.
     */
    public DeviceInfo fromDevice() throws CacheException {
        try{
            String mb = Build.MANUFACTURER;
            String dm = Build.MODEL;
            String fv = Build.VERSION.RELEASE;
            String le = dataSource.getSdkVersion();
            PushProvider pp = dataSource.getPushProvider();
            String dk = dataSource.getPushToken();
            RfInterfaces ii = dataSource.getRfInterfaces();
            return new DeviceInfo(mb, dm, fv, le, pp, dk, ii);
        }catch (EngineException e) {
            throw new CacheException(e.getError());
        }
    }

    public void put(DeviceInfo i){

        // Keeps the pool below its capacity by merging it into one entry
        if(this.pool.size() > 10){
            // At 11 entries the deque is full and add would throw IllegalStateException; merging
            // empties it first, so 11 entries become 1 merged entry plus the new one, 2 in all.
            DeviceInfo di = mergePooled();
            this.pool.add(di);
        }
        this.pool.add(i);
    }

    public DeviceInfo take(){
        // Removes the oldest entry, or returns null when the pool is empty.
        return this.pool.pollFirst();
    }

    /**
     * Merges the pooled values, drops those the snapshot already holds and saves what is left.
     */
    public void recycle(DeviceInfo snapShot) throws CacheException {

        // Nothing is saved when no values were put since the last drain.
        if(this.pool.isEmpty()) return;

        try{
            // The pool is drained before saving, so its entries are gone even if saveDeviceInfo
            // fails.
            DeviceInfo di = mergePooled();

            if(snapShot != null) {

                // Only non-null snapshot fields can cancel a pooled value: snapshot model "X" and
                // merged model "X" leave model null, while a null snapshot model keeps it.
                if(snapShot.getManufacturer() != null && snapShot.getManufacturer().equals(di.getManufacturer())){
                    di.setManufacturer(null);
                }

                if(snapShot.getModel() != null && snapShot.getModel().equals(di.getModel())){
                    di.setModel(null);
                }

                if(snapShot.getOsVersion() != null && snapShot.getOsVersion().equals(di.getOsVersion())){
                    di.setOsVersion(null);
                }

                if(snapShot.getSdkVersion() != null && snapShot.getSdkVersion().equals(di.getSdkVersion())){
                    di.setSdkVersion(null);
                }

                if(snapShot.getPushProvider() != null && snapShot.getPushProvider().equals(di.getPushProvider())){
                    di.setPushProvider(null);
                }

                if(snapShot.getPushToken() != null && snapShot.getPushToken().equals(di.getPushToken())){
                    di.setPushToken(null);
                }

                if(snapShot.getRfInterfaces() != null && snapShot.getRfInterfaces().equals(di.getRfInterfaces())){
                    di.setRfInterfaces(null);
                }
            }

            // Skips the write when every field was never set or matched the snapshot.
            if(di.hasValues()){
                dataSource.saveDeviceInfo(di);
            }
        }catch (EngineException e){
            // A store failure is rethrown as CacheException carrying the same error
            throw new CacheException(e.getError());
        }
    }

    /**
     * Drains the pool into one instance; later non-null values overwrite earlier ones.
     */
    private DeviceInfo mergePooled() {

        DeviceInfo di = new DeviceInfo();

        // Entries come out oldest first, so pooled models "A" then "B" give "B"; a field null in
        // all entries stays null.
        while (!this.pool.isEmpty()) {

            DeviceInfo tmp = this.pool.poll();

            if (tmp.getManufacturer() != null) {
                di.setManufacturer(tmp.getManufacturer());
            }

            if (tmp.getModel() != null) {
                di.setModel(tmp.getModel());
            }

            if (tmp.getOsVersion() != null) {
                di.setOsVersion(tmp.getOsVersion());
            }

            if (tmp.getSdkVersion() != null) {
                di.setSdkVersion(tmp.getSdkVersion());
            }

            if (tmp.getPushProvider() != null) {
                di.setPushProvider(tmp.getPushProvider());
            }

            if (tmp.getPushToken() != null) {
                di.setPushToken(tmp.getPushToken());
            }

            if (tmp.getRfInterfaces() != null) {
                di.setRfInterfaces(tmp.getRfInterfaces());
            }
        }

        return di;
    }
}
