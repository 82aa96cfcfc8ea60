package com.zalteto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab of the user center; the layout's colour selectors show whether it is selected.
 */
public class UserTabView extends TextView {

    public UserTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
