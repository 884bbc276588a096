// Stand-in for Google Play services' vision TextBlock (play-services-vision is not served by a
// registry): a block of recognized text, its lines separated by "\n".
package com.google.android.gms.vision.text;

public class TextBlock {

    private final String value;

    public TextBlock(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
