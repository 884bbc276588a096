// Stand-in for the OCR camera's frame detector (the camera is a device that is not rebuilt): a
// text detector limited to the scan box, which hands the detections of the text detector it wraps
// on to its own processor.
package com.pelridor.mrt.core.ocrreader.camera;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

public class TextFrameDetector extends Detector<TextBlock> {

    private final TextRecognizer delegate;
    private final int boxWidth;
    private final int boxHeight;

    public TextFrameDetector(TextRecognizer delegate, int boxWidth, int boxHeight) {
        this.delegate = delegate;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        delegate.setProcessor(new Processor<TextBlock>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detections<TextBlock> detections) {
                TextFrameDetector.this.receiveDetections(detections.getDetectedItems());
            }
        });
    }

    public boolean isOperational() {
        return delegate.isOperational();
    }

    public int getBoxWidth() {
        return boxWidth;
    }

    public int getBoxHeight() {
        return boxHeight;
    }
}
