// Stand-in for the YouTube Android Player API's YouTubeThumbnailLoader: the member the callers use.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {
    void setVideo(String videoId);

    void release();
}
