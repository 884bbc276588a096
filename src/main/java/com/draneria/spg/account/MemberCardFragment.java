/*
 * Shows the member card image cached at mycard.jpg in the app's cache directory and reloads it
 * whenever an ACTION_CARD_UPDATED broadcast arrives. The receiver is registered when the view is
 * created and unregistered when it is destroyed, so the two calls stay paired with the view's
 * lifetime.
 */
package com.draneria.spg.account;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draneria.shared.tools.AuthTools;
import com.draneria.spg.R;

public class MemberCardFragment extends Fragment
{
    private ImageView cardImage;

    /**
     * Reloads the image from the same cache file on each broadcast.
     */
    BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            loadCardImage();
        }
    };

    final void loadCardImage()
    {
        // If the file is missing or cannot be decoded, decodeFile returns null and the image view
        // is cleared.
        Bitmap bitmap = BitmapFactory.decodeFile(getActivity().getCacheDir().getAbsolutePath() + "/mycard.jpg");
        cardImage.setImageBitmap(bitmap);
    }

    private void registerCardReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AuthTools.ACTION_CARD_UPDATED);
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_member_card, container, false);

        cardImage = (ImageView) view.findViewById(R.id.img_card);

        loadCardImage();
        registerCardReceiver();

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Matches the registration in onCreateView; without it the receiver would stay registered
        // with the activity after the view is gone.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }
}
