/*
 * Adds no behavior to HorizontalScrollView; the two-argument constructor is the one layout
 * inflation calls with the XML attributes.
 */
package com.ixnetix.myytviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that the home screen's video strip is inflated as.
 */
public class WHorizontalScrollView extends HorizontalScrollView {

	public WHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
