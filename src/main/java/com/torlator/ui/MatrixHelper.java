package com.torlator.ui;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Computes the matrix that fits content of one size into a view of another, per {@link GifScaleType}.
 */
public class MatrixHelper {

    private MatrixHelper() {
    }

    /**
     * @return the matrix (identity for MATRIX, which keeps the caller's own matrix).
     */
    public static Matrix computeScaleMatrix(int contentWidth, int contentHeight, int viewWidth, int viewHeight, GifScaleType scaleType) {
        Matrix matrix = new Matrix();
        if (contentWidth <= 0 || contentHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return matrix;
        }
        RectF content = new RectF(0, 0, contentWidth, contentHeight);
        RectF view = new RectF(0, 0, viewWidth, viewHeight);
        float scaleX = (float) viewWidth / contentWidth;
        float scaleY = (float) viewHeight / contentHeight;
        switch (scaleType) {
            case FIT_XY:
                matrix.setRectToRect(content, view, Matrix.ScaleToFit.FILL);
                break;
            case FIT_START:
                matrix.setRectToRect(content, view, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                matrix.setRectToRect(content, view, Matrix.ScaleToFit.END);
                break;
            case FIT_CENTER:
                matrix.setRectToRect(content, view, Matrix.ScaleToFit.CENTER);
                break;
            case CENTER:
                matrix.setTranslate(Math.round((viewWidth - contentWidth) * 0.5f), Math.round((viewHeight - contentHeight) * 0.5f));
                break;
            case CENTER_CROP: {
                float scale = Math.max(scaleX, scaleY);
                matrix.setScale(scale, scale);
                matrix.postTranslate((viewWidth - contentWidth * scale) * 0.5f, (viewHeight - contentHeight * scale) * 0.5f);
                break;
            }
            case CENTER_INSIDE: {
                float scale = Math.min(1f, Math.min(scaleX, scaleY));
                matrix.setScale(scale, scale);
                matrix.postTranslate((viewWidth - contentWidth * scale) * 0.5f, (viewHeight - contentHeight * scale) * 0.5f);
                break;
            }
            default:
                break;
        }
        return matrix;
    }
}
