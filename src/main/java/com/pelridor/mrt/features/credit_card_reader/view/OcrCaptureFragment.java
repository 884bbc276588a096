package com.pelridor.mrt.features.credit_card_reader.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.text.TextRecognizer;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.ocrreader.CreditCard;
import com.pelridor.mrt.core.ocrreader.CreditCardDetectedListener;
import com.pelridor.mrt.core.ocrreader.processor.CreditCardProcessor;
import com.pelridor.mrt.core.ocrreader.camera.CameraSource;
import com.pelridor.mrt.core.ocrreader.camera.CameraSourcePreview;
import com.pelridor.mrt.core.ocrreader.camera.GraphicOverlay;
import com.pelridor.mrt.core.ocrreader.camera.TextFrameDetector;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.credit_card_reader.CreditCardReaderContract;
import com.pelridor.mrt.features.credit_card_reader.scanner.AlternateCardAnalyticsListener;
import com.pelridor.mrt.features.credit_card_reader.scanner.ScanFrameOverlay;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.draneria.spg.R;

import java.io.IOException;

/******************************************************************************
 * OcrCaptureFragment - Fragment for the Optical Character Recognizer.        *
 *                                                                            *
 * <p>Scans a credit card with the camera and returns it to the target        *
 * fragment.                                                                  *
 ******************************************************************************/
public final class OcrCaptureFragment extends MarriottBaseFragment implements CreditCardDetectedListener {

    // Intent request code to handle updating play services if needed.
    private static final int RC_HANDLE_GMS = 9001;
    /**
     * False leaves the flash mode unset; true would request torch mode in createCameraSource.
     */
    public static final boolean USE_FLASH = false;

    private static final String TAG = "OcrCaptureActivity";
    public static final String EXTRA_RESULT = "result";
    /**
     * True requests continuous-picture focus mode from the camera source.
     */
    public static final boolean AUTO_FOCUS = true;

    // Scan box dimensions.
    public static final int SCAN_BOX_WIDTH = 250;    // dps.
    /**
     * Both scan box sizes are converted to pixels in createCameraSource and passed to the
     * TextFrameDetector.
     */
    public static final int SCAN_BOX_HEIGHT = 160;   // dps.

    // Member variables for core components of this screen. 
    private CameraSourcePreview mPreview;                               // Internal camera preview.
    private GraphicOverlay<GraphicOverlay.Graphic> mGraphicOverlay;     // Internal graphic overlay. 
    private CreditCardReaderContract.Listener mPresenter;               // Presenter.

    // Core components required for taking pictures.
    private CameraSource mCameraSource;

    /**
     * True only after the preview started without error. The first detection clears it, so later
     * frames are ignored until the camera is started again.
     */
    private boolean mListenCallback;
    /**
     * Set on the handler after a detection and read by the delayed runnable that returns the
     * result.
     */
    private CreditCard mCreditCard;
    /**
     * Created in onViewCreated on the main thread, so runnables posted from detection callbacks
     * run on the main thread.
     */
    private Handler mHandler;

    public static OcrCaptureFragment newInstance() {
        return new OcrCaptureFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setMarriottThemeColor(
                ContextCompat.getColor(getActivity(), android.R.color.black), false);
        super.onCreateView(inflater, container, savedInstanceState);
        // Must be assigned here because onViewCreated calls onEnterAlternateCard on it right away.
        mPresenter = new AlternateCardAnalyticsListener();

        // Create the internal views. 
        return inflater.inflate(R.layout.fragment_ocr_capture, container, false);
    }

    /**
     * Order matters here. The overlay must be found before createCameraSource, which passes it to
     * the processor. The handler must exist before any detection can arrive.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPreview = (CameraSourcePreview) view.findViewById(R.id.preview);
        mGraphicOverlay = (GraphicOverlay) view.findViewById(R.id.graphicOverlay);

        mPresenter.onEnterAlternateCard();

        mHandler = new Handler();

        // Ensures getArguments() is non-null for later reads.
        if( getArguments() == null ) {
            setArguments( new Bundle() );
        }

        // Create the camera source.
        createCameraSource(AUTO_FOCUS, USE_FLASH);

        ScanFrameOverlay scanFrameOverlay = new ScanFrameOverlay(mGraphicOverlay, getActivity());
        mGraphicOverlay.add(scanFrameOverlay);
    }

    /******************************************************************************
     * Creates the camera source.  Note that this uses a higher resolution so     *
     * that the ocr detector can detect small text samples.                       *
     *                                                                            *
     * Suppressing InlinedApi for the constants used below.                       *
     ******************************************************************************/
    @SuppressLint("InlinedApi")
    private void createCameraSource(boolean autoFocus, boolean useFlash) {
        Context context = getActivity().getApplicationContext();

        // A text recognizer is created to find text.  An associated processor instance
        // is set to receive the text recognition results and display graphics for each text block
        // on screen.
        TextRecognizer textRecognizer = new TextRecognizer.Builder(context).build();
        // The detector works in pixels, so the dp sizes are converted first.
        int scanBoxWidthPx = (int) AppUtils.dpToPixelsSystem(SCAN_BOX_WIDTH);
        int scanBoxHeightPx = (int) AppUtils.dpToPixelsSystem(SCAN_BOX_HEIGHT);
        TextFrameDetector creditCardDetector = new TextFrameDetector(textRecognizer, scanBoxWidthPx, scanBoxHeightPx);

        CreditCardProcessor processor = new CreditCardProcessor(mGraphicOverlay, getActivity());
        // Detections come back to this fragment through onCreditCardDetected.
        processor.setCreditCardDetectedListener(this);
        creditCardDetector.setProcessor(processor);

        // A detector that is not operational only produces warnings. The camera source is still
        // built, so the preview runs without detections until the libraries are ready.
        if (!creditCardDetector.isOperational()) {
            // Note: The first time that an app using a Vision API is installed on a
            // device, GMS will download a native libraries to the device in order to do detection.
            // Usually this completes before the app is run for the first time.  But if that
            // download has not yet completed, then the above call will not detect any text,
            // barcodes, or faces.
            //
            // isOperational() can be used to check if the required native libraries are currently
            // available.  The detectors will automatically become operational once the library
            // downloads complete on device.
            Log2.warn(TAG, "Detector dependencies are not yet available.");

            // Check for low storage.  If there is low storage, the native library will not be
            // downloaded, so detection will not become operational.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // With a null receiver, registerReceiver returns the current sticky intent for the
            // filter. A non-null result means the low-storage broadcast is in effect.
            boolean hasLowStorage = getActivity().registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(getActivity(), R.string.low_storage_error, Toast.LENGTH_LONG).show();
                Log2.warn(TAG, getString(R.string.low_storage_error));
            }
        }

        // Creates the camera.  Note that this uses a higher resolution so that the
        // text recognizer can detect small pieces of text.
        mCameraSource =
                new CameraSource.Builder(getActivity().getApplicationContext(), creditCardDetector)
                        .setFacing(0)
                        .setRequestedPreviewSize(1280, 1024)
                        .setRequestedFps(15.0f)
                        .setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null)
                        .setFocusMode(autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null)
                        .build();

    }

    /**
     * Restarts the camera.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The camera starts unless a card was captured and mListenCallback is still true.
        if( !mListenCallback || mCreditCard == null ) {
            startCameraSource();
        }
    }

    /**
     * Stops the camera.
     */
    @Override
    public void onPause() {
        super.onPause();

        // mPreview is null if the view was never created.
        if (mPreview != null) {
            mPreview.stop();
        }
    }

    /**
     * Releases the resources associated with the camera source, the associated detectors, and the
     * rest of the processing pipeline.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mPreview != null) {
            mPreview.release();
        }
    }

    /******************************************************************************
     * Starts or restarts the camera source, if it exists.                        *
     ******************************************************************************/
    private void startCameraSource() {
        // Check that the device has play services available.
        if (getActivity() != null) {
            // A failed Play services check only shows the error dialog. The camera start below is
            // still attempted.
            int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                    getActivity().getApplicationContext());
            if (code != ConnectionResult.SUCCESS) {
                Dialog dlg =
                        GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), code, RC_HANDLE_GMS);
                dlg.show();
            }
        }

        // mCameraSource becomes null after a failed start, so later resumes do nothing.
        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource, mGraphicOverlay);
                mListenCallback = true;
            } catch (IOException e) {
                Log2.error(TAG, "Unable to start camera source.", e);
                // After a failed start, the source is released and dropped, and mListenCallback
                // stays false.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {

    }

    /**
     * Only the first detection after a start is handled. The flag is cleared at once, before the
     * posted work runs, so detections arriving in between are dropped.
     */
    @Override
    public void onCreditCardDetected(final CreditCard creditCard) {
        if( mPreview != null && mListenCallback ) {
            mListenCallback = false;
            // The handler runs this before the delayed runnable below, so mCreditCard is already
            // set when the result is built.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPreview.stop();
                    mCreditCard = creditCard;
                }
            });

            // The card is returned 1500 ms after detection, and only if the fragment is visible
            // and its state is not saved. Otherwise the fragment is detached and re-attached.
            // Because the flag is then false, onResume restarts the camera.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if( !isStateSaved() && isVisible() ) {
                        // Release the resources associated with the camera
                        mPreview.release();
                        Intent data = new Intent();
                        data.putExtra(EXTRA_RESULT, mCreditCard);
                        // The caller must have set a target fragment. The card goes back to it
                        // through onActivityResult with RESULT_OK.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                        getFragmentManager().popBackStack();
                    } else {
                        // There is a state transition happening.  Attempt to detach this fragment
                        // and attach again to force it through a full lifecycle transition
                        if( getFragmentManager() != null ) {
                            // State may already be saved here, so a normal commit could throw.
                            // This commit allows state loss.
                            mPreview.release();
                            mCreditCard = null;
                            getFragmentManager().beginTransaction().detach(OcrCaptureFragment.this).attach(OcrCaptureFragment.this).commitAllowingStateLoss();
                        }
                    }
                }
            }, 1500);
        }
    }

    /**
     * Back reports RESULT_CANCELED with an empty intent and consumes the press by returning true.
     */
    @Override
    public boolean handleBackPressed(boolean backButtonPressed) {
        Intent data = new Intent();
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, data);
        getFragmentManager().popBackStack();
        return true;
    }
}
