package com.pelridor.mrt.ui.common;

/**
 * Base of the app's dialogs: a DialogFragment that receives its network responses through
 * NetworkDialogFragment's loader.
 */
public abstract class MarriottBaseDialogFragment extends NetworkDialogFragment {
}
