/*
 * Holds three fixed resource ID constants for icons, usable wherever an Android resource ID is
 * expected.
 */
package app.ui.resources;

public final class IconResources {

    public static final int x_et_svg_ic_clear_24dp = 0x7f07010f;

    public static final int x_et_svg_ic_hide_password_24dp = 0x7f070110;

    public static final int x_et_svg_ic_show_password_24dp = 0x7f070111;
}
