/*
 * A Button that loads its typeface from the app's assets when it is built. Only the XML-inflation
 * constructor exists, so building one in code needs an AttributeSet.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button in the SF Pro Display Medium font (assets/fonts). */
public class Button_SF_Pro_Display_Medium extends Button {
    public Button_SF_Pro_Display_Medium(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The font file is loaded again for every instance. A missing asset makes
        // Typeface.createFromAsset throw at inflation.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SF-Pro-Display-Medium.ttf"));
    }
}
