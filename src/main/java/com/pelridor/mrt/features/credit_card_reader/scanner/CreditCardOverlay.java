/*
 * Draws a dimmed canvas with a card-sized frame at its center. The frame holds a gradient-filled
 * rounded card with a white border, the card's number and expiry date, and two localized images.
 * The area outside the frame is dimmed first, then the whole canvas is dimmed again before the
 * card is drawn. The frame is recomputed from the canvas size on every draw, so a resize needs no
 * stored state.
 */
package com.pelridor.mrt.features.credit_card_reader.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.pelridor.mrt.core.ocrreader.CreditCard;
import com.pelridor.mrt.core.ocrreader.camera.GraphicOverlay;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.PaymentCardUtils;

public class CreditCardOverlay extends GraphicOverlay.Graphic {

    private Context           context;
    private Paint             borderPaint;
    private Paint             fillPaint;
    private Paint             textPaint;
    private CreditCard        creditCard;

    public CreditCardOverlay(GraphicOverlay overlay, Context context, CreditCard card) {
        super(overlay);
        this.context = context;
        this.creditCard = card;

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(10);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(56);
    }

    /**
     * Returns false for every point, so the overlay never reports a hit.
     */
    @Override
    public boolean contains(float x, float y) {
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        int winX = canvas.getWidth();
        int winY = canvas.getHeight();
        // Example: if these return 560 and 354 px on a 1080 by 1920 canvas, the center is (540,
        // 960) and the frame spans left 260, top 783, right 820, bottom 1137.
        int cardWidth = (int)AppUtils.dpToPixelsSystem(280);
        int cardHeight = (int)AppUtils.dpToPixelsSystem(177);
        Point center = new Point(winX / 2, winY / 2);

        int left = center.x - cardWidth / 2;
        int top = center.y - cardHeight / 2;
        int right = center.x + cardWidth / 2;
        int bottom = center.y + cardHeight / 2;
        RectF frame = new RectF(left, top, right, bottom);

        canvas.save();
        // The DIFFERENCE clip excludes a rectangle 3 px inside the frame, so only the surroundings
        // take this first dim layer; save and restore drop the clip afterwards.
        canvas.clipRect(new RectF(left + 3, top + 3, right - 3, bottom - 3), Region.Op.DIFFERENCE);
        canvas.drawARGB(135, 36, 36, 36);
        canvas.restore();

        // Reset the clip to the whole canvas before drawing the card
        if(AppUtils.isAtLeastPie())
        {
            // From Pie on, only INTERSECT and DIFFERENCE clip operations are accepted. This branch
            // therefore intersects with the full canvas inside a save that is undone after the
            // card is drawn. Older versions use REPLACE with no save.
            canvas.save();
            canvas.clipRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()));
        }
        else
        {
            canvas.clipRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), Region.Op.REPLACE);
        }

        // This second dim covers the whole canvas, including the card interior, so the card area
        // is darker than the clear window ScanFrameOverlay leaves.
        canvas.drawARGB(180, 36, 36, 36);
        int fromColor = 0x88000000;
        int toColor = 0x55000000;
        // The gradient runs from canvas top to frame bottom, so with the numbers above the card
        // shows only the ramp from about 69 percent (783 of 1137) to its end.
        fillPaint.setShader(new LinearGradient(0, 0, 0, frame.bottom, fromColor, toColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(left - 3, top - 3, right + 3, bottom + 3), 18, 18, fillPaint);
        canvas.drawRoundRect(frame, 18, 18, borderPaint);
        if(AppUtils.isAtLeastPie())
        {
            canvas.restore();
        }

        // Text offsets and the 56 text size are raw pixels, not dp, so placement relative to the
        // frame changes with density.
        canvas.drawText(creditCard.getCreditCardNumber(), frame.left + 60f, frame.bottom - 120f, textPaint);
        canvas.drawText(creditCard.getCreditCardExpiryDate(), frame.left + 60f, frame.bottom - 50f, textPaint);

        // Draw the "Scan_read" image above the frame, sized from "Scan_default"
        String langCode = AppUtils.getLanguageCode().toLowerCase();
        int scanDefault = PaymentCardUtils.getDrawableForType("Scan_default", langCode);
        int scanRead = PaymentCardUtils.getDrawableForType("Scan_read", langCode);
        Drawable scanDefaultImg = ContextCompat.getDrawable(context, scanRead);
        // The bitmap is decoded only to read its width and height. If either resource fails to
        // load, that image is skipped.
        Bitmap scanDefaultBmp = BitmapFactory.decodeResource(context.getResources(), scanDefault);
        if(scanDefaultBmp != null && scanDefaultImg != null) {
            int iH = scanDefaultBmp.getHeight();
            int y = top - (int)AppUtils.dpToPixelsSystem(15);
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
            // With a frame half height of 88.5 dp, 104 dp below center puts this image about 15.5
            // dp under the frame, mirroring the 15 dp gap above it.
            int y = center.y + (int)AppUtils.dpToPixelsSystem(104);
            pleaseNoteImg.setBounds(x, y, x2, y+pleaseNoteBmp.getHeight());
            pleaseNoteImg.draw(canvas);
        }
    }
}
