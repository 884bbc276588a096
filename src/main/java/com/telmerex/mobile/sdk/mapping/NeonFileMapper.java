/*
 * Turns a protocol FileEntry into a NeonFile in one pass: it maps the status, converts every
 * config parameter into a MutableAttributeValue, and sorts the values into system attributes keyed
 * by the key's name and custom attributes keyed by their own name. System attributes are read only
 * here, to fill shortcut fields such as display name, icon, description, VCP flag and radio
 * interfaces. After that the system map is dropped, and only the custom map is kept as the file's
 * properties.
 */
package com.telmerex.mobile.sdk.mapping;

import com.telmerex.mobile.sdk.api.types.FileStatus;
import com.telmerex.mobile.sdk.api.types.InterfaceType;
import com.telmerex.mobile.sdk.api.types.PropertyValue;
import com.telmerex.mobile.sdk.api.types.PropertyValueType;
import com.telmerex.mobile.sdk.api.types.StoredFile;
import com.telmerex.mobile.sdk.protocol.model.AttributeKey;
import com.telmerex.mobile.sdk.protocol.model.ConfigParam;
import com.telmerex.mobile.sdk.protocol.model.FileEntry;
import com.telmerex.mobile.sdk.protocol.model.MetaValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NeonFileMapper {

    public static StoredFile toNeonFile(FileEntry fileEntry) {
        NeonFile neonFile = new NeonFile();

        // store file data
        switch(fileEntry.getStatus()) {
            // Each listed status maps to the matching FileStatus; any other value has no case and
            // leaves the state null.
            case available:
                neonFile.setState(FileStatus.AVAILABLE);
                break;
            case deploy_in_progress:
                neonFile.setState(FileStatus.DEPLOY_IN_PROGRESS);
                break;
            case deployed:
                neonFile.setState(FileStatus.DEPLOYED);
                break;
            case remove_in_progress:
                neonFile.setState(FileStatus.REMOVE_IN_PROGRESS);
                break;
            case removed:
                neonFile.setState(FileStatus.REMOVED);
                break;
            case request_add:
                neonFile.setState(FileStatus.REQUEST_ADD);
                break;
            case request_remove:
                neonFile.setState(FileStatus.REQUEST_REMOVE);
                break;
            case rejected:
                neonFile.setState(FileStatus.REJECTED);
                break;

        }
        neonFile.setSize(fileEntry.getSize());

        // Convert attributes
        Map<String, PropertyValue> sysAttrs = new HashMap<>();
        Map<String, PropertyValue> customAttrs = new HashMap<>();
        for (ConfigParam param : fileEntry.getConfigParams()) {
            MetaValue metaValue = param.getValue();
            MutableAttributeValue attrValue = new MutableAttributeValue();
            // A value type with no case leaves attrValue at its defaults, an unknownValue entry
            // that is still stored under its key.
            switch(metaValue.getValueType()) {
                case stringValue:
                    attrValue.setStringValue(metaValue.getStringValue(), PropertyValueType.stringValue);
                    break;
                case longValue:
                    attrValue.setLongValue(metaValue.getLongValue(), PropertyValueType.longValue);
                    break;
                case base64Value:
                    attrValue.setStringValue(metaValue.getBase64Value(), PropertyValueType.base64Value);
                    break;
            }
            // A parameter is filed once, with the system check first; a null key or name drops it,
            // and a repeated key keeps only the last value.
            if(param.isSystemParam()) {
                AttributeKey paramType = param.getSystemParam();
                if(paramType != null) {
                    sysAttrs.put(paramType.getName(), attrValue);
                }
            } else if (param.isCustomParam()) {
                String paramName = param.getCustomParamName();
                if(paramName != null) {
                    customAttrs.put(paramName, attrValue);
                }
            }

        }
        // Without a file identity the id stays null and the sequence number 0, which makes
        // isEnabled false on the result.
        if(fileEntry.getFileIdentity() != null) {

            neonFile.setFileId(fileEntry.getFileIdentity().getFileId());
            neonFile.setSequenceNumber(fileEntry.getFileIdentity().getSequenceNumber());
        }

        // set up shortcut attributes for most important data
        if(fileEntry.getDefinition() != null) {

            neonFile.setDefinitionName(fileEntry.getDefinition().getName());
            neonFile.setVcpEnabled(fileEntry.getDefinition().isVcpEnabled());
        }
        // Missing shortcut attributes become empty strings; the icon is read through getBase64, so
        // an icon sent as a plain string comes out empty.
        if(sysAttrs.containsKey("displayName")) {
            neonFile.setDisplayName(sysAttrs.get("displayName").getString());
        } else {
            neonFile.setDisplayName("");
        }
        if(sysAttrs.containsKey("icon")) {
            neonFile.setIcon(sysAttrs.get("icon").getBase64());
        } else {
            neonFile.setIcon("");
        }
        if(sysAttrs.containsKey("description")) {
            neonFile.setDescription(sysAttrs.get("description").getString());
        } else {
            neonFile.setDescription("");
        }
        // When present, the "vcp" attribute decides the final flag and replaces the value taken from the
        // definition above. Unboxing cannot throw, because getLong() is never null. For example, 1
        // gives true, while 0 or -1 gives false.
        if(sysAttrs.containsKey("vcp")) {
            if(sysAttrs.get("vcp").getLong() > 0) {
                neonFile.setVcpEnabled(true);
            } else {
                neonFile.setVcpEnabled(false);
            }
        } else {
            neonFile.setVcpEnabled(fileEntry.getDefinition() != null && fileEntry.getDefinition().isVcpEnabled());
        }
        // Each flag counts as on only when its long value is above 0, so a value sent as a string
        // reads as 0 and adds nothing; with both flags on, the list holds BLE then NFC_HCE.
        List<InterfaceType> ifs = new ArrayList<>(2);
        if(sysAttrs.containsKey("rfInterfaceBleEnabled") && sysAttrs.get("rfInterfaceBleEnabled").getLong() > 0) {
            ifs.add(InterfaceType.BLE);
        }

        if(sysAttrs.containsKey("rfInterfaceHceEnabled") && sysAttrs.get("rfInterfaceHceEnabled").getLong() > 0) {
            ifs.add(InterfaceType.NFC_HCE);
        }
        neonFile.setRfInterfaces(ifs);

        neonFile.setAttributes(customAttrs);

        // These three flags are copied straight from the entry, with no attribute able to override
        // them.
        neonFile.setRemovable(fileEntry.isRemovable());
        neonFile.setHidden(fileEntry.isHidden());
        neonFile.setActive(fileEntry.isActive());

        return neonFile;
    }
}
