package com.assaabloy.mobilekeys.api.internal.se;

import com.assaabloy.mobilekeys.api.internal.util.AcknowledgeCode;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of an APDU sequence. It counts as failed when an error code is set or the failure word
 * is anything but NO_ERROR.
 */
public class ApduSequenceResult {

    private List<ApduResult> apduResults;
    private AcknowledgeCode acknowledgeCode;
    private StatusWord failureWord;
    private SecureElementError errorCode;

    /**
     * Leaves acknowledge code, failure word and error code null, so hasFailed is false.
     */
    public ApduSequenceResult(List<ApduResult> apduResults) {
        this.apduResults = apduResults;
    }

    public ApduSequenceResult(List<ApduResult> apduResults, SecureElementError errorCode) {
        this(apduResults, null, null, errorCode);
    }

    public ApduSequenceResult(List<ApduResult> apduResults, AcknowledgeCode acknowledgeCode) {
        this(apduResults, acknowledgeCode, null, null);
    }

    public ApduSequenceResult(List<ApduResult> apduResults, AcknowledgeCode acknowledgeCode, StatusWord failureWord) {
        this(apduResults, acknowledgeCode, failureWord, null);
    }

    public ApduSequenceResult(List<ApduResult> apduResults, AcknowledgeCode acknowledgeCode, StatusWord failureWord,
        SecureElementError errorCode) {
        this.apduResults = apduResults;
        this.acknowledgeCode = acknowledgeCode;
        this.failureWord = failureWord;
        this.errorCode = errorCode;
        // Create an error code if there is failure word and no specific error code is provided
        if (this.errorCode == null && failureWord != null && failureWord != StatusWord.NO_ERROR) {
            this.errorCode = SecureElementError.fromStatusWord(failureWord);
        }
    }

    // Combines an initial session result with the result of its replay session.
    // Apdu results and acknowledge code are taken from the initial session result when present,
    // else from the replay session result; the error code always comes from the replay session result.
    public static ApduSequenceResult applyReplayResult(ApduSequenceResult initialSessionResult,
            ApduSequenceResult replaySessionResult) {

        // The replay error code is passed as is. If it is null and the merged status word is a
        // failure, the constructor derives an error code from that word.
        ApduSequenceResult mergedFinalApduSequenceResult = new ApduSequenceResult(
            initialSessionResult.apduResults() != null ? initialSessionResult.apduResults() : replaySessionResult.apduResults(),
            initialSessionResult.acknowledgeCode() != null ? initialSessionResult.acknowledgeCode() : replaySessionResult.acknowledgeCode(),
            replayStatusWord(initialSessionResult, replaySessionResult),
            replaySessionResult.errorCode());

        return mergedFinalApduSequenceResult;
    }

    // Uses the initial session failure word if present, else the replay session one.
    // If the replay session reached the last acknowledge code, the operation counts as successful.
    private static StatusWord replayStatusWord(ApduSequenceResult initialSessionResult,
            ApduSequenceResult replaySessionResult) {

        StatusWord replayStatusWord = initialSessionResult.failureWord() != null ?
            initialSessionResult.failureWord() :
            replaySessionResult.failureWord();

        // A null word also differs from NO_ERROR, so it becomes NO_ERROR when the last acknowledge
        // code was reached. Example: initial word SECURITY_STATUS_NOT_SATISFIED, replay at last
        // acknowledge code, replay error code null, giving a merged result that has not failed.
        StatusWord finalReplayStatusWord =
            ((replayStatusWord != StatusWord.NO_ERROR) &&
                (replaySessionResult.acknowledgeCode() != null) &&
                (replaySessionResult.acknowledgeCode().isLastAcknowledgeCode())) ?
            StatusWord.NO_ERROR :
            replayStatusWord;
        return finalReplayStatusWord;
    }

    /**
     * Formats as "[a,b]"; an empty list gives "[]".
     */
    private String toStringArray(List<ApduResult> apduResults) {
        StringBuilder sb = new StringBuilder("[");
        for (ApduResult apduResult : apduResults) {
            sb.append(apduResult.toHexString()).append(',');
        }
        if (!apduResults.isEmpty()) {
            sb.delete(sb.length() - 1, sb.length()); //delete last ","
        }
        sb.append(']');

        return sb.toString();
    }

    public List<ApduResult> apduResults() {
        return apduResults;
    }

    /**
     * Returns a new list on each call, in the same order as apduResults.
     */
    public List<String> apduResultsAsHex() {

        List<String> hexResults = new ArrayList<>();
        for (ApduResult apduResult : apduResults) {
            hexResults.add(apduResult.toHexString());
        }
        return hexResults;
    }

    public AcknowledgeCode acknowledgeCode() {
        return acknowledgeCode;
    }

    public StatusWord failureWord() {
        return failureWord;
    }

    public SecureElementError errorCode() {
        return errorCode;
    }

    /** @return true if this instance contains any error condition - else false */
    public boolean hasFailed() {
        boolean failed;
        // A set error code means failure even when the failure word is null or NO_ERROR.
        if (errorCode != null) {
            failed = true;
        } else {
            failed = failureWord != null && failureWord != StatusWord.NO_ERROR;
        }
        return failed;
    }

    @Override
    public String toString() {

        return "ApduSequenceResult{"
                + "apduResults=" + toStringArray(apduResults)
                + ", failureWord=" + failureWord
                + ", acknowledgeCode=" + acknowledgeCode
                + ", errorCode=" + errorCode
                + '}';
    }
}
