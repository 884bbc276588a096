package com.pelridor.mrt.features.credit_card_reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import com.draneria.spg.R;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.pelridor.mrt.core.ocrreader.CardProvider;
import com.pelridor.mrt.core.ocrreader.CreditCard;
import com.pelridor.mrt.core.ocrreader.camera.GraphicOverlay;
import com.pelridor.mrt.core.ocrreader.processor.CreditCardProcessor;
import com.pelridor.mrt.core.util.AppUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Scanning a card: the reader screen's processor reads the card number and expiry from the
 * recognised text of a frame (the camera is a stand-in that takes none, so the frame is handed to it
 * here) and the screen returns the card to the form that opened it and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrCaptureFragmentTest {

    public static class CardForm extends Fragment {
        int resultCode;
        CreditCard card;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.resultCode = resultCode;
            card = data.getParcelableExtra(OcrCaptureFragment.EXTRA_RESULT);
        }
    }

    private AppCompatActivity activity;
    private CardForm form;
    private OcrCaptureFragment reader;
    private CreditCardProcessor processor;
    private GraphicOverlay<GraphicOverlay.Graphic> overlay;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        form = new CardForm();
        activity.getSupportFragmentManager().beginTransaction().add(form, "form").commitNow();
        reader = OcrCaptureFragment.newInstance();
        reader.setTargetFragment(form, 7);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, reader)
                .addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        // the screen's processor, wired as the screen wires it to its camera
        overlay = (GraphicOverlay<GraphicOverlay.Graphic>) reader.getView().findViewById(R.id.graphicOverlay);
        processor = new CreditCardProcessor(overlay, activity);
        processor.setCreditCardDetectedListener(reader);
    }

    private void frame(String... blocks) {
        SparseArray<TextBlock> items = new SparseArray<>();
        for (int i = 0; i < blocks.length; i++) {
            items.put(i, new TextBlock(blocks[i]));
        }
        processor.receiveDetections(new Detector.Detections<>(items));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    @Test
    public void aReadCardGoesBackToTheFormAndTheReaderCloses() {
        frame("BANK OF THE HARBOUR\nVALID THRU 09/2027", "4111 1111 1111 1111\nANN EXAMPLE");

        assertEquals(Activity.RESULT_OK, form.resultCode);
        assertEquals("4111 1111 1111 1111", form.card.getCreditCardNumber());
        assertEquals("09/27", form.card.getCreditCardExpiryDate());
        assertEquals(CardProvider.VISA, form.card.getCreditCardProvider());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aFrameWithoutAValidNumberAndExpiryReturnsNothing() {
        frame("4111 1111 1111 1112\nVALID THRU 09/27");
        frame("4111 1111 1111 1111\nANN EXAMPLE");

        assertNull(form.card);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The guide frame's rounded border is drawn whole, and a read card's number shows inside the frame. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFrameIsDrawnWholeAndAReadCardsNumberShowsInIt() {
        Bitmap screen = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(screen));
        int left = 500 - (int) AppUtils.dpToPixelsSystem(280) / 2;
        int top = 500 - (int) AppUtils.dpToPixelsSystem(177) / 2;
        int bottom = 500 + (int) AppUtils.dpToPixelsSystem(177) / 2;
        // the top left corner's curve, 5 px in from both edges
        assertTrue("the frame's corner is cut away", Color.red(screen.getPixel(left + 5, top + 5)) > 200);

        // read, and drawn while the screen still shows it (it closes a moment later)
        SparseArray<TextBlock> items = new SparseArray<>();
        items.put(0, new TextBlock("4111 1111 1111 1111\nVALID THRU 09/27"));
        processor.receiveDetections(new Detector.Detections<>(items));
        screen.eraseColor(Color.TRANSPARENT);
        overlay.draw(new Canvas(screen));
        int white = 0;
        for (int x = left + 60; x < left + 260; x++) {
            for (int y = bottom - 160; y < bottom - 120; y++) {
                white += Color.red(screen.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        assertTrue("no number drawn in the frame", white > 50);
    }
}
