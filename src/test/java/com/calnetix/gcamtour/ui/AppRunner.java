/*
 * Extends Robolectric's runner only to change where the manifest factory finds the resource APK
 * for the manifest named in @Config.
 */
package com.calnetix.gcamtour.ui;

import java.net.URL;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.ManifestFactory;

/**
 * Runs each test on the app whose manifest its @Config names: Robolectric takes the package from
 * the resource APK, so the APK that the build made beside that manifest (the Australian app's,
 * australia/AndroidManifest.xml) replaces the main app's.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected ManifestFactory getManifestFactory(Config config) {
        // Starting from the build system's properties keeps the default assets, resources and
        // manifest in place unless the property below is replaced.
        Properties properties = new Properties();
        properties.putAll(getBuildSystemApiProperties());
        // The APK path comes from swapping the file name in the manifest path. For example,
        // australia/AndroidManifest.xml looks up australia/resources.ap_ on the test class path.
        URL apk = getClass().getClassLoader().getResource(config.manifest().replace("AndroidManifest.xml", "resources.ap_"));
        // When the class path has no such file, the build's own APK property is left unchanged.
        if (apk != null) {
            properties.setProperty("android_resource_apk", apk.getPath());
        }
        return new DefaultManifestFactory(properties);
    }
}
