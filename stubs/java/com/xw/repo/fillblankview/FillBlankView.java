// Stand-in for FillBlankView (com.xw.repo:fillblankview): a plain EditText for a code typed into blanks.
package com.xw.repo.fillblankview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class FillBlankView extends AppCompatEditText {

    public FillBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getFilledText() {
        return String.valueOf(getText());
    }
}
