/*
 * Shows the member card image stored as mycard.jpg in the app cache directory, and reloads it
 * whenever LoginService broadcasts a current-user-info update. The receiver is registered on the
 * host activity in onCreateView and unregistered in onDestroyView, so each registration is paired
 * with one removal per view lifecycle. Both steps go through getActivity, so they need an attached
 * host.
 */
package com.draneria.spg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draneria.spg.R;
import com.draneria.shared.service.LoginService;

public class MemberCardFragment extends Fragment {

    private ImageView mCardImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_member_card, null);

        mCardImage = (ImageView) fragmentView.findViewById(R.id.img_card);
        // The image is loaded before the receiver is registered, so the card is shown even if no
        // update ever arrives.
        loadCardImage();
        registerLocalUserUpdateReceiver();

        return fragmentView;
    }

    private void loadCardImage() {
        // decodeFile returns null when the file is missing or cannot be decoded, and
        // setImageBitmap(null) then clears the view.
        Bitmap bm = BitmapFactory.decodeFile(getActivity().getCacheDir().getAbsolutePath() + "/mycard.jpg");
        mCardImage.setImageBitmap(bm);
    }
    
    
    @Override
    public void onDestroyView() {
      // unregister the user update receiver
      getActivity().unregisterReceiver(mLocalUserUpdateReceiver);
      // The receiver is removed before the view is torn down, so an update cannot reach a
      // destroyed image view.
      super.onDestroyView();
    }

    /** The receiver listens for updates to the current user's info */
    BroadcastReceiver mLocalUserUpdateReceiver = new BroadcastReceiver() {
      /**
       * Loads the current user's stored member card and refreshes the contents on screen.
       */
      @Override
      public void onReceive(Context context, Intent intent) {
          // The card is re-read from the cache file, so whatever file is stored when the broadcast
          // is handled is what gets shown.
          loadCardImage();
      }
    };
    
    private void registerLocalUserUpdateReceiver() {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(LoginService.BCAST_UPDATE_CURRENT_USER_INFO);
      // register the receiver using the activity that contains the fragment
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // On API 33 and later the flag overload keeps broadcasts from other apps out.
        getActivity().registerReceiver(mLocalUserUpdateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        getActivity().registerReceiver(mLocalUserUpdateReceiver, intentFilter);
      }
    }

}
