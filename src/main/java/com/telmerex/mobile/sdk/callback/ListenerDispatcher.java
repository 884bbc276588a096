package com.telmerex.mobile.sdk.callback;

import com.telmerex.mobile.sdk.api.listener.CompletionCallback;
import com.telmerex.mobile.sdk.api.listener.DataCallback;
import com.telmerex.mobile.sdk.api.listener.FileStatusCallback;
import com.telmerex.mobile.sdk.api.listener.ProjectCallback;
import com.telmerex.mobile.sdk.api.listener.ResultCallback;
import com.telmerex.mobile.sdk.api.listener.TransferCallback;
import com.telmerex.mobile.sdk.api.types.IdType;
import com.telmerex.mobile.sdk.api.types.InterfaceState;
import com.telmerex.mobile.sdk.api.types.InterfaceType;
import com.telmerex.mobile.sdk.api.types.KeyFormat;
import com.telmerex.mobile.sdk.api.types.OperationResult;
import com.telmerex.mobile.sdk.api.types.SdkResult;
import com.telmerex.mobile.sdk.api.types.StoredFile;
import com.telmerex.mobile.sdk.core.data.ErrorEvent;
import com.telmerex.mobile.sdk.core.FileStore;
import com.telmerex.mobile.sdk.core.model.DataType;
import com.telmerex.mobile.sdk.core.model.ParameterMode;
import com.telmerex.mobile.sdk.core.model.TransportState;
import com.telmerex.mobile.sdk.core.model.TransportType;
import com.telmerex.mobile.sdk.protocol.model.FileEntry;
import com.telmerex.mobile.sdk.mapping.NeonFileMapper;
import com.telmerex.mobile.sdk.mapping.StatusConverter;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The ListenerDispatcher class stores the registered listeners and notifies them on a cached thread pool.
 */
public class ListenerDispatcher {

    /**
     * Only used to look up the current files when a device is added or removed.
     */
    private FileStore owner;

    private LinkedList<ProjectCallback> connectionListeners;
    private LinkedList<TransferCallback> scanListeners;
    private LinkedList<ResultCallback> statusListeners;
    private LinkedList<FileStatusCallback> deviceListeners;
    private LinkedList<CompletionCallback> syncListeners;
    private LinkedList<DataCallback> dataListeners;

    /**
     * Listeners run on pool threads, so calls to different listeners may overlap and finish in any
     * order.
     */
    private ExecutorService executor;

    /**
     * Creates a new ListenerDispatcher instance.
     * @param operator The store that is asked for the current files.
     */
    public ListenerDispatcher(FileStore operator){
        this.owner = operator;
        this.connectionListeners = new LinkedList<ProjectCallback>();
        this.scanListeners = new LinkedList<TransferCallback>();
        this.statusListeners = new LinkedList<ResultCallback>();
        this.deviceListeners = new LinkedList<FileStatusCallback>();
        this.syncListeners = new LinkedList<CompletionCallback>();
        this.dataListeners = new LinkedList<DataCallback>();
        // A cached pool starts a new thread whenever no idle one is free, so the thread count is
        // not bounded here.
        this.executor = Executors.newCachedThreadPool();
    }

    /**
     * Adds a new listener once; the oldest one is dropped when more than 50 are registered.
     * @param l The listener to add.
     */
    public void addConnectionListener(ProjectCallback l){

        // Null and already registered listeners (compared by equals) are ignored.
        if(l != null && !connectionListeners.contains(l)){

            // The check runs before adding, so up to 51 listeners are kept: with 51 registered,
            // the oldest is removed and the new one added, leaving 51 again.
            if(connectionListeners.size() > 50){
                connectionListeners.remove();
            }

            connectionListeners.add(l);
        }
    }

    /**
     * Adds a new listener once; the oldest one is dropped when more than 50 are registered.
     * @param l The listener to add.
     */
    public void addScanListener(TransferCallback l){

        // Same rules as for connection listeners: no null, no duplicates, at most 51, oldest
        // dropped first.
        if(l != null && !scanListeners.contains(l)){

            if(scanListeners.size() > 50){
                scanListeners.remove();
            }

            scanListeners.add(l);
        }
    }

    /**
     * Adds a new listener once; the oldest one is dropped when more than 50 are registered.
     * @param l The listener to add.
     */
    public void addStatusListener(ResultCallback l){

        // Same rules as for connection listeners: no null, no duplicates, at most 51, oldest
        // dropped first.
        if(l != null && !statusListeners.contains(l)){

            if(statusListeners.size() > 50){
                statusListeners.remove();
            }

            statusListeners.add(l);
        }
    }

    /**
     * Adds a new listener once; the oldest one is dropped when more than 50 are registered.
     * @param l The listener to add.
     */
    public void addDeviceListener(FileStatusCallback l){

        // Same rules as for connection listeners: no null, no duplicates, at most 51, oldest
        // dropped first.
        if(l != null && !deviceListeners.contains(l)){

            if(deviceListeners.size() > 50){
                deviceListeners.remove();
            }

            deviceListeners.add(l);
        }
    }

    /**
     * Adds a new listener once; the oldest one is dropped when more than 50 are registered.
     * @param l The listener to add.
     */
    public void addSyncListener(CompletionCallback l){

        // Same rules as for connection listeners: no null, no duplicates, at most 51, oldest
        // dropped first.
        if(l != null && !syncListeners.contains(l)){

            if(syncListeners.size() > 50){
                syncListeners.remove();
            }

            syncListeners.add(l);
        }
    }

    /**
     * Adds a new listener once; the oldest one is dropped when more than 50 are registered.
     * @param l The listener to add.
     */
    public void addDataListener(DataCallback l){

        // Same rules as for connection listeners: no null, no duplicates, at most 51, oldest
        // dropped first.
        if(l != null && !dataListeners.contains(l)){

            if(dataListeners.size() > 50){
                dataListeners.remove();
            }

            dataListeners.add(l);
        }
    }

    /**
     * Reports a file to the connection listeners.
     * @param s The file entry to report.
     */
    public void notifyProjectLoaded(FileEntry s){

        // With no listener registered nothing is mapped or submitted.
        if(!connectionListeners.isEmpty()){
            try{
                // Mapped once before the loop, so every listener gets the same StoredFile; if
                // mapping throws, no listener is notified.
                final StoredFile simulationFile = NeonFileMapper.toNeonFile(s);
                for(final ProjectCallback l : connectionListeners){
                    executor.submit(new Callable<Void>() {
                        @Override
                        public Void call() {
                            // submit keeps any exception the listener throws inside the Future,
                            // which is not read here, so the caller never sees it.
                            l.onProjectLoaded(simulationFile);
                            return null;
                        }
                    });
                }
            }catch (Exception e){
                // Errors are ignored
            }
        }
    }

    /**
     * Looks up the entry among the stored files and reports it with the transport type to the connection listeners.
     * @param s The file entry to look up.
     * @param itk The transport type to report.
     */
    public void notifyDeviceAdded(FileEntry s, TransportType itk){

        if(!connectionListeners.isEmpty()){
            try{
                // The stored copy found by equals is reported, not the passed entry; an entry that
                // is not stored is not reported at all.
                List<FileEntry> flies =  owner.getFiles();
                int idx = flies.indexOf(s);
                if(idx != -1){
                    final StoredFile simulationFile = NeonFileMapper.toNeonFile(flies.get(idx));
                    final InterfaceType t = convertInterfaceType(itk);
                    for(final ProjectCallback l : connectionListeners){
                        executor.submit(new Callable<Void>() {
                            @Override
                            public Void call() {
                                l.onProjectChanged(simulationFile, t);
                                return null;
                            }
                        });
                    }
                }
            }catch (Exception e){
                // Errors are ignored
            }
        }
    }

    /**
     * Looks up the entry among the stored files and reports it with the transport type to the connection listeners.
     * @param s The file entry to look up.
     * @param itk The transport type to report.
     */
    public void notifyDeviceRemoved(FileEntry s, TransportType itk){

        if(!connectionListeners.isEmpty()){
            try{
                // Same lookup as notifyDeviceAdded; only a stored entry is reported.
                List<FileEntry> flies =  owner.getFiles();
                int idx = flies.indexOf(s);
                if(idx != -1){
                    final StoredFile simulationFile = NeonFileMapper.toNeonFile(flies.get(idx));
                    final InterfaceType t = convertInterfaceType(itk);
                    for(final ProjectCallback l : connectionListeners){
                        executor.submit(new Callable<Void>() {
                            @Override
                            public Void call() {
                                l.onProjectFailed(simulationFile, t);
                                return null;
                            }
                        });
                    }
                }
            }catch (Exception e){
                // Errors are ignored
            }

        }
    }

    /**
     * Passes received data to the scan listeners.
     * @param s The received data.
     * @param keyMode The key format of the data.
     * @param itk The transport type the data came over.
     */
    public void notifyDataReceived(byte[] s, DataType keyMode, TransportType itk){

        if(!scanListeners.isEmpty()){
            // Converted outside the try, so a null transport type or key mode throws
            // NullPointerException to the caller; a transport type other than BLE or HCE reaches
            // listeners as null.
            final InterfaceType t = convertInterfaceType(itk);
            final KeyFormat f = convertKeyFormat(keyMode);
            // The same array is handed to every listener, so a change made by one is seen by the
            // others.
            final byte[] data = s;
            try{
                for(final TransferCallback l : scanListeners){
                    executor.submit(new Callable<Void>() {
                        @Override
                        public Void call() {
                            l.onTransferData(data, f, t);
                            return null;
                        }
                    });
                }
            }catch (Exception e){
                // Errors are ignored
            }
        }
    }
    
    /**
     * Reports a key format and transport type to the scan listeners.
     * @param keyMode The key format to report.
     * @param itk The transport type to report.
     */
    public void notifyDataSent(DataType keyMode, TransportType itk){

        if(!scanListeners.isEmpty()){
            final InterfaceType t = convertInterfaceType(itk);
            final KeyFormat f = convertKeyFormat(keyMode);
            try{
                for(final TransferCallback l : scanListeners){
                    executor.submit(new Callable<Void>() {
                        @Override
                        public Void call() {
                            l.onTransferResult(f, t);
                            return null;
                        }
                    });
                }
            }catch (Exception e){
                // Errors are ignored
            }
        }
    }

    /**
     * Reports a mobile app id to the scan listeners and waits for each listener in turn.
     * @param appId The id to report.
     * @param size The number passed along with the id.
     * @param itk The transport type to report.
     */
    public void notifyMobileAppIdReceived(long appId, int size, TransportType itk){

        if(!scanListeners.isEmpty()){
            final InterfaceType t = convertInterfaceType(itk);
            try{
                for(final TransferCallback l : scanListeners){
                    // Waiting on each Future makes delivery sequential in list order and blocks
                    // the caller until every listener has returned.
                    Future<Void> kaboom = executor.submit(new Callable<Void>() {
                        @Override
                        public Void call() {
                            l.onTransferProgress(appId, IdType.LC_MOBILE_APP_ID, size, t);
                            return null;
                        }
                    });

                    // If a listener throws, the loop goes on with the remaining listeners; after an
                    // interrupt the flag is kept and the remaining listeners are still notified.
                    try{
                        kaboom.get();
                    }catch (ExecutionException e){
                        // A failing listener does not stop the others
                    }catch (InterruptedException e){
                        Thread.currentThread().interrupt();
                    }
                }
            }catch (Exception e){
                // Errors are ignored
            }
        }
    }

    /**
     * Reports a project id to the scan listeners and waits for each listener in turn.
     * @param pid The id to report.
     * @param cycle The number passed along with the id.
     * @param itk The transport type to report.
     */
    public void notifyProjectIdReceived(long pid, int cycle, TransportType itk){

        if(!scanListeners.isEmpty()){
            final InterfaceType t = convertInterfaceType(itk);
            try{
                for(final TransferCallback l : scanListeners){
                    // Same sequential, blocking delivery as notifyMobileAppIdReceived; a throwing
                    // listener does not stop the rest.
                    Future<Void> kaboom = executor.submit(new Callable<Void>() {
                        @Override
                        public Void call() {
                            l.onTransferProgress(pid, IdType.LC_PROJECT_ID, cycle, t);
                            return null;
                        }
                    });

                    try{
                        kaboom.get();
                    }catch (ExecutionException e){
                        // A failing listener does not stop the others
                    }catch (InterruptedException e){
                        Thread.currentThread().interrupt();
                    }
                }
            }catch (Exception e){
                // Errors are ignored
            }
        }
    }

    /**
     * Reports a registration result to the status listeners.
     * @param er The event to report; a failed one is reported as REGISTRATION_FAILED.
     */
    public void notifyRegistrationResult(ErrorEvent er){

        if(!statusListeners.isEmpty()){
            // er is read outside the try and must not be null; a successful event maps to OK.
            final SdkResult rlt = StatusConverter.fromResult( (er.isSuccess() ? OperationResult.OK : OperationResult.REGISTRATION_FAILED), er);

            try{
                for(final ResultCallback l : statusListeners){
                    executor.submit(new Callable<Void>() {
                        @Override
                        public Void call() {
                            l.onRegistrationResult(rlt);
                            return null;
                        }
                    });
                }
            }catch (Exception e){
                // Errors are ignored
            }
        }
    }

    /**
     * Reports a registration result to the status listeners.
     * @param er The event to report; a failed one is reported as REGISTRATION_FAILED.
     */
    public void notifyRegistrationUpdate(ErrorEvent er){

        if(!statusListeners.isEmpty()){
            // Same mapping as notifyRegistrationResult; er must not be null.
            final SdkResult rlt = StatusConverter.fromResult( (er.isSuccess() ? OperationResult.OK : OperationResult.REGISTRATION_FAILED), er);

            try{
                for(final ResultCallback l : statusListeners){
                    executor.submit(new Callable<Void>() {
                        @Override
                        public Void call() {
                            l.onRegistrationUpdate(rlt);
                            return null;
                        }
                    });
                }
            }catch (Exception e){
                // Errors are ignored
            }
        }
    }

    /**
     * Reports an id with its id type to the device listeners.
     * @param i The id to report.
     * @param mode The kind of the id.
     * @param itk The transport type to report.
     */
    public void notifyDeviceUpdated(long i, ParameterMode mode, TransportType itk){

        if(!deviceListeners.isEmpty()){
            final InterfaceType t = convertInterfaceType(itk);
            final long size = i;
            // A mode without its own case falls back to LC_MOBILE_APP_ID; a null mode throws
            // NullPointerException before the try.
            final IdType submode = convertIdMode(mode);
            try{
                for(final FileStatusCallback l : deviceListeners){
                    executor.submit(new Callable<Void>() {
                        @Override
                        public Void call() {
                            l.onFileRequestResult(size, submode, t);
                            return null;
                        }
                    });
                }
            }catch (Exception e){
                // Errors are ignored
            }
        }
    }

    /**
     * Reports an id with its id type to the device listeners.
     * @param i The id to report.
     * @param mode The kind of the id.
     * @param itk The transport type to report.
     */
    public void notifyDeviceStateChanged(long i, ParameterMode mode, TransportType itk){

        if(!deviceListeners.isEmpty()){
            final long size = i;
            // Same id type conversion as notifyDeviceUpdated.
            final IdType submode = convertIdMode(mode);
            final InterfaceType t = convertInterfaceType(itk);
            try{
                for(final FileStatusCallback l : deviceListeners){
                    executor.submit(new Callable<Void>() {
                        @Override
                        public Void call() {
                            l.onFileRequestFailed(size, submode, t);
                            return null;
                        }
                    });
                }
            }catch (Exception e){
                // Errors are ignored
            }
        }
    }

    /**
     * Reports a transport state change to the device listeners.
     * @param itk The transport type whose state changed.
     * @param ite The new transport state.
     */
    public void notifyDeviceStatus(TransportType itk, TransportState ite){

        if(!deviceListeners.isEmpty()) {

            final InterfaceType t = convertInterfaceType(itk);
            // States other than the five mapped ones are reported as UNKNOWN.
            final InterfaceState e = convertInterfaceState(ite);

            try {
                for (final FileStatusCallback l : deviceListeners) {
                    executor.submit(new Callable<Void>() {
                        @Override
                        public Void call() {
                            l.onInterfaceStateChanged(t, e);
                            return null;
                        }
                    });
                }
            } catch (Exception ex) {
                // Errors are ignored
            }
        }
    }

    /**
     * Notifies the sync listeners without a result.
     */
    public void notifySyncStarted(){

        if(!syncListeners.isEmpty()){
            try{
                for(final CompletionCallback l : syncListeners){
                    executor.submit(new Callable<Void>() {
                        @Override
                        public Void call() {
                            l.onSyncStarted();
                            return null;
                        }
                    });
                }
            }catch (Exception e){
                // Errors are ignored
            }
        }
    }

    /**
     * Reports a synchronization result to the sync listeners.
     * @param er The event to report; a failed one is reported as SYNCHRONIZE_FAILED.
     */
    public void notifySyncResult(ErrorEvent er){

        if(!syncListeners.isEmpty()){
            // er is read outside the try and must not be null; a successful event maps to OK.
            final SdkResult rlt = StatusConverter.fromResult( (er.isSuccess() ? OperationResult.OK : OperationResult.SYNCHRONIZE_FAILED), er);

            try{
                for(final CompletionCallback l : syncListeners){
                    executor.submit(new Callable<Void>() {
                        @Override
                        public Void call() {
                            l.onSyncResult(rlt);
                            return null;
                        }
                    });
                }
            }catch (Exception e){
                // Errors are ignored
            }
        }
    }

    /**
     * Does nothing; the registered listeners are kept.
     */
    public void clearListeners(){
    }

    /**
     * Passes data to the data listeners.
     * @param s The data to pass on.
     * @param itk The transport type the data came over.
     * @return Returns false if no data listener is registered, otherwise true.
     */
    public boolean notifyCommand(byte[] s, TransportType itk){
        
        // false tells the caller that nobody received the data.
        if(dataListeners.isEmpty()){
            return false;
        }

        final InterfaceType t = convertInterfaceType(itk);
        final byte[] data = s;

        try{
            for(final DataCallback l : dataListeners){
                executor.submit(new Callable<Void>() {
                    @Override
                    public Void call() {
                        l.onDataReceived(data, t);
                        return null;
                    }
                });
            }
        }catch (Exception e){
            // Errors are ignored
        }

        // true only means listeners were registered; delivery is asynchronous and may not have
        // happened or succeeded yet.
        return true;
    }

    private KeyFormat convertKeyFormat(DataType s){
        KeyFormat keyFormat = null;

        // Any other key mode leaves the result null; a null argument throws NullPointerException
        // from the switch.
        switch(s){
            case PLAIN:{
                keyFormat = KeyFormat.PLAIN;
                break;
            }

            case ENCRYPTED_MACED_FILE_KEYS: {
                keyFormat = KeyFormat.ENCRYPTED_MACED_FILE_KEYS;
                break;
            }
        }

        return keyFormat;
    }
    
    private IdType convertIdMode(ParameterMode s){
        // Default for any mode not listed below.
        IdType idType = IdType.LC_MOBILE_APP_ID;

        switch (s) {

            case MobileAppIdMode:
                idType = IdType.LC_MOBILE_APP_ID;
                break;

            case ProjectIdMode:
                idType = IdType.LC_PROJECT_ID;
                break;
        }

        return idType;
    }

    /**
     * Only BLE and HCE are mapped; any other transport type returns null, and a null argument
     * throws NullPointerException from the switch.
     */
    private InterfaceType convertInterfaceType(TransportType s){
        InterfaceType interfaceType = null;

        switch(s){
            case BLE: {
                interfaceType = InterfaceType.BLE;
                break;
            }

            case HCE: {
                interfaceType = InterfaceType.NFC_HCE;
                break;
            }
        }

        return interfaceType;
    }

    private InterfaceState convertInterfaceState(TransportState s) {
        // UNKNOWN is returned for states without a case below; a null argument throws
        // NullPointerException from the switch.
        InterfaceState interfaceState = InterfaceState.UNKNOWN;

        switch(s){
            case HW_ENABLED: {
                interfaceState = InterfaceState.HARDWARE_ENABLED;
                break;
            }
            case NOT_HW_ENABLED: {
                interfaceState = InterfaceState.NOT_HARDWARE_ENABLED;
                break;
            }
            case NOT_SUPPORTED: {
                interfaceState = InterfaceState.NOT_SUPPORTED;
                break;
            }
            case ACTIVATED: {
                interfaceState = InterfaceState.ACTIVATED;
                break;
            }
            case DEACTIVATED: {
                interfaceState = InterfaceState.DEACTIVATED;
                break;
            }
        }

        return interfaceState;
    }
}
