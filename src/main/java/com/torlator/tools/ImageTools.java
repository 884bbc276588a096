package com.torlator.tools;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Class to perform repetitive common tasks to help display images and bitmaps effectively
 *
 */
public class ImageTools {
	
	/**
	 * Check to see if this image's bitmap has been recycled.
	 * 
	 * @return true when the ImageView shows a BitmapDrawable whose bitmap is missing or recycled.
	 */
	public static boolean isMyBitmapRecycled(ImageView image) {
        // Only BitmapDrawables are inspected; any other drawable, or none, reports false.
        boolean recycled = false;
    	Drawable test = image.getDrawable();
    	if (test != null && test instanceof BitmapDrawable) {
    		BitmapDrawable b = (BitmapDrawable) test;
    		Bitmap bitmap = b.getBitmap();
    		if (bitmap == null || bitmap.isRecycled()) {
    			recycled = true;
    		}
    	}
		return recycled;
	}
	
	/**
	 * Set the Image to a specific image.
	 * This will make sure the old bitmap that is currently set the image is recycled.
	 */
	public static void recycleImageBitmap(ImageView image, Bitmap loadingBitmap) {
		// The caller must own the current bitmap, because it is recycled and any other view
		// drawing it breaks. Nothing changes unless the view shows a BitmapDrawable with a bitmap
		// other than loadingBitmap.
		Drawable test = image.getDrawable();
    	if (test != null && test instanceof BitmapDrawable) {
    		BitmapDrawable b = (BitmapDrawable) test;
    		Bitmap bitmap = b.getBitmap();
    		
    		// if we have a bitmap and it is different from the loading bitmap
    		if (bitmap != null && bitmap != loadingBitmap) {
        		if (!bitmap.isRecycled()) {
        			bitmap.recycle();
        		}
        		// set to null, then set to new bitmap.
        		image.setImageBitmap(null);
                image.setImageBitmap(loadingBitmap);
        	}
    	}
	}
	
	/**
	 * Decodes a bitmap that is scaled to approximate the given width.
	 * 
	 * @param imagePath The path to the decodable image.
	 * @param width The target width.
	 * @return The decoded image, or null when imagePath is null.
	 */
	public static Bitmap decodeToApproximateWidth(String imagePath, int width) {
		Bitmap bitmap = null;
		if (imagePath != null) {
			// strip the file:// scheme to get a plain file path
			if (imagePath.startsWith("file://")) {
				Uri uri = Uri.parse(imagePath);
				imagePath = uri.getPath();
			}
			
			// read the sample size
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    // This bounds-only pass reads outWidth without allocating pixels.
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(imagePath, options);
		    // width must be non-zero or this integer division throws.
		    int scaling = options.outWidth / width;
		    
		    // Rounds the ratio down to a power of two. Example: outWidth 1000 and width 300 give
		    // scaling 3, log2 3 = 1.58, inSampleSize 2 and a 500-pixel-wide result. When the image
		    // is narrower than width, scaling is 0, the log is -Infinity and inSampleSize becomes
		    // 0, which BitmapFactory treats as 1.
		    options.inSampleSize = (int) Math.pow(2,(int) (Math.log(scaling) / Math.log(2)));
		    options.inJustDecodeBounds = false;
	
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		
		return bitmap;
		
	}
	
	/**
	 * Decodes a bitmap that is scaled to approximate the given width.
	 * 
	 * @param activity The activity that displays the Bitmap, used to get the file path from the Uri
	 * @param uri The path to the decodable image.
	 * @param width The target width.
	 * @return The decoded image, or null when no file path is found.
	 */
	public static Bitmap decodeToApproximateWidth(Activity activity, Uri uri, int width) {
		return decodeToApproximateWidth(getFilePathFromUri(activity, uri), width);
	}
	
	/**
	 * Gets the file path from a uri.
	 * 
	 * @param activity The activity used to retrieve the Cursor.
	 * @param uri The content URI that will be used to find the file.
	 * @return The corresponding file path.
	 */
	public static String getFilePathFromUri(Activity activity, Uri uri) {
        String filePath = null;
        
        // check if this is a content uri
        if (uri.toString().contains("content://")) {
        	// Need to get the location of the local file
	        String[] proj = { MediaStore.Images.Media.DATA };
	        Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
	        if (cursor != null && cursor.moveToFirst()) {
		        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		        
		        filePath = cursor.getString(column_index);
	        }
        } else {
	        // Need to get the location of the file
	        try {
	        	// Other URIs must be absolute file: URIs, since File(URI) rejects anything else
	        	// with IllegalArgumentException. A syntax error returns null.
	        	File file = new File(new URI(uri.toString()));
	        	filePath = file.getAbsolutePath();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
        }
        
        return filePath;
	}
	
	/**
	 * Simple tool to set a bitmap to an image view at a given position in a list view.
	 * This is useful for bitmaps fetched asynchronously.
	 * 
	 * @param listView The ListView (or GridView) where the bitmap will be drawn
	 * @param position The position of the bitmapToShow
	 * @param imageViewResourceId The R.id of the ImageView used to draw the bitmap
	 * @param bitmapToShow The bitmap to draw to the imageView
	 */
	public static void setListItemBitmap(AdapterView<?> listView, int position, int imageViewResourceId, Bitmap bitmapToShow) {
		// MATRIX here means the view's scale type is left unchanged.
		setListItemBitmap (listView, position, imageViewResourceId, bitmapToShow, ScaleType.MATRIX);
	}

	/**
	 * Convenience method to set a bitmap for a given view, assuming it is visible.
	 * @param listView - The AdapterView.
	 * @param position - The position of the item (view) for which this bitmap applies.
	 * @param imageViewResourceId - the id of the ImageView to which the bitmap is applied.
	 * @param bitmapToShow - The bitmap.
	 * @param scaleType - The scale type for the view. 
	 */
	public static void setListItemBitmap (AdapterView<?> listView, int position, int imageViewResourceId, Bitmap bitmapToShow, ScaleType scaleType) {
		// A null bitmap leaves the view untouched.
		if (bitmapToShow != null) {
			 int first = listView.getFirstVisiblePosition();
             int offset = position - first;
             
          // Check if we are still within the number of visible views
             if (offset >= 0 && offset <= listView.getChildCount()) {
            	 final View v = listView.getChildAt(offset);
                 // Check if we have have a view at the desired position
                 if (v != null) {
                	 final ImageView slotImage = (ImageView) v.findViewById(imageViewResourceId);
                     if (slotImage != null) {
                     	// if value entered were scale type, then use that scale type
                    	 if (scaleType != ScaleType.MATRIX){
                    		 slotImage.setScaleType(scaleType);
                    	 }
                     	// Set the image
                     	slotImage.setImageBitmap(bitmapToShow);
                     	// Display it
                     	slotImage.setVisibility(View.VISIBLE);
                     }
                 }
             }	
		}
	}
}
