/*
 * Declares one int id constant, 0x7f0a0005, in a final class without methods.
 */
package dolphin.webkit;

public final class R$bool {
    public static final int config_allowActionMenuItemTextWithIcon = 0x7f0a0005;
}
