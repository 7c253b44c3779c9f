package com.mimevel.ads;

public interface Loadable {
    /**
     * Reports whether the content is loaded.
     */
    boolean isLoaded();
}
