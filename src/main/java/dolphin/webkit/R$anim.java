/*
 * Holds one int id constant, rotate, set to 0x7f05000c.
 */
package dolphin.webkit;

public final class R$anim {
    public static final int rotate = 0x7f05000c;
}
