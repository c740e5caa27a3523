/*
 * Gson factory giving RentPropertyTerms the lenient object read.
 */
package ca.fentator.homapp.models.typeadapters;

import ca.fentator.homapp.models.RentPropertyTerms;

/**
 * Reads RentPropertyTerms leniently (see ModelTypeAdapterFactory).
 */
public class RentPropertyTermsTypeAdapter extends ModelTypeAdapterFactory {

    /**
     * Matches the raw class exactly, so RentPropertyTerms subclasses are read normally.
     */
    public RentPropertyTermsTypeAdapter() {
        super(RentPropertyTerms.class);
    }
}
