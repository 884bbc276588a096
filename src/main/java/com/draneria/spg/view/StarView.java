/*
 * Shows a rating from 0 to 5 as a row of five star images, each full, empty or filled in quarter
 * steps. The star views are created only in onFinishInflate, and updateStars reads every slot, so
 * setValue and setLarge need inflation to have run first; setClickable and setOnClickListener skip
 * missing stars instead. Values are clamped on entry, and each change redraws all five images.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draneria.spg.R;

/** Star View, based on percentage **/
public class StarView extends LinearLayout {

    private ImageView[] stars;
    private int starCount = 5;
    private float value;
    private boolean large;

    public StarView(Context c) {
        super(c);
        init();
    }

    public StarView(Context c, AttributeSet as) {
        super(c, as);
        init();
    }

    public StarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.setWillNotDraw(false);
        this.value = 0;
        this.large = false;

        stars = new ImageView[starCount];
    }

    private void updateStars() {
        for (int i = 0; i < starCount; i++) {
            // Individual stars get no description; a description is set on the row itself in
            // setClickable.
            stars[i].setContentDescription("");

            // Stars wholly below the value are full, the one star the value ends inside is drawn
            // by its fraction, and the rest are empty.
            if(value >= i+1) {
                stars[i].setImageResource(large ? R.drawable.star_large_filled : R.drawable.star_small_filled);
            }
            else if(value > i) {

                // work out the percentage within the star
                float percent = value - (float) Math.floor(value);
                // The fraction is cut down to a quarter count: for 3.6, 0.6 * 4 = 2.4 becomes 2,
                // the half image; a fraction under 0.25, as in 3.2, becomes 0 and shows an empty
                // star.
                switch((int)(percent * 4.0f)) {
                    case 0:
                        stars[i].setImageResource(large ? R.drawable.star_large_none : R.drawable.star_small_none);
                        break;
                    case 1:
                        stars[i].setImageResource(large ? R.drawable.star_large_onefourth : R.drawable.star_small_onefourth);
                        break;
                    case 2:
                        stars[i].setImageResource(large ? R.drawable.star_large_half : R.drawable.star_small_half);
                        break;
                    case 3:
                        stars[i].setImageResource(large ? R.drawable.star_large_threefourths : R.drawable.star_small_threefourths);
                        break;
                    default:
                        break;
                }
            }
            else {
                stars[i].setImageResource(large ? R.drawable.star_large_none : R.drawable.star_small_none);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        for(int i = 0; i < starCount; i++) {
            stars[i] = new ImageView(getContext());
            stars[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            stars[i].setImageResource(R.drawable.star);
            stars[i].setPadding(2, 2, 2, 2);
            // setBackground exists only from API 16 (Jelly Bean); older versions use the
            // deprecated setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                stars[i].setBackground(null);
            }
            else {
                stars[i].setBackgroundDrawable(null);
            }
            addView(stars[i]);
        }

        updateStars();
    }

    @Override
    public void setClickable(boolean isClickable) {
        super.setClickable(isClickable);

        super.setContentDescription(getResources().getString(R.string.ratings_guest_ratings_and_reviews));

        for(int i = 0; i < starCount; i++) {
            if(stars[i] != null) {
                stars[i].setClickable(isClickable);
            }
        }
    }

    public void setLarge(boolean large) {
        this.large = large;
        updateStars();
    }

    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        // hook the click on each of the star ImageViews as well
        super.setOnClickListener(l);

        for(int i = 0; i < starCount; i++) {
            if(stars[i] != null) {
                stars[i].setOnClickListener(l);
                // Giving each star this view's id means a listener that checks the clicked view's
                // id gets the same result whichever star was tapped; the id is read at the time of
                // this call.
                stars[i].setId(this.getId());
            }
        }
    }

    public void setValue(float v) {
        this.value = v;

        // Clamps to the range 0 through starCount, so for example 7.5 shows five full stars and -1
        // shows none.
        if(this.value > starCount) {
            this.value = starCount;
        }

        if(this.value < 0) {
            this.value = 0;
        }

        updateStars();
    }
}
