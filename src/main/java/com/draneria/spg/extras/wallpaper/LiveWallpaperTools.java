package com.draneria.spg.extras.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LiveWallpaperTools {
	private static final Logger log = LoggerFactory.getLogger(LiveWallpaperTools.class);
	
	// Converts an angle in degrees to radians
	public static double degreesToRadians(double degrees)
	{
		// For example, 180 degrees gives π.
		return Math.PI*degrees/180;
	}
	
	// Spherical/Kavrayskiy VIII Projection
  public static double kavrayskiyProjectX(double latRadians, double longRadians)
  {
  	// Defined for latitudes within ±π/2. For example, latitude 0 and longitude π give 1.5·π/√3 ≈
  	// 2.72.
  	return 3*longRadians/(2*Math.PI) * Math.sqrt(Math.PI*Math.PI/3 - latRadians*latRadians);
  }
	
  public static String buildIdString(final Collection<Integer> idList, boolean useSingleQuote)
  {
  	// Both null and empty input give an empty string.
  	if (idList == null || idList.isEmpty())
  		return "";
  	
  	final String delimiter = (useSingleQuote) ? "'" : "";
  	
  	StringBuilder sb = new StringBuilder();
  	for (Integer id : idList)
  	{
  		sb.append(delimiter)
  			.append(id)
  			.append(delimiter)
  			.append(",");
  	}
  	// Removes the trailing comma. For example, [45, 73] quoted gives "'45','73'", in the
  	// collection's iteration order.
  	sb.deleteCharAt(sb.length()-1);
  	return sb.toString();
  }

  /**
   * Sets the provided 'rect' to be of correct dimensions according to provided
   * image and device screen information. If the current device is in portrait mode, the
   * target width used for scaling is twice the current screen width. The left of the rect
   * follows the scroll value and the top is 0; the right and the bottom are determined by
   * the preferred ratio.
   * 
   * Note that we do not use crop here because we have to draw multiple Bitmaps inside
   * the Rect, thus rect's dimension and coordinate would be changeable frame by frame.
   * 
   * @param rect This Rect would be modified according to provided image.
   * @param b Current Bitmap whose size is used to calculate the dimensions of the 'rect'.
   * @param screenHeight Current screen height.
   * @param screenWidth Current screen width.
   * @param scrollValue Current horizontal scroll offset.
   */
  public static final void fillRectWithPreferredRatio(
  		Rect rect, Bitmap b, int screenHeight, int screenWidth, float scrollValue)
  {
  	// A square screen counts as landscape.
  	final boolean landscape = (screenWidth >= screenHeight);
  	int imageTop, imageLeft;

  	// In portrait the ratio targets twice the screen width, so the image spans the scrolled pages.
  	final double preferredRatio = 
  			getPreferredRatio(b, landscape ? screenWidth : 2*screenWidth, screenHeight);
  	
  	// Scroll the bitmap as the screen sweeps
  	imageLeft = (int) (-1*scrollValue);
  	imageTop = 0;
  	final int destRight = (int) (imageLeft + preferredRatio*b.getWidth());
  	final int destBottom = (int) (imageTop + preferredRatio*b.getHeight());
  	
  	setRectDimensions(rect, imageTop, destBottom, imageLeft, destRight);
  }

  public static void setRectDimensions(
  		Rect rect, int top, int bottom, int left, int right)
  {
  	rect.top = top;
  	rect.bottom = bottom;
  	rect.left = left;
  	rect.right = right;
  }
  
  /**
   * Width and height are scaled separately, so the aspect ratio is not kept. For example, 100x50
   * to 200x200 scales by 2 and 4. A zero-sized bitmap is returned unchanged.
   */
  public static Bitmap getResizedBitmap(Bitmap b, int screenHeight, int screenWidth) 
  {
  	Bitmap result = b;
  	final int width = b.getWidth();
  	final int height = b.getHeight(); 	
  	
  	if (width != 0 && height != 0)
  	{
      float scaleWidth = ((float) screenWidth) / width;
      float scaleHeight = ((float) screenHeight) / height;
      // CREATE A MATRIX FOR THE MANIPULATION
      Matrix matrix = new Matrix();
      // RESIZE THE BIT MAP
      matrix.postScale(scaleWidth, scaleHeight);
      
      // "RECREATE" THE NEW BITMAP
      result = Bitmap.createBitmap(b, 0, 0, width, height, matrix, false);
    }
   	else
   	{
   		log.warn("Given bitmap has invalid height or width!");
   		log.warn("Height: " + height + " / Width: " + width);
   	}
  
   	return result;
  }
  
  /**
   * Preferred ratio is the factor preserving image's aspect ratio, thus the final size after images
   * are scaled up or down with the same ratio would fit the "Live Wallpaper" screen.
   * The calculation process can be summarized up with the question, <br> <br>
   * <b>What should images' size (width and height) to be multiplied with, to get the maximum or minimum 
   * size (whichever the larger one) with following two constraints? </b> <br> 
   * 1) Final image(s) should fill the live wallpaper screen, at the end. <br>
   * 2) Final images must preserve their aspect ratios.<br><br>
   * Therefore, the factor is determined through "image aspect ratio" and "screen aspect ratio". 
   * One important aspect is that this ratio might be smaller than 1, which will shrink the image size 
   * when ratio is multiplied with width and height of images.<br>
   *       
   * @return Preferred ratio of images.
   */
  public static double getPreferredRatio(Bitmap src, int screenWidth, int screenHeight)
  {
  	// The fallback for a null or zero-sized bitmap is the screen's aspect, not a scale factor. A
  	// zero screen height gives Infinity or NaN rather than throwing.
  	double preferredRatio = ((float) screenWidth / screenHeight);
  			
  	if (src != null && src.getWidth() != 0 && src.getHeight() != 0)
  	{
      final double imageRatio = 1.0 * src.getWidth() / src.getHeight();
      final double direction = imageRatio - preferredRatio;

      // An image wider than the screen is scaled to fill the height. For example, a 2160x1920
      // target with a 1000x500 image gives 1920/500 = 3.84, so the width becomes 3840.
      if (direction > 0.0)
      {
      	preferredRatio = 1.0 * screenHeight / src.getHeight();
      }
      else
      {
      	// Otherwise it is scaled to fill the width. For example, a 500x1000 image gives 2160/500 =
      	// 4.32.
      	preferredRatio = 1.0 * screenWidth / src.getWidth();
      }
  	}
  	return preferredRatio;
  }
}
