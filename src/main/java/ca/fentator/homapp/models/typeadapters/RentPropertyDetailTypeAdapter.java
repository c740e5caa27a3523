/*
 * Gson factory giving RentPropertyDetail the lenient object read.
 */
package ca.fentator.homapp.models.typeadapters;

import ca.fentator.homapp.models.RentPropertyDetail;

/**
 * Reads RentPropertyDetail leniently (see ModelTypeAdapterFactory).
 */
public class RentPropertyDetailTypeAdapter extends ModelTypeAdapterFactory {

    /**
     * Matches the exact class only, so subclasses keep Gson's usual adapter.
     */
    public RentPropertyDetailTypeAdapter() {
        super(RentPropertyDetail.class);
    }
}
