package com.pelridor.mrt.core.ocrreader.processor;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.pelridor.mrt.core.ocrreader.CardProvider;
import com.pelridor.mrt.core.ocrreader.CreditCard;
import com.pelridor.mrt.core.ocrreader.CreditCardDetectedListener;
import com.pelridor.mrt.core.ocrreader.processor.parser.CreditCardTextParser;
import com.pelridor.mrt.core.ocrreader.camera.GraphicOverlay;
import com.pelridor.mrt.features.credit_card_reader.scanner.CreditCardOverlay;

/**
 * A Processor is in charge of receiving detection results and managing the life of the Graphics within a given overlay.
 *
 * This class is in charge of creating the {@link CreditCard} object which is needed to inform that a
 * credit card has been processed through the {@link CreditCardDetectedListener} interface.
 */
public class CreditCardProcessor implements Detector.Processor<TextBlock> {

    private GraphicOverlay<GraphicOverlay.Graphic> mGraphicOverlay;

    private Context mContext;

    /**
     * Listener to know when credit card has been detected.
     */
    private CreditCardDetectedListener mCreditCardDetectedListener;

    public CreditCardProcessor(GraphicOverlay<GraphicOverlay.Graphic> graphicOverlay, Context context) {
        mGraphicOverlay = graphicOverlay;
        mContext = context;
    }

    /**
     * Called by the detector to deliver detection results
     * @param detections The item that contains the results of the frame processed.
     */
    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections) {
        // One frame's detections. A card may be assembled from lines found in different blocks of
        // the same frame.
        SparseArray<TextBlock> items = detections.getDetectedItems();
        // These flags make the first matching line win for the number and for the expiry.
        boolean provider = false;
        boolean expiry = false;

        // Set the result data and send it to the listener
        CreditCard creditCard = new CreditCard();

        // Iterate through items.
        for (int i = 0; i < items.size(); i++) {
            TextBlock item = items.valueAt(i);
            if (item != null && item.getValue() != null) {

                // Iterate through lines in block.
                String[] lines = item.getValue().split("\n");
                for (String line : lines) {

                    // Once a number is found, later number-like lines fall through to expiry
                    // parsing instead.
                    if (CreditCardTextParser.isCardNumber(line) && !provider) {
                        CardProvider detectedProvider = CreditCardTextParser.getProvider(line);
                        creditCard.setCreditCardNumber(line);
                        creditCard.setCreditCardProvider(detectedProvider);
                        provider = true;
                    } else if (!expiry) {
                        // Only lines that were not taken as the card number are tried as an
                        // expiry. A null result means the line holds no expiry.
                        String parsed = CreditCardTextParser.parseExpiry(line);
                        if (parsed != null) {
                            creditCard.setCreditCardExpiryDate(parsed);
                            expiry = true;
                        }
                    }
                }

                // If we have all the data, we can stop here.
                if (provider && expiry) {
                    // The listener is cleared after delivery, so later frames do nothing until
                    // setCreditCardDetectedListener is called again. The overlay is only updated
                    // when a delivery happens.
                    if (mCreditCardDetectedListener != null) {
                        mCreditCardDetectedListener.onCreditCardDetected(creditCard);
                        mCreditCardDetectedListener = null;

                        // Update the overlay with the detected card.
                        updateOverlay(creditCard);
                    }

                    // Returns on the first block where both values are known, even with no
                    // listener. Frames missing either value end without any callback.
                    return;
                }
            }
        }
    }

    /**
     * Frees the resources associated with this detection processor.
     */
    @Override
    public void release() {
        // Clears the overlay's graphics when the detector releases this processor.
        mGraphicOverlay.clear();
    }

    public void setCreditCardDetectedListener(CreditCardDetectedListener listener) {
        mCreditCardDetectedListener = listener;
    }

    /**
     * Replaces the overlay's graphics with one for the detected credit card.
     *
     * @param creditCard contains the credit card data with number, expiration date and type.
     */
    private void updateOverlay(CreditCard creditCard) {
        mGraphicOverlay.clear();
        // Any previous graphics are cleared first, so the overlay shows only the latest detected
        // card.
        mGraphicOverlay.add(new CreditCardOverlay(mGraphicOverlay, mContext, creditCard));
    }
}
