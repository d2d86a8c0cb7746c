/*
 * Holds the attribute-ID array for FillBlankView's custom XML attributes and the index of each
 * attribute within it. Passing the array to obtainStyledAttributes gives a TypedArray, and each
 * index constant selects that attribute's value from it.
 */
package app.ui.fillblank;

public final class FillBlankViewStyleable {

    /**
     * The order here must match the index constants below; for example, entry 9 is read as
     * isPasswordMode.
     */
    public static final int[] FillBlankView = { 0x7f030042, 0x7f030043,
            0x7f030044, 0x7f030045, 0x7f030046, 0x7f030047, 0x7f030048,
            0x7f0300c9, 0x7f0300ca, 0x7f03012c, 0x7f03021e, 0x7f03021f };

    public static final int FillBlankView_blankCornerRadius = 0;

    public static final int FillBlankView_blankFocusedStrokeColor = 1;

    public static final int FillBlankView_blankNum = 2;

    public static final int FillBlankView_blankSolidColor = 3;

    public static final int FillBlankView_blankSpace = 4;

    public static final int FillBlankView_blankStrokeColor = 5;

    public static final int FillBlankView_blankStrokeWidth = 6;

    public static final int FillBlankView_dotColor = 7;

    public static final int FillBlankView_dotSize = 8;

    public static final int FillBlankView_isPasswordMode = 9;

    public static final int FillBlankView_textMatchedColor = 10;

    public static final int FillBlankView_textNotMatchedColor = 11;
}
