/*
 * Dispatches JSON commands from the "LC" caller to file operations on a CardStore and returns a
 * JSON reply built by ResponseBuilder. handle checks the envelope (apiVersion 2, caller "LC",
 * operation) and routes to deployFile, writeFile, readFile or deleteFile. Each of those checks its
 * own fields and an optional precondition MAC against the store, performs the change and reports
 * the store's current precondition. Every method turns its exceptions into an error reply with a
 * numeric code, so callers always receive a JSONObject. Deploy and delete also keep the shared
 * SessionState in step with the store.
 */
package com.telmerex.mobile.sdk.command.json;

import com.telmerex.mobile.sdk.plugin.ble.CardException;
import com.telmerex.mobile.sdk.plugin.ble.Codec;
import com.telmerex.mobile.sdk.command.card.store.CardStore;
import com.telmerex.mobile.sdk.command.card.store.FileDescriptor;
import com.telmerex.mobile.sdk.command.card.store.FileMissingException;
import com.telmerex.mobile.sdk.command.card.store.FileRepositoryException;
import com.telmerex.mobile.sdk.core.data.CardCommandException;
import com.telmerex.mobile.sdk.core.data.CardFile;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandHandler {
    /**
     * Receives JSON with operation and data and calls the corresponding method. Builds a JSON with operation and outcome
     * for return to the caller.
     */

    private CardStore cardStore;
    /**
     * Per-file state shared with other users of this SessionState; deploy adds an entry and delete
     * removes it, while write and read leave it untouched.
     */
    private SessionState sessionState;

    public CommandHandler(CardStore cardStore, SessionState sessionState) {
        this.cardStore = cardStore;
        this.sessionState = sessionState;
    }

    public JSONObject handle(JSONObject inputJSON) {
        // Preset so the catch blocks below still have a label when reading the input fails before
        // operation is assigned, for example when inputJSON is null.
        String operation = "Unknown Operation";
        JSONObject outputJSON;

        try {
            operation = inputJSON.optString("operation");

            String caller = inputJSON.optString("caller");
            // optLong yields 0 when the key is absent, so a request without apiVersion fails here
            // with code 3.
            long apiVersion = inputJSON.optLong("apiVersion");
            if (apiVersion != 2) {
                throw new CommandException(3, "Wrong API version", "apiVersion: " + apiVersion);
            }
            // optString returns an empty string rather than null for a missing key, so a missing
            // caller is rejected by the equals test; only the exact text "LC" passes.
            if (caller == null || !caller.equals(CallerType.valueOf("LC").name())) {
                throw new CommandException(4, "Invalid Parameter", "Invalid Caller ");
            }
            if (operation == null) {
                throw new CommandException(4, "Invalid Parameter", "Invalid Operation");
            }

            // Codes used across this class: 1 general error, 2 unknown operation, 3 wrong API
            // version, 4 invalid parameter, 100 file not found, 102 save failure, 103 wrong
            // precondition.
            switch (operation) {
                case "LC_DEPLOY":
                    outputJSON = deployFile(inputJSON);
                    break;
                case "LC_WRITE":
                    outputJSON = writeFile(inputJSON);
                    break;
                case "LC_READ":
                    outputJSON = readFile(inputJSON);
                    break;
                case "LC_DELETE":
                    outputJSON = deleteFile(inputJSON);
                    break;
                case "UNDEFINED":
                default:
                    outputJSON = ResponseBuilder.errorResponse(operation, 2, "Unknown Operation", "operation not defined: " + operation);
            }
        } catch (CommandException ce) {
            // Each operation method catches its own exceptions, so this branch only sees the
            // envelope checks above.
            outputJSON = ResponseBuilder.errorResponse(operation, ce.getCode(), ce.getDescription(), ce.getInfo());
        } catch (Exception e) {
            outputJSON = ResponseBuilder.errorResponse(operation, 1, "General Error", e.getLocalizedMessage());
        }
        return outputJSON;
    }

    public JSONObject deployFile(JSONObject inputJSON) {
        JSONObject outputJSON;

        try {
            FileDescriptor unusedFile;
            try {
                // Parse errors from the store are reported as invalid parameters (code 4), not as
                // a repository failure.
                unusedFile = cardStore.parseFile(inputJSON);
            } catch (FileRepositoryException e) {
                throw new CommandException(4, "Invalid Parameter", e.getLocalizedMessage());
            }

            CardFile fileName = unusedFile.getFileName();
            String fileNameStr = fileName.toString();

            long dataLength = unusedFile.getDataLength();
            // Lengths must be whole 16-byte pages: 48 passes and 40 fails. The JSONException is
            // caught below and reported as code 4.
            if (dataLength % 16 != 0) {
                throw new JSONException("dataLength is not page aligned");
            }

            byte[] preconditionMAC = Codec.decode(inputJSON.optString("precondition"));
            // A non-empty precondition makes this an update of an existing file: the file must
            // already exist (else 100) and the MAC must match the store's (else 103). With an
            // empty one the file is saved without either check.
            if (preconditionMAC.length > 0) {
                if (!cardStore.fileExists(fileName)) {
                    throw new CommandException(100, "File not found", fileNameStr);
                }

                if (!cardStore.checkPrecondition(fileName, preconditionMAC)) {
                    throw new CommandException(103, "Wrong Precondition", "");
                }
            }

            cardStore.saveFile(unusedFile);
            // Only a file without a session entry gets the initial state (inactive, not default,
            // finalized); redeploying keeps the flags the entry already has.
            if (sessionState.getState(fileName) == null) {
                sessionState.putState(fileName, false, false, false, true);
            }
            outputJSON = ResponseBuilder.okResponse("LC_DEPLOY");
            // The precondition is read after saveFile, so the reply carries the value the store
            // reports once the deploy is done.
            outputJSON.put("precondition", Codec.encode(cardStore.getPrecondition(fileName)));
        } catch (FileMissingException e) {
            outputJSON = ResponseBuilder.errorResponse("LC_DEPLOY", 100, "File not found", e.getLocalizedMessage());
        } catch (JSONException e) {
            outputJSON = ResponseBuilder.errorResponse("LC_DEPLOY", 4, "Invalid Parameter", e.getLocalizedMessage());
        } catch (CommandException ce) {
            outputJSON = ResponseBuilder.errorResponse("LC_DEPLOY", ce.getCode(), ce.getDescription(), ce.getInfo());
        } catch (Exception e) {
            outputJSON = ResponseBuilder.errorResponse("LC_DEPLOY", 1, "General Error", e.getLocalizedMessage());
        }
        return outputJSON;
    }

    public JSONObject writeFile(JSONObject inputJSON) {
        JSONObject outputJSON;

        try {
            // getJSONObject, getString and getInt throw JSONException when the key is missing, so
            // fileName, data and dataOffset are mandatory, while precondition is optional.
            CardFile fileName = CardFile.fromJson(inputJSON.getJSONObject("fileName"));
            String fileNameStr = fileName.toString();

            byte[] data = Codec.decode(inputJSON.getString("data"));
            byte[] preconditionMAC = Codec.decode(inputJSON.optString("precondition"));
            if (data == null) {
                throw new JSONException("no data to write");
            }
            int dataLength = data.length;
            if (dataLength % 16 != 0) {
                throw new JSONException("dataLength is not page aligned");
            }

            int dataOffset = inputJSON.getInt("dataOffset");
            if (dataOffset % 16 != 0) {
                throw new JSONException("dataOffset is not page aligned");
            }

            // The file length is rounded up to the next multiple of 16. For example 40 becomes (40
            // + 15) & ~15 = 48, so a write may fill the padded tail of the last page.
            long cardFileLength = (cardStore.getFileLength(fileName) + 15) & ~0xF;
            // The whole write must fit inside the rounded length. With 48 bytes and 32 bytes of
            // data the offset may be 0 or 16; 32 fails because 32 > 48 - 32.
            if (dataOffset < 0 || dataOffset > (cardFileLength - dataLength)) {
                throw new JSONException("dataOffset out of range");
            }

            // All field and range checks come before the MAC check, and the MAC check before
            // writeData, so a rejected request never reaches the store's write.
            if (preconditionMAC != null && preconditionMAC.length > 0) {
                if (!cardStore.checkPrecondition(fileName, preconditionMAC)) {
                    throw new CommandException(103, "Wrong Precondition", fileNameStr);
                }
            }

            cardStore.writeData(fileName, dataOffset, data);

            outputJSON = ResponseBuilder.okResponse("LC_WRITE");
            outputJSON.put("precondition", Codec.encode(cardStore.getPrecondition(fileName)));
        } catch (FileMissingException e) {
            outputJSON = ResponseBuilder.errorResponse("LC_WRITE", 100, "File not found", e.getLocalizedMessage());
        } catch (FileRepositoryException e) {
            outputJSON = ResponseBuilder.errorResponse("LC_WRITE", 102, "Error while saving file data", e.getLocalizedMessage());
        } catch (CommandException ce) {
            outputJSON = ResponseBuilder.errorResponse("LC_WRITE", ce.getCode(), ce.getDescription(), ce.getInfo());
        } catch (JSONException e) {
            // JSON, card and card-command errors all map to code 4, while repository errors get
            // their own code 102.
            outputJSON = ResponseBuilder.errorResponse("LC_WRITE", 4, "Invalid Parameter", e.getLocalizedMessage());
        } catch (CardException e) {
            outputJSON = ResponseBuilder.errorResponse("LC_WRITE", 4, "Invalid Parameter", e.getLocalizedMessage());
        } catch (CardCommandException e) {
            outputJSON = ResponseBuilder.errorResponse("LC_WRITE", 4, "Invalid Parameter", e.getLocalizedMessage());
        } catch (Exception e) {
            outputJSON = ResponseBuilder.errorResponse("LC_WRITE", 1, "General Error", e.getLocalizedMessage());
        }
        return outputJSON;
    }

    public JSONObject readFile(JSONObject inputJSON) {
        JSONObject outputJSON;

        try {
            CardFile fileName = CardFile.fromJson(inputJSON.getJSONObject("fileName"));

            int dataLength = inputJSON.getInt("dataLength");
            // Requires a positive length that is a multiple of 16; with the offset checks below,
            // the range read must lie within the file length rounded up to 16, as in writeFile.
            if (dataLength > Integer.MAX_VALUE | dataLength <= 0) {
                throw new JSONException("dataLength out of range");
            }

            if (dataLength % 16 != 0) {
                throw new JSONException("dataLength is not page aligned");
            }

            int dataOffset = inputJSON.getInt("dataOffset");
            if (dataOffset % 16 != 0) {
                throw new JSONException("dataOffset is not page aligned");
            }

            long cardFileLength = (cardStore.getFileLength(fileName) + 15) & ~0xF;
            if (dataOffset < 0 || dataOffset > (cardFileLength - dataLength)) {
                throw new JSONException("dataOffset out of range");
            }

            // Every getter runs against the store before readResponse is called, and a
            // FileMissingException from any of them yields code 100. The reply carries the file's
            // metadata and the requested data together.
            outputJSON = ResponseBuilder.readResponse(
                    fileName,
                    cardStore.getFileType(fileName),
                    cardStore.getRfInterfaces(fileName),
                    cardStore.getKeyDeriveInfo(fileName),
                    cardStore.getKeyK2RoHash(fileName),
                    cardStore.getKeyK2RwHash(fileName),
                    cardStore.getKeyK2WoHash(fileName),
                    cardStore.getKeyK2EHash(fileName),
                    cardStore.readData(fileName, dataOffset, dataLength),
                    cardStore.getPrecondition(fileName)
            );
        } catch (FileMissingException e) {
            outputJSON = ResponseBuilder.errorResponse("LC_READ", 100, "File not found", e.getLocalizedMessage());
        } catch (FileRepositoryException e) {
            // Unlike writeFile, repository failures here are reported as general errors (code 1).
            outputJSON = ResponseBuilder.errorResponse("LC_READ", 1, "General Error", e.getLocalizedMessage());
        } catch (JSONException e) {
            outputJSON = ResponseBuilder.errorResponse("LC_READ", 4, "Invalid Parameter", e.getLocalizedMessage());
        } catch (Exception e) {
            outputJSON = ResponseBuilder.errorResponse("LC_READ", 1, "General Error", e.getLocalizedMessage());
        }

        return outputJSON;
    }

    public JSONObject deleteFile(JSONObject inputJSON) {
        JSONObject outputJSON;
        try {
            CardFile fileName = CardFile.fromJson(inputJSON.getJSONObject("fileName"));
            String fileNameStr = fileName.toString();

            // As in deployFile, only a non-empty decoded precondition is checked; otherwise the
            // file is deleted without one.
            byte[] preconditionMAC = Codec.decode(inputJSON.optString("precondition"));

            if (preconditionMAC.length > 0) {
                if (!cardStore.checkPrecondition(fileName, preconditionMAC)) {
                    throw new CommandException(103, "Wrong Precondition", fileNameStr);
                }
            }

            // The store deletes and then persists with save, and only after both is the session
            // entry dropped, so if either store call throws, the session state keeps the file's
            // entry.
            cardStore.deleteFile(fileName);
            cardStore.save();

            sessionState.removeState(fileName);
            outputJSON = ResponseBuilder.okResponse("LC_DELETE");
        } catch (FileMissingException e) {
            outputJSON = ResponseBuilder.errorResponse("LC_DELETE", 100, "File not found", e.getLocalizedMessage());
        } catch (CardCommandException | JSONException e) {
            outputJSON = ResponseBuilder.errorResponse("LC_DELETE", 4, "Invalid Parameter", e.getLocalizedMessage());
        } catch (CommandException ce) {
            outputJSON = ResponseBuilder.errorResponse("LC_DELETE", ce.getCode(), ce.getDescription(), ce.getInfo());
        } catch (Exception e) {
            outputJSON = ResponseBuilder.errorResponse("LC_DELETE", 1, "General Error", e.getLocalizedMessage());
        }
        return outputJSON;
    }
}
