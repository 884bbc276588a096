/*
 * Draws a live wallpaper that shows one feed item at a time: its image fitted to the screen, a
 * title drawn along a vertical path on the chosen side, a gradient band behind it, and a 256 by
 * 256 crop of a world map with a pin over the item's location. The constructor reads the saved
 * preferences, measures the display, builds the paints and the default item, and shows that item.
 * Outside preview, onCreate asks the FeedLoader for the selected feed. Loaded items come back
 * through onItemsLoaded, and each image is fetched with an ImageLoadCallback. Finished items reach
 * queueItem, which either shows the item at once or holds one pending item for nextItem. While
 * visible, a Handler repaints roughly every 41 ms, and changes to preferences, network and locale
 * reset or adjust the shared state.
 */
package com.draneria.spg.extras.wallpaper;

import android.app.Service;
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
import android.net.ConnectivityManager;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.maps.model.LatLng;
import com.draneria.spg.R;
import com.draneria.spg.util.ViewUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;

class ImageEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener, FeedListener {

    /**
     * The engine registers itself as a listener on this preference file in the constructor and
     * unregisters in onDestroy, so settings saved elsewhere reach onSharedPreferenceChanged while
     * the engine lives.
     */
    private SharedPreferences prefs;

    /**
     * Source image for renderLocation, which offsets it so the item's projected location falls
     * under the pin.
     */
    private final Bitmap worldMap;

    /**
     * Scaled to 16 by 32 pixels; renderLocation uses its width and height to line the map up under
     * the pin tip.
     */
    private final Bitmap pinIcon;

    /**
     * Held weakly; each use checks get() for null and skips its work once the service is gone.
     */
    final WeakReference<Service> serviceRef;

    private FeedLoader feedLoader;

    /**
     * Used only to shuffle feedItems in nextItem when choosing the next image to preload.
     */
    private static final Random random = new SecureRandom();

    /**
     * Vertical line along which the title is drawn; updateLayout rebuilds it for "right" and
     * "left".
     */
    private Path path;

    /**
     * baseY, pinX and pinY are set together by updateLayout; pinX and pinY are the top-left corner
     * where paintFrame draws locationBitmap.
     */
    private int baseY;

    private int pinX;

    private int pinY;

    /**
     * Rebuilt as a new 256 by 256 bitmap each time showItem runs.
     */
    private Bitmap locationBitmap;

    /**
     * Period handed to each TransitionTimer; the constructor replaces this value with the saved
     * preference, or 300000, or 15000 in debug mode.
     */
    int transitionTime = 30000;

    /**
     * Compared against "right", "left" and "off"; any other value leaves the previous path and
     * gradient in place.
     */
    private String displaySide = "right";

    private final Handler handler = new Handler();

    private final Rect bitmapRect = new Rect();

    final Paint paint = new Paint();

    final TextPaint textPaint = new TextPaint();

    private final Paint gradientPaint = new Paint();

    private final Rect gradientRect = new Rect();

    /**
     * Shown when the feed is empty; LocaleChangedReceiver rewrites its title after a language
     * change.
     */
    final FeedItem defaultItem;

    /**
     * Template for the offline message; its id of 0 lets the next queued item replace it at once.
     */
    private final FeedItem loadingItem;

    /**
     * Items whose images have loaded and are waiting to be shown; queueItem adds only when the
     * list is empty, so it holds at most one entry.
     */
    private final LinkedList<FeedItem> pendingItems = new LinkedList<FeedItem>();

    /**
     * ImageLoadCallback per item id, added in loadImage, removed when queueItem receives that
     * item, and cleared on reset.
     */
    private final SparseArray<ImageLoadCallback> loaders = new SparseArray<ImageLoadCallback>(
            FeedLoader.INITIAL_CAPACITY);

    /**
     * Every item of the current feed; nextItem shuffles this list in place.
     */
    final List<FeedItem> feedItems = Collections.synchronizedList(new ArrayList<FeedItem>());

    /**
     * Created from defaultItem, then changed in place through setFrom by showItem and
     * showOfflineMessage rather than reassigned.
     */
    FeedItem currentItem;

    TransitionTimer transitionTimer;

    FetchTimer fetchTimer;

    RetryTimer retryTimer;

    private int screenWidth;

    private int screenHeight;

    /**
     * When true, paintFrame draws the first pending item over the current one; hiding the
     * wallpaper sets it back to false.
     */
    boolean showingNext = false;

    boolean ready = false;

    private float scrollOffset = 0;

    private float offset = 0;

    /**
     * alpha, fadeOffset and textAlpha are restored to 255, 0 and 255 when the wallpaper is hidden,
     * and the two alphas are pushed into the paints.
     */
    int alpha = 255;
    int fadeOffset = 0;
    int textAlpha = 255;

    /**
     * Removed before every repost in redraw, so at most one frame is ever queued on the handler.
     */
    private final Runnable frameCallback = new RedrawTask(this);

    /**
     * Feed passed to feedLoader.load; it is 0 when nothing is saved.
     */
    private int feedId;

    /**
     * These three strings are static, so all engines share them, and LocaleChangedReceiver reloads
     * them.
     */
    static String registrationText;

    static String loadingText;

    static String internetRequiredText;

    /**
     * Static and soft, so engines share one scaled background and the garbage collector may
     * reclaim it under memory pressure; loadBackground decodes it again once it has been cleared.
     */
    private static SoftReference<Bitmap> cachedBackground;

    /**
     * Both receivers are created and registered in onCreate only while the service is alive;
     * onDestroy unregisters whichever were created.
     */
    private NetworkReceiver networkReceiver;

    private LocaleChangedReceiver localeReceiver;

    public ImageEngine(WallpaperService service) {
        service.super();
        serviceRef = new WeakReference<Service>(service);
        feedLoader = new FeedLoader(service, this);
        prefs = service.getSharedPreferences("spg_live_wallpaper_prefs",
                Context.MODE_PRIVATE);
        feedId = prefs.getInt("spg_live_wallpaper_feed", 0);
        displaySide = prefs.getString("spg_live_wallpaper_show_display", "right");
        // SharedPreferences.getInt throws ClassCastException when the key holds a value of another
        // type; the catch overwrites it with the int 300000, so later reads and the settings
        // screen succeed.
        try {
            transitionTime = prefs.getInt("spg_live_wallpaper_transition_time",
                    300000);
        } catch (Exception ex) {
            transitionTime = 300000;
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("spg_live_wallpaper_transition_time");
            editor.putInt("spg_live_wallpaper_transition_time", 300000);
            editor.apply();
        }
        prefs.registerOnSharedPreferenceChangeListener(this);

        final Resources resources = service.getResources();

        registrationText = resources.getString(R.string.wallpaper_regis);
        loadingText = resources.getString(R.string.drawer_loading);
        internetRequiredText = resources.getString(R.string.wallpaper_internet_required);
        // updateLayout must come before initPaints and loadBackground, because both read
        // screenWidth, screenHeight or gradientRect, which are still zero before it runs.
        updateLayout();
        initPaints();
        worldMap = BitmapFactory.decodeResource(resources, R.drawable.map_world_default_drop);
        pinIcon = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(resources, R.drawable.wallpaper_pin), 16, 32, true);


        final Bitmap background = loadBackground(resources);

        defaultItem = new FeedItem(0, registrationText, new LatLng(39.187255, -106.821415), "", "", background);
        loadingItem = new FeedItem(0, loadingText, new LatLng(0.0, 0.0), "", "", background);

        currentItem = new FeedItem(defaultItem);
        // create the timer, but don't start it until an image has loaded.
        transitionTime = LiveWallpaperService.debugMode ? 15000 : transitionTime;
        transitionTimer = new TransitionTimer(this, transitionTime);
        // Renders the location bitmap for the default item, so paintFrame has a locationBitmap
        // before the first frame.
        showItem(currentItem);
    }

    /**
     * Uses double-checked locking on the class so that only one engine decodes the resource. The
     * bound is the longer screen side in width and twice the shorter side in height. For a 1080 by
     * 1920 screen, maxWidth is 1920 and maxHeight is 2160.
     */
    private Bitmap loadBackground(Resources resources) {
        if (cachedBackground == null || cachedBackground.get() == null) {
            synchronized (ImageEngine.class) {
                if (cachedBackground == null || cachedBackground.get() == null) {
                    final Bitmap decodeResource = BitmapFactory.decodeResource(resources, R.drawable.regis_aspen);
                    final int maxHeight = Math.min(screenHeight, screenWidth) * 2;
                    final int maxWidth = Math.max(screenHeight, screenWidth);
                    final Bitmap scaledBitmap = BitmapUtils.scaleBitmap(decodeResource, maxWidth, maxHeight);
                    cachedBackground = new SoftReference<Bitmap>(scaledBitmap);

                }
            }
        }
        return cachedBackground.get();
    }

    private void setFeedId(int feedId) {
        this.feedId = feedId;
        reset();
    }

    /**
     * Layers are painted back to front: black fill, current image, pending image when showingNext
     * is set, then the location map, gradient and title unless displaySide is "off".
     */
    private void paintFrame(Canvas canvas) {
        canvas.save();
        canvas.drawColor(Color.BLACK);

        Bitmap bitmap;
        if (currentItem != null && currentItem.bitmap != null && !currentItem.bitmap.isRecycled()) {
            bitmap = currentItem.bitmap;
            BitmapUtils.fitBitmap(bitmapRect, bitmap, screenHeight, screenWidth, scrollOffset);
            canvas.drawBitmap(bitmap, null, bitmapRect, paint);
        }

        if (showingNext && !pendingItems.isEmpty()) {
            FeedItem pendingItem = null;
            // The catch covers the list being emptied between the isEmpty check and getFirst.
            try {
                pendingItem = pendingItems.getFirst();
            } catch (NoSuchElementException e) {
                LiveWallpaperService.logger.debug(e.getMessage());
            }
            if (pendingItem != null && pendingItem.bitmap != null && !pendingItem.bitmap.isRecycled()) {
                bitmap = pendingItem.bitmap;
                BitmapUtils.fitBitmap(bitmapRect, bitmap, screenHeight, screenWidth, scrollOffset);
                canvas.drawBitmap(bitmap, null, bitmapRect, paint);
            }
        }

        if (!TextUtils.equals(displaySide, "off")) {
            if (currentItem.hasLocation()) {
                canvas.drawBitmap(locationBitmap, pinX, pinY, textPaint);
            }
            canvas.drawRect(gradientRect, gradientPaint);
            canvas.drawTextOnPath(currentItem.title, path, 0, 0, textPaint);
        }

        canvas.restore();
    }

    /**
     * Projects the location onto a 464 by 238 reference frame, then scales that point to the real
     * map size. The map is shifted so the point sits under the pin drawn at (128, 128). For
     * example, on a map 238 pixels tall, latitude 0 gives y = 140, so the map's top edge lands at
     * 128 - 140 + 32 = 20.
     */
    private void renderLocation(LatLng location) {

        final double latRads = BitmapUtils.toRadians(location.latitude);
        final double lngRads = BitmapUtils.toRadians(location.longitude);
        final float x = (float) (BitmapUtils.projectedDistance(latRads, lngRads) * 110 + 208);
        final float y = (float) (140 - (latRads * 100));

        final float xScale = (float) (x * (worldMap.getWidth() * 1.0 / 464.0));
        final float yScale = (float) (y * (worldMap.getHeight() * 1.0 / 238.0));

        locationBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas();
        canvas.setBitmap(locationBitmap);
        // When either bitmap has been recycled, locationBitmap stays transparent instead of
        // failing.
        if (!worldMap.isRecycled() && !pinIcon.isRecycled()) {
            canvas.drawBitmap(worldMap, 128 - xScale + (pinIcon.getWidth() / 2), 128 - yScale
                    + pinIcon.getHeight(), null);
            canvas.drawBitmap(pinIcon, 128, 128, null);
        }
    }

    /**
     * Only an existing timer is replaced, and the new one starts right away, so the new period
     * takes effect without waiting for the old timer to fire.
     */
    private void setTransitionTime(int newTime) {
        transitionTime = newTime;
        if (transitionTimer != null) {
            transitionTimer.cancel();
            transitionTimer = new TransitionTimer(this, transitionTime);
            transitionTimer.start();
        }
    }

    /**
     * currentItem is updated in place, so paintFrame sees the new title and bitmap on its next
     * frame.
     */
    private void showItem(FeedItem newItem) {
        currentItem.setFrom(newItem);
        float [] outWidths = new float[1];
        textPaint.breakText(newItem.title, true,
                screenHeight - (screenHeight / 8) - (screenHeight / 8), outWidths);
        renderLocation(newItem.location);
    }

    /**
     * In portrait, twice the screen width is requested so the image can scroll with the
     * home-screen pages; a 1080 by 1920 screen asks for 2160 by 1920. In landscape the image is
     * requested at screen size. An empty URL is passed on as null.
     */
    private void loadImage(FeedItem item) {
        final Service service = serviceRef.get();
        if (service == null) {
            LiveWallpaperService.logger.debug("Skip processing image since service is dead");
            return;
        }
        final int width = isLandscape() ? screenWidth : 2 * screenWidth;
        final int height = screenHeight;

        ImageLoadCallback callback = new ImageLoadCallback(this, item);
        final String imageUrl = TextUtils.isEmpty(item.imageUrl) ? null : item.imageUrl;
        ViewUtils.loadImage(callback, service.getApplicationContext(), imageUrl, width, height, true);
        loaders.put(item.id, callback);
    }

    /**
     * Returns early when the service is gone, leaving the paints at their defaults.
     */
    private void initPaints() {
        final Service service = serviceRef.get();
        if (service == null) {
            return;
        }
        Paint paint = this.paint;
        TextPaint textPaint = this.textPaint;
        Paint gradientPaint = this.gradientPaint;

        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint.setColor(0xFFFFFFFF);
        // Text size is 15 density-independent pixels rounded to nearest; at density 2.0 this gives
        // 30.5.
        textPaint.setTextSize(15 * service.getResources().getDisplayMetrics().density + 0.5f);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);

        // The gradient fades from purple at gradientRect.top to transparent at twice the screen
        // height, and MIRROR repeats it beyond that.
        Shader shader = new LinearGradient(0, gradientRect.top, 0, 2 * screenHeight,
                Color.rgb(0x48, 0x16, 0x65), 0x00000000, Shader.TileMode.MIRROR);
        gradientPaint.setShader(shader);
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setAntiAlias(true);
    }

    private void setDisplaySide(String display) {
        displaySide = display;
        updateLayout();
    }

    /**
     * Creates the timer lazily, because setTransitionTime and the constructor may have left one in
     * place.
     */
    private void startTimer() {
        if (transitionTimer == null) {
            transitionTimer = new TransitionTimer(this, transitionTime);
        }
        transitionTimer.start();
    }

    /**
     * Rereads the display size and places the title path near one edge. On a 1080 by 1920 screen
     * with "right", the path runs at x = 1013 from y = 120 to 1800, baseY is 1280 and pinX is 108.
     * With "left", the path sits at x = 33.
     */
    private void updateLayout() {
        final Service service = serviceRef.get();
        if (service == null) {
            return;
        }
        Display display = ((WindowManager) service
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        if (TextUtils.equals(displaySide, "right")) {
            baseY = screenHeight - (screenHeight / 3);
            pinX = (screenWidth / 10);
            pinY = baseY;

            path = new Path();
            path.moveTo(screenWidth - (screenWidth / 16), (screenHeight / 16));
            path.lineTo(screenWidth - (screenWidth / 16), screenHeight - (screenHeight / 16));
            // Gradient spans x from 0.9 times the width to the full width for "right", and from 0
            // to a tenth of the width for "left".
            BitmapUtils.computeRect(gradientRect, 0, screenHeight, (int) (screenWidth * 0.9),
                    screenWidth);

        } else if (TextUtils.equals(displaySide, "left")) {
            baseY = screenHeight - (screenHeight / 3);

            pinX = (screenWidth / 10);
            pinY = baseY;

            path = new Path();
            path.moveTo((screenWidth / 32), (screenHeight / 16));
            path.lineTo((screenWidth / 32), screenHeight - (screenHeight / 16));

            BitmapUtils.computeRect(gradientRect, 0, screenHeight, 0, (int) (0.1 * screenWidth));
        }
    }

    private void stopTimers() {
        if (transitionTimer != null) {
            transitionTimer.cancel();
        }
        if (fetchTimer != null) {
            fetchTimer.cancel();
        }
        if (retryTimer != null) {
            retryTimer.cancel();
        }
    }

    private boolean isLandscape() {
        return screenWidth > screenHeight;
    }

    /**
     * With no feed items or no current item, it shows the default item and reloads. With nothing
     * pending, it only reloads. Otherwise it shows the pending item and starts loading one
     * randomly chosen item other than the outgoing and incoming ones. A feed holding only those
     * two items preloads nothing.
     */
    final void nextItem() {
        if (feedItems.isEmpty() || currentItem == null) {
            showItem(defaultItem);
            reset();
            return;
        }

        if (pendingItems.isEmpty()) {
            LiveWallpaperService.logger.warn("No available cached properties!");
            reset();
            return;
        }
        final FeedItem next = pendingItems.removeFirst();
        final int currentId = currentItem.id;
        final int nextId = next.id;
        showItem(next);

        // start loading a random item that is neither the shown nor the queued one.
        Collections.shuffle(feedItems, random);
        for (final FeedItem item : feedItems) {
            final int itemId = item.id;
            if (itemId == currentId || itemId == nextId) continue;
            loadImage(item);
            return;
        }
    }

    /**
     * feedLoader was built with this engine as its listener, so the reload reports back through
     * onItemsLoaded.
     */
    public void reset() {
        feedItems.clear();
        pendingItems.clear();
        loaders.clear();
        feedLoader.load(feedId);
    }

    /**
     * The default and loading items have id 0, so the first real item is shown at once and starts
     * the timer. After that, only one item is kept pending, and the bitmap reference of any extra
     * item is dropped.
     */
    public void queueItem(FeedItem fullItem) {
        if (currentItem == null || currentItem.id == 0) {// empty?
            showItem(fullItem);
            startTimer();
        } else {
            if (pendingItems.size() < 1) {
                pendingItems.add(fullItem);
            } else {
                fullItem.bitmap = null;
            }
        }
        final int id = fullItem.id;
        loaders.remove(id);
    }

    @Override
    public void logError(String message) {
        LiveWallpaperService.logger.error(message);
    }

    @Override
    public void onItemsLoaded(Collection<FeedItem> items) {
        for (FeedItem feedItem : items) {
            loadImage(feedItem);
            feedItems.add(feedItem);
        }
    }

    /**
     * The canvas is posted in finally so that a failure in paintFrame still releases the surface.
     * Rescheduling keeps frames coming until the wallpaper is hidden or the surface is destroyed.
     */
    protected void redraw() {
        if (isVisible()) {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    paintFrame(canvas);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            handler.removeCallbacks(frameCallback);
            // target 24 fps, so about 41 ms
            handler.postDelayed(frameCallback, 41L);
        }
    }

    /**
     * Because loadingItem has id 0, the next call to queueItem will show its item directly in
     * place of this message.
     */
    public void showOfflineMessage() {
        loadingItem.title = ImageEngine.internetRequiredText;
        currentItem.setFrom(loadingItem);
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        // Preview engines skip the feed load.
        if (!isPreview()) {
            reset();
        }

        Service service;
        if ((service = serviceRef.get()) != null) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkReceiver(this);
            service.registerReceiver(networkReceiver, intentFilter);

            IntentFilter localeFilter = new IntentFilter();
            localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
            localeReceiver = new LocaleChangedReceiver(this);
            service.registerReceiver(localeReceiver, localeFilter);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(frameCallback);
        stopTimers();
        prefs.unregisterOnSharedPreferenceChangeListener(this);

        Service service;
        if ((service = serviceRef.get()) != null) {
            if (networkReceiver != null) {
                service.unregisterReceiver(networkReceiver);
            }
            if (localeReceiver != null) {
                service.unregisterReceiver(localeReceiver);
            }
        }
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                 int yPixelOffset) {
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        // Scrolling is applied only in portrait and only once an image is showing.
        if (currentItem != null && currentItem.bitmap != null && !isLandscape()) {
            final int imageWidth = currentItem.bitmap.getWidth();
            // The image slides by its extra width times the page offset; a 2160-wide image on a
            // 1080 screen at xOffset 0.5 gives 540.
            scrollOffset = imageWidth * xOffset - screenWidth * xOffset;
            offset = xOffset;
            redraw();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (TextUtils.equals(key, "spg_live_wallpaper_transition_time")) {
            setTransitionTime(sharedPreferences.getInt(key, 300000));
        } else if (TextUtils.equals(key, "spg_live_wallpaper_feed")) {
            // A missing feed key yields -1 here, unlike the 0 default used in the constructor.
            setFeedId(sharedPreferences.getInt(key, -1));
        } else if (TextUtils.equals(key, "spg_live_wallpaper_show_display")) {
            setDisplaySide(sharedPreferences.getString(key, "right"));
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        // The layout is refreshed first, because scrollOffset depends on the new screenWidth.
        updateLayout();
        // This equals screenWidth*offset for an image twice the screen width, so a width of 1080
        // at offset 0.5 gives 540.
        scrollOffset = isLandscape() ? 0 : (2 * screenWidth - screenWidth) * offset;
        redraw();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        handler.removeCallbacks(frameCallback);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            redraw();
            startTimer();
        } else {
            handler.removeCallbacks(frameCallback);
            stopTimers();

            showingNext = false;
            alpha = 255;
            fadeOffset = 0;
            textAlpha = 255;
            paint.setAlpha(alpha);
            textPaint.setAlpha(textAlpha);
        }
    }

}
