/*
 * A horizontal scroll view that works as a sliding drawer: a left column with hotel details, an
 * offer and a caption sits beside a TileList, and the horizontal scroll is set only by code, never
 * by dragging. Drawer position is a progress value from 0 (closed) to 100 (open), which animateTo
 * maps to a pixel scroll, and DrawerAnimationRunnable steps that value with a Scroller. A tile
 * click folds the tiles, notifies the listener and opens the drawer. A click on the folded tiles
 * or on the close button reverses this.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.fragment.TileDrawerFragment;
import com.draneria.spg.tools.TileTools;

import java.lang.ref.WeakReference;

public class SideTileDrawer extends HorizontalScrollView implements TileList.OnTileEventListener {
  // Values used in animation
  private static final int DRAWER_ANIMATION_MINIMUM = 0;
  /**
   * Progress runs from the minimum (closed) to this value (fully open); animateTo divides by it to
   * get a fraction of the scrollable width.
   */
  private static final int DRAWER_ANIMATION_MAXIMUM = 100;
  /**
   * Length in milliseconds of each open or close animation, passed to Scroller.startScroll.
   */
  private static final int DRAWER_ANIMATION_DURATION = 500;
  private static final int ANIMATION_START_DELAY = 0;
  
  // Values used for layout template.
  public static final int TEMPLATE_STANDARD = 1;
  public static final int TEMPLATE_STANDARD_NO_BUTTON = 2;
  
  // Variables for any position saving and states.
  private int mNextTileScroll = -1;
  /**
   * Set in onMeasure to a quarter of the tile list width; both the drawer width and the scroll
   * range subtract it.
   */
  private int mDrawerMargin = 0;
  /**
   * Becomes true only when an open animation finishes and false only when a close animation
   * finishes, so it keeps its old value while an animation runs.
   */
  private boolean mDrawerOpen = false;
  private float mAnimatedAmount;
  
  // Other UI Elements.
  private LinearLayout mDrawer;
  private LinearLayout mLeftColumn;
  private TextView mPhotoCaption = null;
  private TileList mTileList;
  
  /**
   * Index of the tile that opened the drawer, or -1 when none is selected; openDrawer leaves it
   * unchanged.
   */
  private int mLastSelectedTileIndex = -1;
  
  /**
   * Held weakly, so the caller must keep the listener alive elsewhere; once it is collected, every
   * notification is silently dropped.
   */
  private WeakReference<OnDrawerEventListener> mEventListener;
  
  //
  // Constructors
  //
  
  public SideTileDrawer(Context context) {
    super(context);
    init();
  }
  
  public SideTileDrawer(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }
  
  public SideTileDrawer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }
  
  private void init() {
    setWillNotDraw(false);         // onDraw applies any pending tile list scroll
  }
  
  //
  // Public Interface
  //
  
  public void addTile(View smallTile) {
    mTileList.addTile(smallTile);
    // Both this view and the list are re-laid out, since onMeasure derives the left column and
    // drawer widths from the tile list's measured width.
    requestLayout();
    mTileList.requestLayout();
  }
  
  public void addTile(Context context, TileTools.TileInfo tileInfo) {
    // Unlike the other add and insert methods, this one requests no layout.
    mTileList.addTile(TileTools.getTileFromInfo(context, tileInfo));
  }
  
  public void insertTile(View smallTile, int position) {
    mTileList.addTile(smallTile, position);
    requestLayout();
    mTileList.requestLayout();
  }
  
  public void deleteTilesWithTextTag(String tag) {
    mTileList.deleteTilesWithTextTag(tag);
    requestLayout();
    mTileList.requestLayout();
  }
  
  public void clickTile(int index) {
    // The null check covers calls after onDetachedFromWindow, which clears mTileList.
    if (mTileList != null) {
      mTileList.clickTile(index);
    }
  }
  
  public CharSequence getCaption() {
    return (mPhotoCaption != null) ? mPhotoCaption.getText() : null;
  }
  
  public void setCaption(CharSequence text) {
    if (mPhotoCaption != null) {
      mPhotoCaption.setText(text);
    }
  }
  
  public void setOffer(String title, String description, final String link) {
    TextView offerTitle = (TextView) mLeftColumn.findViewById(R.id.offer_title);
    if (offerTitle != null) {
      offerTitle.setText(title);
      offerTitle.setVisibility(View.VISIBLE);
    }
    TextView offerDescription = (TextView) mLeftColumn.findViewById(R.id.offer_description);
    if (offerDescription != null) {
      // A trailing marker character is appended to the description text.
      offerDescription.setText(description + " \u25B6");
      offerDescription.setVisibility(View.VISIBLE);
      // The link is captured so that a tap reports it to the listener through onOfferClick.
      offerDescription.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onOfferClick(link);
        }
        
      });
    }
  }
  
  /**
   * Name and address taps report the hotel id and brand, while a phone tap reports the number.
   */
  public void setHotel(final TileDrawerFragment.HotelInfo info) {

    String hotelName = info.getName();
    String address = info.getAddress();
    final String phone = info.getPhoneNumber();

    // Logo
    TextView textView = (TextView) mLeftColumn.findViewById(R.id.hotel_welcome);
    View imageView = mLeftColumn.findViewById(R.id.brand_logo);
    imageView.setVisibility(View.VISIBLE);
    textView.setVisibility(View.VISIBLE);
    
    TextView hotelNameView = (TextView) mLeftColumn.findViewById(R.id.hotel_name);
    if (hotelNameView != null) {
      hotelNameView.setText(hotelName);
      hotelNameView.setVisibility(View.VISIBLE);
      hotelNameView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onNameClick(info.getId(), info.getBrand());
        }
      });
    }
    TextView hotelAddressView = (TextView) mLeftColumn.findViewById(R.id.hotel_address);
    if (hotelAddressView != null) {
      hotelAddressView.setText(address);
      hotelAddressView.setVisibility(View.VISIBLE);
      hotelAddressView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onAddressClick(info.getId(), info.getBrand());
        }
      });
    }
    TextView hotelPhoneView = (TextView) mLeftColumn.findViewById(R.id.hotel_phone);
    if (hotelPhoneView != null) {
      hotelPhoneView.setText(phone);
      hotelPhoneView.setVisibility(View.VISIBLE);
      hotelPhoneView.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          onPhoneClick(phone);
        }
      });
    }
  }
  
  public void openDrawer() {
    // Tiles fold under index 0 whatever tile was chosen before.
    mTileList.foldUnder(0);
    animateDrawerOpen();
  }
  
  public void closeDrawer() {
    // We should only allow closing if the drawer is fully open.
    if (mAnimatedAmount == DRAWER_ANIMATION_MAXIMUM) {
      // Exact equality works because animateTo only receives whole numbers from the Scroller and a
      // finished open ends on exactly 100; a close request during any animation is ignored.
      mTileList.foldOut();
      
      mLastSelectedTileIndex = -1;
      animateDrawerClosed();
    }
  }
  
  public boolean isDrawerOpen() {
    return mDrawerOpen;
  }
  
  public int getTileListScrollY() {
    return mTileList.getScrollY();
  }
  
  public void setTileListScroll(int x, int y) {
    // Before the first measure, the y offset is deferred to mNextTileScroll and applied by onDraw;
    // x is dropped in that case, and onDraw uses 0.
    if (this.getMeasuredHeight() <= 0) {
      mNextTileScroll = y;
    } else {
      mTileList.scrollTo(x, y);
    }
  }
  
  public int getSelectedTile() {
    return mLastSelectedTileIndex;
  }
  
  //
  // Helper methods for manipulating UI
  //
  
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    
    // These ids must exist in the inflated layout, since the close button and the left column are
    // used without null checks.
    mTileList = (TileList) findViewById(R.id.tile_list);
    mTileList.setOnTileEventListener(this);
    
    mLeftColumn = (LinearLayout) findViewById(R.id.left_column);
    mPhotoCaption = (TextView) mLeftColumn.findViewById(R.id.caption);
    
    mDrawer = (LinearLayout) findViewById(R.id.drawer_framelayout);
    
    ImageButton button = (ImageButton) findViewById(R.id.tile_close_button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        closeDrawer();
      }
    });
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int totalWidth = this.getMeasuredWidth();
    
    // Set the width for the non tile part.
    int tileListWidth = mTileList.getMeasuredWidth();
    
    int margin = 0;
    
    android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mLeftColumn.getLayoutParams();
    // The left column takes whatever width the tile list leaves, e.g. 800 px total with a 200 px
    // tile list gives 600 px.
    params.width = totalWidth - tileListWidth - margin;
    mLeftColumn.setLayoutParams(params);
    
    // Provide a margin for the drawer.
    mDrawerMargin = tileListWidth / 4;
    
    // Apply the margin to the tile list.
    params = (android.widget.LinearLayout.LayoutParams) mTileList.getLayoutParams();
    params.setMargins(margin, 0, 0, 0);
    
    android.view.ViewGroup.LayoutParams parentParams = mDrawer.getLayoutParams();
    // The drawer is the full width less the margin, e.g. with a 200 px tile list the margin is 50
    // and the drawer is 800 − 50 = 750 px.
    parentParams.width = totalWidth - mDrawerMargin;
    mDrawer.setLayoutParams(parentParams);
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Reapplies the current progress so the scroll position matches the new width.
    animateTo(mAnimatedAmount);
  }
  
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
  }
  
  @Override
  protected void onDetachedFromWindow() {
    // Child references are dropped on detach; clickTile, getCaption and setCaption tolerate this
    // through their null checks.
    mTileList = null;
    mDrawer = null;
    mLeftColumn = null;
    mPhotoCaption = null;
    
    super.onDetachedFromWindow();
  }
  
  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // A scroll deferred by setTileListScroll is applied once the view has been measured and is
    // drawing.
    if (mNextTileScroll >= 0) {
      setTileListScroll(0, mNextTileScroll);
      mNextTileScroll = -1;
    }
  }
  
  /**
   * Neither consuming nor intercepting touches keeps the user from dragging the drawer, while
   * child views still receive their touch events.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return false;
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return false;
  }
  
  //
  // Interface implementations
  //
  
  @Override
  public void onTileFoldUnderComplete() {}
  
  @Override
  public void onTileFoldOutComplete() {}
  
  @Override
  public void onTileClicked(int index, TileTools.TileInfo info) {
    // The listener is told first, so it receives the container id before the tiles fold and the
    // drawer opens.
    notifyTileSelected(index, info);
    mTileList.foldUnder(index);
    mLastSelectedTileIndex = index;
    animateDrawerOpen();
  }
  
  @Override
  public void onFoldedTilesClicked() {
    mTileList.foldOut();
    mLastSelectedTileIndex = -1;
    animateDrawerClosed();
  }
  
  //
  // Animation and other private methods.      
  //
  
  private void animateTo(float amount) {
    // Maps progress to pixels: with a measured width of 800 and a margin of 50, an amount of 50
    // scrolls to 750 × 0.5 = 375, and 100 scrolls to 750.
    int total_width = this.getMeasuredWidth() - mDrawerMargin;
    
    scrollTo((int) (total_width * (amount / (float) DRAWER_ANIMATION_MAXIMUM)), 0);
    
    mAnimatedAmount = amount;
  }
  
  private DrawerAnimationRunnable mAnimationRunnable;
  private void animateDrawerOpen() {
    // Replacing mAnimationRunnable makes an animation already running stop at its next step,
    // because run only acts while its instance is the current one; the new animation starts from
    // wherever the old one left off.
    mAnimationRunnable = new DrawerAnimationRunnable(false);
    mAnimationRunnable.start();
  }
  
  private void animateDrawerClosed() {
    mAnimationRunnable = new DrawerAnimationRunnable(true);
    mAnimationRunnable.start();
  }
  
  private void onDrawerClosed() {
    mDrawerOpen = false;
    notifyDrawerClosed();
  }
  
  private void onDrawerOpen() {
    mDrawerOpen = true;
    notifyDrawerOpen();
  }
  
  private void onOfferClick(String link) {
    notifyOfferClicked(link);
  }
  
  private void onNameClick(long id, String brand) {
    notifyNameClicked(id, brand);
  }
  
  private void onAddressClick(long id, String brand) {
    notifyAddressClicked(id, brand);
  }
  
  private void onPhoneClick(String phone) {
    notifyPhoneClicked(phone);
  }
  
  //
  // Event Notifications
  //
  
  private void notifyDrawerClosed() {
    OnDrawerEventListener eventListener = getOnDrawerEventListener();
    if (eventListener != null) {
      eventListener.onDrawerClosed();
    }
  }
  
  private void notifyDrawerOpen() {
    
    OnDrawerEventListener eventListener = getOnDrawerEventListener();
    if (eventListener != null) {
      eventListener.onDrawerOpen();
    }
  }
  
  private void notifyNameClicked(long id, String brand) {
    OnDrawerEventListener eventListener = getOnDrawerEventListener();
    if (eventListener != null) {
      eventListener.onNameClicked(id, brand);
    }
  }
  
  private void notifyPhoneClicked(String phone) {
    OnDrawerEventListener eventListener = getOnDrawerEventListener();
    if (eventListener != null) {
      eventListener.onPhoneClicked(phone);
    }
  }
  
  private void notifyAddressClicked(long id, String brand) {
    OnDrawerEventListener eventListener = getOnDrawerEventListener();
    if (eventListener != null) {
      eventListener.onAddressClicked(id, brand);
    }
  }
  
  private void notifyOfferClicked(String link) {
    OnDrawerEventListener eventListener = getOnDrawerEventListener();
    if (eventListener != null) {
      eventListener.onOfferClicked(link);
    }
  }
  
  private void notifyTileSelected(int index, TileTools.TileInfo info) {
    OnDrawerEventListener eventListener = getOnDrawerEventListener();
    if (eventListener != null) {
      // On the first call the container is found by layout id, tagged and given a new id raised by
      // a whole number from 10000 to 19999; later calls cannot find the old id, so they fall back
      // to the tag.
      View container = mDrawer.findViewById(R.id.drawer_content);
      if (container == null) {
        container = mDrawer.findViewWithTag("drawer_content");
      } else {
        container.setTag("drawer_content");
        
        // Set a random id on container.
        container.setId(container.getId() + (int) Double.parseDouble(String.valueOf((Math.random() * 10000) + 10000)));
      }
      
      // The listener gets the container's current id, which differs from the layout id after the
      // first selection.
      eventListener.onTileSelected(index, info, container.getId());
    }
  }
  
  //
  // Other classes
  //
  /********************************************************************
   * Implementation of Runnable to animate the sliding drawer.
   ********************************************************************/
  public class DrawerAnimationRunnable implements Runnable {
    // Flag that tells run() to start the scroll on its next call.
    private boolean mRestartAnimation = false;
    
    // Flag to determine if we are animating to an open or closed state. True if we are animating closed.
    private boolean mAnimateToClosed = false;
    
    // Instance of the scroller object that does all the work.
    private Scroller mScroller;
    
    /**
     * Each instance animates once in one direction; the direction is fixed here, while the start
     * value is read on the first run.
     */
    public DrawerAnimationRunnable(boolean animateToClosed) {
      mScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
      mAnimateToClosed = animateToClosed;
    }
    
    public void start() {
      mRestartAnimation = true;
      // Posts to the view's message queue, so the first step runs after the current event has been
      // handled.
      SideTileDrawer.this.postDelayed(this, ANIMATION_START_DELAY);
    }
    
    public void stop() {
      SideTileDrawer.this.removeCallbacks(this);
      // Clearing the owner's reference stops any later steps of this instance from acting and
      // marks no animation as running.
      SideTileDrawer.this.mAnimationRunnable = null;
    }
    
    @Override
    public void run() {
      if (SideTileDrawer.this.mAnimationRunnable == this) {
        if (mRestartAnimation) {
          // The Scroller's y axis carries progress, not pixels: e.g. reversing an opening halfway
          // starts a close at 50 with a delta of −50, and the progress is truncated to a whole
          // number.
          int startValue = (int) SideTileDrawer.this.mAnimatedAmount;
          int endValue = (mAnimateToClosed ? DRAWER_ANIMATION_MINIMUM : SideTileDrawer.DRAWER_ANIMATION_MAXIMUM);
          mScroller.startScroll(0, startValue, 0, endValue - startValue, DRAWER_ANIMATION_DURATION);
          mRestartAnimation = false;
        }
        
        // computeScrollOffset reports whether the animation is still in progress; the last steps
        // land on the end value before the callbacks fire.
        boolean moreUpdates = mScroller.computeScrollOffset();
        SideTileDrawer.this.animateTo(mScroller.getCurrY());
        if (moreUpdates) {
          SideTileDrawer.this.invalidate();
          // Reposts itself, so each pass advances one step until the Scroller finishes.
          SideTileDrawer.this.post(this);
        } else {
          // Remove this runnable so we don't affect any new animation to play.
          stop();
          
          if (mAnimateToClosed) {
            onDrawerClosed();
          } else {
            onDrawerOpen();
          }
        }
      }
    }
  }
  
  /****************************************************************************
   * The interface that must be implemented in order to receive events from this class.
   ****************************************************************************/
  public interface OnDrawerEventListener {
    public void onDrawerOpen();
    public void onDrawerClosed();
    public void onPhoneClicked(String phoneNumber);
    public void onNameClicked(long id, String brand);
    public void onAddressClicked(long id, String brand);
    public void onOfferClicked(String url);
    /**
     * containerResourceId is the id the drawer content container holds at selection time, assigned
     * in notifyTileSelected.
     */
    public void onTileSelected(int index, TileTools.TileInfo info, int containerResourceId);
  }
    
  public void setOnDrawerEventListener(OnDrawerEventListener listener) {
    mEventListener = new WeakReference<OnDrawerEventListener>(listener);
  }
  
  private OnDrawerEventListener getOnDrawerEventListener() {
    return mEventListener != null ? mEventListener.get() : null;
  }
}
