/*
 * Attaches, detaches and invokes drawing functors on a view hierarchy's root parent by reflection,
 * choosing int or long signatures by the VersionInfo.IS_LOLLIPOP flag. getViewRootImpl finds that
 * parent, which the other three methods take as their target. Every reflective failure is logged
 * and swallowed, with attachFunctor then reporting false.
 */
package android.support;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import dolphin.webkit.VersionInfo;

import java.lang.reflect.Method;

public class ViewCompact {

    @SuppressWarnings("deprecation")
    public static boolean attachFunctor(ViewParent viewRoot, int functor) {
        // Below API 16 the call is skipped with a warning and reported as not attached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Log.w("ViewCompact", "Call attachFunctor below API level 16");
            return false;
        }
        
        // When VersionInfo.IS_LOLLIPOP is set, attaching is not attempted and false is returned.
        if (VersionInfo.IS_LOLLIPOP) {
            return false;
        } else {
            try {
                Method method = viewRoot.getClass().getMethod(
                        "attachFunctor", int.class);
                method.setAccessible(true);

                return (Boolean) method.invoke(viewRoot, functor);
            } catch (Exception e) {
                Log.w("ViewCompact", e);
            }
            return false;
        }
    }
    
    public static void detachFunctor(ViewParent viewRoot, int functor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Log.w("ViewCompact", "Call detachFunctor below API level 16");
            return;
        }
        
        try {
            Class<?> clz = viewRoot.getClass();                
            // The long signature is used when VersionInfo.IS_LOLLIPOP is set; the int functor is
            // widened to long for it.
            if (VersionInfo.IS_LOLLIPOP) {
                Method method = clz.getMethod(
                        "detachFunctor", long.class);
                method.setAccessible(true);

                method.invoke(viewRoot, (long) functor);
            } else {
                Method method = clz.getMethod(
                        "detachFunctor", int.class);
                method.setAccessible(true);

                method.invoke(viewRoot, functor);
            }
        } catch (Exception e) {
            Log.w("ViewCompact", e);
        }
    }
    
    /**
     * Returns the parent of the topmost view, or null if the root view is null; for an attached
     * hierarchy this is the object the functor methods reflect on.
     */
    public static ViewParent getViewRootImpl(View view) {
        ViewParent viewRoot = null;
        View rootView = view.getRootView();
        if (rootView != null) {
            viewRoot = rootView.getParent();
        }
        return viewRoot;
    }
    
    public static void invokeFunctor(ViewParent viewRoot, long functor) {
        if (VersionInfo.IS_LOLLIPOP) {
            try {
                Method method = viewRoot.getClass().getMethod(
                        "invokeFunctor", long.class, boolean.class);
                method.setAccessible(true);

                // The boolean argument is always passed as false.
                method.invoke(viewRoot, functor, false);
            } catch (Exception e) {
                Log.w("ViewCompact", e);
            }
        } else {
            // Without VersionInfo.IS_LOLLIPOP nothing is invoked; only a warning is logged.
            Log.w("ViewCompact", "Call invokeFunctor below API level 21");
        }
    }
}
