/*
 * Application subclass that, as the process starts, copies a bundled raw database into app storage
 * and opens it, records whether two installed packages carry the expected signing certificates,
 * and builds a local HTTP file server that other code starts and stops. The server object only
 * exists after onCreate, so startServer and stopServer depend on onCreate having run first. The
 * two signature flags are public fields computed once at startup, so readers see the startup
 * result rather than a fresh check.
 */
package com.PelriRex.FlashPlugins;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.util.Log;

import com.PelriRex.FlashPlugins.util.JoystickDatabase;
import com.PelriRex.FlashPlugins.util.ResourceCopier;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.io.IOException;

public class App extends Application {
    /**
     * Serves files from the external storage root on localhost port 7001; it is built in onCreate
     * but only begins listening when startServer is called.
     */
    private SimpleWebServer webServer;

    public long lastUpdate;
    public boolean isMakerSigned = false;
    public boolean isPluginSigned = false;

    /** 获取指定包的签名,包不存在时返回 null */
   private Signature[] getSignatures(String packageName) {
        PackageManager packageManager = getPackageManager();
        Signature[] signatureArr = null;
        try {
            // GET_SIGNATURES asks for the signing certificates; a package that is not installed
            // throws NameNotFoundException, which is caught so the method returns null instead.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            signatureArr = packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return signatureArr;
    }

    /** 校验签名 */
    private boolean isMakerSignatureValid() {
        // Reference certificate in hex-encoded form; Signature.equals compares the encoded
        // certificate bytes, so a match means the other package was signed with exactly this
        // certificate.
        Signature originSignature = new Signature("3082036130820249a00302010202047d2a6461300d06092a864886f70d01010b05003061310b30090603550406130238363110300e060355040813075369636875616e3110300e060355040713074368656e67647531193017060355040a13104d61676963536f66742e53757464696f311330110603550403130a5669636b792077616e67301e170d3133303330313038343233335a170d3338303232333038343233335a3061310b30090603550406130238363110300e060355040813075369636875616e3110300e060355040713074368656e67647531193017060355040a13104d61676963536f66742e53757464696f311330110603550403130a5669636b792077616e6730820122300d06092a864886f70d01010105000382010f003082010a02820101008b5b1ce0e1b552a05802345f5143a3ccb71bed04227f91ad4ccee9ddcddc44c2cf0be7aaf13e11be153bb8ed9f0f03b1e07e50caca214eaed3387d9f5954dfde431372edf147cedbc3a0aee8749bfa3a9394ae630282f436a42913b31a1606ffdd0bf264c86a25fb841b45e80f420c41ffba02719e7a69a885f273db815ef0bef5f34e2d1a44abcb559d33930ba32a7f2fe45ce03c1722d141d66c93228e3c1df0de8c0dde10e9eefa988966956e6969a9138d85d3cd982a51548817ded4795b0d73e8446ec1c00fd64fd980483efe00375a39d2c4a2c48bef676b90604e26a45e48791c7e17586e6a8f09d7aff18821c3ca2283d515d50e8580e594c1ec3f3f0203010001a321301f301d0603551d0e04160414cd60a2614e4addd9d1388d6dc6014c45520e2a8f300d06092a864886f70d01010b050003820101005d2aa215563b45cf71fbe265df3fdca14046caa97763a4708b19c441a19733c207209da05a6cc5d5a7fae5ba7456d0756ced222a4128b08df9aee3624f266e64a66e6dc18c3785096e137bce6827036a5b94016051e2d9ac826c321f4c37bb541c2b9a6fd8763fd953a5d5c5ccbc0188099b70f0c380bb5af54caad79835c5a087916cd013b063dc4ab4f0d65c0dfaf951daaf5f156b640d71ba52fe5a297aefc1968bf1948089d9887f472d26599a3745a8ee600c43c9fc66ff98f358e1ecac644fd22a5c9508d749338cf53e47db4013b40e64531536eecb4de9ae7c8a5273bd706c568f447dc579ab3f6c0ef720e11d49919acbe2cff08e03ab79ed45443b");
        Signature[] signs = getSignatures("com.vkrun.flashgameplayer_pro");
        // A null result means the package is not installed, which counts as not signed.
        if (signs != null) {
            // One matching certificate among those returned is enough to pass.
            for (Signature sign : signs) {
                if (originSignature.equals(sign)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 校验签名 */
    private boolean isSelfSignatureValid() {
        Signature selfSignature = new Signature("308202f5308201dda003020102020404963478300d06092a864886f70d01010b0500302b310b3009060355040613023836310c300a060355040a13034d4153310e300c06035504031305566b72756e301e170d3136303631373137343230325a170d3431303631313137343230325a302b310b3009060355040613023836310c300a060355040a13034d4153310e300c06035504031305566b72756e30820122300d06092a864886f70d01010105000382010f003082010a0282010100833c2e7967f880fe2da63fa528a2eaad6cfe8fd32d201f3f323b7f935bce8d97c7a82e4efc800ce060db5dd49bf31e1d2125fde1f411ad4538ba8316b48d4bd754167894a344c79f63fd4b7df13bac489abad564059f9381bb2b9f1bb879e4639953b7052f311df36b5fab0d2e317c32a229762539570ba0fc0285fd25db2e924772516a2dc9c34aaf6b07e927e257014f1819a4302b896e33010ffdbb9a96a196dc4403b5d27a6da9528923017041450b9351755f07e202838049ef9c17af372a8684a44ff53e2bdf44f70a9cc590e127159894a74c25cc947378e9e6a07f80304b478edb9b7263b8f6c43c26c6261e5da3bf952c2b5e48525df6d66de2b55f0203010001a321301f301d0603551d0e04160414ff15a83d6f07ecafdc0414733326b9dc763957be300d06092a864886f70d01010b050003820101004465fd9dd2274882a9bed038c2fc2f40c665b1c92897d217e467de57c7883cdffacee9bf0e0e4794dbdd24a1f6c62feeb72fd4f2daa3205ef1c7b440e77339d03ecc74d8488957f8ab07951d80d35e8d6ae6f9b7a3b0a6eb9906f4063db08a10c8189bd612ec47dd99d43ec3957fb29a96f4b37ad41c0957758446637ce8260dbb3684fadf06d7966c308af6281ad5010d48a3aa8495819792f140e10cb6e121928ccebc9f448cab69194b2e446c8bb999c0977a771102500607cf1873da03a72f65d31ac3ab6720c8521acc1d96d83608dc2507b7c687705150961d4cb6b279fb53cddf5161e175570ce657485381f39353b176d58c6f47284dc0caa824860b");
        // Checks this app's own package against its own reference certificate, in the same way as
        // the other check.
        Signature[] arrayOfSignature = getSignatures("com.PelriRex.FlashPlugins");
        if (arrayOfSignature != null) {
            for (Signature s : arrayOfSignature) {
                s.toCharsString();
                if (selfSignature.equals(s)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /** 启动本地服务器,成功启动时返回 true */
    public boolean startServer() {
        // Returns false both when the server is already alive and when start throws IOException,
        // so the result alone does not tell those cases apart.
        if (!webServer.isAlive()) {
            try {
                webServer.start();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isServerRunning() {
        // The null check covers calls made before onCreate has built the server.
        return webServer != null && webServer.isAlive();
    }

    public void stopServer() {
        // Stopping only when alive makes repeated calls harmless.
        if (webServer.isAlive()) {
            webServer.stop();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The database is copied out of the raw resources and initialised before anything else
        // here, so it is ready before any screen queries it.
        File dbPath = ResourceCopier.copyRawToFiles(this, "fgp.db", R.raw.fgp);
        JoystickDatabase.init(dbPath);

        isMakerSigned = isMakerSignatureValid();
        isPluginSigned = isSelfSignatureValid();

        // Binding to localhost means the server only accepts connections from this device.
        webServer = new SimpleWebServer("localhost", 7001, Environment.getExternalStorageDirectory(), false);
        Log.d("ExampleDev", "Aop onCreate");
    }
}
