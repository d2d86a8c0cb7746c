/*
 * Text view that applies the typeface from the asset font_title.ttf when it is built and again
 * after every setText, so a typeface set elsewhere is replaced at the next text change. Each
 * application loads a new Typeface from the assets.
 */
package com.velnevia.apartment.platform.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

public class TitleTextView extends AppCompatTextView {

  public TitleTextView(Context context) {
    this(context, null);
  }

  public TitleTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font_title.ttf"));
  }

  @Override
  public void setText(CharSequence text, TextView.BufferType type) {
    super.setText(text, type);

    setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font_title.ttf"));
  }
}
