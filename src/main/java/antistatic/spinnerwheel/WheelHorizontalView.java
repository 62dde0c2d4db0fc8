package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel with its items side by side.
 */
public class WheelHorizontalView extends AbstractWheel {

	public WheelHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
}
