// Stand-in for Google Play services' vision TextRecognizer (play-services-vision is not served by a
// registry; the real recognizer is an OCR engine that the Play services app downloads to the device).
// This one recognizes nothing and reports itself not operational, as the real one does while its
// engine is missing.
package com.google.android.gms.vision.text;

import android.content.Context;

import com.google.android.gms.vision.Detector;

public class TextRecognizer extends Detector<TextBlock> {

    private TextRecognizer() {
    }

    public boolean isOperational() {
        return false;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
