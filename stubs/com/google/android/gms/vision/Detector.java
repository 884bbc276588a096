// Stand-in for Google Play services' vision Detector (play-services-vision is not served by a
// registry, and its detectors need the Play services app on a device): holds the processor that
// detections go to and hands each set of detections on to it.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    private Processor<T> processor;

    public interface Processor<T> {

        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {

        private final SparseArray<T> detectedItems;

        public Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /**
     * Hands detections to the processor, when one is set.
     */
    public void receiveDetections(SparseArray<T> detectedItems) {
        if (processor != null) {
            processor.receiveDetections(new Detections<>(detectedItems));
        }
    }

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }
}
