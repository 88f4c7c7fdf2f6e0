/*
 * Holds one quirk flag chosen at construction and uses it to gate two scans over batches of
 * camera2 capture requests. The scans report whether any request asks for torch flash, or for an
 * auto or always flash exposure mode. One constructor reads the flag from a passed QuirkSet, and
 * the other from one of two device quirk registries picked by an int. The static applyFlashOff
 * does not use the flag and rebuilds a capture configuration with the flash mode forced off.
 */
package app.camera;

import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;

import androidx.camera.camera2.internal.compat.quirk.Preview3AThreadCrashQuirk;
import androidx.camera.camera2.internal.compat.quirk.StillCaptureFlashStopRepeatingQuirk;
import androidx.camera.camera2.internal.compat.quirk.TorchIsClosedAfterImageCapturingQuirk;
import androidx.camera.core.internal.compat.quirk.SurfaceOrderQuirk;

import camera2.Camera2Options;
import corequirks.CoreDeviceQuirks;
import impl.CaptureSettings;
import impl.DeferredSurface;
import impl.MutableOptions;
import impl.OptionsSnapshot;
import impl.QuirkSet;
import quirks.CameraDeviceQuirks;
import support.CaptureSettingsBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public final class FlashModeHelper {

	/**
	 * Set once by whichever constructor runs. When it is false, both scan methods return false
	 * without looking at the requests.
	 */
	public final boolean flashQuirk;

	public FlashModeHelper(QuirkSet quirks) {
		flashQuirk = quirks.contains(Preview3AThreadCrashQuirk.class);
	}

	/**
	 * Copies the template type, every surface and the existing options into a fresh builder. It
	 * then adds a second option bundle holding only FLASH_MODE set to FLASH_MODE_OFF and builds a
	 * new configuration.
	 */
	public static CaptureSettings applyFlashOff(CaptureSettings configuration) {

		CaptureSettingsBuilder builder = new CaptureSettingsBuilder();

		builder.templateType = configuration.templateType;
		for (Object output : Collections.unmodifiableList(configuration.surfaces)) {
			((HashSet) builder.surfaces).add((DeferredSurface) output);
		}
		builder.addOptions(configuration.options);
		MutableOptions options = MutableOptions.create();
		CaptureRequest.Key<Integer> key = CaptureRequest.FLASH_MODE;
		Integer modeOff = CameraMetadata.FLASH_MODE_OFF;
		options.insertOption(Camera2Options.optionKey(key), modeOff);

		OptionsSnapshot extras = OptionsSnapshot.from(options);

		// The flash-off bundle is added after the copied options.
		builder.addOptions(new Camera2Options(2, extras));

		return builder.build();
	}

	/**
	 * Kinds 2 and 3 look up their quirks in the camera device registry; any other value, including
	 * 0 or a negative number, falls back to the core registry.
	 */
	public FlashModeHelper(int quirkKind) {
		switch (quirkKind) {
			case 2: {
				flashQuirk = CameraDeviceQuirks.quirks.get(StillCaptureFlashStopRepeatingQuirk.class) != null;
			} break;
			case 3: {
				flashQuirk = CameraDeviceQuirks.quirks.get(TorchIsClosedAfterImageCapturingQuirk.class) != null;
			} break;
			default: {
				flashQuirk = CoreDeviceQuirks.quirks.get(SurfaceOrderQuirk.class) != null;
			}
		}
	}

	public boolean hasTorchMode(ArrayList<CaptureRequest> requestList, boolean autoMode) {
		boolean result;
		// Both conditions are needed. With an empty list the loop does not run and the result
		// stays false.
		if (flashQuirk && autoMode) {
			result = false;

			for (CaptureRequest req : requestList) {
				Integer flashMode = req.get(CaptureRequest.FLASH_MODE);

				// CaptureRequest.FLASH_MODE_TORCH
				int torchMode = 2;
				if (flashMode != null && flashMode == torchMode) {
					result = true;
					break;
				}
			}
		}
		else
			result = false;

		return result;
	}

	public boolean hasAeFlashMode(ArrayList<CaptureRequest> requestList, boolean autoMode) {
		boolean result;

		// Stops at the first request whose AE mode is auto-flash or always-flash; any other mode,
		// such as plain on, does not count.
		if (flashQuirk && autoMode) {
			result = false;
			for (CaptureRequest req : requestList) {
				// Requests with no exposure mode set are skipped.
				Integer aeMode = req.get(CaptureRequest.CONTROL_AE_MODE);
				if (aeMode != null && (aeMode == CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH ||
					aeMode == CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH)) {
					result = true;
					break;
				}
			}
		}
		else
			result = false;

		return result;
	}
}
