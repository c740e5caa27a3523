/*
 * Lenient object read, limited to Property.
 */
package ca.fentator.homapp.models.typeadapters;

import ca.fentator.homapp.models.Property;

/**
 * Reads Property leniently (see ModelTypeAdapterFactory).
 */
public class PropertyTypeAdapter extends ModelTypeAdapterFactory {

    /**
     * Only values typed exactly Property are wrapped; subclasses are not.
     */
    public PropertyTypeAdapter() {
        super(Property.class);
    }
}
