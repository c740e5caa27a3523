// Stand-in for MPAndroidChart's Highlight: the touched point of a chart, passed through to refreshContent.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
