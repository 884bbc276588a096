package com.torlator.brag;

import java.util.List;

/**
 * The main configuration object for Brag.
 * <p/>
 * You should subclass BragConfig to supply the events tracked by brag.
 */
public abstract class BragConfig {

    /**
     * Custom events that brag should track.
     *
     * @return List of events to track
     */
    public abstract List<BragEvent> getCustomEvents();

}
