package viewcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of every tile, tab, clock and app cell; it adds nothing to TextView.
 */
public class FontTextView extends TextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
