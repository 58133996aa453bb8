/*
 * TextView that, when flagged, draws a filled circle near its top-right corner over the normal
 * text, in a paint color that defaults to opaque white.
 */
package de.talmenix.trainary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SpecialTextView extends AppCompatTextView {

    private Paint paint;

    private boolean hasAttributes = false;

    public SpecialTextView(Context context) {
        super(context);
        paint = new Paint();
        paint.setARGB(255, 255, 255, 255);
    }

    public SpecialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setARGB(255, 255, 255, 255);
    }

    /**
     * Replaces the Paint without invalidating, so the new color shows on the next draw.
     */
    public void setColor(int a, int r, int g, int b) {
        paint = new Paint();
        paint.setARGB(a, r, g, b);
    }

    public void setHasAttributes(boolean hasAttributes) {
        this.hasAttributes = hasAttributes;
        // Appends a space on every call, so calling it twice adds two spaces.
        setText(getText().toString() + " ");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (hasAttributes) {
            // Example: height 50 puts the centre 15px from the right edge and 10px down, with
            // radius 5.
            canvas.drawCircle(canvas.getWidth() - 15, canvas.getHeight()/5, canvas.getHeight()/10, paint);
        }
    }
}
