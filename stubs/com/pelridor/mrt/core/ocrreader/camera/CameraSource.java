// Stand-in for the OCR camera's source (the camera is a device that is not rebuilt): it keeps the
// settings the app asks for; no frame is ever taken, so its detector sees nothing.
package com.pelridor.mrt.core.ocrreader.camera;

import android.content.Context;

import com.google.android.gms.vision.Detector;

public class CameraSource {

    private final Context context;
    private final Detector<?> detector;
    private int facing;
    private int previewWidth;
    private int previewHeight;
    private float fps;
    private String flashMode;
    private String focusMode;
    private boolean started;

    private CameraSource(Context context, Detector<?> detector) {
        this.context = context;
        this.detector = detector;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public void release() {
        stop();
        detector.release();
    }

    public static class Builder {
        private final CameraSource source;

        public Builder(Context context, Detector<?> detector) {
            source = new CameraSource(context, detector);
        }

        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            source.previewWidth = width;
            source.previewHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            source.fps = fps;
            return this;
        }

        public Builder setFlashMode(String flashMode) {
            source.flashMode = flashMode;
            return this;
        }

        public Builder setFocusMode(String focusMode) {
            source.focusMode = focusMode;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }
}
