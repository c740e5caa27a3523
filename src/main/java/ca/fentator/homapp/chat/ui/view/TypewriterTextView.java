/*
 * A TextView that types its text out one character at a time on the main thread's Handler. The
 * listener hears onProgress after each character and onCompleted once the whole text shows. A new
 * animateText restarts the typing; a setText from elsewhere stops it at the next step.
 */
package ca.fentator.homapp.chat.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TypewriterTextView extends AppCompatTextView {

    public interface AnimListener {
        void onProgress();

        void onCompleted();
    }

    private static final long CHAR_DELAY_MS = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnimListener animListener;
    private CharSequence fullText;
    private int shownLength;

    private final Runnable typeNext = new Runnable() {
        @Override
        public void run() {
            // Someone else replaced the text, so this typing run is over.
            if (!isTyping()) {
                return;
            }
            shownLength++;
            setText(fullText.subSequence(0, shownLength));
            if (shownLength < fullText.length()) {
                if (animListener != null) {
                    animListener.onProgress();
                }
                handler.postDelayed(this, CHAR_DELAY_MS);
            } else if (animListener != null) {
                animListener.onCompleted();
            }
        }
    };

    public TypewriterTextView(Context context) {
        super(context);
    }

    public TypewriterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isTyping() {
        return fullText != null && shownLength < fullText.length()
                && getText().toString().equals(fullText.subSequence(0, shownLength).toString());
    }

    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }

    public void animateText(CharSequence text) {
        handler.removeCallbacks(typeNext);
        fullText = text == null ? "" : text;
        shownLength = 0;
        setText("");
        if (fullText.length() == 0) {
            if (animListener != null) {
                animListener.onCompleted();
            }
            return;
        }
        handler.postDelayed(typeNext, CHAR_DELAY_MS);
    }

    /**
     * A view leaving the screen mid-typing shows its whole text at once.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (isTyping()) {
            handler.removeCallbacks(typeNext);
            setText(fullText);
        }
        super.onDetachedFromWindow();
    }
}
