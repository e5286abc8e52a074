/*
 * Gives TouchableSpan text a pressed look while it is touched. ACTION_DOWN marks the span under
 * the finger as pressed and selects its text. Moving off that span releases it, and the end of the
 * gesture releases it and passes the event to LinkMovementMethod. getPressedSpan maps each event
 * to a span, and mPressedSpan carries the pressed span from one event to the next.
 */
package boom.android.custom;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method for TouchableSpan: the span under the finger is shown pressed while touched,
 * released when the finger moves off it, and clicked on ACTION_UP (through LinkMovementMethod).
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {
    /**
     * Span pressed by the current gesture; null when the gesture began off any span or the finger
     * has since left it.
     */
    private TouchableSpan mPressedSpan;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(textView, spannable, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan), spannable.getSpanEnd(mPressedSpan));
                textView.invalidate();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            TouchableSpan touchedSpan = getPressedSpan(textView, spannable, event);
            // touchedSpan is null over plain text, which also counts as leaving the pressed span.
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                mPressedSpan.setPressed(false);
                mPressedSpan = null;
                Selection.removeSelection(spannable);
                textView.invalidate();
            }
        } else {
            // Every action other than DOWN and MOVE, ACTION_CANCEL included, ends the press; super
            // only sees the event while a span is still pressed, so a finger that slid off never
            // clicks.
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
                // LinkMovementMethod calls onClick of the span under the finger on ACTION_UP.
                super.onTouchEvent(textView, spannable, event);
                textView.invalidate();
            }
            mPressedSpan = null;
            Selection.removeSelection(spannable);
        }
        // Returning true keeps the TextView receiving the rest of the gesture.
        return true;
    }

    private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
        Layout layout = textView.getLayout();
        // There is no layout before the text is first laid out, so nothing can be hit yet.
        if (layout == null) {
            return null;
        }
        // View coordinates become layout coordinates: x 50 with a total left padding of 10 and
        // scrollX 0 gives 40.
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        TouchableSpan[] spans = spannable.getSpans(off, off, TouchableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
