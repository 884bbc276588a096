package com.torlator.tools;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Helpers for finding a Fragment's callback. The target fragment is tried before the host
 * activity.
 */
public class FragTools {
	
	/**
	 * Convenience method for calling via an interface implemented by either the calling Fragment's
	 * target fragment, or the calling Fragment's parent activity.
	 * 
	 * @param fragment The Fragment
	 * @param cls The Interface Class type.
	 * @return The first discovered interface implementer for the given Fragment, or null if there is none.
	 */
	@SuppressWarnings("unchecked")
	public static<T> T getListener(Fragment fragment, Class<T> cls) { 
		 T listener = null;

		 Fragment targetFragment =  fragment.getTargetFragment();
	     // A target that does not implement cls falls through to the activity rather than
	     // returning null.
	     if (targetFragment != null && cls.isInstance(targetFragment)) {
	    	 listener = (T) targetFragment;
	     } else {
	     	// getActivity() is null while the fragment is detached, and isInstance(null) is false,
	     	// so null is returned.
	     	Activity activity = fragment.getActivity();
	     	if (cls.isInstance(activity)) {
	     		listener = (T) activity;
	     	}
	     }
	     return listener;
	}

	/**
	 * Checks to be sure that the calling Fragment's target fragment or parent activity implements a
	 * callback interface.
	 * 
	 * @param fragment The fragment to check.
	 * @param cls The Java Class of the interface to check the target / callback against.
	 */
	public static void enforceCallingInterface(Fragment fragment, Class cls) {
		Fragment targetFragment =  fragment.getTargetFragment();
	     
	     // Together the two checks throw exactly when getListener would return null, that is, when
	     // neither the target nor the activity implements cls.
	     if (targetFragment != null && !cls.isInstance(targetFragment) && !cls.isInstance(fragment.getActivity())){
	    	 throw new MustImplementInterfaceException(cls);
	     }
	     if (targetFragment == null && !cls.isInstance(fragment.getActivity())) {
	    	 throw new MustImplementInterfaceException(cls);
	     }
	}
	
	public static class MustImplementInterfaceException extends RuntimeException {
		
		private static final long serialVersionUID = -5901707286287177675L;

		public MustImplementInterfaceException(Class<?> cls) {
			super("Calling Activity or target Fragment must implement " + cls.getSimpleName());
		}
		
	}
	
	public static class NoTargetListenerFound extends RuntimeException {
		
		private static final long serialVersionUID = -5901707286287177675L;

		public NoTargetListenerFound(Class<?> cls) {
			super("The fragment's activity or its target fragement did not implement: " + cls.getSimpleName());
		}
		
	}
	
}
