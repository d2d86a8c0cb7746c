// Stand-in for VectorCompatTextView (com.xw.repo:vectorcompattextview): a checkable text view.
package com.xw.repo;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;

public class VectorCompatTextView extends AppCompatCheckedTextView {

    public VectorCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
