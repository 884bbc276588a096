package com.telmerex.mobile.sdk.api;

import com.telmerex.mobile.sdk.api.exception.SdkException;
import com.telmerex.mobile.sdk.api.listener.CompletionCallback;
import com.telmerex.mobile.sdk.api.listener.DataCallback;
import com.telmerex.mobile.sdk.api.listener.FileStatusCallback;
import com.telmerex.mobile.sdk.api.listener.ProjectCallback;
import com.telmerex.mobile.sdk.api.listener.ResultCallback;
import com.telmerex.mobile.sdk.api.listener.TransferCallback;
import com.telmerex.mobile.sdk.api.types.DefaultScope;
import com.telmerex.mobile.sdk.api.types.InterfaceType;
import com.telmerex.mobile.sdk.api.types.KeyFormat;
import com.telmerex.mobile.sdk.api.types.NotificationChannel;
import com.telmerex.mobile.sdk.api.types.StoredFile;

import java.util.List;

/** 
 * Interface definition for the SDK API
 */
public interface SdkApi {
	
	/** 
	 * SDK activation check
	 *
	 * @return if activation is done
	 */
	boolean isActivated() throws SdkException;

	/** 
	 * SDK enable
	 *
	 * @param enable to activate SDK
	 */
	void setEnabled(boolean enable) throws SdkException;

	/**
	 * SDK interface support check
	 *
	 * @param interfaceType the interface to check
	 * @return if the device supports the interface
	 */
	boolean isInterfaceSupported(InterfaceType interfaceType) throws SdkException;

	/**
	 * SDK interface activation check
	 *
	 * @param interfaceType the interface to check
	 * @return if the interface is activated
	 */
	boolean isInterfaceActivated(InterfaceType interfaceType) throws SdkException;

	/**
	 * Write data
	 *
	 * @param buffer the data which should be written
	 * @param keyFormat the key format
	 * @param interfaceType the interface type
	 *
	 * @throws SdkException may throw exception
	 */
	void writeData(byte[] buffer, KeyFormat keyFormat, InterfaceType interfaceType) throws SdkException;

	/**
	 * Confirm registration 
	 *
	 * @param verificationCode the code that confirms the registration
	 */
	void confirmRegistration(String verificationCode);

	/**
	 * SDK interface activation
	 *
	 * @param interfaceType the interface to activate
	 *
	 * @throws SdkException may throw exception
	 */
	void activateInterface(InterfaceType interfaceType) throws SdkException;

	/**
	 * Start a session (synchronisation) with the backend
	 */
	void startSession();

	/**
	 * Get list of stored files
	 *
	 * @return list of stored files
	 * 
	 * @throws SdkException may throw exception
	 */
	List<StoredFile> listFiles() throws SdkException;

	/**
	 * Initialize with the backend credentials
	 *
	 * @throws SdkException may throw exception
	 */
	void initialize(long mobileAppId, String user, String password, String baseUrl) throws SdkException;

	/**
	 * Activate file
	 *
	 * @param storedFile the file to activate
	 *
	 * @throws SdkException may throw exception
	 */
	void activateFile(StoredFile storedFile) throws SdkException;

	/**
	 * Set file default
	 *
	 * @param storedFile the file to update
	 * @param fileScope defines the file scope which should be updated
	 * @param isDefault flag whether the file is the default in that scope
	 *
	 * @throws SdkException may throw exception
	 */
	void setFileDefault(StoredFile storedFile, DefaultScope fileScope, boolean isDefault) throws SdkException;

	/**
	 * Add transfer callback
	 *
	 * @throws SdkException may throw exception
	 */
	void addTransferCallback(TransferCallback callback) throws SdkException;

	/**
	 * Start registration
	 *
	 * @param mobileId the id the device registers under
	 * @param interfaces defines the interface types to register
	 * @param channel the notification channel
	 */
	void startRegistration(String mobileId, List<InterfaceType> interfaces, NotificationChannel channel);

	/**
	 * Add completion callback
	 *
	 * @throws SdkException may throw exception
	 */
	void addCompletionCallback(CompletionCallback callback) throws SdkException;

	/**
	 * Add data callback
	 *
	 * @throws SdkException may throw exception
	 */
	void addDataCallback(DataCallback callback) throws SdkException;

	/**
	 * Add result callback
	 *
	 * @throws SdkException may throw exception
	 */
	void addResultCallback(ResultCallback completion) throws SdkException;

	/**
	 * Add project callback
	 *
	 * @throws SdkException may throw exception
	 */
	void addProjectCallback(ProjectCallback completion) throws SdkException;

	/**
	 * Add file status callback
	 *
	 * @throws SdkException may throw exception
	 */
	void addFileStatusCallback(FileStatusCallback completion) throws SdkException;

	/**
	 * Ready check
	 */
	boolean isReady();
}
