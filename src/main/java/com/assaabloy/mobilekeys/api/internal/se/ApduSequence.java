/*
 * Collects APDU commands in insertion order. They can be added one by one or parsed from hex
 * strings by fromStringList, and they are exposed as a read-only view. clear empties the list so
 * the same instance can be refilled.
 */
package com.assaabloy.mobilekeys.api.internal.se;

import com.assaabloy.seos.access.apdu.ApduCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApduSequence {

    private List<ApduCommand> apdus = new ArrayList<>();

    public static ApduSequence fromStringList(List<String> strings) {

        ApduSequence apduSequence = new ApduSequence();

        for (String apduCommandString : strings) {

            ApduCommand apduCommand = ApduCommand.parseHexString(apduCommandString);
            apduSequence.addApdu(apduCommand);
        }

        return apduSequence;
    }

    public void addApdu(ApduCommand apduCommand) {
        apdus.add(apduCommand);
    }

    /**
     * Reuse the same sequence object instead of a new one instance
     */
    public void clear() {
        apdus.clear();
    }

    public List<ApduCommand> getApduCommands() {
        // The returned view wraps the live list, so later addApdu or clear calls show through it.
        return Collections.unmodifiableList(apdus);
    }

    public boolean isEmpty() {
        return apdus.isEmpty();
    }
}
