/*
 * Turns a CameraSetupInput into one of five camera-setup values chosen by caseIndex: a combined
 * device-setup query, the platform camera device setup, camera characteristics, dynamic range
 * profiles, or whether the manifest declares no provider. Nothing is cached, so each produce()
 * call reruns its branch.
 */
package camera

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.os.Build
import app.functions.Producer
import app.importer.CompatHolder
import app.time.Clock
import camera.compat.CameraAccessFailure
import camera.core.CameraSetupException
import camera.params.DynamicRangesImpl
import camera.setup.DeviceSetupProvider
import camera.setup.DeviceSetupQuery

/** Lazily computed camera setup values; [caseIndex] selects which one. */
class DeferredCameraSetup(
    val input: CameraSetupInput,
    val caseIndex: Int,
) : Producer {
    /**
     * Indexes 0 to 3 pick a branch. Every other value, negative ones included, falls through to
     * the manifest check in the else branch.
     */
    override fun produce(): Any? = when (this.caseIndex) {
        0 -> {
            val context = input.context
            // The platform provider is created only on API 35 and up. Below that it stays null, so
            // only a manifest-declared provider can be queried.
            val platformProvider = if (Build.VERSION.SDK_INT >= 35) DeviceSetupProvider(context) else null
            var playServicesProvider: DeviceSetupProvider? = null
            val packageInfo =
                try {
                    context.packageManager.getPackageInfo(
                        context.packageName,
                        PackageManager.GET_SERVICES or PackageManager.GET_META_DATA,
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    // A missing package is treated like a manifest with no services, so no
                    // manifest provider is loaded.
                    null
                }
            val services = packageInfo?.services
            if (services != null) {
                // Class name of the implementation declared in the manifest, if any.
                var providerClass: String? = null
                for (info in services) {
                    val className =
                        info.metaData?.getString("androidx.camera.featurecombinationquery.PLAY_SERVICES_IMPL_PROVIDER_KEY")
                    if (className != null) {
                        // A second service carrying the key throws, so at most one class name
                        // survives the loop.
                        if (providerClass != null) {
                            throw IllegalStateException(
                                "Multiple Play Services CameraDeviceSetupCompat implementations found in the manifest.",
                            )
                        }
                        providerClass = className
                    }
                }
                if (providerClass != null) {
                    playServicesProvider =
                        try {
                            // The class needs a public constructor that takes a Context, and the
                            // instance must be a DeviceSetupProvider. Any reflection or cast
                            // failure is rethrown as IllegalStateException with its cause.
                            Class.forName(providerClass).getConstructor(Context::class.java)
                                .newInstance(context) as DeviceSetupProvider
                        } catch (e: Exception) {
                            throw IllegalStateException(
                                "Failed to instantiate Play Services CameraDeviceSetupCompat implementation",
                                e,
                            )
                        }
                }
            }
            val cameraId = input.cameraId
            // The manifest provider goes first in the list, then the platform one. With neither
            // provider, an empty list is passed on.
            val queries = ArrayList<DeviceSetupQuery>()
            if (playServicesProvider != null) {
                queries.add(DeviceSetupQuery(playServicesProvider.source, cameraId))
            }
            if (platformProvider != null) {
                // The try also covers reading source, so a provider that throws
                // UnsupportedOperationException there is left out.
                try {
                    queries.add(DeviceSetupQuery(platformProvider.source, cameraId))
                } catch (e: UnsupportedOperationException) {
                    // Skipped when the platform does not support it.
                }
            }
            DeviceSetupQuery(queries)
        }
        1 -> {
            val cameraCompat = input.cameraCompat
            val manager = cameraCompat.impl.cameraManager as CameraManager
            val cameraId = input.cameraId
            // Cameras that do not support device setup yield null instead of a setup object.
            if (manager.isCameraDeviceSetupSupported(cameraId)) {
                (cameraCompat.impl.cameraManager as CameraManager).getCameraDeviceSetup(cameraId)
            } else {
                null
            }
        }
        2 -> {
            val cameraId = input.cameraId
            val cameraCompat = input.cameraCompat
            try {
                cameraCompat.getCameraCharacteristics(cameraId)
            } catch (e: CameraAccessFailure) {
                throw CameraSetupException(e)
            }
        }
        3 -> {
            val dynamicRanges = input.dynamicRanges.value
            val compat = CompatHolder.fromCharacteristics(dynamicRanges)
            // The API 33 condition is passed to checkState before the cast and the conversion run.
            Clock.checkState(
                "DynamicRangesCompat can only be converted to DynamicRangeProfiles on API 33 or higher.",
                Build.VERSION.SDK_INT >= 33,
            )
            val target = compat.target as DynamicRangesImpl
            target.toDynamicRangeProfiles()
        }
        else -> {
            val context = input.context
            // True when the manifest declares no Play Services implementation;
            // false when it does or the package info is unavailable.
            val hasProvider: Boolean? =
                try {
                    val services =
                        context.packageManager.getPackageInfo(
                            context.packageName,
                            PackageManager.GET_SERVICES or PackageManager.GET_META_DATA,
                        ).services
                    // any stops at the first service that has the key. A null services array
                    // counts as no provider.
                    services?.any {
                        it.metaData?.getString("androidx.camera.featurecombinationquery.PLAY_SERVICES_IMPL_PROVIDER_KEY") != null
                    } ?: false
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }
            // Comparing the nullable to false makes a missing package report false, the same as
            // when a provider is declared.
            hasProvider == false
        }
    }
}
