// Stand-in for the camera device, which does not exist under Robolectric: one back camera for
// the real CameraX library (ProcessCameraProvider, Preview, ImageAnalysis and its analyzer
// pipeline), whose analysis frames are made from an image, [ImageCamera.frame], with its luminance
// as the Y plane of a YUV_420_888 frame. It is handed to ProcessCameraProvider.configureInstance;
// everything after the frame (decoding, parsing, filling) is the app's own code.
@file:SuppressLint("RestrictedApi")

package camera.standin

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.util.Range
import android.util.Rational
import android.util.Size
import android.view.Surface
import androidx.camera.core.CameraIdentifier
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.CameraXConfig
import androidx.camera.core.DynamicRange
import androidx.camera.core.ExposureState
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImageReaderProxyProvider
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.core.concurrent.CameraCoordinator
import androidx.camera.core.impl.AttachedSurfaceInfo
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraControlInternal
import androidx.camera.core.impl.CameraDeviceSurfaceManager
import androidx.camera.core.impl.CameraFactory
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.ConstantObservable
import androidx.camera.core.impl.EncoderProfilesProvider
import androidx.camera.core.impl.ImageAnalysisConfig
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.Quirks
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.StreamSpec
import androidx.camera.core.impl.StreamUseCase
import androidx.camera.core.impl.SurfaceConfig
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.Timebase
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory
import androidx.camera.core.impl.utils.futures.Futures
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * One back camera whose analysis frames are built from the frame bitmap on each acquire instead of
 * being read from a sensor; preview gets no output, because attaching use cases opens no capture
 * session.
 */
object ImageCamera {
    /** The picture in front of the camera; each analysis frame is made from it. */
    @Volatile
    var frame: Bitmap? = null

    private const val ID = "0"
    private val size get() = frame?.let { Size(it.width, it.height) } ?: Size(640, 480)

    val config: CameraXConfig = CameraXConfig.Builder()
        .setCameraFactoryProvider { _, _, _, _, _, _ -> Factory }
        .setDeviceSurfaceManagerProvider { _, _, _ -> SurfaceManager }
        .setUseCaseConfigFactoryProvider { UseCaseConfigFactory { type, _ -> defaults(type) } }
        .build()

    /** What a camera implementation adds to every use case; analysis reads its frames from [FrameReader]. */
    private fun defaults(type: UseCaseConfigFactory.CaptureType) = MutableOptionsBundle.create().apply {
        insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, SessionConfig.defaultEmptySessionConfig())
        insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, CaptureConfig.defaultEmptyCaptureConfig())
        insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, SessionConfig.OptionUnpacker { _, _, _ -> })
        insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, CaptureConfig.OptionUnpacker { _, _ -> })
        if (type == UseCaseConfigFactory.CaptureType.IMAGE_ANALYSIS) {
            insertOption(ImageAnalysisConfig.OPTION_IMAGE_READER_PROXY_PROVIDER, ImageReaderProxyProvider { _, _, _, depth, _ -> FrameReader(depth) })
        }
    }

    private object Factory : CameraFactory {
        override fun getCamera(cameraId: String): CameraInternal = Camera
        override fun getAvailableCameraIds() = setOf(ID)
        override fun getCameraCoordinator(): CameraCoordinator = Coordinator
        /**
         * Gives null where CameraX's Camera2 factory returns its camera manager.
         */
        override fun getCameraManager(): Any? = null
        override fun getCameraPresenceSource() = ConstantObservable.withValue(listOf(CameraIdentifier.create(ID)))
        override fun onCameraIdsUpdated(cameraIds: List<String>) {}
    }

    private object SurfaceManager : CameraDeviceSurfaceManager {
        override fun transformSurfaceConfig(mode: Int, cameraId: String, format: Int, size: Size, useCase: StreamUseCase) =
            SurfaceConfig.create(SurfaceConfig.getConfigType(format), SurfaceConfig.ConfigSize.PREVIEW, useCase)
        /**
         * Every use case gets the current frame size whatever sizes it asked for, instead of a
         * size picked from the device's supported stream combinations.
         */
        override fun getSuggestedStreamSpecs(
            mode: Int, cameraId: String, attached: List<AttachedSurfaceInfo>, newConfigs: Map<UseCaseConfig<*>, List<Size>>,
            stabilization: Boolean, videoCapture: Boolean, featureCombo: Boolean, maxFrameRate: Boolean,
        ) = SurfaceStreamSpecQueryResult(newConfigs.mapValues { StreamSpec.builder(size).build() }, emptyMap(), 30)
        override fun onCamerasUpdated(cameraIds: List<String>) {}
    }

    private object Coordinator : CameraCoordinator {
        override fun getConcurrentCameraSelectors() = emptyList<List<CameraSelector>>()
        override fun getActiveConcurrentCameraInfos() = emptyList<androidx.camera.core.CameraInfo>()
        override fun setActiveConcurrentCameraInfos(infos: List<androidx.camera.core.CameraInfo>) {}
        override fun getPairedConcurrentCameraId(cameraId: String): String? = null
        override fun getCameraOperatingMode() = CameraCoordinator.CAMERA_OPERATING_MODE_SINGLE
        override fun setCameraOperatingMode(mode: Int) {}
        override fun addListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
        override fun removeListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
        override fun shutdown() {}
        override fun onCamerasUpdated(cameraIds: List<String>) {}
    }

    private object Camera : CameraInternal {
        private val state = LiveDataObservable<CameraInternal.State>().apply { postValue(CameraInternal.State.CLOSED) }
        override fun open() = state.postValue(CameraInternal.State.OPEN)
        override fun close() = state.postValue(CameraInternal.State.CLOSED)
        override fun release() = Futures.immediateFuture<Void>(null)
        override fun getCameraState() = state
        /**
         * Does nothing, unlike a Camera2 camera, which starts a capture session here, so no
         * Preview surface is ever fed.
         */
        override fun attachUseCases(useCases: Collection<UseCase>) {}
        override fun detachUseCases(useCases: Collection<UseCase>) {}
        /**
         * Zoom, torch and focus requests all go to CameraX's empty control and change nothing.
         */
        override fun getCameraControlInternal(): CameraControlInternal = CameraControlInternal.DEFAULT_EMPTY_INSTANCE
        override fun getCameraInfoInternal(): CameraInfoInternal = Info
        override fun onUseCaseActive(useCase: UseCase) {}
        override fun onUseCaseInactive(useCase: UseCase) {}
        override fun onUseCaseUpdated(useCase: UseCase) {}
        override fun onUseCaseReset(useCase: UseCase) {}
    }

    private object Info : CameraInfoInternal {
        override fun getCameraId() = ID
        override fun getLensFacing() = CameraSelector.LENS_FACING_BACK
        override fun getCameraSelector() = CameraSelector.DEFAULT_BACK_CAMERA
        /**
         * Fixed at 0 instead of the sensor orientation, so analysis frames are never reported as
         * rotated.
         */
        override fun getSensorRotationDegrees() = 0
        override fun getSensorRotationDegrees(relativeRotation: Int) = 0
        override fun hasFlashUnit() = false
        override fun getTorchState(): LiveData<Int> = MutableLiveData(0)
        override fun getZoomState(): LiveData<ZoomState> = MutableLiveData()
        override fun getExposureState() = object : ExposureState {
            override fun getExposureCompensationIndex() = 0
            override fun getExposureCompensationRange() = Range(0, 0)
            override fun getExposureCompensationStep() = Rational.ZERO
            override fun isExposureCompensationSupported() = false
        }
        override fun getCameraState(): LiveData<CameraState> = MutableLiveData()
        override fun getImplementationType() = "image stand-in"
        override fun getCameraCharacteristics(): Any = Unit
        override fun getPhysicalCameraCharacteristics(physicalCameraId: String): Any? = null
        override fun addSessionCaptureCallback(executor: Executor, callback: CameraCaptureCallback) {}
        override fun removeSessionCaptureCallback(callback: CameraCaptureCallback) {}
        override fun getCameraQuirks() = Quirks(emptyList())
        override fun getEncoderProfilesProvider(): EncoderProfilesProvider = EncoderProfilesProvider.EMPTY
        override fun getTimebase() = Timebase.UPTIME
        override fun getSupportedOutputFormats() = setOf(ImageFormat.YUV_420_888, ImageFormat.PRIVATE)
        override fun getSupportedResolutions(format: Int) = listOf(size)
        override fun getSupportedHighResolutions(format: Int) = emptyList<Size>()
        override fun getSupportedDynamicRanges() = setOf(DynamicRange.SDR)
        override fun isHighSpeedSupported() = false
        override fun getSupportedHighSpeedFrameRateRanges() = emptySet<Range<Int>>()
        override fun getSupportedHighSpeedFrameRateRangesFor(size: Size) = emptySet<Range<Int>>()
        override fun getSupportedHighSpeedResolutions() = emptyList<Size>()
        override fun getSupportedHighSpeedResolutionsFor(fpsRange: Range<Int>) = emptyList<Size>()
        override fun getSensorRect() = Rect(0, 0, size.width, size.height)
        override fun isPreviewStabilizationSupported() = false
        override fun isVideoStabilizationSupported() = false
    }

    /** The analysis pipeline's image reader: while CameraX listens, it offers a frame of [frame] ten times a second. */
    private class FrameReader(private val depth: Int) : ImageReaderProxy {
        private var ticks: ScheduledFuture<*>? = null
        /**
         * Builds a new frame from the current bitmap on every call and gives null only when frame
         * is null, whereas an android.media.ImageReader gives null when no new image has arrived.
         */
        override fun acquireLatestImage(): ImageProxy? = frame?.let(::Frame)
        override fun acquireNextImage(): ImageProxy? = acquireLatestImage()
        override fun close() = clearOnImageAvailableListener()
        override fun getHeight() = size.height
        override fun getWidth() = size.width
        override fun getImageFormat() = ImageFormat.YUV_420_888
        /**
         * The depth is only reported: unlike ImageReader, which throws once maxImages images are
         * held, any number of frames can be acquired.
         */
        override fun getMaxImages() = depth
        /**
         * Null, where ImageReader gives the Surface that a producer writes into.
         */
        override fun getSurface(): Surface? = null
        override fun setOnImageAvailableListener(listener: ImageReaderProxy.OnImageAvailableListener, executor: Executor) {
            clearOnImageAvailableListener()
            // Fires every 100 ms even when frame is null, not when an image arrives.
            ticks = clock.scheduleWithFixedDelay({ executor.execute { listener.onImageAvailable(this) } }, 0, 100, TimeUnit.MILLISECONDS)
        }
        override fun clearOnImageAvailableListener() { ticks?.cancel(false); ticks = null }
    }

    private val clock = Executors.newSingleThreadScheduledExecutor { Thread(it, "ImageCamera").apply { isDaemon = true } }

    /** One YUV_420_888 frame: the image's luminance as the Y plane, neutral chroma. */
    private class Frame(bitmap: Bitmap) : ImageProxy {
        private val w = bitmap.width
        private val h = bitmap.height
        private var crop = Rect(0, 0, w, h)
        private val planes: Array<ImageProxy.PlaneProxy> = run {
            val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
            val luma = ByteArray(w * h) { i -> val p = pixels[i]; ((((p shr 16) and 255) * 299 + ((p shr 8) and 255) * 587 + (p and 255) * 114) / 1000).toByte() }
            val chroma = ByteArray(((w + 1) / 2) * ((h + 1) / 2)) { 128.toByte() }
            arrayOf(Plane(luma, w), Plane(chroma, (w + 1) / 2), Plane(chroma, (w + 1) / 2))
        }
        /**
         * Nothing is held, so closing releases nothing and leaves the frame readable.
         */
        override fun close() {}
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, w, h) }
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getHeight() = h
        override fun getWidth() = w
        override fun getPlanes() = planes
        /**
         * The timestamp is taken when this is called, not when the frame was made, and the
         * rotation is always 0.
         */
        override fun getImageInfo() = ImmutableImageInfo.create(TagBundle.emptyBundle(), System.nanoTime(), 0, Matrix(), 0)
        override fun getImage(): android.media.Image? = null
    }

    private class Plane(private val bytes: ByteArray, private val rowStride: Int) : ImageProxy.PlaneProxy {
        override fun getRowStride() = rowStride
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
    }
}
