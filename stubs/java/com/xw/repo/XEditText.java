// Stand-in for XEditText (com.xw.repo:xedittext): an EditText that can group its text by a pattern.
package com.xw.repo;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Unlike the library's XEditText, this stub has no clear icon and no password toggle; only the
 * pattern grouping is kept.
 */
public class XEditText extends AppCompatEditText {
    private int[] pattern;
    private String separator = "";
    private boolean formatting;

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pattern == null || formatting) {
                    return;
                }
                String raw = strip(s.toString());
                String formatted = format(raw);
                if (formatted.equals(s.toString())) {
                    return;
                }
                // the cursor stays behind the same typed character
                int cursor = getSelectionEnd() < 0 ? s.length() : getSelectionEnd();
                int typedBefore = strip(s.subSequence(0, Math.min(cursor, s.length())).toString()).length();
                formatting = true;
                s.replace(0, s.length(), formatted);
                formatting = false;
                setSelection(Math.min(format(raw.substring(0, typedBefore)).length(), s.length()));
            }
        });
    }

    /** Groups the typed text, e.g. {3, 4, 4} and " " turn 13812345678 into "138 1234 5678". */
    public void setPattern(int[] pattern, String separator) {
        String text = getTextEx();
        this.pattern = pattern;
        this.separator = separator == null ? "" : separator;
        setText(text);
    }

    /** Sets the text; with a pattern set it is grouped by the pattern. */
    public void setTextToSeparate(CharSequence text) {
        setText(text);
        setSelection(length());
    }

    /** The text without separators. */
    public String getTextEx() {
        return strip(String.valueOf(getText()));
    }

    public String getTrimmedString() {
        return getTextEx().trim();
    }

    private String strip(String text) {
        return separator.isEmpty() ? text : text.replace(separator, "");
    }

    private String format(String raw) {
        StringBuilder out = new StringBuilder();
        int at = 0;
        for (int i = 0; i < pattern.length && at < raw.length(); i++) {
            if (i > 0) {
                out.append(separator);
            }
            int end = Math.min(raw.length(), at + pattern[i]);
            out.append(raw, at, end);
            at = end;
        }
        return out.append(raw.substring(at)).toString();
    }
}
