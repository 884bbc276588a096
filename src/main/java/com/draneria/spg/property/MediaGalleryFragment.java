package com.draneria.spg.property;

import com.draneria.spg.model.SPGMedia;

import java.util.List;

/**
 * A hotel screen that shows a gallery of photos and can hand its media on, e.g. to open them full
 * screen.
 */
public interface MediaGalleryFragment {
    List<SPGMedia> getMediaList();
}
