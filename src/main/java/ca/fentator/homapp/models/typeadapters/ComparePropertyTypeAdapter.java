/*
 * Gson factory that applies the lenient object read to ComparedProperty alone.
 */
package ca.fentator.homapp.models.typeadapters;

import ca.fentator.homapp.models.ComparedProperty;

/**
 * Reads ComparedProperty leniently (see ModelTypeAdapterFactory).
 */
public class ComparePropertyTypeAdapter extends ModelTypeAdapterFactory {

    /**
     * Matches only the exact class; subclasses are read normally.
     */
    public ComparePropertyTypeAdapter() {
        super(ComparedProperty.class);
    }
}
