// Stand-in for TakePhoto's TResult: the photos one pick or capture returned.
package org.devio.takephoto.model;

import java.util.ArrayList;
import java.util.List;

public class TResult {

    private final List<TImage> images;

    private TResult(List<TImage> images) {
        this.images = images;
    }

    public static TResult of(TImage image) {
        List<TImage> images = new ArrayList<>(1);
        images.add(image);
        return new TResult(images);
    }

    public List<TImage> getImages() {
        return images;
    }
}
