/*
 * Turns a source image URL and a destination view size into a resized request URL, and picks
 * property images out of photo-tour and primary-image responses. getResizedImageUrl and
 * getResizedImageUrlFromFloats check which known host the URL contains. They then hand off to a
 * query-parameter builder for the CDN hosts or a viewport-preset rewrite for the assets host, and
 * any other URL comes back parsed but unchanged. getResizeType chooses width- or height-driven
 * scaling by comparing aspect ratios, and getResizedImageUrlForSize runs it in front of
 * getResizedImageUrl, which is how PicassoImageView reaches it. The image pickers read through
 * PropertyInfoManager's per-marshaCode image cache, and buildPhotoTourItems writes a newly chosen
 * primary image back to it.
 */
package com.pelridor.mrt.core.network.image;

import android.net.Uri;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.phototour.response.Images;
import com.pelridor.mrt.core.network.services.properties.phototour.response.Metadata;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PhotoTour;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PropertyPhotoTourImages;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PropertyPhotoTourResponse;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.ui.common.property_images_slide.PropertyImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds resized image URLs for the supported image hosts and picks property images from service responses.
 */
public class ImageUrls {

    private static final String LOG_TAG = ImageUrls.class.getSimpleName();

    /**
     * Adds the image CDN query parameters:
     *      resize (specific width or specific height with an asterisk, only without a focal point)
     *      crop (width and height plus the focal point anchor, "*" for an automated crop)
     *      output-format (png or jpg)
     *      output-quality (75)
     */
    private static Uri getCdnImageUrl(
            Uri originalImageUri,
            int destWidthInPx, int destHeightInPx, ResizeType resizeType,
            boolean addCrop, String sourceFocalPointX, String sourceFocalPointY, boolean isPng
            ) {
        Uri.Builder marriottImageUriBuilder = originalImageUri.buildUpon();

        // The resize parameter is added only when both focal point coordinates are empty or "0".
        // PicassoImageView sends "0" for a missing focal point, so that case lands here. Both
        // coordinates are then replaced by "*" so the crop below asks for an automated crop. With
        // a real focal point, e.g. x=120 and y=-40, no resize is sent and the crop reads
        // "W:H;120,-40".
        if ((StringUtils.isEmpty(sourceFocalPointX) || sourceFocalPointX.equals("0")) && (StringUtils.isEmpty(sourceFocalPointY) || sourceFocalPointY.equals("0"))) {
            sourceFocalPointX = sourceFocalPointY = "*";

            String resizeParam;
            // getResizedImageUrl ensures resizeType is non-null before this switch runs. The
            // default branch and FIXED_WIDTH_SCALE_HEIGHT both send the width with "*" for the
            // height, so a 400x300 request becomes "400:*", while FIXED_HEIGHT_SCALE_WIDTH gives
            // "*:300".
            switch (resizeType) {
                case FIXED_WIDTH_SCALE_HEIGHT:
                    resizeParam = destWidthInPx + ":*";
                    break;

                case FIXED_HEIGHT_SCALE_WIDTH:
                    resizeParam = "*:" + destHeightInPx;
                    break;

                default:
                    resizeParam = destWidthInPx + ":*";
                    break;
            }
            marriottImageUriBuilder.appendQueryParameter("resize", resizeParam);
        }

        // Without addCrop the image is only resized, so its output shape follows the source aspect
        // ratio rather than the view's. Example crop for 400x300 with no focal point:
        // "400:300;*,*".
        if (addCrop) {
            String cropParam = destWidthInPx + ":" + destHeightInPx + ";" + sourceFocalPointX + "," + sourceFocalPointY;
            marriottImageUriBuilder.appendQueryParameter("crop", cropParam);
        }

        // Format and quality are appended on every path after resize and crop, so the query always
        // ends with output-format then output-quality.
        marriottImageUriBuilder.appendQueryParameter("output-format", isPng ? "png" : "jpg");
        marriottImageUriBuilder.appendQueryParameter("output-quality", "75");

        Uri resizedImageUri = marriottImageUriBuilder.build();
        Log2.info(LOG_TAG, "getCdnImageUrl: resizedImageUri = " + resizedImageUri.toString());

        return resizedImageUri;
    }

    /**
     * Adds the image CDN query parameters for a width-based resize and an automated crop:
     *      resize, crop, output-format (png or jpg), output-quality (75)
     */
    public static Uri getCdnImageUrlWithoutFocalPoint(
            Uri originalImageUri,
            float destWidthInPx, float destHeightInPx,
            boolean isPng
    ) {
        Uri.Builder marriottImageUriBuilder = originalImageUri.buildUpon();

        // String.valueOf on a float always prints a decimal part, so a 400 by 300 request yields
        // resize "400.0:*" and crop "400.0:300.0;*,*". Unlike getCdnImageUrl, both resize and crop
        // are added on every call.
        String resizeParam = String.valueOf(destWidthInPx) + ":*";
        String cropParam = String.valueOf(destWidthInPx) + ":" +  String.valueOf(destHeightInPx) + ";*,*";

        marriottImageUriBuilder.appendQueryParameter("resize", resizeParam);
        marriottImageUriBuilder.appendQueryParameter("crop", cropParam);
        marriottImageUriBuilder.appendQueryParameter("output-format", isPng ? "png" : "jpg");
        marriottImageUriBuilder.appendQueryParameter("output-quality", "75");

        Uri resizedImageUri = marriottImageUriBuilder.build();
        Log2.info(LOG_TAG, "getCdnImageUrlWithoutFocalPoint: resizedImageUri = " + resizedImageUri.toString());

        return resizedImageUri;
    }

    /**
     * Builds a resized image URI for the supported image hosts; URLs of other hosts are returned unchanged.
     *
     * @param destWidthInPx    The width of the imageView you plan to display the image in.
     * @param destHeightInPx   The height of the imageView you plan to display the image in.
     * @param originalImageUrl The source image URL.
     * @param resizeType       How the image is scaled to the destination size.
     * @param requireCrop      indicate whether the caller needs to crop the source image when display in the destination view.
     *
     * @return Uri of the formatted image request, or null for an empty URL, a zero destination size, a null resize type
     * or an unparseable URL
     */
    public static Uri getResizedImageUrl(
            int destWidthInPx, int destHeightInPx,
            String originalImageUrl,
            ResizeType resizeType, boolean requireCrop,
            String sourceImageFocalPointX, String sourceImageFocalPointY,
            boolean isPNG) {
        Uri resizedImageUri = null;

        // An empty URL, a zero width or height, or a null resize type skips all work and returns
        // null; negative sizes pass this test.
        if (!StringUtils.isEmpty(originalImageUrl) && destWidthInPx != 0 && destHeightInPx != 0 && resizeType != null) {
            try {
                resizedImageUri = Uri.parse(originalImageUrl);
                // Host matching uses contains, so the host prefix is recognised anywhere in the
                // string, not only at its start.
                if (originalImageUrl.contains("https://cache.hotelchain.example/") || originalImageUrl.contains("https://www.hotelchain.example/") ||
                        originalImageUrl.contains("http://cache.hotelchain.example/") || originalImageUrl.contains("http://www.hotelchain.example/")) {
                    resizedImageUri = getCdnImageUrl(resizedImageUri, destWidthInPx, destHeightInPx, resizeType, requireCrop,
                            sourceImageFocalPointX, sourceImageFocalPointY, isPNG);
                } else if (originalImageUrl.contains("https://luxuryhotels-h.assets.example") || originalImageUrl.contains("http://luxuryhotels-h.assets.example")) {
                    // For the assets host only the width matters; height, focal point, crop and
                    // format are not used.
                    resizedImageUri = getAssetsAdobeImageUrl(resizedImageUri, destWidthInPx);
                }
            } catch (Exception e) {
                resizedImageUri = null;

                Log2.info(LOG_TAG, "getResizedImageUrl: exception trying to create an image URL " + e);
            }
        }

        return resizedImageUri;
    }

    /**
     * Float-size counterpart of getResizedImageUrl, used by PicassoImageView when it has computed
     * exact destination dimensions for a zero focal point. It always requests the automated crop
     * on CDN hosts and truncates the width for the assets host, e.g. 449.9 becomes 449. It has
     * none of getResizedImageUrl's empty-or-zero checks, so originalImageUrl must be non-null.
     */
    public static Uri getResizedImageUrlFromFloats(float destWidthInPx, float destHeightInPx, String originalImageUrl,
                                                   boolean isPng) {
        Uri resizedImageUri = Uri.parse(originalImageUrl);
        if ((originalImageUrl.contains("https://cache.hotelchain.example/") || originalImageUrl.contains("https://www.hotelchain.example/") ||
                originalImageUrl.contains("http://cache.hotelchain.example/") || originalImageUrl.contains("http://www.hotelchain.example/"))) {
            resizedImageUri = getCdnImageUrlWithoutFocalPoint(resizedImageUri, destWidthInPx, destHeightInPx, isPng);
        } else if (originalImageUrl.contains("https://luxuryhotels-h.assets.example") || originalImageUrl.contains("http://luxuryhotels-h.assets.example")) {
            resizedImageUri = getAssetsAdobeImageUrl(resizedImageUri, (int)destWidthInPx);
        }

        return resizedImageUri;
    }

    /**
     * Picks the resize type from the destination and source sizes, falling back to {@code resizeType},
     * and builds the resized image URL.
     */
    public static Uri getResizedImageUrlForSize(
            int destWidthInPx, int destHeightInPx, String originalImageUrl,
            Integer srcWidthInPx, Integer srcHeightInPx,
            ImageUrls.ResizeType resizeType, boolean requireCrop, String focalPointX, String focalPointY,
            boolean isPNG) {
        // The sizes win over the caller's resizeType, which is used only when getResizeType
        // returns null because a size is missing or zero.
        ImageUrls.ResizeType rt = ImageUrls.getResizeType(destWidthInPx, destHeightInPx, srcWidthInPx, srcHeightInPx);
        if (rt == null) {
            rt = resizeType;
        }
        return ImageUrls.getResizedImageUrl(destWidthInPx, destHeightInPx, originalImageUrl, rt, requireCrop, focalPointX, focalPointY, isPNG);
    }

    /**
     * @param destWidthInPx    The width of the imageView you plan to display the image in.
     * @param destHeightInPx   The height of the imageView you plan to display the image in.
     * @param srcWidthInPx     The width of the source image.
     * @param srcHeightInPx    The height of the source image.
     *
     * @return {@link ImageUrls.ResizeType#FIXED_WIDTH_SCALE_HEIGHT} if the destination aspect ratio is at least the source
     * aspect ratio, else {@link ImageUrls.ResizeType#FIXED_HEIGHT_SCALE_WIDTH}; null if any size is missing or zero.
     */
    public static ResizeType getResizeType(int destWidthInPx, int destHeightInPx, Integer srcWidthInPx, Integer srcHeightInPx) {
        ImageUrls.ResizeType resizeType = null;

        // The Integer comparisons with 0 unbox, so each null test has to come before its zero
        // test.
        if (destWidthInPx != 0 && destHeightInPx != 0 && srcWidthInPx != null && srcWidthInPx != 0 && srcHeightInPx != null &&
                srcHeightInPx != 0) {
            // Example: a 400x200 view has ratio 2.0 and a 1000x1000 image has ratio 1.0; since 2.0
            // >= 1.0 the width is fixed and the height scales. A 200x400 view (0.5) with the same
            // image fixes the height, and equal ratios choose FIXED_WIDTH_SCALE_HEIGHT.
            float destAspectRatio = (float) destWidthInPx / (float) destHeightInPx;
            float imageAspectRatio = (float) srcWidthInPx / srcHeightInPx;
            resizeType = (destAspectRatio >= imageAspectRatio) ? ImageUrls.ResizeType.FIXED_WIDTH_SCALE_HEIGHT : ImageUrls.ResizeType
                    .FIXED_HEIGHT_SCALE_WIDTH;
        }

        return resizeType;
    }

    /**
     * Replaces the query with the viewport preset matching the requested width; widths up to 1 and
     * from 281 to 300 px leave the URI unchanged.
     */
    private static Uri getAssetsAdobeImageUrl(Uri imageUri, int widthPx) {
        Uri.Builder builder = imageUri.buildUpon();
        String splitHeight = null;

        // Example: a width of 500 falls in the 385 to 560 band and selects $SmallViewport100pct$,
        // while 1200 selects $LargeViewport100pct$.
        if (widthPx > 1) {
            if (widthPx <= 280) {
                splitHeight = "$SmallViewport50pct$";
            } else if (widthPx > 300) {
                if (widthPx <= 350) {
                    splitHeight = "$LargeViewport25pct$";
                } else if (widthPx <= 384) {
                    splitHeight = "$MedViewport50pct$";
                } else if (widthPx <= 560) {
                    splitHeight = "$SmallViewport100pct$";
                } else if (widthPx <= 700) {
                    splitHeight = "$LargeViewport50pct$";
                } else if (widthPx <= 768) {
                    splitHeight = "$MedViewport100pct$";
                } else if (widthPx <= 1050) {
                    splitHeight = "$LargeViewport75pct$";
                } else {
                    splitHeight = "$LargeViewport100pct$";
                }
            }
        }

        if (splitHeight != null) {
            // encodedQuery replaces the whole existing query instead of appending a parameter, and
            // the preset string goes in without percent-encoding.
            builder.encodedQuery(splitHeight);
        }

        Uri resizedImageUri = builder.build();
        Log2.info(LOG_TAG, "getAssetsAdobeImageUrl: resizedImageUri = " + resizedImageUri.toString());

        return resizedImageUri;
    }

    /**
     * Returns the cached image for the photo tour's marshaCode. When there is none or its URL is
     * null, it returns the first "classic" image found while walking the "hotel-view" categories
     * in list order. propertyInfoManager must be non-null whenever marshaCode is non-empty. If the
     * fallback finds nothing, a cached image with a null URL is still returned as it is.
     */
    public static Image getPhotoTourImage(PropertyInfoManager propertyInfoManager, PropertyPhotoTourImages photoTourImages) {
        Image output = null;
        if (photoTourImages != null) {
            String marshaCode = photoTourImages.getMarshaCode();
            if (StringUtils.isNotEmpty(marshaCode)) {
                output = getCachedPropertyImage(propertyInfoManager, marshaCode);
            }

            //Check if we got the primary image previously, if not look for the first classic hotel-view image
            if (output == null || output.getUrl() == null) {
                if (photoTourImages.getPhotoTourList() != null && photoTourImages.getPhotoTourList().size() > 0) {
                    List<PhotoTour> photoTourList = photoTourImages.getPhotoTourList();
                    for (PhotoTour photoTour : photoTourList) {
                        if (photoTour != null && photoTour.getPhotoCategory() != null &&
                                StringUtils.equalsIgnoreCase(photoTour.getPhotoCategory().getCode(), "hotel-view")) {
                            if (photoTour.getPhotoTourImages() != null && !photoTour.getPhotoTourImages().isEmpty()) {
                                //find the first classic image file
                                for (Images curImage : photoTour.getPhotoTourImages()) {
                                    if (curImage != null && curImage.getMetadata() != null && !curImage.getMetadata().isEmpty()) {
                                        for (Metadata metadata : curImage.getMetadata()) {
                                            if (metadata != null && metadata.getAspectRatio() != null &&
                                                    StringUtils.equalsIgnoreCase(metadata.getAspectRatio().getCode(),
                                                            "classic")) {
                                                // This returns straight out of all the loops, so
                                                // later categories and images are never examined;
                                                // category and aspect-ratio codes are compared
                                                // ignoring case.
                                                return new Image(metadata.getImageFile(), metadata.getWidth(),
                                                        metadata.getHeight());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return output;
    }

    /**
     * Considers only images whose URL and name are non-empty and returns the last one whose name
     * contains "_main01_r", else the last one containing "_main01", else null. The "_main01_r"
     * test runs first because such names also contain "_main01". Example: names a_main01,
     * b_main01_r and c_main01 give b; with only a_main01 and c_main01 the result is c.
     */
    public static Image getPrimaryImage(PropertyPrimaryImages propertyPrimaryImages) {
        Image output = null;
        if (propertyPrimaryImages != null && propertyPrimaryImages.getImages() != null &&
                propertyPrimaryImages.getImages().size() > 0) {

            //Look for the official property image with image name of pattern ^.*(?:_main01_r).*$
            Image landScapeImage = null;
            //Fallback: the last image with image name of pattern ^.*(?:_main01).*$
            Image portraitImage = null;
            List<Image> imgList = propertyPrimaryImages.getImages();
            for (Image img : imgList) {
                if (img != null && StringUtils.isNotEmpty(img.getUrl()) && StringUtils.isNotEmpty(img.getName())) {
                    if (img.getName().matches("^.*(?:_main01_r).*$")) {
                        landScapeImage = img;
                        continue;
                    } else if (img.getName().matches("^.*(?:_main01).*$")) {
                        portraitImage = img;
                        continue;
                    }
                }
            }
            if (landScapeImage != null) {
                output = landScapeImage;
            } else {
                output = portraitImage;
            }
        }
        return output;
    }

    /**
     * Turns every "classic" aspect-ratio metadata entry into a PropertyImageItem, in category sort
     * order, and may record a primary image as a side effect. Unless justOnePrimaryImage is set,
     * the first classic "preferred" image becomes the primary image, or failing that the first
     * classic "hotel-view" image. A null or empty response gives an empty list.
     */
    public static List<PropertyImageItem> buildPhotoTourItems(String marshaCode, PropertyPhotoTourResponse propertyPhotoTourResponse,
                                                              PropertyInfoManager propertyInfoManager, BookingObject bookingObject,
                                                              boolean justOnePrimaryImage) {
        List<PropertyImageItem> photoTourItems = new ArrayList<>();

        Image primaryImage = null;
        Image hotelCoverImage = null;
        if (propertyPhotoTourResponse != null && propertyPhotoTourResponse.getPhotoTourList() != null &&
                !propertyPhotoTourResponse.getPhotoTourList().isEmpty()) {
            // Sorting a copy leaves the response's list in its received order. PhotoTour's natural
            // ordering decides both the item order and which preferred or hotel-view image is met
            // first.
            List<PhotoTour> photoTourList = new ArrayList<>(propertyPhotoTourResponse.getPhotoTourList());
            Collections.sort(photoTourList);
            String categoryCode;
            List<Images> photoTourImages;
            String title;
            for (PhotoTour photoTour : photoTourList) {
                if (photoTour != null && photoTour.getPhotoTourImages() != null && !photoTour.getPhotoTourImages().isEmpty() &&
                        photoTour.getPhotoCategory() != null) {
                    photoTourImages = photoTour.getPhotoTourImages();
                    for (Images curImages : photoTourImages) {
                        if (curImages != null && curImages.getMetadata() != null && !curImages.getMetadata().isEmpty()) {
                            for (Metadata metadata : curImages.getMetadata()) {
                                if (metadata != null && metadata.getAspectRatio() != null &&
                                        StringUtils.equalsIgnoreCase(metadata.getAspectRatio().getCode(), "classic")) {
                                    categoryCode = photoTour.getPhotoCategory().getCode();
                                    title = curImages.getCaptions() != null ? curImages.getCaptions().getTitle() : null;

                                    if (StringUtils.equalsIgnoreCase(categoryCode, "preferred") &&
                                            StringUtils.isNotEmpty(metadata.getImageFile())) {
                                        if (!justOnePrimaryImage && primaryImage == null) {
                                            primaryImage = new Image(metadata.getImageFile(), metadata.getWidth(),
                                                    metadata.getHeight());
                                        }
                                    } else if (StringUtils.equalsIgnoreCase(categoryCode, "hotel-view")) {
                                        if (StringUtils.isNotEmpty(metadata.getImageFile()) && !justOnePrimaryImage && hotelCoverImage
                                                == null) {
                                            hotelCoverImage = new Image(metadata.getImageFile(), metadata.getWidth(),
                                                    metadata.getHeight());
                                        }
                                    }

                                    // An item is added for every category, preferred and
                                    // hotel-view included; its title is null when the image has no
                                    // captions.
                                    PropertyImageItem item = new PropertyImageItem(metadata, title);
                                    photoTourItems.add(item);
                                }
                            }
                        }
                    }
                }
            }

            // With justOnePrimaryImage true no primary or cover image was kept above, and the
            // cache and booking object are not touched.
            if (!justOnePrimaryImage) {
                //If primary image not found, preference is hotel-cover image
                if (primaryImage == null) {
                    primaryImage = hotelCoverImage;
                }

                // The write happens only when the cache has no image for marshaCode or holds a
                // different URL, compared ignoring case; otherwise bookingObject is left as it
                // was.
                if (StringUtils.isNotEmpty(marshaCode) && propertyInfoManager != null && primaryImage != null) {
                    Image cachedImage = getCachedPropertyImage(propertyInfoManager, marshaCode);
                    if (cachedImage == null || !StringUtils.equalsIgnoreCase(primaryImage.getUrl(), cachedImage.getUrl())) {
                        propertyInfoManager.updateImageUrl(primaryImage.getUrl(), marshaCode);

                        if (bookingObject != null) {
                            // Make sure we update the current booking object with this.
                            bookingObject.setPrimaryPropertyImage(primaryImage);
                        }
                    }
                }
            }
        }

        return photoTourItems;
    }

    /**
     * propertyInfoManager is dereferenced only when basicInformation has a marshaCode, so a null
     * manager is tolerated otherwise; missing input gives null.
     */
    public static Image getPropertyImage(PropertyInfoManager propertyInfoManager, PropertyBasicInformation basicInformation) {
        Image output = null;

        if (basicInformation != null && basicInformation.getMarshaCode() != null) {
            output = propertyInfoManager.getImage(basicInformation.getMarshaCode());
        }

        return output;
    }

    /**
     * Direct cache lookup with no null checks; getPhotoTourImage and buildPhotoTourItems both read
     * the cache through here.
     */
    public static Image getCachedPropertyImage(PropertyInfoManager propertyInfoManager, String marshaCode) {
        return propertyInfoManager.getImage(marshaCode);
    }

    /**
     * Tells getCdnImageUrl which side to fix: the width with "W:*" or the height with "*:H", with
     * the other side scaled to keep the source aspect ratio.
     */
    public enum ResizeType {
        FIXED_WIDTH_SCALE_HEIGHT,
        FIXED_HEIGHT_SCALE_WIDTH,
    }
}
