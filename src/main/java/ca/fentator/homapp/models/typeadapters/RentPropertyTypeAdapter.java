/*
 * Gson factory giving RentProperty the lenient object read.
 */
package ca.fentator.homapp.models.typeadapters;

import ca.fentator.homapp.models.RentProperty;

/**
 * Reads RentProperty leniently (see ModelTypeAdapterFactory).
 */
public class RentPropertyTypeAdapter extends ModelTypeAdapterFactory {

    /**
     * Matches on the exact raw class, so subclasses are read normally.
     */
    public RentPropertyTypeAdapter() {
        super(RentProperty.class);
    }
}
