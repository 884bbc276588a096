package com.telmerex.mobile.sdk.plugin.ble;

import android.content.Context;

import com.telmerex.mobile.sdk.core.data.CardFile;
import com.telmerex.mobile.sdk.core.data.ErrorDetail;
import com.telmerex.mobile.sdk.core.data.ErrorEvent;
import com.telmerex.mobile.sdk.core.session.model.ErrorCode;
import com.telmerex.mobile.sdk.core.plugin.PluginException;
import com.telmerex.mobile.sdk.core.plugin.listener.BlePluginListener;
import com.telmerex.mobile.sdk.core.plugin.listener.PluginCallback;
import com.telmerex.mobile.sdk.command.json.CommandHandler;
import com.telmerex.mobile.sdk.command.json.SdkOperationHandler;
import com.telmerex.mobile.sdk.command.json.SessionState;
import com.telmerex.mobile.sdk.command.card.store.CardStore;
import com.telmerex.mobile.sdk.command.card.store.FileRepositoryException;
import com.telmerex.mobile.sdk.transport.CardCommandProcessor;
import com.telmerex.mobile.sdk.transport.DualModeTransport;
import com.telmerex.mobile.sdk.transport.TransportFacade;

import org.json.JSONObject;

/**
 * This class is the entry point to the plugin module. It creates and initializes all main components
 * used by the plugin: <code>SessionState</code>, <code>CardStore</code>, <code>DualModeTransport</code>,
 * <code>TransportFacade</code>, <code>CardCommandProcessor</code> and the command handlers.
 */
public class BlePlugin implements BlePluginListener {

    /**
     * This is the callback interface from clients using this plugin.
     */
    private PluginCallback pluginCallback;

    /**
     * Handles JSON operation requests.
     */
    private SdkOperationHandler commandHandler;

    /**
     * Handles encoded command exchanges.
     */
    private CommandHandler exchangeHandler;

    /**
     * Dispatches transport events to the plugin callback.
     */
    private TransportFacade callbackDispatcher;

    /**
     * This is the storage area for files
     */
    private CardStore fileStore;

    /**
     * This class holds the current states of the files. It is passed to the command handlers
     * and the command processor.
     */
    private SessionState transportSession;

    /**
     * Android context passed to the file store and the transport.
     */
    private Context context;

    /**
     * This is the constructor for creating an instance of this plugin facade.
     *
     * @param context        is passed to the file store and the transport.
     * @param pluginCallback is a callback used within this plugin to upload messages to the client
     *                       application on state changes.
     */
    public BlePlugin(Context context, PluginCallback pluginCallback) {
        this.context = context;
        this.pluginCallback = pluginCallback;
    }

    /**
     * Builds the components in dependency order. The session state must exist, and the store must
     * be open, before stored files are loaded. Any failure is rethrown as a PluginException with
     * GENERAL_ERROR and the original exception as cause.
     */
    @Override
    public void start() throws PluginException {
        try {

            //-- Create and initialize transportSession state
            transportSession = new SessionState();
            transportSession.initialize();

            //-- Create file store and load existing files
            fileStore = new CardStore(context);
            fileStore.open();
            // Fills the session with files already in the store before any transport is created
            // that could issue commands against them.
            loadStoredFiles();

            //-- Create and initialize the connection and protocol classes
            DualModeTransport cardTransport = new DualModeTransport(context);
            callbackDispatcher = new TransportFacade(pluginCallback, cardTransport);
            CardCommandProcessor commandLayer =
                    new CardCommandProcessor(cardTransport, fileStore, pluginCallback, transportSession);
            // Reset happens before the transport receives its handlers, so no command reaches the
            // processor before it is reset.
            commandLayer.reset();
            cardTransport.start(callbackDispatcher, commandLayer);

            //-- Create and initialize command handlers for operations (request) and commands (response)
            commandHandler = new SdkOperationHandler(fileStore, callbackDispatcher, transportSession);
            exchangeHandler = new CommandHandler(fileStore, transportSession);

        } catch (Exception ex) {
            ErrorEvent errorEvent = new ErrorEvent(ErrorEvent.Category.PLUGIN_ERROR,
                    new ErrorDetail(ErrorCode.GENERAL_ERROR.getCode(), ex.getLocalizedMessage()));
            throw new PluginException(errorEvent, ex);
        }
    }

    /**
     * Only CardException is turned into a PluginException with a fixed message, so the details
     * live in the cause. Unchecked exceptions from parsing or handling pass through as they are.
     */
    @Override
    public String exchangeCommand(String command) throws PluginException {
        try {
            JSONObject request = Codec.parse(command);
            JSONObject response = exchangeHandler.handle(request);
            return Codec.serialize(response);
        } catch (CardException ex) {
            ErrorEvent errorEvent =
                    new ErrorEvent(ErrorEvent.Category.PLUGIN_ERROR,
                            new ErrorDetail(ErrorCode.GENERAL_ERROR.getCode(),
                                    "SECommand exchange error"));
            throw new PluginException(errorEvent, ex);
        }
    }

    /**
     * Unlike exchangeCommand, every exception here is wrapped, with the same fixed message.
     */
    @Override
    public JSONObject exchangeJson(JSONObject message) throws PluginException {
        try {
            return commandHandler.handleRequest(message);
        } catch (Exception ex) {
            ErrorEvent errorEvent =
                    new ErrorEvent(ErrorEvent.Category.PLUGIN_ERROR,
                            new ErrorDetail(ErrorCode.GENERAL_ERROR.getCode(),
                                    "SECommand exchange error"));
            throw new PluginException(errorEvent, ex);
        }
    }

    /*
     * This method helps performing initial file loading and writing these files to session state.
     */
    private void loadStoredFiles() throws FileRepositoryException {
        // Called only from start, after the session exists and the store is open. Earlier, either
        // field would still be null.
        for (CardFile file : fileStore.loadFiles()) {
            // Each loaded file enters the session with the first three flags false and the last
            // one true.
            transportSession.putState(file, false, false, false, true);
        }
    }
}
