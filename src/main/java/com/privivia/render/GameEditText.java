package com.privivia.render;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The edit text that sits under the GL view, built in code (GameActivity.init) or by the
 * layout (R.id.text_view).
 */
public class GameEditText extends EditText {

	public GameEditText(Context context) {
		super(context);
	}

	public GameEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
