/*
 * Maps an integer unlock state id to a new MobileKeyUnlockState carrying the colors, strings, icon
 * and visibility flags a view needs to draw that state. forState switches on the id and calls one
 * private factory; each factory builds a fresh instance, tags it with its id through
 * BaseUnlockState's constructor and sets the visual fields through the setters. Ids 0 through 9
 * each have their own factory, and any other id falls back to the first action state. The getters
 * are the read side once a state is built.
 */
package com.pelridor.mrt.features.mobile_key;

import com.draneria.spg.R;

/**
 * Describes the visual layout of one mobile key unlock state.
 */
public class MobileKeyUnlockState extends BaseUnlockState
{
    /**
     * Indicates the resource to be set as the background for the view.
     */
    private int backgroundColor;
    /**
     * Indicates the resource to be set as the background of the buttons within the view.
     */
    private int buttonBackgroundColor;
    /**
     * Indicates the color to be set as the text color for the text within buttons for the view.
     */
    private int buttonTextColor;
    /**
     * Indicates the color to be set as the text color.
     */
    private int titleColor;
    /**
     * Indicates the color to be set as the subtitle text color.
     */
    private int subtitleColor;
    /**
     * Indicates the resource id of the string resource to be set as the title text.
     */
    private int titleResId;
    /**
     * Indicates the resource id of the string resource of the subtitle text.
     */
    private int subtitleResId;
    /**
     * Indicates the resource id of the drawable resource to be set as the icon.
     */
    private int iconResId;
    /**
     * TRUE if the progress bar must be set as visible;
     * FALSE if it must be set to gone.
     */
    private boolean showProgress;
    /**
     * TRUE if the cancel button must be set as visible;
     * FALSE if it must be set to gone.
     */
    private boolean showCancel;
    /**
     * TRUE if the button must be set as visible;
     * FALSE if it must be set to gone.
     */
    private boolean showButton;

    /**
     * Every color field holds a color resource id (an R.color value) set by the factories below,
     * not a packed ARGB color, so a view must resolve it through resources before applying it.
     */
    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    public int getButtonBackgroundColor()
    {
        return buttonBackgroundColor;
    }

    public void setButtonBackgroundColor(int buttonBackgroundColor)
    {
        this.buttonBackgroundColor = buttonBackgroundColor;
    }

    public int getButtonTextColor()
    {
        return buttonTextColor;
    }

    public void setButtonTextColor(int buttonTextColor)
    {
        this.buttonTextColor = buttonTextColor;
    }

    /**
     * Holds a drawable resource id; the factories use ic_mobile_key_blue, ic_mobile_key,
     * ic_success, ic_failure or ic_mobile_key_phone.
     */
    public int getIconResId()
    {
        return iconResId;
    }

    public void setIconResId(int iconResId)
    {
        this.iconResId = iconResId;
    }

    public int getTitleColor()
    {
        return titleColor;
    }

    public void setTitleColor(int titleColor)
    {
        this.titleColor = titleColor;
    }

    public int getSubtitleColor()
    {
        return subtitleColor;
    }

    public void setSubtitleColor(int subtitleColor)
    {
        this.subtitleColor = subtitleColor;
    }

    public int getTitleResId()
    {
        return titleResId;
    }

    public void setTitleResId(int titleResId)
    {
        this.titleResId = titleResId;
    }

    /**
     * Both failure states set this to 0, so a caller must treat 0 as no subtitle rather than pass
     * it to a resource lookup.
     */
    public int getSubtitleResId()
    {
        return subtitleResId;
    }

    public void setSubtitleResId(int subtitleResId)
    {
        this.subtitleResId = subtitleResId;
    }

    public boolean isShowProgress()
    {
        return showProgress;
    }

    /**
     * Every factory sets this explicitly, and only the waiting state sets it to true.
     */
    public void setShowProgress(boolean showProgress)
    {
        this.showProgress = showProgress;
    }

    /**
     * Only the waiting state sets this to true; every other factory leaves it at the field default
     * of false.
     */
    public boolean isShowCancel()
    {
        return showCancel;
    }

    public void setShowCancel(boolean showCancel)
    {
        this.showCancel = showCancel;
    }

    /**
     * Hidden in the waiting, success and both failure states; shown in the three action states,
     * both undefined states and the call-us state.
     */
    public boolean isShowButton()
    {
        return showButton;
    }

    public void setShowButton(boolean showButton)
    {
        this.showButton = showButton;
    }

    /**
     * Default constructor for a MobileKeyUnlockState.
     *
     * @param state the STATE_ID identifies the MobileKeyUnlockState.
     */
    public MobileKeyUnlockState(int state)
    {
        // The id goes to BaseUnlockState's constructor; each factory passes the same id that
        // forState switched on, so for ids 0 to 9 the built state reports the id that was
        // requested.
        super(state);
    }

    /**
     * Utility method designed to translate the STATE_ID into the respective UnlockState.
     *
     * @param value the STATE_ID identifies the MobileKeyUnlockState.
     * @return a MobileKeyUnlockState mapped to the STATE_ID provided.
     */
    public static MobileKeyUnlockState forState(Integer value)
    {
        // Each call builds a fresh instance, so a caller may change the returned state without
        // affecting later calls.
        MobileKeyUnlockState state = null;
        // The value must be non-null: switching on an Integer unboxes it, and unboxing null throws
        // NullPointerException.
        switch (value)
        {
            case 0:
                state = MobileKeyUnlockState.createActionState();
                break;
            case 1:
                state = MobileKeyUnlockState.createSecondActionState();
                break;
            case 2:
                state = MobileKeyUnlockState.createThirdActionState();
                break;
            case 3:
                state = MobileKeyUnlockState.createWaitingState();
                break;
            case 5:
                state = MobileKeyUnlockState.createFirstUndefinedState();
                break;
            case 6:
                state = MobileKeyUnlockState.createSecondUndefinedState();
                break;
            case 4:
                state = MobileKeyUnlockState.createSuccessState();
                break;
            // For example, forState(7) runs createFirstFailureState and returns a state with id 7,
            // the failure background, the failure icon and no subtitle.
            case 7:
                state = MobileKeyUnlockState.createFirstFailureState();
                break;
            case 8:
                state = MobileKeyUnlockState.createSecondFailureState();
                break;
            case 9:
                state = MobileKeyUnlockState.createCallUsState();
                break;
            // An id outside 0 to 9, such as 12 or -1, lands here and yields an action state whose
            // id is 0, not the id that was passed in.
            default:
                state = MobileKeyUnlockState.createActionState();
        }
        return state;
    }

    /**
     * @return a default (ACTION_STATE) MobileKeyUnlockState.
     */
    private static MobileKeyUnlockState createActionState()
    {
        // Initial prompt look: action background, dark title, gray subtitle, blue key icon, main
        // button visible and no progress bar.
        MobileKeyUnlockState state = new MobileKeyUnlockState(0);
        state.setBackgroundColor(R.color.unlock_action_background);
        state.setButtonBackgroundColor(R.color.unlock_action_button_background);
        state.setButtonTextColor(R.color.unlock_action_button_color);
        state.setTitleColor(R.color.ui_black_digital);
        state.setSubtitleColor(R.color.ui_gray_dark);
        state.setTitleResId(R.string.mobile_key_unlock_action_title);
        state.setSubtitleResId(R.string.mobile_key_unlock_action_sub_title);
        state.setIconResId(R.drawable.ic_mobile_key_blue);
        state.setShowProgress(false);
        state.setShowButton(true);
        return state;
    }

    private static MobileKeyUnlockState createSecondActionState()
    {
        // Same colors, icon and visibility as the first action state; only the title differs, and
        // the subtitle switches to the retry text that the third action state also uses.
        MobileKeyUnlockState state = new MobileKeyUnlockState(1);
        state.setBackgroundColor(R.color.unlock_action_background);
        state.setButtonBackgroundColor(R.color.unlock_action_button_background);
        state.setButtonTextColor(R.color.unlock_action_button_color);
        state.setTitleColor(R.color.ui_black_digital);
        state.setSubtitleColor(R.color.ui_gray_dark);
        state.setTitleResId(R.string.mobile_key_unlock_second_action_title);
        state.setSubtitleResId(R.string.mobile_key_unlock_retry_action_sub_title);
        state.setIconResId(R.drawable.ic_mobile_key_blue);
        state.setShowProgress(false);
        state.setShowButton(true);
        return state;
    }

    private static MobileKeyUnlockState createThirdActionState()
    {
        // Matches the second action state in every field except its own title string.
        MobileKeyUnlockState state = new MobileKeyUnlockState(2);
        state.setBackgroundColor(R.color.unlock_action_background);
        state.setButtonBackgroundColor(R.color.unlock_action_button_background);
        state.setButtonTextColor(R.color.unlock_action_button_color);
        state.setTitleColor(R.color.ui_black_digital);
        state.setSubtitleColor(R.color.ui_gray_dark);
        state.setTitleResId(R.string.mobile_key_unlock_third_action_title);
        state.setSubtitleResId(R.string.mobile_key_unlock_retry_action_sub_title);
        state.setIconResId(R.drawable.ic_mobile_key_blue);
        state.setShowProgress(false);
        state.setShowButton(true);
        return state;
    }

    /**
     * @return a default (WAITING_STATE) MobileKeyUnlockState.
     */
    private static MobileKeyUnlockState createWaitingState()
    {
        // The only state that shows the progress bar and the cancel button while hiding the main
        // button; title, subtitle and button label all use ui_white_digital on the waiting
        // background.
        MobileKeyUnlockState state = new MobileKeyUnlockState(3);
        state.setBackgroundColor(R.color.unlock_waiting_background);
        state.setButtonBackgroundColor(R.color.unlock_waiting_button_background);
        state.setButtonTextColor(R.color.ui_white_digital);
        state.setTitleColor(R.color.ui_white_digital);
        state.setSubtitleColor(R.color.ui_white_digital);
        state.setTitleResId(R.string.mobile_key_unlock_waiting_title);
        state.setSubtitleResId(R.string.mobile_key_unlock_waiting_sub_title);
        state.setIconResId(R.drawable.ic_mobile_key);
        state.setShowProgress(true);
        state.setShowCancel(true);
        state.setShowButton(false);
        return state;
    }

    /**
     * @return a default (UNDEFINED_STATE) MobileKeyUnlockState.
     */
    private static MobileKeyUnlockState createFirstUndefinedState()
    {
        // Looks like an action state with the main button visible; the two undefined states differ
        // only in title and share the undefined subtitle.
        MobileKeyUnlockState state = new MobileKeyUnlockState(5);
        state.setBackgroundColor(R.color.unlock_action_background);
        state.setButtonBackgroundColor(R.color.unlock_action_button_background);
        state.setButtonTextColor(R.color.unlock_action_button_color);
        state.setTitleColor(R.color.ui_black_digital);
        state.setSubtitleColor(R.color.ui_gray_dark);
        state.setTitleResId(R.string.mobile_key_unlock_first_undefined_title);
        state.setSubtitleResId(R.string.mobile_key_unlock_undefined_sub_title);
        state.setIconResId(R.drawable.ic_mobile_key_blue);
        state.setShowProgress(false);
        state.setShowButton(true);
        return state;
    }

    /**
     * @return a default (UNDEFINED_STATE) MobileKeyUnlockState.
     */
    private static MobileKeyUnlockState createSecondUndefinedState()
    {
        // Identical to the first undefined state except for the second_undefined title.
        MobileKeyUnlockState state = new MobileKeyUnlockState(6);
        state.setBackgroundColor(R.color.unlock_action_background);
        state.setButtonBackgroundColor(R.color.unlock_action_button_background);
        state.setButtonTextColor(R.color.unlock_action_button_color);
        state.setTitleColor(R.color.ui_black_digital);
        state.setSubtitleColor(R.color.ui_gray_dark);
        state.setTitleResId(R.string.mobile_key_unlock_second_undefined_title);
        state.setSubtitleResId(R.string.mobile_key_unlock_undefined_sub_title);
        state.setIconResId(R.drawable.ic_mobile_key_blue);
        state.setShowProgress(false);
        state.setShowButton(true);
        return state;
    }

    /**
     * @return a default (SUCCESS_STATE) MobileKeyUnlockState.
     */
    private static MobileKeyUnlockState createSuccessState()
    {
        // Neither the button nor the progress bar is shown, leaving the success icon, white title
        // and white subtitle on the success background.
        MobileKeyUnlockState state = new MobileKeyUnlockState(4);
        state.setBackgroundColor(R.color.unlock_success_background);
        state.setButtonBackgroundColor(R.color.unlock_success_button_background);
        state.setButtonTextColor(R.color.ui_white_digital);
        state.setTitleColor(R.color.ui_white_digital);
        state.setSubtitleColor(R.color.ui_white_digital);
        state.setTitleResId(R.string.mobile_key_unlock_success_title);
        state.setSubtitleResId(R.string.mobile_key_unlock_success_sub_title);
        state.setIconResId(R.drawable.ic_success);
        state.setShowProgress(false);
        state.setShowButton(false);
        return state;
    }

    /**
     * @return a default (FIRST_FAILURE_STATE) MobileKeyUnlockState.
     */
    private static MobileKeyUnlockState createFirstFailureState()
    {
        // The subtitle id is 0 here, so this state carries a title and the failure icon with no
        // subtitle string, and the main button is hidden.
        MobileKeyUnlockState state = new MobileKeyUnlockState(7);
        state.setBackgroundColor(R.color.unlock_failure_background);
        state.setButtonBackgroundColor(R.color.unlock_failure_button_background);
        state.setButtonTextColor(R.color.ui_white_digital);
        state.setTitleColor(R.color.ui_white_digital);
        state.setSubtitleColor(R.color.ui_white_digital);
        state.setTitleResId(R.string.mobile_key_unlock_first_failure_title);
        state.setSubtitleResId(0);
        state.setIconResId(R.drawable.ic_failure);
        state.setShowProgress(false);
        state.setShowButton(false);
        return state;
    }

    /**
     * @return a default (SECOND_FAILURE_STATE) MobileKeyUnlockState.
     */
    private static MobileKeyUnlockState createSecondFailureState()
    {
        // Same as the first failure state apart from the second_failure title.
        MobileKeyUnlockState state = new MobileKeyUnlockState(8);
        state.setBackgroundColor(R.color.unlock_failure_background);
        state.setButtonBackgroundColor(R.color.unlock_failure_button_background);
        state.setButtonTextColor(R.color.ui_white_digital);
        state.setTitleColor(R.color.ui_white_digital);
        state.setSubtitleColor(R.color.ui_white_digital);
        state.setTitleResId(R.string.mobile_key_unlock_second_failure_title);
        state.setSubtitleResId(0);
        state.setIconResId(R.drawable.ic_failure);
        state.setShowProgress(false);
        state.setShowButton(false);
        return state;
    }

    /**
     * @return a default (CALL_US_STATE) MobileKeyUnlockState.
     */
    private static MobileKeyUnlockState createCallUsState()
    {
        // Uses the action colors with the phone icon and a visible button, but its button text
        // color is ui_black instead of the unlock_action_button_color used by the action and
        // undefined states.
        MobileKeyUnlockState state = new MobileKeyUnlockState(9);
        state.setBackgroundColor(R.color.unlock_action_background);
        state.setButtonBackgroundColor(R.color.unlock_action_button_background);
        state.setButtonTextColor(R.color.ui_black);
        state.setTitleColor(R.color.ui_black_digital);
        state.setSubtitleColor(R.color.ui_gray_dark);
        state.setTitleResId(R.string.mobile_key_unlock_call_us_title);
        state.setSubtitleResId(R.string.mobile_key_unlock_call_us_sub_title);
        state.setIconResId(R.drawable.ic_mobile_key_phone);
        state.setShowProgress(false);
        state.setShowButton(true);
        return state;
    }
}
