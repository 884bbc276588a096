/*
 * Builds a list adapter whose rows are either image rows or optional header rows. Each image row
 * is filled from a configured layout with a fixed number of image slots, and a header row is
 * placed at the start of each image category. Builder collects the row templates and hands them to
 * the private constructor. updateFancyImages then groups the images by category, picks templates
 * at random and copies them into mFancyRows, keeping mCategories parallel to it. getView inflates
 * each row, caches a FancyImageHolder in the view's tag and asks the row to bind its images
 * through the image handler, which defaults to the adapter's own onProcessImage.
 */
package com.draneria.spg.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.util.FancyImageTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represent an adapter that is used to display a list of fancy images
 */
public class FancyPhotoAdapter extends BaseAdapter implements FancyImageTools.FancyImageHandler {

  private static final Logger log = LoggerFactory.getLogger(FancyPhotoAdapter.class);

  ///////////////////////////////////////////////////////////////////////////////////////////
  // BUILDER
  ///////////////////////////////////////////////////////////////////////////////////////////
  public static class Builder {
    /**
     * Held strongly only until build, which wraps it in a WeakReference so the adapter does not
     * keep the context alive.
     */
    private final Context mContext;

    /**
     * If this is left null, build substitutes the adapter itself, so images are loaded by
     * onProcessImage.
     */
    private FancyImageTools.FancyImageHandler mImageHandler;
    private FancyImageTools.FancyRow mHeaderRowHandler;
    private int mLoadingDrawableId = -1;
    private boolean mUseInfiniteLoop = false;
    /**
     * Templates are kept in insertion order, and that order becomes the view type order in the
     * adapter.
     */
    private List<FancyImageRow> mImageRowHandlers = new ArrayList<FancyImageRow>();

    public Builder(Context context) {
      mContext = context;
    }

    public Builder setExternalImageHandler(FancyImageTools.FancyImageHandler imageHandler) {
      mImageHandler = imageHandler;
      return this;
    }

    public Builder setHeaderRowHandler(FancyImageTools.FancyRow fancyRow) {
      // A header row carries no image slots, so any template with images is rejected; passing null
      // disables captions.
      if (fancyRow != null && fancyRow.getImageCount() != 0)
        throw new IllegalArgumentException("Header row should have image count equal to 0");
      mHeaderRowHandler = fancyRow;
      return this;
    }

    public Builder setInfiniteLoopEnabled(boolean useInfiniteLoop) {
      mUseInfiniteLoop = useInfiniteLoop;
      return this;
    }

    public Builder addImageRowHandler(int rowLayoutId, int... imageIds) {
      // Image view ids are kept in slot order, so the i-th id receives the i-th image taken for
      // the row; the constructor throws if no ids are given.
      FancyImageRow imageRow = new FancyImageRow(rowLayoutId, imageIds);
      mImageRowHandlers.add(imageRow);
      return this;
    }

    public FancyPhotoAdapter build() {
      FancyPhotoAdapter adapter = new FancyPhotoAdapter();
      adapter.mContext = new WeakReference<Context>(mContext);

      if (mImageHandler == null) {
        // The fallback is chosen before the loop so every template gets the same handler.
        mImageHandler = adapter;
      }
      if (mLoadingDrawableId != -1) {
        adapter.mLoadingBitmapResourceId = mLoadingDrawableId;
        if (mHeaderRowHandler != null) {
          log.warn("External Image Handler is found. The loading image will not be used anyway.");
        }
      }

      adapter.mHeaderRowHandler = mHeaderRowHandler;
      adapter.mUseInfiniteLoop = mUseInfiniteLoop;

      // Starts at Integer.MAX_VALUE, so with no templates it stays there and updateFancyImages
      // never reaches its thresholds and builds no rows; with templates of 2, 3 and 4 images it
      // ends at 2.
      int minTemp = Integer.MAX_VALUE;
      for (FancyImageRow fancyImageRow : mImageRowHandlers) {
        // Setting external image handler for all inner rows
        fancyImageRow.setImageHandler(mImageHandler);
        adapter.addImageRowHandler(fancyImageRow);
        // Use this loop to find the minimal amount of pictures
        int rowImageCount = fancyImageRow.getImageCount();
        if (rowImageCount < minTemp) {
          minTemp = rowImageCount;
        }
      }
      if (minTemp > 1) {
        log.warn("Given FancyRow handlers have a minimal image count " +
            "greater than one, so some images will not be displayed");
      }
      adapter.mMinimalImageCount = minTemp;

      return adapter;
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////
  // INNER CLASSES
  ///////////////////////////////////////////////////////////////////////////////////////////
  private static class FancyImageRow implements FancyImageTools.FancyRow {

    private final int mLayoutId;
    private final int[] mImageIds;
    private final FancyImageTools.FancyImage[] mImages;
    /**
     * Weak, so a row never keeps the handler alive; once the handler is collected, the row skips
     * image binding.
     */
    private WeakReference<FancyImageTools.FancyImageHandler> mImageHandler;

    public FancyImageRow(int layoutId, int... imageIds) {
      if (imageIds == null || imageIds.length == 0)
        throw new IllegalArgumentException("Image Row should contain at least one image view");
      mLayoutId = layoutId;
      mImageIds = imageIds;

      // Filled per row instance through setFancyImage; the templates held by the adapter keep
      // theirs empty.
      mImages = new FancyImageTools.FancyImage[mImageIds.length];
    }

    public void setImageHandler(FancyImageTools.FancyImageHandler imageHandler) {
      mImageHandler = new WeakReference<FancyImageTools.FancyImageHandler>(imageHandler);
    }

    @Override
    public int getLayoutId() {
      return mLayoutId;
    }

    @Override
    public int getImageCount() {
      return mImageIds.length;
    }

    @Override
    public FancyImageTools.FancyViewHolder newViewHolder() {
      return new FancyImageHolder(mImageIds);
    }

    @Override
    public FancyImageTools.FancyRow newInstance() {
      // The copy shares the id array but gets its own image array, so rows built from the same
      // template hold different images.
      FancyImageRow fancyImageRow = new FancyImageRow(mLayoutId, mImageIds);
      if (mImageHandler != null) {
        fancyImageRow.setImageHandler(mImageHandler.get());
      }
      return fancyImageRow;
    }

    @Override
    public void onRowViewCreate(int position, View rowView, String cateogory) {
      // Binds each slot's image view to its stored image; the tag must already hold a
      // FancyImageHolder from newViewHolder, which getView ensures before calling here.
      try {
        FancyImageHolder holder = (FancyImageHolder) rowView.getTag();
        for (int i = 0; i < getImageCount(); i++) {
          ImageView imageView = holder.mImageViews[i];
          FancyImageTools.FancyImage fancyImage = mImages[i];
          FancyImageTools.FancyImageHandler imageHandler = mImageHandler.get();
          if (imageHandler != null) {
            imageHandler.onProcessImage(imageView, fancyImage);
          }
        }
      } catch (ClassCastException e) {
        // Rethrown with a message naming the holder type the tag must have.
        throw new ClassCastException("Holder should be a fancyImageHolder");
      }
    }

    public void setFancyImage(int imageIndex, FancyImageTools.FancyImage fancyImage) {
      // imageIndex must be below getImageCount, otherwise the array access throws.
      mImages[imageIndex] = fancyImage;
    }
  }

  private static class FancyImageHolder implements FancyImageTools.FancyViewHolder {
    private final int[] mImageIds;
    private ImageView[] mImageViews; // all available image views in row

    public FancyImageHolder(int... imageIds) {
      if (imageIds == null || imageIds.length == 0)
        throw new IllegalArgumentException
            ("Image holder should contain at least one image view");
      mImageIds = imageIds;
      mImageViews = new ImageView[mImageIds.length];
    }

    @Override
    public void setViews(ViewGroup extractList) {
      // Views are looked up under the row view in slot order; an id not found there leaves null in
      // that slot.
      for (int i = 0; i < mImageIds.length; i++) {
        int imageResId = mImageIds[i];
        mImageViews[i] = (ImageView) extractList.findViewById(imageResId);
      }
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////
  // INSTANCE PROPERTIES
  ///////////////////////////////////////////////////////////////////////////////////////////
  private WeakReference<Context> mContext;
  /**
   * Smallest image count among the templates, set by the builder; it decides whether a category
   * still gets a header and image rows.
   */
  private int mMinimalImageCount;
  private int mLoadingBitmapResourceId;
  private boolean mUseInfiniteLoop;

  private FancyImageTools.FancyRow mHeaderRowHandler; // optional header row
  /**
   * Parallel to mViewTypes: entry i holds template i, and mViewTypes holds its layout id.
   */
  private List<FancyImageRow> mImageRowHandlers = new ArrayList<FancyImageRow>();
  private List<String> mCategories = new ArrayList<String>();
  private List<Integer> mViewTypes = new ArrayList<Integer>();
  /**
   * Built rows in display order; mCategories holds each row's category at the same index.
   */
  private List<FancyImageTools.FancyRow> mFancyRows = new ArrayList<FancyImageTools.FancyRow>();

  ///////////////////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTOR
  ///////////////////////////////////////////////////////////////////////////////////////////
  // instances are created through the Builder
  private FancyPhotoAdapter() {
    mMinimalImageCount = 0;
    mUseInfiniteLoop = false;
  }

  ///////////////////////////////////////////////////////////////////////////////////////////
  // ADAPTER OVERRIDES
  ///////////////////////////////////////////////////////////////////////////////////////////
  @Override
  public int getCount() {
    // Integer.MAX_VALUE lets the list scroll practically without end, and getActualPosition folds
    // positions back onto the real rows; with no rows 0 is returned, so the modulo is never
    // reached.
    int size = mFancyRows.size();
    if (mUseInfiniteLoop && size > 0) return Integer.MAX_VALUE;
    return size;
  }

  @Override
  public Object getItem(int position) {
    return mFancyRows.get(getActualPosition(position));
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    int handlerCount = mImageRowHandlers.size();
    handlerCount += isCaptionEnabled() ? 1 : 0;
    return handlerCount;
  }

  @Override
  public int getItemViewType(int position) {
    // The view type is the index of the first template with the row's layout id, so rows that
    // share a layout can recycle each other's views.
    FancyImageTools.FancyRow fancyRow = (FancyImageTools.FancyRow) getItem(getActualPosition(position));
    int layoutId = fancyRow.getLayoutId();
    return mViewTypes.indexOf(layoutId);
  }

  @Override
  public View getView(int position, View rowView, ViewGroup parent) {
    // If the context has been collected, the given view is returned untouched, which may be null.
    Context context = mContext.get();
    if (context == null) return rowView;

    int actualPosition = getActualPosition(position);
    FancyImageTools.FancyRow fancyRow = (FancyImageTools.FancyRow) getItem(actualPosition);

    if (rowView == null) {
      LayoutInflater rowInflater = LayoutInflater.from(context);
      if (parent == null) return null;
      // Inflated without attaching, because the list view attaches the returned row itself.
      rowView = rowInflater.inflate(fancyRow.getLayoutId(), parent, false);
    }

    // Create view holder if it does not exist yet
    FancyImageTools.FancyViewHolder fancyViewHolder = (FancyImageTools.FancyViewHolder) rowView.getTag();
    // A recycled view keeps its holder in the tag, so its image views are looked up only once per
    // inflated view.
    if (fancyViewHolder == null) {
      fancyViewHolder = fancyRow.newViewHolder();
      fancyViewHolder.setViews((ViewGroup) rowView);
      rowView.setTag(fancyViewHolder);
    }
    // The category is read at the wrapped position, while the raw position is passed on to the
    // row.
    String category = mCategories.get(actualPosition);
    fancyRow.onRowViewCreate(position, rowView, category);

    return rowView;
  }

  private int getActualPosition(int position) {
    // With 3 rows, position 7 maps to 7 % 3 = 1.
    return mUseInfiniteLoop ? position % mFancyRows.size() : position;
  }

  ///////////////////////////////////////////////////////////////////////////////////////////
  // IMAGE FUNCTIONALITY
  ///////////////////////////////////////////////////////////////////////////////////////////
  public void updateFancyImages(Collection<? extends FancyImageTools.FancyImage> fancyImages) {
    // Previous rows are always discarded first, so a null or empty collection leaves the adapter
    // with no rows.
    mFancyRows.clear();
    mCategories.clear();
    if (fancyImages == null || fancyImages.isEmpty()) return;

    // grouping images
    Map<String, LinkedList<FancyImageTools.FancyImage>> categoryImages = new LinkedHashMap<String, LinkedList<FancyImageTools.FancyImage>>();
    // LinkedHashMap keeps categories in the order their first image appears, and each list keeps
    // the images in their original order.
    for (FancyImageTools.FancyImage fancyImage : fancyImages) {
      String category = fancyImage.getCategory();
      if (!categoryImages.containsKey(category)) {
        categoryImages.put(category, new LinkedList<FancyImageTools.FancyImage>());
      }
      List<FancyImageTools.FancyImage> fancyImagesList = categoryImages.get(category);
      fancyImagesList.add(fancyImage);
    }

    // building rows for each category of images separately
    Random random = new Random();
    for (Map.Entry<String, LinkedList<FancyImageTools.FancyImage>> categoryEntry : categoryImages.entrySet()) {
      String category = categoryEntry.getKey();
      LinkedList<FancyImageTools.FancyImage> images = categoryEntry.getValue();

      // BUILD CATEGORY HEADER ROW (same style for the whole category)
      if (isCaptionEnabled() && images.size() >= mMinimalImageCount) {
        // Each category gets its own header copy, and only if it has enough images for at least
        // one image row.
        FancyImageTools.FancyRow headerRowCopy = mHeaderRowHandler.newInstance();
        addNewFancyRow(category, headerRowCopy);
      }

      // BUILD FANCY ROWS WITH PICTURES
      int previousLayoutId = -1;
      // First we build rows while avoiding the same layout twice in a row
      while (images.size() >= (long) mMinimalImageCount * 2) {
        // Randomly choose the next fancy row that fits the remaining images
        FancyImageTools.FancyRow fancyRow = selectNextImageRow(random, images.size());
        int currentLayout = fancyRow.getLayoutId();
        // When the drawn layout repeats the previous one and another layout could fit, the row is
        // dropped and the loop draws again without consuming images. Example: templates A (1
        // image) and B (3 images), minimum 1, 5 images. A is drawn first, leaving 4; a second A is
        // skipped because B fits. B then takes 3, leaving 1, so the loop ends (1 < 2) and the
        // final step adds one A row.
        if (currentLayout != previousLayoutId || !hasOtherFittingRow(previousLayoutId, images.size())) {
          addNewFancyImageRow(category, (FancyImageRow) fancyRow, images);
          previousLayoutId = currentLayout;
        }
      }
      // At this point we may have fewer than twice the minimal images count pictures left.
      // In this case we cannot avoid displaying rows of the same layout one after another.
      if (images.size() >= mMinimalImageCount) {
        // Any images still left after this step are not shown.
        FancyImageTools.FancyRow fancyRow = selectNextImageRow(random, images.size());
        addNewFancyImageRow(category, (FancyImageRow) fancyRow, images);
      }
    }
    notifyDataSetChanged();
    log.debug("Finishing building fancy image rows");
  }

  private FancyImageTools.FancyRow selectNextImageRow(Random random, int numberOfImagesLeft) {
    int viewCount = mImageRowHandlers.size();
    FancyImageRow fancyRow;
    do {
      // Draws until a template fits. This ends because callers only call with at least
      // mMinimalImageCount images left, which the smallest template fits. A fresh copy is returned
      // so the shared template never stores images.
      int index = random.nextInt(viewCount);
      fancyRow = mImageRowHandlers.get(index);
    } while (fancyRow.getImageCount() > numberOfImagesLeft);
    return fancyRow.newInstance();
  }

  // region PRIVATE
  // Whether a row handler with another layout can still take the remaining images
  private boolean hasOtherFittingRow(int layoutId, int numberOfImagesLeft) {
    // Used to decide whether a repeated layout can be avoided.
    for (FancyImageRow fancyImageRow : mImageRowHandlers) {
      if (fancyImageRow.getLayoutId() != layoutId && fancyImageRow.getImageCount() <= numberOfImagesLeft) {
        return true;
      }
    }
    return false;
  }

  private void addNewFancyImageRow(String category, FancyImageRow fancyImageRow, LinkedList<FancyImageTools.FancyImage> images) {
    // Consumes images from the head of the list, so the list shrinks by the row's image count;
    // callers ensure enough remain.
    for (int i = 0; i < fancyImageRow.getImageCount(); i++) {
      FancyImageTools.FancyImage fancyImage = images.removeFirst();
      fancyImageRow.setFancyImage(i, fancyImage);
    }
    addNewFancyRow(category, fancyImageRow);
  }

  private void addNewFancyRow(String category, FancyImageTools.FancyRow fancyImageRow) {
    // Both lists grow together, so the same index gives a row and its category.
    mFancyRows.add(fancyImageRow);
    mCategories.add(category);
  }

  private boolean isCaptionEnabled() {
    return mHeaderRowHandler != null;
  }
  // endregion

  // region SETTERS
  private void addImageRowHandler(FancyImageRow fancyImageRow) {
    // Null templates are ignored; the layout id is recorded too so getItemViewType can map rows to
    // view types.
    if (fancyImageRow != null) {
      mImageRowHandlers.add(fancyImageRow);
      mViewTypes.add(fancyImageRow.getLayoutId());
    }
  }
  // endregion

  ///////////////////////////////////////////////////////////////////////////////////////////
  // INTERFACE METHODS
  ///////////////////////////////////////////////////////////////////////////////////////////
  @Override
  public void onProcessImage(ImageView imageView, FancyImageTools.FancyImage fancyImage) {
    // Default image handler: it does nothing when the context is gone or the image has an empty
    // URL, and otherwise passes the URL and mLoadingBitmapResourceId to PresenterTools.setImage.
    Context context = mContext.get();
    if (context != null && !TextUtils.isEmpty(fancyImage.getRemoteUrl())) {
      PresenterTools.setImage(imageView, context, fancyImage.getRemoteUrl(), mLoadingBitmapResourceId);
    }
  }
}
