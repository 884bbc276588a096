/*
 * Feeds a list of PropertyImageItem into PropertyImageViewHolder rows, sharing one injected
 * Picasso instance and one click listener across all rows. Until setPropertyImagesResponse
 * supplies a list, it reports a single item and binds that item to the placeholder image.
 */
package com.pelridor.mrt.ui.common.property_images_slide;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.MainApplication;
import com.draneria.spg.R;

import java.util.List;

public class PropertyImagesAdapter extends RecyclerView.Adapter<PropertyImageViewHolder> {

    private static final int DEFAULT_SIZE = 1;
    @javax.inject.Inject
    Picasso mPicasso;
    private List<PropertyImageItem> mPropertyImagesList;

    // Interface
    private OnPropertyImageClickListener mPropertyImagesItemClickListener;

    /**
     * Both constructors fill mPicasso through the application's component. The application must
     * therefore be a MainApplication, or the cast throws ClassCastException.
     */
    public PropertyImagesAdapter(Activity activity, OnPropertyImageClickListener propertyImagesItemClickListener) {
        ((MainApplication) activity.getApplication()).getMainComponent().inject(this);
        this.mPropertyImagesItemClickListener = propertyImagesItemClickListener;
    }

    public PropertyImagesAdapter(Context context, OnPropertyImageClickListener propertyImagesItemClickListener) {
        ((MainApplication) context.getApplicationContext()).getMainComponent().inject(this);
        this.mPropertyImagesItemClickListener = propertyImagesItemClickListener;
    }

    @Override
    public PropertyImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new PropertyImageViewHolder(inflater.inflate(R.layout.property_image_carousel_image, parent, false));
    }


    @Override
    public void onBindViewHolder(PropertyImageViewHolder holder, int position) {
        // A null list, an empty list or a null entry at this position all fall back to the
        // placeholder instead of onBind.
        if (mPropertyImagesList == null || mPropertyImagesList.isEmpty() || mPropertyImagesList.get(position) == null) {
            holder.loadDefaultImage();
            return;
        }

        holder.onBind(mPropertyImagesList, position, mPicasso, mPropertyImagesItemClickListener);
    }

    @Override
    public int getItemCount() {

        // A null list still reports one item so the placeholder slot appears. An empty list
        // reports 0 and shows nothing.
        if (mPropertyImagesList == null) {
            return DEFAULT_SIZE;
        }
        return mPropertyImagesList.size();
    }


    /**
     * Keeps the given list itself rather than a copy and redraws every row. Passing null returns
     * the carousel to the single placeholder.
     */
    public void setPropertyImagesResponse(List<PropertyImageItem> propertyImagesList) {
        mPropertyImagesList = propertyImagesList;
        notifyDataSetChanged();
    }

    public List<PropertyImageItem> getPropertyImagesList() {
        return mPropertyImagesList;
    }

    public interface OnPropertyImageClickListener {
        void onPropertyImageClickListener();
    }
}
