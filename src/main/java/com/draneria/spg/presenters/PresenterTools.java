package com.draneria.spg.presenters;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.MovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.draneria.spg.R;
import com.draneria.spg.util.AlertDialogFragment;
import com.draneria.spg.common.view.LockableScrollView;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A suite of tools shared by presenters to make executing View operations easier.
 */
public class PresenterTools {
    /**
     * The max number of lines {@link Snackbar}s are allowed to have before we invoke a
     * {@link AlertDialogFragment} instead.
     */
    static final int SNACKBAR_MAX_LINES = 2;
    /**
     * The number of density-independent pixels we will pad our horizontal margins by when
     * determining the max number of lines Snackbars are allowed to have before we use a
     * dialog instead.
     */
    static final int SNACKBAR_PADDING_DP = 2 * 24;
    /**
     * Saturation runs twice as long as the fade-in, so the image is fully opaque halfway through
     * regaining its colour.
     */
    private static final long SATURATION_ANIMATION_DURATION = 1600L;
    /**
     * Used for both the fade-out of the old image and the fade-in of the new one, so a non-cached
     * load takes 800 ms out plus 1600 ms of colour recovery.
     */
    private static final long ALPHA_ANIMATION_DURATION = 800L;

    /**
     * Toggles the visibility of a view, if it exists.
     *
     * @param view       the view to set visibility for
     * @param visibility the int to represent whether the view should be visible or not
     */
    public static void setVisibility(View view, int visibility) {
        if (null != view) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Sets the OnClickListener for a view, if it exists.
     *
     * @param view     the view to set the click listener for
     * @param listener the click listener to be set
     */
    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (null != view) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Sets the background resource for a view, if it exists.
     *
     * @param view       the view to set the resource for
     * @param resourceId the resource Id
     */
    public static void setBackgroundResource(View view, int resourceId) {
        if (null != view) {
            view.setBackgroundResource(resourceId);
        }
    }

    /**
     * Sets the background color for a view, if it exists.
     * <p/>
     * If the view is a {@link CardView}, the background will be the card background color.
     *
     * @param view    the view to set the background color for
     * @param colorId the color id
     */
    public static void setBackgroundColor(View view, int colorId) {
        if (null != view) {
            // CardView draws its own rounded card background, so its card colour is set instead of
            // replacing the view background.
            if (view instanceof CardView) {
                ((CardView) view).setCardBackgroundColor(colorId);
            } else {
                view.setBackgroundColor(colorId);
            }
        }
    }

    /**
     * Sets the background {@link Drawable} for a view, if it exists.
     *
     * @param view     the view to set the background drawable for
     * @param drawable the Drawable for the background
     */
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if (null != view) {
            view.setBackground(drawable);
        }
    }

    /**
     * Sets the enabled status of a view, if it exists.
     *
     * @param view      the view to enable or disable
     * @param isEnabled the enabled status
     */
    public static void setEnabled(View view, boolean isEnabled) {
        if (null != view) {
            view.setEnabled(isEnabled);
        }
    }

    /**
     * Sets the content description for a view, if it exists.
     *
     * @param view               the view to set the content description for
     * @param contentDescription the content description to be set
     */
    public static void setContentDescription(View view, String contentDescription) {
        if (null != view) {
            view.setContentDescription(contentDescription);
        }
    }

    /**
     * Sets the content description for a view, if it exists, by using a string resource.
     *
     * @param view                      the view to set the content description for
     * @param context                   the application context
     * @param contentDescriptionResource the string resource Id for the content description
     */
    public static void setContentDescription(View view, Context context, int contentDescriptionResource) {
        if (null != view && null != context) {
            view.setContentDescription(context.getString(contentDescriptionResource));
        }
    }

    /**
     * Sets the Alpha value for a view, if it exists.
     *
     * @param view  the view to set the Alpha value for
     * @param alpha the alpha value to set
     */
    public static void setAlpha(View view, float alpha) {
        if (null != view) {
            view.setAlpha(alpha);
        }
    }

    /**
     * Requests focus for a view, if it exists.
     *
     * @param view the View to request focus for
     */
    public static void requestFocus(View view) {
        if (null != view) {
            view.requestFocus();
        }
    }

    public static void bringToFront(View view) {
        if (null != view) {
            view.bringToFront();
        }
    }

    /**
     * Enables or disables an entire View hierarchy.
     *
     * @param root      the root view to enable or disable
     * @param isEnabled the enabled status
     */
    public static void setEnabledChildren(View root, boolean isEnabled) {
        // The root is updated before its children, then each child subtree is walked depth-first,
        // so every descendant ends up with the same enabled state.
        PresenterTools.setEnabled(root, isEnabled);

        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                PresenterTools.setEnabledChildren(child, isEnabled);
            }
        }
    }

    /**
     * Sets the CharSequence that becomes the text view content, if the {@link TextView} exists.
     *
     * @param textView     the text view to set the text for
     * @param textSequence the text sequnce to set as the textview content
     */
    public static void setText(TextView textView, CharSequence textSequence) {
        if (null != textView) {
            textView.setText(textSequence);
        }
    }

    /**
     * Sets the CharSequence that becomes the text view content, if the {@link TextView} exists.
     * <p/>
     * This method contains a parameter to set the BufferType for the text view.
     *
     * @param textView     the text view to set the text for
     * @param textSequence the text sequnce to set as the textview content
     * @param bufferType the buffer type for the text view
     */
    public static void setText(TextView textView, CharSequence textSequence, TextView.BufferType bufferType) {
        if (null != textView) {
            textView.setText(textSequence, bufferType);
        }
    }

    /**
     * Sets the integer that becomes the text view content, if the {@link TextView} exists.
     *
     * @param textView     the text view to set the text for
     * @param resTextId the resource Id of the text to set as the textview content
     */
    public static void setText(TextView textView, int resTextId) {
        if (null != textView) {
            textView.setText(resTextId);
        }
    }

    /**
     * Sets the ARGB color of the text view using context and a color resource, if the
     * {@link TextView} exists and color res Id is valid.
     *
     * @param textView  the text view to set the color for
     * @param resColorId the resource Id for the color
     */
    public static void setTextColor(TextView textView, Context context, int resColorId) {
        // Only positive ids are looked up; 0 or a negative id leaves the current colour unchanged.
        if (null != textView && resColorId > 0) {
            textView.setTextColor(context.getResources().getColor(resColorId));
        }
    }

    /**
     * Sets the ARGB color of the text view using a color int value, if the {@link TextView} exists.
     *
     * @param textView  the text view to set the color for
     * @param colorId the int value for the color
     */
    public static void setTextColor(TextView textView, int colorId) {
        if (null != textView) {
            textView.setTextColor(colorId);
        }
    }

    /**
     * Sets the font for a text view, if it exists.
     *
     * @param textView the text view to set the typeface to
     * @param context  the application context
     * @param fontPath the path to the font file
     */
    public static void setTypeface(TextView textView, Context context, String fontPath) {
        if (null != textView && null != context && !TextUtils.isEmpty(fontPath)) {
            // A new Typeface is created from the assets on every call; a path that does not exist
            // in the assets makes createFromAsset throw.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
            textView.setTypeface(tf);
        }
    }

    /**
     * Adds a {@link TextWatcher} to a TextView.
     *
     * @param textView that is watching for text changes
     * @param watcher  the TextWatcher to add
     */
    public static void addTextChangedListener(TextView textView, TextWatcher watcher) {
        if (null != textView && null != watcher) {
            textView.addTextChangedListener(watcher);
        }
    }

    /**
     * Adds an {@link TextView.OnEditorActionListener} to a TextView.
     *
     * @param textView that is watching for text key actions
     * @param listener the TextView.OnEditorActionListener to add
     */
    public static void setEditorActionListener(TextView textView, TextView.OnEditorActionListener listener) {
        if (null != textView && null != listener) {
            textView.setOnEditorActionListener(listener);
        }
    }

    /**
     * Sets the {@link MovementMethod} for a {@link TextView}.
     *
     * @param textView       the TextView to set the MovementMethod for
     * @param movementMethod the MovementMethod to set for the TextView
     */
    public static void setMovementMethod(TextView textView, MovementMethod movementMethod) {
        if (null != textView) {
            textView.setMovementMethod(movementMethod);
        }
    }

    /**
     * Sets the image for an {@link ImageView} from a url, with a fade animation.
     *
     * @param imageView        the ImageView to set the image on
     * @param context          the application context
     * @param urlString        the url string for the image to set
     */
    public static void setImage(ImageView imageView, Context context, String urlString) {
        if (null != imageView && null != context) {
            // Picasso rejects an empty path but accepts null, which skips the request and shows
            // only the placeholder, if one is set.
            if (TextUtils.isEmpty(urlString)) {
                urlString = null;
            }
            Picasso.with(context).load(urlString)
                    .into(new MaterialFadeTarget(imageView, urlString, 0));
        }
    }

    /**
     * Sets the image for an {@link ImageView} from a url, showing a placeholder Drawable while
     * loading.
     *
     * @param imageView       the ImageView to set the image on
     * @param context         the application context
     * @param urlString       the url string for the image to set
     * @param loadingDrawable the drawable to set as a placeholder
     */
    public static void setImage(ImageView imageView, Context context, String urlString, Drawable loadingDrawable) {
        if (null != imageView && null != context) {
            if (TextUtils.isEmpty(urlString)) {
                urlString = null;
            }

            Picasso.with(context).load(urlString)
                    .placeholder(loadingDrawable)
                    .into(new MaterialFadeTarget(imageView, urlString, loadingDrawable));
        }
    }

    /**
     * Sets the image for an {@link ImageView} from a url, showing a placeholder image while loading.
     *
     * @param imageView        the ImageView to set the image on
     * @param urlString        the url string for the image to set
     * @param loadingResourceId the drawable resource id to set as a placeholder
     * @param animateTransition boolean flag for whether or not to animate the transition between the
     *              loading image resource and the actual image from the url
     */
    public static void setImage(ImageView imageView, String urlString, int loadingResourceId, boolean animateTransition) {
        // The context is taken from the view itself, so this overload needs no separate context.
        if (null != imageView && null != imageView.getContext()) {
            Context context = imageView.getContext();

            if (TextUtils.isEmpty(urlString)) {
                urlString = null;
            }

            if (animateTransition) {
                Picasso.with(context).load(urlString)
                        .placeholder(loadingResourceId)
                        .into(new MaterialFadeTarget(imageView, urlString, loadingResourceId));
            } else {
                // Without the fade target, Picasso sets the bitmap on the view directly with no
                // animation.
                Picasso.with(context).load(urlString).placeholder(loadingResourceId).into(imageView);
            }
        }
    }

    /**
     * Sets the image for an {@link ImageView} from a url, showing a placeholder image while loading.
     *
     * @param imageView        the ImageView to set the image on
     * @param context          the application context
     * @param urlString        the url string for the image to set
     * @param loadingResourceId the drawable resource id to set as a placeholder
     */
    public static void setImage(ImageView imageView, Context context, String urlString, int loadingResourceId) {
        if (null != imageView && null != context) {
            if (TextUtils.isEmpty(urlString)) {
                urlString = null;
            }
            Picasso.with(context).load(urlString)
                    .placeholder(loadingResourceId)
                    .into(new MaterialFadeTarget(imageView, urlString, loadingResourceId));
        }
    }

    /**
     * Sets the image for an {@link ImageView} using an image resource.
     *
     * @param imageView     the ImageView to set the image on
     * @param context       the application context
     * @param imageResId    the image resource Id to load
     */
    public static void setImage(ImageView imageView, Context context, int imageResId) {
        if (null != imageView && null != context) {
            Picasso.with(context).load(imageResId).into(imageView);
        }
    }

    /**
     * Loads a resized image from a url into a {@link Target}.
     *
     * @param target        the Target to set the image on
     * @param context       the application context
     * @param urlString     the url string for the image to set
     * @param width         the width to resize the image to
     * @param height        the height to resize the image to
     * @param performCrop   if true, we will adjust image with centerCrop method
     */
    public static void setImage(Target target, Context context, String urlString, int width, int height, boolean performCrop) {
        if (null != target && null != context) {
            if (TextUtils.isEmpty(urlString)) {
                urlString = null;
            }

            if (performCrop) {
                // Picasso only allows centerCrop after resize, so the crop is always applied to
                // the width and height given.
                Picasso.with(context).load(urlString).resize(width, height).centerCrop().into(target);
            } else {
                Picasso.with(context).load(urlString).resize(width, height).into(target);
            }
        }
    }

    /**
     * Shows a {@link Snackbar} message with the given string, or an {@link AlertDialogFragment} if the
     * string exceeds limits for the number of lines allowed to be displayed in a snackbar.
     *
     * @param parentActivity the activity whose layout will hold the snackbar, and which will show
     *                       the dialog if needed.
     * @param view           the view within the activity to pass onto the snackbar for display.
     * @param message        the string message to be displayed
     */
    public static void showSnackbarOrDialog(Activity parentActivity, View view, String message) {
        showSnackbarOrDialog(parentActivity, view, message, null);
    }

    /**
     * Shows a {@link Snackbar} message with the given string, or an {@link AlertDialogFragment} if the
     * string exceeds limits for the number of lines allowed to be displayed in a snackbar.
     *
     * @param parentActivity the activity whose layout will hold the snackbar, and which will show
     *                       the dialog if needed.
     * @param view           the view within the activity to pass onto the snackbar for display.
     * @param message        the string message to be displayed
     * @param callback       the callback to set on the Snackbar
     */
    public static void showSnackbarOrDialog(Activity parentActivity, View view, String message, Snackbar.Callback callback) {
        if (null != view) {
            // The snackbar is built before measuring so its own text view and paint can be used to
            // measure the message.
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
            View snackbarWrapper = snackbar.getView();
            // The text view id comes from the design support library's snackbar layout; measuring
            // with its paint matches the font the snackbar will use.
            TextView textView = (TextView) snackbarWrapper.findViewById(R.id.snackbar_text);

            if (null != callback) {
                snackbar.setCallback(callback);
            }

            //retrieve the size of the display
            DisplayMetrics metrics = new DisplayMetrics();
            // The limit is based on the full display width in pixels, not on the width of the view
            // passed in.
            Display display = parentActivity.getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);

            //convert the horizontal padding to pixels
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            // Worked example: 48 dp at density 3.0 is 144 px, so on a 1080 px wide display each
            // line may be up to 936 px wide.
            float padding_in_px = SNACKBAR_PADDING_DP * dm.density;

            final float maxWidth = metrics.widthPixels - padding_in_px;

            Paint paint = textView.getPaint();
            // A message narrower than one line is shown at once, without splitting it into words.
            if (paint.measureText(message) < maxWidth) {
                snackbar.show();
            } else {
                //break the message into lines to count how many the snackbar would need
                String rebuiltWord = "";
                ArrayList<String> lineArrayList = new ArrayList<>();
                // Only spaces separate words; runs of spaces collapse, while tabs and newlines
                // stay inside a word.
                StringTokenizer tokenizer = new StringTokenizer(message, " ");

                while (tokenizer.hasMoreTokens()) {

                    // Once two complete lines are collected, the remaining words cannot change the
                    // outcome, because the partial line added afterwards pushes the count past the
                    // limit.
                    if (lineArrayList.size() < SNACKBAR_MAX_LINES) {
                        String currWord = tokenizer.nextToken();
                        String testSentence = rebuiltWord;
                        if (!TextUtils.isEmpty(testSentence)) {
                            testSentence += " ";
                        }
                        testSentence += currWord;

                        // A candidate line exactly as wide as maxWidth counts as too wide and
                        // starts a new line.
                        if (paint.measureText(testSentence) < maxWidth) {
                            rebuiltWord = testSentence;
                        } else {
                            //complete current line and use this word for next line
                            if (!TextUtils.isEmpty(rebuiltWord)) {
                                lineArrayList.add(rebuiltWord);
                            }

                            // A word that fits on a line by itself starts the next line; a longer
                            // word is broken up by characters below.
                            if (paint.measureText(currWord) <= maxWidth) {
                                rebuiltWord = currWord;
                            } else {
                                //split the word into multiple lines
                                int start = 0;
                                // Each time the prefix from start to idx gets too wide, everything
                                // before the last character becomes a full line and the split
                                // restarts at that character. For example, if ten characters fit,
                                // a 25-character word gives two lines of ten and carries five
                                // characters forward.
                                for (int idx = 1; idx <= currWord.length(); idx++) {
                                    String subString = currWord.substring(start, idx);
                                    if (paint.measureText(subString) > maxWidth) {
                                        String newStr = currWord.substring(start, idx - 1);
                                        lineArrayList.add(newStr);
                                        start = idx - 1;
                                    }
                                }

                                // The leftover piece of the split word, which fits on one line,
                                // becomes the start of the next line.
                                rebuiltWord = currWord.substring(start, currWord.length());
                            }
                        }
                    } else {
                        //enough messages
                        break;
                    }
                }
                // The last, partly filled line is always counted, so the list holds at least one
                // line.
                lineArrayList.add(rebuiltWord);

                //show as snackbar if it doesn't exceed max allowed snackbar lines
                if (lineArrayList.size() <= SNACKBAR_MAX_LINES) {
                    snackbar.show();
                } else {
                    //show as Dialog
                    AlertDialogFragment fragment = AlertDialogFragment.newInstance("", message);
                    // The dialog is added under the fragment tag "error".
                    fragment.show(parentActivity.getFragmentManager(), "error");
                }
            }
        }
    }

    /**
     * Sets a tag for the view, if the view and the tag exist.
     *
     * @param view the view to tag
     * @param tag  an Object to tag the view with
     */
    public static void setTag(View view, Object tag) {
        if (null != view && null != tag) {
            view.setTag(tag);
        }
    }

    /**
     * Sets an arbitrary tag with a key and value for the view, if the view and the tag exist.
     *
     * @param view the view to tag
     * @param key The key identifying the tag
     * @param tag An Object to tag the view with
     *
     */
    public static void setTag(View view, int key, Object tag) {
        if (null != view && null != tag) {
            view.setTag(key, tag);
        }
    }

    /**
     * Sets the selected position of a {@link Spinner}, if it exists.
     *
     * @param spinner  the spinner to set the selection on
     * @param position the position to select
     *
     */
    public static void setSelection(Spinner spinner, int position) {
        if (null != spinner) {
            spinner.setSelection(position);
        }
    }

    /**
     * Sets the {@link android.widget.AdapterView.OnItemSelectedListener} for a
     * {@link Spinner}, if both exist.
     *
     * @param spinner The spinner to set the listener on
     * @param listener The {@link android.widget.AdapterView.OnItemSelectedListener} to set
     *
     */
    public static void setOnItemSelectedListener(Spinner spinner, AdapterView.OnItemSelectedListener listener) {
        if (null != spinner && null != listener) {
            spinner.setOnItemSelectedListener(listener);
        }
    }

    /**
     * Sets the {@link SpinnerAdapter} for a {@link Spinner}, if both exist.
     *
     * @param spinner The spinner to set the {@link SpinnerAdapter} on
     * @param adapter The {@link android.widget.SpinnerAdapter} to set
     *
     */
    public static void setAdapter(Spinner spinner, SpinnerAdapter adapter) {
        if (null != spinner && null != adapter) {
            spinner.setAdapter(adapter);
        }
    }

    /**
     * Checks or unchecks a compound button, if it is not null.
     *
     * @param compoundButton the button to check or uncheck
     * @param isChecked the check status
     */
    public static void setChecked(CompoundButton compoundButton, boolean isChecked) {
        if (null != compoundButton) {
            compoundButton.setChecked(isChecked);
        }
    }

    /**
     * Checks or unchecks a check box, if it is not null.
     *
     * @param checkBox the button to check or uncheck
     * @param isChecked the check status
     */
    public static void setChecked(CheckBox checkBox, boolean isChecked) {
        if (null != checkBox) {
            checkBox.setChecked(isChecked);
        }
    }

    /**
     * Toggles a check box, if it is not null.
     *
     * @param checkBox the button to toggle
     */
    public static void toggleChecked(CheckBox checkBox) {
        if (null != checkBox) {
            checkBox.toggle();
        }
    }

    /**
     * Sets a listener for when a CheckBox is checked or unchecked.
     *
     * @param checkBox          the check box to set the listener on
     */
    public static void setOnCheckedChangeListener(CheckBox checkBox,
                                                  CompoundButton.OnCheckedChangeListener listener) {
        if (null != checkBox) {
            checkBox.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Checks or unchecks a switch, if it is not null.
     *
     * @param switchCompat the button to check or uncheck
     * @param isChecked    the check status
     */
    public static void setChecked(SwitchCompat switchCompat, boolean isChecked) {
        if (null != switchCompat) {
            switchCompat.setChecked(isChecked);
        }
    }

    /**
     * Toggles a switch, if it is not null.
     *
     * @param switchCompat the button to toggle
     */
    public static void toggleChecked(SwitchCompat switchCompat) {
        if (null != switchCompat) {
            switchCompat.toggle();
        }
    }

    /**
     * Sets a listener for when a switch is checked or unchecked.
     *
     * @param switchCompat the switch to set the listener on
     * @param listener the listener to add to the switch
     */
    public static void setOnCheckedChangeListener(SwitchCompat switchCompat,
                                                  CompoundButton.OnCheckedChangeListener listener) {
        if (null != switchCompat) {
            switchCompat.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Sets whether or not the {@link LockableScrollView} should be able to scroll, if it exists.
     *
     * @param scrollView       the scroll view to enable or disable scrolling on
     * @param isScrollingEnabled if true, the scroll view will be able to scroll
     */
    public static void setScrollingEnabled(LockableScrollView scrollView, boolean isScrollingEnabled) {
        if (null != scrollView) {
            scrollView.setScrollingEnabled(isScrollingEnabled);
        }
    }
    /**
     * Target for Picasso so images can be loaded and added to {@link ImageView}s, fading the old
     * image out and fading the new one in while it saturates from grayscale.
     * <p/>
     * The target is stored as the ImageView's tag to keep a reference to it while loading.
     */
    private static class MaterialFadeTarget implements Target {
        private final String mImageUrl;
        /**
         * Each target is tied to one ImageView for its whole life; the image URL is kept for
         * equality checks.
         */
        private ImageView mImageView;
        private Drawable mLoadingDrawable;
        private int mLoadingResourceId;

        public MaterialFadeTarget(ImageView imageView, String imageUrl, Drawable loadingDrawable) {
            mImageView = imageView;
            // Storing the target as the view's tag keeps it reachable while loading, because
            // Picasso holds targets only weakly. It also replaces any earlier tag on that view.
            mImageView.setTag(this);
            mImageUrl = imageUrl;
            mLoadingDrawable = loadingDrawable;
        }

        public MaterialFadeTarget(ImageView imageView, String imageUrl, int loadingResId) {
            mImageView = imageView;
            mImageView.setTag(this);
            mImageUrl = imageUrl;
            mLoadingResourceId = loadingResId;
        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            // One matrix is reused for every frame; each frame builds a new filter because
            // ColorMatrixColorFilter copies the matrix values when it is created.
            final ColorMatrix matrix = new ColorMatrix();
            // Only animate images that were not served from the memory cache
            if (from != Picasso.LoadedFrom.MEMORY) {
                // Fade out the current image before showing the new one
                mImageView.clearAnimation();
                AlphaAnimation alphaOut = new AlphaAnimation(1, 0);
                alphaOut.setInterpolator(new AccelerateDecelerateInterpolator());
                alphaOut.setDuration(ALPHA_ANIMATION_DURATION);
                alphaOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        //do nothing
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The new bitmap is swapped in only after the old image has fully faded
                        // out, and starts transparent and grayscale so it does not appear at full
                        // strength.
                        mImageView.setImageBitmap(bitmap);
                        mImageView.setAlpha(0f);

                        // Saturation 0 is fully grayscale; the animator below raises it to 1, full
                        // colour.
                        matrix.setSaturation(0);
                        ColorMatrixColorFilter filter =
                                new ColorMatrixColorFilter(matrix);
                        mImageView.setColorFilter(filter);

                        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1.0f);
                        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        alphaAnimator.setDuration(ALPHA_ANIMATION_DURATION);
                        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // With a 0 to 1 range, the animated fraction equals the animated
                                // value.
                                mImageView.setAlpha(animation.getAnimatedFraction());
                            }
                        });

                        ValueAnimator saturationAnimator = ValueAnimator.ofFloat(0f, 1.0f);
                        saturationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        saturationAnimator.setDuration(SATURATION_ANIMATION_DURATION);
                        saturationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                matrix.setSaturation(animation.getAnimatedFraction());
                                ColorMatrixColorFilter filter =
                                        new ColorMatrixColorFilter(matrix);
                                mImageView.setColorFilter(filter);
                            }
                        });

                        AnimatorSet set = new AnimatorSet();
                        // Opacity and saturation start together, but the fade-in ends first
                        // because its duration is shorter.
                        set.playTogether(alphaAnimator, saturationAnimator);
                        set.start();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //do nothing
                    }
                });
                mImageView.startAnimation(alphaOut);
            } else {
                // A fade-out still running from an earlier load must not swap its bitmap in later.
                Animation running = mImageView.getAnimation();
                if (null != running) {
                    running.setAnimationListener(null);
                }
                mImageView.clearAnimation();
                mImageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // If the request has no error image, the drawable is null and the view is cleared.
            mImageView.setImageDrawable(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // This runs before loading starts, so the placeholder stays visible until the fade-out
            // of the old image begins.
            mImageView.setImageDrawable(placeHolderDrawable);
        }

        @Override
        public boolean equals(Object o) {
            // Two fade targets are equal when their URLs match, including when both URLs are null;
            // other objects fall back to identity.
            return o instanceof MaterialFadeTarget ? TextUtils.equals(((MaterialFadeTarget) o).mImageUrl, mImageUrl) : super.equals(o);
        }
    }
}
