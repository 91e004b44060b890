// Stand-in for the MaterialDesign library's ButtonFloat (not served by any registry here): a plain
// image button, no floating shadow or ripple.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ButtonFloat extends ImageButton {

	public ButtonFloat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
