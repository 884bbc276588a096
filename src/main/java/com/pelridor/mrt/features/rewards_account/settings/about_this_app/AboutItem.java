package com.pelridor.mrt.features.rewards_account.settings.about_this_app;

/**
 * Simple representation of a list item.
 *
 * It has a title and value that will be displayed,
 * as well as a level and an optional switch.
 */
public class AboutItem {
    /**
     * Items start enabled. The debug list turns off single rows with setEnabled(false).
     */
    private boolean enabled = true;
    private String title;
    private String value;
    private boolean checked;
    /**
     * In the debug list, 1 marks a section header and 2 an entry under it.
     */
    private int level;

    private boolean hasSwitch;

    /**
     * Items made with this constructor have no switch and start unchecked.
     */
    public AboutItem(String title, String value,  int level) {
        this.title = title;
        this.value = value;
        this.level = level;
    }

    public AboutItem(String title, String value,  int level, boolean hasSwitch) {
        this.title = title;
        this.value = value;
        this.level = level;
        this.hasSwitch = hasSwitch;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getLevel() {
        return level;
    }

    public boolean hasSwitch() {
        return hasSwitch;
    }

}
