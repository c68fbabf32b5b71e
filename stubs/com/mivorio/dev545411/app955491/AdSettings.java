package com.mivorio.dev545411.app955491;

/**
 * Stand-in for the ad service's settings: the banner placements that the screens name.
 */
public final class AdSettings {
    private AdSettings() {
    }

    public enum Placement {
        CONTENT
    }
}
