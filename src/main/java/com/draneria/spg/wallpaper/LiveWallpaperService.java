/*
 * Runs an Android live wallpaper that cycles through properties fetched from a feed, each shown as
 * a full-screen image with a small map pin, a gradient panel and text along one screen edge.
 * PropertyLoader reports properties to onPropertiesLoaded, which starts an image load for each
 * one; ImageLoadCallback hands each finished image to enqueueProperty, which shows the first one
 * at once or holds at most one in pendingProperties. Three CountDownTimers chain the cycle:
 * TransitionTimer waits the configured time, CrossFadeTimer blends the pending image over the
 * current one and then advances, and FadeOutTimer swaps the text and restarts TransitionTimer.
 * While visible, drawLoop redraws every 41 ms, and preference, locale and connectivity changes
 * reset the feed or the layout. All these paths share one mutable currentProperty, which is
 * overwritten with copyFrom rather than replaced.
 */
package com.draneria.spg.wallpaper;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.google.android.gms.maps.model.LatLng;
import com.draneria.shared.tools.NetworkUtils;
import com.draneria.spg.R;
import com.draneria.spg.common.util.ViewUtils;
import com.draneria.spg.wallpaper.PropertyLoader.WallpaperProperty;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a live wallpaper service that displays properties
 * on the user's display.
 *
 */
public class LiveWallpaperService extends WallpaperService {
    private static final Logger logger = LoggerFactory.getLogger(LiveWallpaperService.class);
    /**
     * When true, the constructor replaces the stored transition time with 15 seconds.
     */
    private static boolean fastTransition = false;

    @Override
    public Engine onCreateEngine() {
        // Each call builds a new engine, which keeps only a weak reference to this service.
        return new LiveWallpaperEngine(this);
    }

    private static class LiveWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener, PropertyLoader.PropertyLoaderListener {
        /**
         * Used only to shuffle availableProperties when choosing which property to preload next.
         */
        private static final Random random = new SecureRandom();
        /**
         * Static, so every engine shares one scaled background; the soft reference lets the
         * garbage collector reclaim it under memory pressure, and loadBackground then decodes it
         * again.
         */
        private static SoftReference<Bitmap> cachedBackground;
        /**
         * Saves the width of the screen
         */
        private int screenWidth;
        /**
         * Saves the height of the screen
         */
        private int screenHeight;
        /**
         * The text to be drawn on registration screen.
         */
        private static String registrationText;
        /**
         * Weak so the engine does not keep the service alive; each user checks for null and skips
         * its work once the service is gone.
         */
        private final WeakReference<Service> serviceRef;
        /**
         * World map image that renderMap shifts behind the pin; together with pinBitmap it is the
         * source for every mapBitmap.
         */
        private final Bitmap dropBitmap;
        private final Bitmap pinBitmap;
        /**
         * Fixed placeholders with id 0; enqueueProperty treats id 0 as "no real property shown
         * yet", so the first loaded image replaces either of them at once.
         */
        private final WallpaperProperty registrationProperty;
        private final WallpaperProperty loadingProperty;

        /**
         * 256x256 image rebuilt by renderMap for each shown property and drawn at (pinX, pinY) by
         * drawFrame.
         */
        private Bitmap mapBitmap;
        private PropertyLoader propertyLoader;
        /**
         * The property that is currently shown
         */
        private WallpaperProperty currentProperty;
        /**
         * Holds at most one property whose image has finished loading, waiting for the next
         * cross-fade; enqueueProperty caps it and advanceProperty takes it.
         */
        private final LinkedList<WallpaperProperty> pendingProperties = new LinkedList<>();
        /**
         * Keeps each in-flight ImageLoadCallback keyed by property id until enqueueProperty
         * removes it or reloadFeed clears the whole array.
         */
        private final SparseArray<ImageLoadCallback> loadingCallbacks = new SparseArray<>(PropertyLoader.INITIAL_CAPACITY);
        /**
         * The list that contains all the available properties
         */
        private final List<WallpaperProperty> availableProperties
                = Collections.synchronizedList(new ArrayList<WallpaperProperty>());
        /**
         * Receives locale changes.
         */
        private LocaleChangeReceiver localeReceiver;
        /**
         * Receives network connectivity changes.
         */
        private ConnectivityReceiver connectivityReceiver;
        /**
         * Specifies the transition time in milliseconds
         */
        private int transitionTime = 30000;
        /**
         * String specifying the display side: right, left or off
         */
        private String displaySide = "right";
        /**
         * Progress of the image cross-fade, from 0 to 255
         */
        private int imageFadeProgress = 0;
        /**
         * Alpha level of the current image being faded in or out.
         */
        private int imageAlpha = 0xff;
        /**
         * Alpha level of the text being faded in or out.
         */
        private int textAlpha = 0xff;
        /**
         * Horizontal scroll offset of the image in pixels
         */
        private float scrollOffset = 0.0f;
        /**
         * Last xOffset reported by onOffsetsChanged, kept so onSurfaceChanged can recompute
         * scrollOffset after the screen size changes.
         */
        private float pageOffset = 0.0f;

        /**
         * The handler that schedules drawing of frames
         */
        private final Handler handler = new Handler();

        /**
         * Runs the one-second text fade after each cross-fade; CrossFadeTimer cancels and replaces
         * it every time it finishes.
         */
        private FadeOutTimer fadeOutTimer;
        /**
         * The rectangle where the property image is drawn.
         */
        private final Rect imageRect = new Rect();
        /**
         * imagePaint draws the property images and its alpha carries the cross-fade; textPaint
         * draws the text and also the map bitmap, so the pin fades together with the text;
         * gradientPaint fills overlayRect behind the text.
         */
        private final Paint imagePaint = new Paint();
        private final TextPaint textPaint = new TextPaint();
        private final Paint gradientPaint = new Paint();

        private CrossFadeTimer crossFadeTimer;
        private TransitionTimer transitionTimer;

        /**
         * Feed that PropertyLoader fetches; read from preferences at start and changed through
         * setFeedId.
         */
        private int feedId;

        /**
         * Set when TransitionTimer finishes and cleared when CrossFadeTimer finishes or the
         * wallpaper is hidden; while set, drawFrame also draws the first pending property.
         */
        private boolean transitioning = false;

        /**
         * True while the old text fades out and nextText waits; FadeOutTimer applies nextText when
         * alpha reaches zero, and hiding the wallpaper applies it at once.
         */
        private boolean fadingText = false;

        /**
         * Text of the newly shown property, applied once the old text has faded out.
         */
        private String nextText;

        private SharedPreferences prefs;
        /**
         * Pin and text geometry set by updateLayout for the chosen side; with the side "off" they
         * keep their previous values, which drawFrame then does not use.
         */
        private int pinX;
        private int pinY;
        private int panelTop;
        private Path textPath;
        private final Rect overlayRect = new Rect();


        /**
         * The runnable that draws the next frame to the surface
         */
        private final Runnable drawLoop = new Runnable() {
            @Override
            public void run() {
                drawNextFrame();
            }
        };

        public LiveWallpaperEngine(WallpaperService service) {
            // LiveWallpaperEngine is a static nested class, so the enclosing WallpaperService
            // needed by the inner Engine class is passed explicitly.
            service.super();
            this.serviceRef = new WeakReference<>(service);
            this.propertyLoader = new PropertyLoader(service, this);
            prefs = service.getSharedPreferences("spg_live_wallpaper_prefs", MODE_PRIVATE);
            feedId = prefs.getInt("spg_live_wallpaper_feed", 0);
            displaySide = prefs.getString("spg_live_wallpaper_show_display", "right");
            // The field default of 30000 is overwritten here with a stored value or five minutes
            // (300000 ms).
            try {
                transitionTime = prefs.getInt("spg_live_wallpaper_transition_time", 5 * 60 * 1000);
            } catch (Exception e) {
                // getInt throws when the stored value is not an int, so the entry is replaced with
                // the five-minute default as an int and later reads succeed.
                transitionTime = 5 * 60 * 1000;
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("spg_live_wallpaper_transition_time");
                editor.putInt("spg_live_wallpaper_transition_time", transitionTime);
                editor.apply();
            }
            // Unregistered in onDestroy; changes reach onSharedPreferenceChanged.
            prefs.registerOnSharedPreferenceChangeListener(this);
            Resources resources = service.getResources();
            // These texts are static, shared by all engines and refreshed by LocaleChangeReceiver.
            registrationText = resources.getString(R.string.wallpaper_regis);
            loadingText = resources.getString(R.string.drawer_loading);
            internetRequiredText = resources.getString(R.string.wallpaper_internet_required);
            // Must run before initPaints and loadBackground: both read screenWidth and
            // screenHeight, and initPaints also reads overlayRect.top.
            updateLayout();
            initPaints();
            dropBitmap = BitmapFactory.decodeResource(resources, R.drawable.map_world_default_drop);
            // The pin is scaled to a fixed 16x32 pixels regardless of screen density.
            pinBitmap = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(resources, R.drawable.wallpaper_pin), 16, 32, true);
            // Both placeholders share this one background bitmap.
            Bitmap background = loadBackground(resources);
            registrationProperty = new WallpaperProperty(0,
                    registrationText, new LatLng(39.187255, -106.821415), "", "", background);
            loadingProperty = new WallpaperProperty(0,
                    loadingText, new LatLng(0, 0), "", "", background);
            // A copy, so later copyFrom calls overwrite the copy and leave registrationProperty
            // itself intact.
            currentProperty = new WallpaperProperty(registrationProperty);
            transitionTime = fastTransition ? 15 * 1000 : transitionTime;
            // Created but not started; startTransition or enqueueProperty starts it.
            transitionTimer = new TransitionTimer(transitionTime);
            // Renders the map for the registration location so mapBitmap exists before the first
            // frame.
            showProperty(currentProperty);
        }

        /**
         * Returns the cached background image, decoding and scaling it for the screen size when needed.
         * @param resources an {@link Resources} instance
         * @return the background bitmap
         */
        private Bitmap loadBackground(Resources resources) {
            // Double-checked under a class lock so concurrent engines decode the resource only
            // once per cache loss.
            if (cachedBackground == null || cachedBackground.get() == null) {
                synchronized (LiveWallpaperEngine.class) {
                    if (cachedBackground == null || cachedBackground.get() == null) {
                        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.regis_aspen);
                        // Scales to twice the shorter side and the longer side, so the image
                        // covers both orientations; a 1080x1920 screen gives 2160 and 1920.
                        int destWidth = Math.min(screenHeight, screenWidth) * 2;
                        int destHeight = Math.max(screenHeight, screenWidth);
                        cachedBackground = new SoftReference<>(MapUtils.scaleBitmap(bitmap, destHeight, destWidth));
                    }
                }
            }
            return cachedBackground.get();
        }

        /**
         * Reloads immediately, discarding every property of the previous feed.
         */
        private void setFeedId(int feedId) {
            this.feedId = feedId;
            reloadFeed();
        }
        private static String loadingText;
        /**
         * Paints black, then the current image, then during a cross-fade the pending image, then
         * the pin, gradient panel and text unless the side is "off"; a missing or recycled bitmap
         * simply leaves black.
         */
        private void drawFrame(Canvas canvas) {
            canvas.save();
            canvas.drawColor(Color.BLACK);
            if (currentProperty != null && currentProperty.bitmap != null && !currentProperty.bitmap.isRecycled()) {
                final Bitmap bitmap = this.currentProperty.bitmap;
                // place the bitmap according to the current scroll offset
                MapUtils.computeImageRect(imageRect, bitmap, this.screenHeight, this.screenWidth, this.scrollOffset);
                canvas.drawBitmap(bitmap, null, imageRect, imagePaint);
            }
            // During a cross-fade the queued property is drawn after the current one, with
            // imagePaint raised to the fade progress while the current image's alpha is lowered.
            if (transitioning && !pendingProperties.isEmpty()) {
                // We expect the first property to be not null or else just
                // discard it and continue working
                WallpaperProperty property = null;
                try {
                    property = pendingProperties.getFirst();
                } catch (NoSuchElementException e) {
                    logger.debug(e.getMessage());
                }
                if(property != null && property.bitmap != null && !property.bitmap.isRecycled()) {
                    final Bitmap bitmap = property.bitmap;
                    MapUtils.computeImageRect(imageRect, bitmap, this.screenHeight, this.screenWidth, this.scrollOffset);
                    // For example, after 100 fade ticks the current image was drawn at alpha 155
                    // and the pending one at 100; the alpha is restored afterwards so the next
                    // frame starts from imageAlpha again.
                    imagePaint.setAlpha(imageFadeProgress);
                    canvas.drawBitmap(bitmap, null, imageRect, imagePaint);
                    imagePaint.setAlpha(imageAlpha);
                }
            }
            // With "off", the pin, panel and text are all hidden and only the image is drawn.
            if (!TextUtils.equals(displaySide, "off")) {
                if (currentProperty.hasPin())
                    canvas.drawBitmap(mapBitmap, pinX, pinY, textPaint);
                canvas.drawRect(overlayRect, gradientPaint);
                // Draw the property text along the side path
                canvas.drawTextOnPath(currentProperty.text, textPath, 0, 0, textPaint);
            }
            canvas.restore();
        }

        /**
         * Projects the location into the 464x238 reference map and scales to the real drop size;
         * for the y axis, a latitude of 0 gives 140 reference pixels and a latitude of 45 degrees
         * (0.785 rad) gives about 61.5.
         */
        private void renderMap(LatLng location) {
            double latitude = MapUtils.toRadians(location.latitude);
            double drop = dropBitmap.getWidth() * 1.0 / 464; // reference map size is 464x238 pixels
            float x = (float) ((float) (MapUtils.projectX(latitude, MapUtils.toRadians(location.longitude)) * 110 + 193 + 15) * drop);
            float y = (float) ((float) (140 - latitude * 100) * (dropBitmap.getHeight() * 1.0 / 238));
            // A fresh bitmap is made on every call and replaces the previous mapBitmap.
            mapBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(mapBitmap);
            // If either source bitmap has been recycled, the map stays fully transparent.
            if (!dropBitmap.isRecycled() && !pinBitmap.isRecycled()) {
                // Shifts the map so the projected point lands at the bottom centre of the pin
                // drawn at (128, 128).
                canvas.drawBitmap(dropBitmap, 128 - x + pinBitmap.getWidth()/2, 128 - y + pinBitmap.getHeight(), null);
                canvas.drawBitmap(pinBitmap, 128, 128, null);
            }
        }

        /**
         * Cancels the running countdown and starts a new one at the new length, so the change
         * applies at once and the time already waited is discarded.
         */
        private void setTransitionTime(int time) {
            this.transitionTime = time;
            if (transitionTimer != null) {
                transitionTimer.cancel();
                transitionTimer = new TransitionTimer(transitionTime);
                transitionTimer.start();
            }
        }

        /**
         * Copies into currentProperty instead of replacing it, so every holder of that object sees
         * the new values, then rebuilds the pin map for the new location.
         */
        private void showProperty(WallpaperProperty property) {
            currentProperty.copyFrom(property);
            float[] size = new float[1];
            textPaint.breakText(property.text, true, screenHeight-screenHeight/8-screenHeight/8, size);
            renderMap(property.location);
        }

        /**
         * Requests an image sized for the wallpaper surface; the result arrives later in
         * ImageLoadCallback and then in enqueueProperty.
         */
        private void loadImage(WallpaperProperty property) {
            final Service service = serviceRef.get();
            if (service == null) {
                logger.debug("Skip processing image since service is dead");
                return;
            }
            // In portrait the image is twice the screen width so it can scroll across home pages,
            // e.g. 2160 px for a 1080 px screen; in landscape scrolling is off, so screen width is
            // enough.
            final int surfaceWidth = isWide() ? screenWidth : screenWidth*2;
            final ImageLoadCallback callback = new ImageLoadCallback(LiveWallpaperEngine.this, property);
            final String url = TextUtils.isEmpty(property.imageUrl) ? null : property.imageUrl;
            ViewUtils.loadImage(callback, service.getApplicationContext(), url, surfaceWidth, this.screenHeight, true);
            // Keyed by id, so a second load for the same property replaces the earlier entry.
            loadingCallbacks.put(property.id, callback);
        }

        /**
         * Without a live service the paints keep their defaults.
         */
        private void initPaints() {
            final Service service = serviceRef.get();
            if (service == null)
                return;
            Paint imagePaint = this.imagePaint;
            Paint textPaint = this.textPaint;
            Paint gradientPaint = this.gradientPaint;
            imagePaint.setColor(Color.BLACK);
            imagePaint.setAntiAlias(true);
            imagePaint.setStrokeWidth(2);
            imagePaint.setStrokeCap(Paint.Cap.ROUND);
            imagePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setColor(Color.WHITE);
            float density = service.getResources().getDisplayMetrics().density;
            // 15 density-independent pixels plus 0.5; a density of 3 gives 45.5 px.
            textPaint.setTextSize(density * 15 + 0.5f);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setAntiAlias(true);
            // Vertical gradient from the top of the panel down to twice the screen height, purple
            // fading to transparent and mirrored beyond that range.
            Shader shader = new LinearGradient(0, overlayRect.top, 0,
                    screenHeight*2, Color.rgb(72, 22, 101), Color.TRANSPARENT, Shader.TileMode.MIRROR);
            gradientPaint.setShader(shader);
            gradientPaint.setStyle(Paint.Style.FILL);
            gradientPaint.setAntiAlias(true);
        }

        /**
         * Only the geometry changes; the next frame drawn by drawLoop shows the new side.
         */
        private void setDisplaySide(String displaySide) {
            this.displaySide = displaySide;
            updateLayout();
        }

        private static String internetRequiredText;
        /**
         * Creates the countdown if needed and starts it from its full length.
         */
        private void startTransition() {
            if (transitionTimer == null) {
                transitionTimer = new TransitionTimer(transitionTime);
            }
            transitionTimer.start();
        }

        /**
         * Reads the real display size, not the surface size, and derives the text path, pin spot
         * and panel for the chosen side.
         */
        private void updateLayout() {
            final Service service = serviceRef.get();
            if (service == null)
                return;
            Display display = ((WindowManager)service.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dispMetrics = new DisplayMetrics();
            display.getMetrics(dispMetrics);
            this.screenWidth = dispMetrics.widthPixels;
            this.screenHeight = dispMetrics.heightPixels;
            if (TextUtils.equals(displaySide, "right")) {
                // On a 1080x1920 screen the panel starts at y 1280 and the pin sits at (108,
                // 1280).
                panelTop = this.screenHeight - (this.screenHeight/3);
                pinX = screenWidth / 10;
                pinY = panelTop;
                textPath = new Path();
                textPath.moveTo(screenWidth - screenWidth / 16, screenHeight / 16);
                textPath.lineTo(screenWidth - screenWidth / 16, screenHeight - screenHeight / 16);
                MapUtils.setRect(overlayRect, 0, this.screenHeight,
                        (int) (this.screenWidth * .9), this.screenWidth);
            } else if (TextUtils.equals(displaySide, "left")) {
                panelTop = this.screenHeight - (this.screenHeight/3);
                pinX = screenWidth / 10;
                pinY = panelTop;
                textPath = new Path();
                // On the left side the line sits 1/32 of the width from the edge, e.g. x 33 on a
                // 1080 px screen.
                textPath.moveTo(screenWidth / 32, screenHeight / 16);
                textPath.lineTo(screenWidth / 32, screenHeight - screenHeight / 16);
                MapUtils.setRect(overlayRect, 0, this.screenHeight, 0,
                        (int) (this.screenWidth * .1));
            }
        }

        /**
         * Stops all three countdowns; their objects are kept so later code can restart them.
         */
        private void cancelTimers() {
            if (transitionTimer != null)
                transitionTimer.cancel();

            if (crossFadeTimer != null)
                crossFadeTimer.cancel();

            if (fadeOutTimer != null)
                fadeOutTimer.cancel();
        }

        /**
         * Landscape disables image scrolling and loads images at plain screen width.
         */
        private boolean isWide() {
            return screenWidth > screenHeight;
        }

        /**
         * Shows the next available property to the user.
         */
        private void advanceProperty() {
            // With nothing to cycle, falls back to the registration screen and fetches the feed
            // again.
            if (availableProperties.isEmpty() || currentProperty == null) {
                showProperty(registrationProperty);
                reloadFeed();
                return;
            }
            if (!pendingProperties.isEmpty()) {
                final WallpaperProperty next = pendingProperties.removeFirst();
                // Ids are read before showProperty because copyFrom overwrites currentProperty,
                // including its id.
                final int currentId = currentProperty.id;
                final int nextId = next.id;
                showProperty(next);
                // Preload another random property for the next transition
                Collections.shuffle(availableProperties, random);
                for (WallpaperProperty property : availableProperties) {
                    // Don't load the currently being used or next property
                    if (property.id == currentId || property.id == nextId)
                        continue;
                    loadImage(property);
                    break;
                }
            } else {
                logger.warn("No available cached properties!");
                reloadFeed();
            }
        }

        /**
         * Re-fetches the available properties from the feed.
         */
        public void reloadFeed() {
            // Clearing loadingCallbacks drops the engine's references to loads that have not
            // finished yet.
            availableProperties.clear(); // Clear previous property queue
            pendingProperties.clear(); // Clear previous property queue
            loadingCallbacks.clear();
            propertyLoader.loadFeed(feedId);
        }

        public void enqueueProperty(WallpaperProperty property) {
            // Id 0 means a placeholder is shown, so the first real property replaces it at once
            // and starts the countdown.
            if (currentProperty == null || currentProperty.id == 0) { // Registration property id is 0
                showProperty(property);
                startTransition();
            } else if (pendingProperties.size() < 1) {
                pendingProperties.add(property);
            } else {
                // Surplus properties release their image but stay in availableProperties, so
                // advanceProperty can load them again later.
                property.bitmap = null;
            }
            final int id = property.id;
            loadingCallbacks.remove(id); // drop the finished load callback
        }

        @Override
        public void onLoadError(String error) {
            logger.error(error);
        }

        /**
         * Callback method handling all the available properties.
         * @param properties the loaded properties
         */
        @Override
        public void onPropertiesLoaded(Collection<WallpaperProperty> properties) {
            // Each property starts its image load and joins availableProperties, whether or not
            // the image later loads.
            for (WallpaperProperty property : properties) {
                loadImage(property); // propagate the image load requests
                availableProperties.add(property);
            }
        }

        /**
         * Draw the next frame.
         */
        protected void drawNextFrame() {
            // Hidden wallpapers draw nothing and stop rescheduling, so the loop ends until
            // something calls this again.
            if (!isVisible())
                return;
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null, for example while the surface is not ready; the
                // frame is then skipped but the loop continues.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    drawFrame(canvas);
                }
            } finally {
                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);
            }
            // Removing first keeps a single pending loop even though offsets, surface changes and
            // visibility all call this method.
            handler.removeCallbacks(drawLoop);
            // 41 ms between frames gives about 24 frames per second.
            handler.postDelayed(drawLoop, 41L);
        }

        /**
         * Display internet connection required.
         */
        public void showInternetRequired() {
            // The shared loadingProperty has id 0, so the next loaded image replaces this message
            // at once.
            loadingProperty.text = internetRequiredText;
            currentProperty.copyFrom(loadingProperty);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Skip fetching the properties while showing a preview
            if (!isPreview()) {
                reloadFeed();
            }
            Service service = serviceRef.get();
            if (service == null)
                return;
            // Register for connectivity changes
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            connectivityReceiver = new ConnectivityReceiver();
            // Both receivers are registered on the service and unregistered in onDestroy.
            service.registerReceiver(connectivityReceiver, filter);
            IntentFilter actionFilter = new IntentFilter();
            actionFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
            localeReceiver = new LocaleChangeReceiver();
            service.registerReceiver(localeReceiver, actionFilter);
        }

        @Override
        public void onDestroy() {
            // Drawing, timers and the preference listener stop before the receivers are removed.
            super.onDestroy();
            handler.removeCallbacks(drawLoop);
            cancelTimers();
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            Service service = serviceRef.get();
            if (service == null)
                return;
            if (connectivityReceiver != null) {
                service.unregisterReceiver(connectivityReceiver);
            }
            if (localeReceiver != null) {
                service.unregisterReceiver(localeReceiver);
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            // Landscape screens and screens without an image do not scroll.
            if (currentProperty == null || currentProperty.bitmap == null || isWide())
                return;
            // scroll the image along with the home screen pages
            scrollOffset = currentProperty.bitmap.getWidth()*xOffset - (this.screenWidth * xOffset);
            pageOffset = xOffset;
            drawNextFrame();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (TextUtils.equals(key, "spg_live_wallpaper_transition_time")) {
                // Defaults to five minutes when the key was removed.
                int time = sharedPreferences.getInt(key, 5 * 60 * 1000);
                setTransitionTime(time);
            } else if (TextUtils.equals(key, "spg_live_wallpaper_feed")) {
                // A removed key gives feed id -1.
                int id = sharedPreferences.getInt(key, -1);
                setFeedId(id);
            } else if (TextUtils.equals(key, "spg_live_wallpaper_show_display")) {
                String display = sharedPreferences.getString(key, "right");
                setDisplaySide(display);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Layout comes from the display metrics, not from the width and height passed in.
            updateLayout();
            // Same offset as onOffsetsChanged, from the current image width and the last page offset.
            scrollOffset = isWide() || currentProperty == null || currentProperty.bitmap == null ? 0
                    : currentProperty.bitmap.getWidth()*pageOffset - (this.screenWidth * pageOffset);
            drawNextFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Stops the frame loop; the countdowns keep running until the wallpaper is hidden or
            // destroyed.
            handler.removeCallbacks(drawLoop);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Becoming visible redraws and restarts the transition countdown from its full length.
            if (visible) {
                drawNextFrame();
                startTransition();
            } else {
                handler.removeCallbacks(drawLoop);
                cancelTimers();
                // Any text still waiting to fade in is applied at once and every alpha goes back
                // to full, so the next showing starts without a half-finished fade.
                if (fadingText)
                    currentProperty.text = nextText;
                fadingText = false;
                transitioning = false;
                imageAlpha = 0xff;
                imageFadeProgress = 0;
                textAlpha = 0xff;
                imagePaint.setAlpha(imageAlpha);
                textPaint.setAlpha(textAlpha);
            }
        }

        /**
         * Static with a weak engine reference, so an in-flight load does not keep a destroyed
         * engine alive.
         */
        private static class ImageLoadCallback implements Target {
            private final WeakReference<LiveWallpaperEngine> engineRef;
            private final WallpaperProperty property;

            public ImageLoadCallback(LiveWallpaperEngine engine, WallpaperProperty property) {
                super();
                this.engineRef = new WeakReference<>(engine);
                this.property = property;
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The bitmap is stored on the property even when the engine is already gone.
                property.bitmap = bitmap;
                logger.debug("Successfully loaded the propery of URL: " + property.imageUrl + " from: " + from.toString());
                LiveWallpaperEngine engine = engineRef.get();
                if (engine != null) {
                    engine.enqueueProperty(property);
                }
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
                // Failed loading the bitmap
                logger.warn("Failed to load the target: " + property);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        }

        /**
         * Runs for one second with 1 ms ticks; each tick moves both alphas by one step within 0 to
         * 255, so how far the fade gets depends on how many ticks arrive before the second ends.
         */
        private class CrossFadeTimer extends CountDownTimer {
            /**
             * @param millisInFuture    The number of millis in the future from the call
             *                          to {@link #start()} until the countdown is done and
             *                          {@link #onFinish()} is called.
             * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
             */
            public CrossFadeTimer(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onFinish() {
                // The blend ends at full opacity whether or not every tick arrived.
                transitioning = false;
                imageAlpha = 0xff;
                imageFadeProgress = 0;
                imagePaint.setAlpha(imageAlpha);
                // The previous text stays until it has faded out.
                final String shownText = currentProperty.text;
                advanceProperty();
                nextText = currentProperty.text;
                currentProperty.text = shownText;
                fadingText = true;
                if (fadeOutTimer != null)
                    fadeOutTimer.cancel();
                // Like the cross-fade, a one-second countdown with 1 ms ticks.
                fadeOutTimer = new FadeOutTimer(1000, 1);
                fadeOutTimer.start();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Logs only when the remaining time is an exact multiple of 200 ms.
                if (millisUntilFinished % 200 == 0)
                    logger.debug(String.format("%s Timer: %.3f seconds to finish", "CrossFade", (millisUntilFinished*1.0)/1000));
                imageAlpha -= 1;
                if (imageAlpha < 0) imageAlpha = 0;
                imageFadeProgress += 1;
                if (imageFadeProgress > 0xff)
                    imageFadeProgress = 0xff;
                imagePaint.setAlpha(imageAlpha);
            }
        }

        /**
         * Fades the old text out one alpha step per tick, swaps in nextText at zero, then fades it
         * in; finishing always restores full alpha and restarts TransitionTimer, which closes the
         * cycle.
         */
        private class FadeOutTimer extends CountDownTimer {
            /**
             * @param millisInFuture    The number of millis in the future from the call
             *                          to {@link #start()} until the countdown is done and
             *                          {@link #onFinish()} is called.
             * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
             */
            public FadeOutTimer(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onFinish() {
                // If the fade did not reach zero within the second, the text is swapped here
                // instead.
                if (fadingText) {
                    currentProperty.text = nextText;
                    showProperty(currentProperty);
                }
                fadingText = false;
                textAlpha = 0xff;
                textPaint.setAlpha(textAlpha);
                if (transitionTimer != null)
                    transitionTimer.cancel();
                transitionTimer = new TransitionTimer(transitionTime);
                transitionTimer.start();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished % 200 == 0)
                    logger.debug(String.format("%s Timer: %.3f seconds to finish", "FadeOutText", (millisUntilFinished*1.0)/1000));
                // Fading out the current text
                if (fadingText)
                    textAlpha -= 1;
                // Check that we must change the text
                if (textAlpha <= 0) {
                    textAlpha = 0;
                    currentProperty.text = nextText;
                    showProperty(currentProperty); // change the text
                    fadingText = false;
                }
                // Fading in the text
                if (!fadingText && textAlpha < 0xff) {
                    textAlpha += 1;
                }
                textPaint.setAlpha(textAlpha);
            }
        }

        /**
         * Counts down the time until the next property transition starts.
         */
        private class TransitionTimer extends CountDownTimer {
            public TransitionTimer(long millisInFuture) {
                // Ticks every 10 seconds, used only for logging.
                super(millisInFuture, 10000);
            }

            @Override
            public void onFinish() {
                // An empty list means the feed failed or was cleared, so it is fetched again
                // instead of fading.
                if (availableProperties.isEmpty()) {
                    logger.warn("Found no available properties. Restart fectching process");
                    reloadFeed();
                } else {
                    transitioning = true;
                    if (crossFadeTimer != null)
                        crossFadeTimer.cancel();
                    // If pendingProperties is empty, no second image is drawn during the fade, and
                    // advanceProperty then requests the feed again.
                    crossFadeTimer = new CrossFadeTimer(1000, 1);
                    crossFadeTimer.start();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                logger.debug(String.format(Locale.getDefault(), "%s Timer: %2.1f seconds to finish", "Transition",
                        (millisUntilFinished*1.0)/1000));
            }
        }

        /**
         * Receives locale changes and updates the texts shown by the engine
         */
        public class LocaleChangeReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                Service service = serviceRef.get();
                if (service != null) {
                    Resources resources = service.getResources();
                    registrationText = resources.getString(R.string.wallpaper_regis);
                    loadingText = resources.getString(R.string.drawer_loading);
                    internetRequiredText = resources.getString(R.string.wallpaper_internet_required);
                    registrationProperty.text = registrationText;
                }
                reloadFeed();
                // With the service gone, the network check is skipped and the registration screen
                // is shown while the feed reloads.
                if (service == null || NetworkUtils.isNetworkAvailable(service.getApplicationContext())) {
                    showProperty(registrationProperty);
                } else {
                    showInternetRequired();
                }
            }
        }

        /**
         * Receives connectivity changes and notifies the engine.
         */
        public class ConnectivityReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (serviceRef.get() == null || !NetworkUtils.isNetworkAvailable(serviceRef.get().getApplicationContext())) {
                    showInternetRequired();
                } else {
                    if (availableProperties.isEmpty()) {
                        reloadFeed();
                    }
                }
            }
        }
    }
}
