// Stand-in for PageIndicatorView's AnimationType (the one type the app picks).
package com.rd.animation.type;

public enum AnimationType {
    FILL
}
