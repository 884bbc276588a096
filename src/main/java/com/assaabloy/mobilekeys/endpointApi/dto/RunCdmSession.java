package com.assaabloy.mobilekeys.endpointApi.dto;

/** Run the CDM (key exchange) session of this transaction. */
public class RunCdmSession extends SetupCommand {

    private String transactionId;

    public RunCdmSession() {
        super(SetupCommandType.CDM);
    }

    public String getTransactionId() {
        return transactionId;
    }
}
