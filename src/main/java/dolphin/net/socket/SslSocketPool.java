/*
 * An empty pool type whose package-private constructor restricts creation to this package.
 */
package dolphin.net.socket;

public class SslSocketPool {
    SslSocketPool() {
    }
}
