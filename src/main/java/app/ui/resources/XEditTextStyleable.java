/*
 * Holds the attribute-ID array for XEditText's custom attributes and each attribute's index within
 * it, for use with obtainStyledAttributes and the TypedArray it returns.
 */
package app.ui.resources;

public final class XEditTextStyleable {
    /**
     * Each position in this array must equal the matching index constant, from x_clearDrawable at
     * 0 to x_togglePwdDrawableEnable at 7.
     */
    public static final int[] XEditText = { 0x7f030255, 0x7f030256, 0x7f030257,
            0x7f030258, 0x7f030259, 0x7f03025a, 0x7f03025b, 0x7f03025c };

    public static final int XEditText_x_clearDrawable = 0;

    public static final int XEditText_x_disableClear = 1;

    public static final int XEditText_x_disableEmoji = 2;

    public static final int XEditText_x_hidePwdDrawable = 3;

    public static final int XEditText_x_pattern = 4;

    public static final int XEditText_x_separator = 5;

    public static final int XEditText_x_showPwdDrawable = 6;

    public static final int XEditText_x_togglePwdDrawableEnable = 7;
}
