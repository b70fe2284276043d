/*
 * Another name for CircularImageView with the same three constructors, so layouts can inflate it
 * and get the same circular clip.
 */
package com.eltatra.app.utils;

import android.content.Context;
import android.util.AttributeSet;

public class ProfileCircleImageView extends CircularImageView {

    public ProfileCircleImageView(Context context) {
        super(context);
    }

    public ProfileCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
