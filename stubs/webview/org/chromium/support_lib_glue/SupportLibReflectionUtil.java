// Stand-in for the device's WebView APK support-library glue (the host has no WebView APK): androidx.webkit
// looks this class up through the WebView's class loader and asks it for the features the WebView
// supports and for its settings. It supports algorithmic darkening, kept for each WebSettings.
// It uses JDK types only: the build puts it on the test JVM's boot class path, where the lookup lands.
package org.chromium.support_lib_glue;

import java.lang.reflect.InvocationHandler;
import java.util.Map;
import java.util.WeakHashMap;

public class SupportLibReflectionUtil {

    private static final Map<Object, Boolean> algorithmicDarkening = new WeakHashMap<>();

    public static InvocationHandler createWebViewProviderFactory() {
        InvocationHandler converter = (proxy, method, args) -> {
            if (!method.getName().equals("convertSettings"))
                return null;
            Object webSettings = args[0];
            return (InvocationHandler) (settings, setting, values) -> {
                switch (setting.getName()) {
                    case "setAlgorithmicDarkeningAllowed":
                        algorithmicDarkening.put(webSettings, (Boolean) values[0]);
                        return null;
                    case "isAlgorithmicDarkeningAllowed":
                        return algorithmicDarkening.getOrDefault(webSettings, false);
                    default:
                        return null;
                }
            };
        };
        return (proxy, method, args) -> {
            switch (method.getName()) {
                case "getSupportedFeatures":
                    return new String[]{"ALGORITHMIC_DARKENING"};
                case "getWebkitToCompatConverter":
                    return converter;
                default:
                    return null;
            }
        };
    }
}
