/*
 * Pairs a spinner with a label that slides in once a real item is chosen, and slides out when the
 * first, prompt item is selected again. Construction inflates the layout, reads the styled
 * attributes, installs the selection listener and then styles the label from those attributes, in
 * that order. Most public methods pass straight through to the inner spinner, and the selection
 * listener updates the label before forwarding to any listener the caller set. Enabling or
 * disabling affects only the spinner and its children; errors go to the adapter when it supports
 * them.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.draneria.spg.R;

/**
 * Lays out a spinner with a floating label hint.
 *
 * Uses a custom built type of spinner, SPGSpinner.
 *
 * Errors are set on the adapter when it is an ErrorSpinnerAdapter.
 */
public class SPGFloatLabelSpinner extends LinearLayout {
    private Context context;

    /**
     * Null for the one-argument constructor, so no XML values are read and the defaults in
     * getAttributesFromXmlAndStoreLocally apply.
     */
    private AttributeSet attributes;

    private SPGSpinner spinner;
    TextView label;

    private int labelPosition;
    private int gravity;
    private int labelColor;
    private int textColor;
    /**
     * Held in sp, converted from the pixel size given in XML.
     */
    private float textSize;
    private String promptText;

    /**
     * The caller's listener; it is called after the label has been updated for each selection.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener;

    public SPGFloatLabelSpinner(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public SPGFloatLabelSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;
        this.attributes = attributeSet;

        init();
    }

    public SPGFloatLabelSpinner(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        this.context = context;
        this.attributes = attributeSet;

        init();
    }

    private float pixelsToSp(float pixels) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // scaledDensity includes the user's font scale, so 48px at a scaledDensity of 3.0 gives
        // 16sp.
        return pixels/metrics.scaledDensity;
    }

    /**
     * Initialization method common to all constructors
     */
    private void init() {
        // With a null context nothing is inflated, and label and spinner stay null.
        if(context != null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.floatlabel_spinner, this, true);

            label = (TextView) findViewById(R.id.floating_label_hint);
            spinner = (SPGSpinner) findViewById(R.id.floating_label_spinner);

            // The inner spinner's id is the hash of this view's id plus "spinner", so views with
            // different ids give their spinners different ids. With no id, getId() is -1 and the
            // name is "-1spinner". Android saves view state by id, so equal ids would collide.
            String id = Integer.toString(getId());
            String name = id + "spinner";
            int idInt = name.hashCode();

            spinner.setId(idInt);

            // Attributes must be read first, because configureLabel uses promptText, labelColor,
            // textSize and gravity.
            getAttributesFromXmlAndStoreLocally();
            setupSpinner();
            configureLabel();
        }
    }

    private void setChildrenEnabled(View view, boolean enabled) {
        // Enables the view itself first, then recurses into each child of a ViewGroup, so the
        // whole subtree gets the same state.
        view.setEnabled(enabled);

        if(view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            for(int index = 0; index < viewGroup.getChildCount(); index++) {
                setChildrenEnabled(viewGroup.getChildAt(index), enabled);
            }
        }
    }

    /**
     * Sets the pre-Lollipop spinner background and the item selected listener.
     */
    private void setupSpinner() {
        // Before Lollipop the spinner gets a drawable background; later versions keep the
        // background from the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            spinner.setBackgroundResource(R.drawable.spinner_mtrl_am);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Visibility is checked so that moving between two real items does not replay the
                // slide-in.
                if (position > 0 && label.getVisibility() == INVISIBLE){
                    showLabel();
                } else if (position == 0 && label.getVisibility() == VISIBLE){
                    //The first item is the prompt, so hide the label
                    hideLabel();
                }

                // Forwarded after the label change, for every selection including position 0.
                if(itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // Text label handling methods

    /**
     * Configures the label to display the prompt and the attribute properties
     */
    private void configureLabel() {
        label.setText(promptText);

        label.setTextColor(labelColor);
        // The label size is the text size divided by 1.3, so a 16sp size gives about 12.3sp.
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)(textSize/1.3));
        label.setGravity(gravity);

        // If a real item is already selected while configuring, the label is shown at once.
        if (spinner.getSelectedItemPosition() > 0) {
            showLabel();
        }
    }

    /**
     * Shows the label and animates it from the bottom
     */
    final void showLabel() {
        label.setVisibility(VISIBLE);

        // Each call loads a new Animation instance.
        Animation spgButtonHintAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.weddingparty_floatlabel_slide_from_bottom);
        label.startAnimation(spgButtonHintAnimation);
    }

    /**
     * Hides the label and animates it to the bottom
     */
    final void hideLabel() {
        // INVISIBLE, not GONE, keeps the label's space in the layout, so the spinner does not move
        // when the label hides or shows.
        label.setVisibility(INVISIBLE);

        Animation spgButtonHintAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.weddingparty_floatlabel_slide_to_bottom);
        label.startAnimation(spgButtonHintAnimation);
    }

    /**
     * Retrieves attribute values from spinner XML and saves locally
     */
    private void getAttributesFromXmlAndStoreLocally() {
        final TypedArray typedArray = context.obtainStyledAttributes(attributes,R.styleable.SPGFloatLabelSpinner);

        if (typedArray != null) {
            // Indices are positions in R.styleable.SPGFloatLabelSpinner, so they depend on that
            // array's order; promptText is null when no prompt is given.
            promptText = typedArray.getString(2);

            // Defaults used when a value is missing: left gravity, the text_size dimension, the
            // lighter_grey_text color and horizontal.
            gravity = typedArray.getInt(1, Gravity.LEFT);

            textSize = pixelsToSp(typedArray.getDimensionPixelSize(3, context.getResources().getDimensionPixelSize(R.dimen.text_size)));

            labelColor = typedArray.getColor(4, ContextCompat.getColor(getContext(), R.color.lighter_grey_text));
            textColor = typedArray.getColor(5, ContextCompat.getColor(getContext(), R.color.lighter_grey_text));

            labelPosition = typedArray.getInt(0, LinearLayout.HORIZONTAL);

            // Recycled once all values are read; the array must not be used after this.
            typedArray.recycle();
        }
    }

    // Adapter handling methods

    public SpinnerAdapter getAdapter() {
        return spinner.getAdapter();
    }

    public AdapterView<?> getAdapterView() {
        return spinner;
    }

    public int getCount() {
        return spinner.getCount();
    }

    public Object getSelectedItem() {
        return spinner.getSelectedItem();
    }

    public int getSelectedItemPosition() {
        return spinner.getSelectedItemPosition();
    }

    @Override
    public boolean isEnabled() {
        // Reports the spinner's state to match setEnabled, which changes only the spinner's
        // subtree and never this layout's own enabled flag.
        return spinner.isEnabled();
    }

    public void setAdapter(SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }

    @Override
    public void setEnabled(boolean enabled) {
        setChildrenEnabled(spinner, enabled);
    }

    /**
     * Set an error on the adapter if it is an ErrorSpinnerAdapter.  Ignore if adapter is not an
     * ErrorSpinnerAdapter.
     *
     * @param errorMessage
     */
    public void setError(String errorMessage) {
        SpinnerAdapter adapter = getAdapter();

        // notifyDataSetChanged follows setError so the spinner rebuilds its views from the
        // adapter.
        if(adapter instanceof ErrorSpinnerAdapter) {
            ((ErrorSpinnerAdapter)adapter).setError(errorMessage);
            ((ErrorSpinnerAdapter)adapter).notifyDataSetChanged();
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        // Only one listener is kept: each call replaces the previous one, and null turns
        // forwarding off.
        itemSelectedListener = onItemSelectedListener;
    }

    public void setPromptText(String text) {
        promptText = text;
        // Changes the text only; whether the label shows still depends on the selection.
        label.setText(text);
    }

    public void setSelection(int position) {
        // Goes through the inner spinner, so the selection listener, and with it the label update,
        // runs when the spinner reports the change.
        spinner.setSelection(position);
    }

    public void setSelection(int position, boolean animate) {
        spinner.setSelection(position, animate);
    }
}
