/*
 * Collects static helpers that are called through the companion object. They build a
 * ViewModelProvider from an owner's defaults and create an EntryKey with a fresh random id. They
 * also turn hex text or a byte array into a ByteString, map a UseCase to its UseCaseType, and
 * check a session's required and preferred features before resolving them. resolveFeatureGroup
 * uses toUseCaseType to reject use cases that map to UNDEFINED. On instances, apply returns its
 * input unchanged and accept rejects every request.
 */
package app.camera2

import android.os.Bundle
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.core.adapter.ComponentAdapter
import app.viewmodel2.ViewModelFactory
import arch.MapFunction
import bounds.Bounds
import bytestream.ByteString
import camera.ImageCapture
import camera.Preview
import camera.UseCase
import camera.ViewModelHolder
import camerainternal.CameraInfoInternal
import camerainternal.CameraRequest
import featurebase.GroupableFeature
import featuregroup.EntryLabels
import featuregroup.ResolvedFeatureGroup
import featuregroup.UseCaseType
import features.DynamicRangeFeature
import features.FpsRangeFeature
import features.ImageFormatFeature
import features.VideoStabilizationFeature
import hexcodec.HexDigits
import logging.Clock
import navhost.NavContext
import navigation.EntryKey
import navigation.NavBackStackEntry
import navigation.NavViewModelStoreProvider
import resolution.Supported
import resolution.Unsupported
import resolution.UnsupportedUseCase
import resolution.UseCaseMissing
import streamsharing.StreamSharing
import video.VideoCaptures
import viewmodelextras.EmptyCreationExtras
import java.util.UUID

class AppHelpers : EntryLabels, MapFunction {
    constructor()

    constructor(value: Any?)

    override fun accept(request: CameraRequest): Boolean {
        return false
    }

    override fun apply(input: Any?): Any? {
        return input
    }

    public companion object {
        /**
         * The default factory is chosen at call time. An owner that implements
         * HasDefaultViewModelProviderFactory supplies its own factory, and any other owner gets
         * ViewModelFactory.INSTANCE. The creation extras follow the owner in the same way, falling
         * back to EmptyCreationExtras.INSTANCE, even when the caller passes its own factory.
         */
        @JvmStatic
        public fun createViewModelProvider(
            owner: ViewModelStoreOwner,
            factory: ViewModelProvider.Factory = if (owner is HasDefaultViewModelProviderFactory) {
                (owner as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
            } else {
                ViewModelFactory.INSTANCE
            }
        ): ViewModelProvider {
            return ViewModelProvider(
                owner.viewModelStore, factory,
                (if (owner is HasDefaultViewModelProviderFactory) {
                    (owner as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
                } else {
                    EmptyCreationExtras.INSTANCE
                })
            )
        }

        /**
         * Each call draws a new random UUID string as the entry's id, so two calls with identical
         * arguments still give distinct keys. The last EntryKey argument is always null.
         */
        @JvmStatic
        public fun createNavBackStackEntry(
            labels: NavContext?,
            destination: NavBackStackEntry,
            bundle: Bundle?,
            hostLifecycleState: Lifecycle.State,
            m: NavViewModelStoreProvider?
        ): EntryKey {
            return EntryKey(
                labels,
                destination,
                bundle,
                hostLifecycleState,
                m,
                UUID.randomUUID().toString(),
                null
            )
        }

        /**
         * Decodes a hex-encoded string, such as "a71563ab", into a [ByteString].
         * Throws [IllegalArgumentException] if the string has an odd length.
         */
        @JvmStatic
        public fun fromHex(string: String): ByteString {
            // An empty string passes this check and yields an empty ByteString. Characters that
            // are not hex digits are left to decodeHexDigit.
            require(string.length % 2 == 0) { "Unexpected hex string: $string" }

            val result = ByteArray(string.length / 2)
            for (i in result.indices) {
                // The first character of each pair is the high nibble. Digit values 10 and 7 give
                // 10 shl 4 + 7 = 167, which toByte wraps to -89 because Byte only holds -128..127.
                val d1 = HexDigits.decodeHexDigit(string[i * 2]) shl 4
                val d2 = HexDigits.decodeHexDigit(string[i * 2 + 1])
                result[i] = (d1 + d2).toByte()
            }
            return ByteString(result)
        }

        @JvmStatic
        public fun toUseCaseType(useCase: UseCase): UseCaseType {
            // Branches are tested from top to bottom and the first match wins, so a use case that
            // passes more than one test takes the earlier type. Anything that matches none maps to
            // UNDEFINED, which resolveFeatureGroup reports as not supported.
            return when {
                useCase is Preview -> {
                    UseCaseType.PREVIEW
                }

                useCase is ImageCapture -> {
                    UseCaseType.IMAGE_CAPTURE
                }

                VideoCaptures.isVideoCapture(useCase) -> {
                    UseCaseType.VIDEO_CAPTURE
                }

                useCase is StreamSharing -> {
                    UseCaseType.STREAM_SHARING
                }

                else -> {
                    UseCaseType.UNDEFINED
                }
            }
        }

        @JvmStatic
        public fun byteStringOf(bytes: ByteArray): ByteString {
            val byteCount = bytes.size
            Bounds.checkOffsetAndCount(bytes.size, 0, byteCount)
            // copyOfRange makes a fresh array, so later writes to bytes do not reach the returned
            // ByteString.
            return ByteString(bytes.copyOfRange(0, byteCount))
        }

        /**
         * Returns null when the session has neither required nor preferred features. Returns the
         * resolved group when the resolver reports Supported, and otherwise throws
         * IllegalArgumentException. The checks run in a fixed order, and the first problem found
         * stops the rest.
         */
        @JvmStatic
        public fun resolveFeatureGroup(
            sessionConfig: ViewModelHolder,
            lensFacing: CameraInfoInternal
        ): ResolvedFeatureGroup? {
            val resolver = ComponentAdapter(24, lensFacing)
            val preferredFeatures = sessionConfig.preferredFeatures as List<GroupableFeature>
            Clock.debug(
                "ResolvedFeatureGroup",
                "resolveFeatureGroup: sessionConfig = $sessionConfig, lensFacing = ${lensFacing.getLensFacing()}"
            )

            val requiredFeatures = sessionConfig.requiredFeatures as Set<GroupableFeature>
            if (requiredFeatures.isEmpty() &&
                preferredFeatures.isEmpty()
            ) {
                // No required or preferred features.
                return null
            }

            val useCases = sessionConfig.useCases as List<UseCase>
            require(
                !(requiredFeatures.isEmpty() &&
                        preferredFeatures.isEmpty())
            ) {
                "Must have at least one required or preferred feature"
            }

            // These flags decide which required features can be met. ImageFormatFeature needs an
            // ImageCapture, while DynamicRangeFeature, FpsRangeFeature and
            // VideoStabilizationFeature need a Preview or a video capture.
            val hasImageCapture = useCases.any { it is ImageCapture }
            val hasPreviewOrVideo = useCases.any { it is Preview || VideoCaptures.isVideoCapture(it) }

            // Use cases that map to UNDEFINED are checked first. Only when there are none does the
            // elvis fall through to the required-feature check, and after that to the resolver.
            val resolution = useCases.map {
                when {
                    AppHelpers.toUseCaseType(it) == UseCaseType.UNDEFINED -> UnsupportedUseCase(it)
                    else -> null
                }
            }.filterNotNull().firstOrNull() ?: requiredFeatures.map {
                // Example: required {FpsRangeFeature} with use cases [ImageCapture] leaves
                // hasPreviewOrVideo false. This yields UseCaseMissing, and the method then throws,
                // saying a preview or video capture must be added for that feature. Required
                // features of any other type never fail here.
                when (it) {
                    is ImageFormatFeature -> {
                        if (!hasImageCapture) UseCaseMissing(
                            UseCaseType.IMAGE_CAPTURE.toString(),
                            it
                        ) else null
                    }

                    is DynamicRangeFeature,
                    is FpsRangeFeature,
                    is VideoStabilizationFeature -> {
                        if (!hasPreviewOrVideo) UseCaseMissing(
                            "${UseCaseType.PREVIEW} or ${UseCaseType.VIDEO_CAPTURE}",
                            it
                        ) else null
                    }

                    else -> null
                }
            }.filterNotNull().firstOrNull() ?: preferredFeatures.filter {
                // Image-capture features are only considered when an ImageCapture is bound.
                !(it is ImageFormatFeature && !hasImageCapture)
            }.let {
                // Only the preferred list reaches the resolver, without its ImageFormatFeature
                // entries when no ImageCapture is bound. The required features are checked above
                // but are not passed in here.
                resolver.resolveFeatureGroup(sessionConfig, it.toList(), 0, setOf())
            }

            // Only Supported returns a value. Every other result, including a type not listed
            // here, ends in an exception.
            return when (resolution) {
                is Supported -> {
                    val result = resolution.resolvedFeatureGroup
                    Clock.debug("ResolvedFeatureGroup", "resolvedFeatureGroup = $result")
                    result
                }

                is Unsupported -> {
                    throw IllegalArgumentException("Feature group is not supported")
                }

                is UnsupportedUseCase -> {
                    throw IllegalArgumentException("${resolution.useCase} is not supported")
                }

                is UseCaseMissing -> {
                    throw IllegalArgumentException("${resolution.requiredUseCases} must be added for ${resolution.feature}")
                }

                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
