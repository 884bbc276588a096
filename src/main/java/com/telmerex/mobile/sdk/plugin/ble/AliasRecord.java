package com.telmerex.mobile.sdk.plugin.ble;

/**
 * A row of the plugin's alias table: a file name, its alias id and qualifier.
 */
public class AliasRecord {
    private String filename;
    private String wcaid;
    private int qualifier;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getWcaid() {
        return wcaid;
    }

    public void setWcaid(String wcaid) {
        this.wcaid = wcaid;
    }

    public int getQualifier() {
        return qualifier;
    }

    public void setQualifier(int qualifier) {
        this.qualifier = qualifier;
    }
}
