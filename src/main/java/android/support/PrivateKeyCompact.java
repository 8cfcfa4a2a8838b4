/*
 * Reads an integer context from a private key by calling its public no-argument getPkeyContext
 * method through reflection, returning 0 for a null key or when the lookup or call fails.
 */
package android.support;

import java.lang.reflect.Method;
import java.security.PrivateKey;

public class PrivateKeyCompact {
    
    public static int getPkeyContext(PrivateKey key) {
        if(key == null) {
            return 0;
        }
        
        try {
            Method method = key.getClass().getMethod(
                    "getPkeyContext");
            method.setAccessible(true);

            // A method returning something other than an Integer throws ClassCastException here,
            // which the catch also turns into 0.
            return (Integer) method.invoke(key);
        } catch (Exception e) {
          
        }
        return 0;
    }
}
