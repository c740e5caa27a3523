// Stand-in for SegmentedBarView's Segment: a value range with its description and colour.
package com.zhouyou.view.segmentedbar;

public class Segment {

    private final float minValue;
    private final float maxValue;
    private final String descriptionText;
    private final int color;

    public Segment(float minValue, float maxValue, String descriptionText, int color) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.descriptionText = descriptionText;
        this.color = color;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public int getColor() {
        return color;
    }
}
