/*
 * Registers the lenient object read for HomeResponse alone.
 */
package ca.fentator.homapp.models.typeadapters;

import ca.fentator.homapp.models.responses.HomeResponse;

/**
 * Reads HomeResponse leniently (see ModelTypeAdapterFactory).
 */
public class HomeResponseTypeAdapter extends ModelTypeAdapterFactory {

    /**
     * Matches the exact class, so a subclass of HomeResponse skips it.
     */
    public HomeResponseTypeAdapter() {
        super(HomeResponse.class);
    }
}
