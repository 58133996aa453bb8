package de.talmenix.trainary.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The colour swatch of the colour dialog; it shows the colour last given to setColor.
 */
public class ColorLayout extends FrameLayout {

    public ColorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int r, int g, int b) {
        setBackgroundColor(Color.rgb(r, g, b));
    }
}
