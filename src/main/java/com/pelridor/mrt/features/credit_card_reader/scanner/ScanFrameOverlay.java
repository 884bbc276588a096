/*
 * Draws the card scan guide: a dim layer outside a card-sized frame at the canvas center, a thin
 * white rounded border on the frame, a localized image above it and another below. Unlike
 * CreditCardOverlay, it leaves the frame interior undimmed and draws no text. The frame is
 * recomputed from the canvas size on every draw.
 */
package com.pelridor.mrt.features.credit_card_reader.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.pelridor.mrt.core.ocrreader.camera.GraphicOverlay;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.PaymentCardUtils;

public class ScanFrameOverlay extends GraphicOverlay.Graphic {

    private Context           context;
    private Paint             borderPaint;

    public ScanFrameOverlay(GraphicOverlay overlay, Context context) {
        super(overlay);
        this.context = context;

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(4);
    }

    @Override
    public boolean contains(float x, float y) {
        // No point ever counts as inside this graphic.
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        int winX = canvas.getWidth();
        int winY = canvas.getHeight();
        int cardWidth = (int)AppUtils.dpToPixelsSystem(280);
        // Same geometry as CreditCardOverlay: if these return 560 and 354 px on a 1080 by 1920
        // canvas, the frame spans 260 to 820 across and 783 to 1137 down.
        int cardHeight = (int)AppUtils.dpToPixelsSystem(177);
        Point center = new Point(winX / 2, winY / 2);

        int left = center.x - cardWidth / 2;
        int top = center.y - cardHeight / 2;
        int right = center.x + cardWidth / 2;
        int bottom = center.y + cardHeight / 2;
        RectF frame = new RectF(left, top, right, bottom);

        canvas.save();
        // Clipping out a rectangle inset 3 px keeps the dim layer off the frame window, which
        // stays undimmed.
        canvas.clipRect(new RectF(left + 3, top + 3, right - 3, bottom - 3), Region.Op.DIFFERENCE);
        canvas.drawARGB(180, 36, 36, 36);
        canvas.restore();

        // Reset the clip to the whole canvas before drawing the frame border
        if(AppUtils.isAtLeastPie())
        {
            // From Pie on, only INTERSECT and DIFFERENCE are accepted, so the clip is intersected
            // with the full canvas inside a save. Older versions use REPLACE without a save, which
            // leaves the clip at the full canvas.
            canvas.save();
            canvas.clipRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()));
        }
        else
        {
            canvas.clipRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), Region.Op.REPLACE);
        }

        // The 4 px stroke straddles the frame edge, 2 px on each side.
        canvas.drawRoundRect(frame, 18, 18, borderPaint);

        if(AppUtils.isAtLeastPie())
        {
            canvas.restore();
        }

        // Draw the "Scan_default" image above the frame
        String langCode = AppUtils.getLanguageCode().toLowerCase();
        int scanDefault = PaymentCardUtils.getDrawableForType("Scan_default", langCode);
        Drawable scanDefaultImg = ContextCompat.getDrawable(context, scanDefault);
        // The bitmap only supplies the image size; the drawable from the same resource is drawn
        // with its bottom 15 dp above the frame top. A failed load skips the image.
        Bitmap scanDefaultBmp = BitmapFactory.decodeResource(context.getResources(), scanDefault);
        if(scanDefaultBmp != null && scanDefaultImg != null) {
            int iH = scanDefaultBmp.getHeight();
            int y = top - (int) AppUtils.dpToPixelsSystem(15);
            int x = center.x - scanDefaultBmp.getWidth()/2;
            int x2 = center.x + scanDefaultBmp.getWidth()/2;
            scanDefaultImg.setBounds(x, y-iH, x2, y);
            scanDefaultImg.draw(canvas);
        }

        // Draw the "Please_note" image below the card center
        int pleaseNote = PaymentCardUtils.getDrawableForType("Please_note", langCode);
        Bitmap pleaseNoteBmp = BitmapFactory.decodeResource(context.getResources(), pleaseNote);
        Drawable pleaseNoteImg = ContextCompat.getDrawable(context, pleaseNote);
        if(pleaseNoteBmp != null && pleaseNoteImg != null) {
            int x = center.x - pleaseNoteBmp.getWidth()/2;
            int x2 = center.x + pleaseNoteBmp.getWidth()/2;
            // 104 dp below center is about 15.5 dp below a 177 dp frame, matching the gap above
            // it.
            int y = center.y + (int)AppUtils.dpToPixelsSystem(104);
            pleaseNoteImg.setBounds(x, y, x2, y+pleaseNoteBmp.getHeight());
            pleaseNoteImg.draw(canvas);
        }
    }

}
