/*
 * Holds one object in target and uses the int type code to decide which role it plays, so most
 * methods cast target to the type their role needs and fail with a ClassCastException on an entry
 * built for another role. The typed constructors fix the code: 11 for fling decay over a
 * FlingCalculator, 13 for rows of ArcSegment arrays, 14 for one SpringSpec per vector dimension,
 * 15 for a single SpringSpec and 17 for a VectorSpecAdapter over an inner 14 or 15 entry. Other
 * methods cover Reed-Solomon correction over a GaloisField, camera feature-group resolution,
 * canvas transforms, magnifier and popup placement, image reader and plane delegation, and result
 * callbacks. Several methods pass two 32-bit values packed in one long, the first in the high half
 * and the second in the low half.
 */
package app.core.adapter;

import android.graphics.Region;
import android.media.Image;
import android.util.Size;
import android.view.Surface;
import android.widget.Magnifier;

import support.Polynomial;
import support.Session;
import support.VectorSpecAdapter;

import core.ViewModelHolder;
import core.ImageHandle;
import core.SizedImage;
import core.CanvasContext;
import core.PlaneView;
import core.ImageData;

import app.ui.DecayDefaults;
import app.ui.FlingCalculator;
import app.ui.FlingConstants;
import app.ui.FlingInfo;
import app.ui.Splines;

import app.action.ArcSegment;
import app.action.AnimVector;
import app.action.DecaySpec;
import app.action.FloatSpec;
import app.action.SpringSpec;
import app.action.VectorSpec;
import app.action.VectorTables;

import app.dispatch.CameraInfo;
import app.dispatch.Config;
import app.dispatch.ConfigProvider;
import app.dispatch.DatabaseSecret;
import app.dispatch.ImageSource;
import app.dispatch.TextButtonScope;

import app.tasks.ReaderProxy;
import app.functions.Producer;

import callbacks.ListenerAdapter;

import collections.ListUtils;
import collections.ResultKt;

import ecc.DecodeException;
import ecc.GaloisField;

import feature.Feature;

import featureset.FeatureSet;

import futures.ResultCallback;

import graphics.Checks;
import graphics.Transform;

import info.ConfigException;
import info.ImageInfoHolder;

import metadata.ImageInfo;

import popup.PositionProvider;

import resolution.ResolveResult;
import resolution.Resolved;
import resolution.Unresolved;

import state.States;

import unit.Density;
import unit.Direction;
import unit.IntBounds;
import unit.OffsetValue;

import util.Clock;

import validation.FeatureChecks;

import work.Task;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Multi-purpose adapter: {@link #type} selects which role {@link #target} plays.
 */
public class DatabaseEntry
        implements ConfigProvider, PlaneView, ResultCallback, DecaySpec, VectorSpec, ImageSource, PositionProvider {
    /**
     * Role selector fixed at construction; onError, onResult and getSpec branch on it, while the
     * other methods simply assume target already has the right type.
     */
    public final int type;
    /**
     * Role object; public and mutable, and left null by the (int, boolean) constructor.
     */
    public Object target;

    /**
     * Default target is a mutable state starting at Boolean.FALSE; only code 23 gets an empty
     * Region instead.
     */
    public DatabaseEntry(int type) {
        this.type = type;
        if (type != 23) {
            this.target = States.mutableOf(Boolean.FALSE);
        } else {
            this.target = new Region();
        }
    }

    /**
     * Generic form for roles whose target is built elsewhere, such as the objects closed by codes
     * 7 and 8 in onError, or a ReaderProxy, Image.Plane, CanvasContext or GaloisField used by the
     * methods below.
     */
    public DatabaseEntry(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Code 11: getDurationNanos, getOffset, getPositionAt and getVelocityAt all read this
     * calculator, built from the default decay settings and the given density.
     */
    public DatabaseEntry(Density density) {
        this.type = 11;
        this.target = new FlingCalculator(DecayDefaults.DEFAULT, density);
    }

    /**
     * Code 15: one spring returned by getSpec for every index, with a fixed visibility threshold
     * of 0.01.
     */
    public DatabaseEntry(float dampingRatio, float stiffness) {
        this.type = 15;
        this.target = new SpringSpec(dampingRatio, stiffness, 0.01f);
    }

    /**
     * Code 17 wraps an inner entry: code 14 with per-dimension thresholds when a threshold vector
     * is given, otherwise code 15 with the 0.01 default; the vector methods then delegate to the
     * resulting adapter.
     */
    public DatabaseEntry(float dampingRatio, float stiffness, AnimVector visibilityThreshold) {
        this.type = 17;
        int[] table = VectorTables.table;
        DatabaseEntry animations;
        if (visibilityThreshold != null) {
            animations = new DatabaseEntry(visibilityThreshold, dampingRatio, stiffness);
        } else {
            animations = new DatabaseEntry(dampingRatio, stiffness);
        }
        this.target = new VectorSpecAdapter(animations);
    }

    /** One spring per vector dimension, each with that dimension's visibility threshold. */
    public DatabaseEntry(AnimVector visibilityThreshold, float dampingRatio, float stiffness) {
        // Code 14: the array length equals the vector size, so getSpec(index) must stay within it;
        // damping ratio and stiffness are shared by all dimensions.
        this.type = 14;
        int size = visibilityThreshold.size();
        SpringSpec[] springs = new SpringSpec[size];
        for (int index = 0; index < size; index++) {
            springs[index] = new SpringSpec(dampingRatio, stiffness, visibilityThreshold.get(index));
        }
        this.target = springs;
    }

    /**
     * Null passes through so acquireImage and getLatestImage can return null when the reader
     * returns null; otherwise the size comes from the image's own width and height, and only the
     * timestamp is carried into the new metadata, alongside an empty tag bundle.
     */
    public static SizedImage wrapImage(ImageData image) {
        if (image == null) {
            return null;
        }
        DatabaseSecret tagBundle = DatabaseSecret.EMPTY;
        return new SizedImage(image, new Size(image.getWidth(), image.getHeight()), new ImageInfoHolder(
                new ImageInfo(null, tagBundle, image.getInfo().getTimestamp())));
    }

    /**
     * Only sets the code; target stays null and the boolean is ignored.
     */
    public DatabaseEntry(int type, boolean unused) {
        this.type = type;
    }

    /**
     * Code 13: builds one row per interval between consecutive times, so modes needs at least
     * times.length - 1 entries and values needs times.length rows.
     */
    public DatabaseEntry(int[] modes, float[] times, float[][] values) {
        this.type = 13;
        ArcSegment[][] segments = new ArcSegment[times.length - 1][];
        // mode carries over between intervals: a requested mode outside 0 to 5 reuses the previous
        // interval's mode, starting from 1.
        int mode = 1;
        // Alternating arc direction used by mode 3
        int arcMode = 1;
        // Requested 0 maps to mode 3; 1 and 2 keep their value and reset the alternation; 3 flips
        // between 1 and 2; 4 and 5 keep their value. Example: requests 3, 3, 1, 3 give modes 2, 1,
        // 1, 2.
        for (int index = 0; index < segments.length; index++) {
            int requested = modes[index];
            if (requested != 0) {
                if (requested != 1) {
                    if (requested != 2) {
                        if (requested != 3) {
                            if (requested != 4) {
                                if (requested == 5) {
                                    mode = 5;
                                }
                            } else {
                                mode = 4;
                            }
                        } else {
                            if (arcMode == 1) {
                                arcMode = 2;
                            } else {
                                arcMode = 1;
                            }
                            mode = arcMode;
                        }
                    } else {
                        arcMode = 2;
                        mode = arcMode;
                    }
                } else {
                    arcMode = 1;
                    mode = arcMode;
                }
            } else {
                mode = 3;
            }
            float[] startValues = values[index];
            float[] endValues = values[index + 1];
            float startTime = times[index];
            float endTime = times[index + 1];
            // One segment per coordinate pair, the count being half the length rounded up; for
            // example 4 values give 0 + 2 = 2 segments, covering indices 0-1 and 2-3.
            ArcSegment[] pairSegments = new ArcSegment[((startValues.length % 2) + (startValues.length / 2))];
            for (int pair = 0; pair < pairSegments.length; pair++) {
                int offset = pair * 2;
                // Each segment spans the whole interval and maps one (x, y) pair from the start
                // row to the end row under the interval's mode.
                pairSegments[pair] = new ArcSegment(mode, startTime, endTime, startValues[offset],
                        startValues[offset + 1], endValues[offset], endValues[offset + 1]);
            }
            segments[index] = pairSegments;
        }
        this.target = segments;
    }

    private final void handleError(Throwable th) {
    }

    /**
     * Reed-Solomon error correction in place; returns the number of corrected errors.
     */
    public int correctErrors(int twoS, int[] received) throws DecodeException {
        // Syndromes are computed on a copy with leading zeros stripped, but corrections are
        // written into received itself; positions are counted from the end, so stripping does not
        // shift them.
        int[] coefficients = received;
        GaloisField field = (GaloisField) this.target;
        // An empty word has no polynomial and is rejected before any work.
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        int length = received.length;
        // Coefficients run highest degree first, so leading zeros add nothing; an all-zero word
        // becomes the single zero coefficient.
        if (length > 1 && received[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < length && received[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                coefficients = new int[]{0};
            } else {
                int count = length - firstNonZero;
                coefficients = new int[count];
                System.arraycopy(received, firstNonZero, coefficients, 0, count);
            }
        }
        int[] syndromes = new int[twoS];
        boolean noError = true;
        // Syndrome i is the received polynomial evaluated at expTable[generatorBase + i], stored
        // in reverse so the last slot holds the first syndrome.
        for (int i = 0; i < twoS; i++) {
            int point = field.expTable[field.generatorBase + i];
            int evaluation;
            // At zero only the constant term, the last entry, survives; at one every power is one,
            // so the value is the XOR of all coefficients, addition in this field being XOR.
            if (point == 0) {
                evaluation = coefficients[coefficients.length - 1];
            } else if (point == 1) {
                int count = coefficients.length;
                evaluation = 0;
                for (int j = 0; j < count; j++) {
                    int coefficient = coefficients[j];
                    GaloisField defaultField = GaloisField.DEFAULT;
                    evaluation ^= coefficient;
                }
            } else {
                // Horner's rule: multiply the running value by the point, then add the next
                // coefficient.
                evaluation = coefficients[0];
                int count = coefficients.length;
                for (int j = 1; j < count; j++) {
                    evaluation = field.multiply(point, evaluation) ^ coefficients[j];
                }
            }
            syndromes[twoS - 1 - i] = evaluation;
            if (evaluation != 0) {
                noError = false;
            }
        }
        // All syndromes zero means the word is already a codeword, so nothing is changed and zero
        // errors are reported.
        if (noError) {
            return 0;
        }
        Polynomial dividend = new Polynomial(field, syndromes);
        Polynomial zero = field.zero;
        if (twoS < 0) {
            throw new IllegalArgumentException();
        }
        // Coefficient 1 followed by twoS zeros is x^twoS, paired with the syndrome polynomial to
        // start the Euclidean algorithm.
        int[] monomialCoefficients = new int[twoS + 1];
        monomialCoefficients[0] = 1;
        Polynomial divisor = new Polynomial(field, monomialCoefficients);
        // The higher-degree polynomial must be the dividend for the first division.
        if (divisor.degree() >= dividend.degree()) {
            Polynomial swap = divisor;
            divisor = dividend;
            dividend = swap;
        }
        // t tracks the coefficient that ends up as the unnormalized error locator; starting from
        // one and zero makes the first update simply t = quotient.
        Polynomial t = field.one;
        Polynomial tLast = zero;
        // Extended Euclidean algorithm
        while (divisor.degree() * 2 >= twoS) {
            // The loop runs while twice the remainder's degree is at least twoS; a zero remainder
            // before that point means no locator fits the syndromes, so decoding fails.
            if (divisor.isZero()) {
                throw new DecodeException("r_{i-1} was zero");
            }
            // Inverse of the divisor's leading coefficient, reused for every quotient term in this
            // division step.
            int leadingInverse = field.inverse(divisor.coefficient(divisor.degree()));
            Polynomial quotient = zero;
            Polynomial reduction;
            // Long division: each pass cancels the dividend's leading term by subtracting scale ·
            // x^degreeDiff · divisor; subtraction equals addition in this field, so add removes
            // that term.
            for (; dividend.degree() >= divisor.degree() && !dividend.isZero(); dividend = dividend.add(reduction)) {
                int degreeDiff = dividend.degree() - divisor.degree();
                int scale = field.multiply(dividend.coefficient(dividend.degree()), leadingInverse);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                Polynomial monomial;
                if (scale == 0) {
                    monomial = zero;
                } else {
                    // An array of length degreeDiff + 1 with scale first is scale · x^degreeDiff,
                    // since coefficients run highest degree first.
                    int[] termCoefficients = new int[degreeDiff + 1];
                    termCoefficients[0] = scale;
                    monomial = new Polynomial(field, termCoefficients);
                }
                quotient = quotient.add(monomial);
                int[] divisorCoefficients = (int[]) divisor.coefficients;
                GaloisField divisorField = (GaloisField) divisor.field;
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                if (scale == 0) {
                    reduction = divisorField.zero;
                } else {
                    // Trailing degreeDiff zeros shift the scaled divisor up by degreeDiff degrees.
                    int count = divisorCoefficients.length;
                    int[] product = new int[degreeDiff + count];
                    for (int k = 0; k < count; k++) {
                        product[k] = divisorField.multiply(divisorCoefficients[k], scale);
                    }
                    reduction = new Polynomial(divisorField, product);
                }
            }
            GaloisField quotientField = (GaloisField) quotient.field;
            if (!quotientField.equals((GaloisField) t.field)) {
                throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
            }
            Polynomial product;
            // Schoolbook product of quotient and t, XOR-accumulating terms of equal degree; a zero
            // factor short-circuits to the zero polynomial.
            if (!quotient.isZero() && !t.isZero()) {
                int[] quotientCoefficients = (int[]) quotient.coefficients;
                int quotientLength = quotientCoefficients.length;
                int[] tCoefficients = (int[]) t.coefficients;
                int tLength = tCoefficients.length;
                int[] productCoefficients = new int[quotientLength + tLength - 1];
                for (int a = 0; a < quotientLength; a++) {
                    int quotientCoefficient = quotientCoefficients[a];
                    for (int b = 0; b < tLength; b++) {
                        productCoefficients[a + b] ^= quotientField.multiply(quotientCoefficient, tCoefficients[b]);
                    }
                }
                product = new Polynomial(quotientField, productCoefficients);
            } else {
                product = quotientField.zero;
            }
            // Update rule: next t = quotient · t + previous t.
            Polynomial nextT = product.add(tLast);
            // After the inner division the remainder must be of lower degree than the divisor, or
            // the outer loop would not shrink.
            if (dividend.degree() >= divisor.degree()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial? r: " + dividend
                        + ", rLast: " + divisor);
            }
            // Shift the remainder sequence: the old divisor becomes the next dividend and the new
            // remainder the next divisor.
            Polynomial remainder = dividend;
            dividend = divisor;
            divisor = remainder;
            tLast = t;
            t = nextT;
        }
        // Dividing both results by t(0) gives the locator a constant term of 1; a zero constant
        // cannot be normalized, so decoding fails.
        int sigmaTildeAtZero = t.coefficient(0);
        if (sigmaTildeAtZero == 0) {
            throw new DecodeException("sigmaTilde(0) was zero");
        }
        Polynomial[] sigmaOmega = new Polynomial[2];
        int inverse = field.inverse(sigmaTildeAtZero);
        sigmaOmega[0] = t.scale(inverse);
        sigmaOmega[1] = divisor.scale(inverse);
        Polynomial errorLocator = sigmaOmega[0];
        Polynomial errorEvaluator = sigmaOmega[1];
        // The locator's degree is the number of errors; its roots are the inverses of the error
        // locations.
        int numErrors = errorLocator.degree();
        int[] errorLocations;
        // A degree-one locator 1 + X·x yields its single location directly as the x coefficient,
        // skipping the search.
        if (numErrors == 1) {
            errorLocations = new int[]{errorLocator.coefficient(1)};
        } else {
            errorLocations = new int[numErrors];
            int found = 0;
            // Tries each nonzero field element in turn and stops once numErrors roots are found;
            // fewer roots than the degree means the errors cannot be located.
            for (int candidate = 1; candidate < field.size && found < numErrors; candidate++) {
                if (errorLocator.evaluateAt(candidate) == 0) {
                    errorLocations[found] = field.inverse(candidate);
                    found++;
                }
            }
            if (found != numErrors) {
                throw new DecodeException("Error locator degree does not match number of roots");
            }
        }
        int errorCount = errorLocations.length;
        int[] errorMagnitudes = new int[errorCount];
        // Forney's formula: magnitude = evaluator(Xi^-1) divided by the product of (1 + Xj ·
        // Xi^-1) over the other locations, with an extra Xi^-1 factor when generatorBase is
        // nonzero.
        for (int i = 0; i < errorCount; i++) {
            int locationInverse = field.inverse(errorLocations[i]);
            int denominator = 1;
            for (int j = 0; j < errorCount; j++) {
                if (i != j) {
                    int term = field.multiply(errorLocations[j], locationInverse);
                    // Flipping the lowest bit adds 1 in this characteristic-2 field, turning Xj ·
                    // Xi^-1 into 1 + Xj · Xi^-1.
                    if ((term & 1) == 0) {
                        term |= 1;
                    } else {
                        term &= -2;
                    }
                    denominator = field.multiply(denominator, term);
                }
            }
            int magnitude = errorMagnitudes[i] = field.multiply(errorEvaluator.evaluateAt(locationInverse),
                    field.inverse(denominator));
            if (field.generatorBase != 0) {
                errorMagnitudes[i] = field.multiply(magnitude, locationInverse);
            }
        }
        for (int i = 0; i < errorLocations.length; i++) {
            int lastIndex = received.length - 1;
            int location = errorLocations[i];
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            // Location α^k marks the coefficient k places from the end; with 10 received values
            // and log 3 the correction goes to index 9 - 3 = 6. A negative index means the
            // location lies outside the word.
            int position = lastIndex - field.logTable[location];
            if (position < 0) {
                throw new DecodeException("Bad error location");
            }
            // XOR with the magnitude cancels the error, as addition and subtraction coincide here.
            received[position] ^= errorMagnitudes[i];
        }
        return errorLocations.length;
    }

    @Override
    public void onError(Throwable th) {
        // Only codes 7 and 8 hold a resource that a failure must release; other codes ignore the
        // error.
        switch (this.type) {
            case 7:
                ((ImageData) this.target).close();
                break;
            case 8:
                ((ImageHandle) this.target).close();
                break;
        }
    }

    @Override
    public void onResult(Object result) {
        // Codes 7 and 8 do nothing on success; every other code treats target as a Task and runs
        // it, so those entries must hold one.
        switch (this.type) {
            case 7:
                break;
            case 8:
                break;
            default:
                ((Task) this.target).run();
                break;
        }
    }

    public FloatSpec getSpec(int index) {
        // Code 14 picks the spring for the given dimension, code 15 returns its single spring for
        // any index, and other codes must hold a FloatSpec directly.
        switch (this.type) {
            case 14:
                return ((SpringSpec[]) this.target)[index];
            case 15:
                return (SpringSpec) this.target;
            default:
                return (FloatSpec) this.target;
        }
    }

    /**
     * Tries feature combinations by priority: first with the feature at {@code index}, then without it.
     */
    public ResolveResult resolveFeatureGroup(ViewModelHolder sessionConfig, ArrayList features, int index, List selected) {
        // Leaf of the include/exclude search: the chosen features are merged with the session's
        // own features into an insertion-ordered set, checked one by one, then checked as a group
        // against the camera.
        if (index >= features.size()) {
            LinkedHashSet set = ResultKt.union((Set) sessionConfig.features, selected);
            Clock.debug("DefaultFeatureGroupResolver", "getFeatureListResolvedByPriority: features = " + set + ", useCases = " + ((List) sessionConfig.useCases));
            CameraInfo cameraInfo = (CameraInfo) this.target;
            FeatureSet featureSet = new FeatureSet(set);
            Iterator iterator = set.iterator();
            // Any single unsupported feature rejects the whole combination before the group check
            // runs.
            while (iterator.hasNext()) {
                Feature feature = (Feature) iterator.next();
                if (!feature.isSupported(sessionConfig, cameraInfo)) {
                    Clock.debug("CameraInfoInternal", "" + feature + " is not supported.");
                    return Unresolved.INSTANCE;
                }
            }
            // Group-level rejection arrives as either exception; both are logged and turned into
            // Unresolved so the caller moves on to the next combination.
            try {
                FeatureChecks.checkSupported(cameraInfo, sessionConfig, featureSet);
                return new Resolved(new FeatureSet(set));
            } catch (IllegalArgumentException | ConfigException e) {
                Clock.warn("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e);
                return Unresolved.INSTANCE;
            }
        }
        // Including the current feature is tried first, so larger sets win over their subsets.
        // With features [A, B] the order is {A, B}, {A}, {B}, then none; up to 2^n combinations
        // may be checked.
        ResolveResult result = resolveFeatureGroup(sessionConfig, features, index + 1, ListUtils.append(selected, features.get(index)));
        if (result instanceof Resolved) {
            return result;
        }
        return resolveFeatureGroup(sessionConfig, features, index + 1, selected);
    }

    /**
     * Asks the session's controller to refresh; target must be a Session.
     */
    public void reset() {
        ((Session) this.target).controller.refresh();
    }

    /**
     * Shifts the canvas transform by (left, top) without touching the size, unlike setBounds.
     */
    public void setPosition(float left, float top) {
        ((CanvasContext) this.target).getTransform().translate(left, top);
    }

    /**
     * Insets the canvas: width and height are unpacked from the float bits in the high and low
     * halves of the size, reduced by left + right and top + bottom, then the origin moves to
     * (left, top). Example: 100 × 50 with insets 10, 5, 20, 15 becomes 70 × 30 at origin (10, 5).
     */
    public void setBounds(float left, float top, float right, float bottom) {
        CanvasContext canvasContext = (CanvasContext) this.target;
        Transform transform = canvasContext.getTransform();
        float horizontal = left + right;
        float width = Float.intBitsToFloat((int) (canvasContext.getSize() >> 32)) - horizontal;
        float height = Float.intBitsToFloat((int) (canvasContext.getSize() & 4294967295L)) - (top + bottom);
        long packedSize = (((long) Float.floatToRawIntBits(width)) << 32) | (((long) Float.floatToRawIntBits(height)) & 4294967295L);
        width = Float.intBitsToFloat((int) (packedSize >> 32));
        height = Float.intBitsToFloat((int) (packedSize & 4294967295L));
        // A negative result means the insets exceed the size; Checks.fail is called before the
        // size is stored.
        if ((width >= 0.0f) && (height >= 0.0f)) {
        } else {
            Checks.fail("Width and height must be greater than or equal to zero");
        }
        canvasContext.setSize(packedSize);
        transform.translate(left, top);
    }

    /** Scales around the given packed pivot point. */
    public void translate(float scaleX, float scaleY, long pivot) {
        // Translate to the pivot, scale, translate back: this sequence keeps the pivot point fixed
        // while everything around it scales.
        CanvasContext canvasContext = (CanvasContext) this.target;
        Transform transform = canvasContext.getTransform();
        transform.translate(Float.intBitsToFloat((int) (pivot >> 32)), Float.intBitsToFloat((int) (pivot & 4294967295L)));
        transform.scale(scaleX, scaleY);
        transform.translate(-Float.intBitsToFloat((int) (pivot >> 32)), -Float.intBitsToFloat((int) (pivot & 4294967295L)));
    }

    /**
     * The source centre is unpacked as two floats, x from the high 32 bits and y from the low 32
     * bits.
     */
    public void showAt(long sourceCenter, long magnifierCenter) {
        ((Magnifier) this.target).show(Float.intBitsToFloat((int) (sourceCenter >> 32)), Float.intBitsToFloat((int) (sourceCenter & 4294967295L)));
    }

    /**
     * Packs the magnifier's width into the high 32 bits and its height into the low 32 bits.
     */
    public long getSize() {
        return (((long) ((Magnifier) this.target).getWidth()) << 32) | (((long) ((Magnifier) this.target).getHeight()) & 4294967295L);
    }

    @Override
    public long getDurationNanos(float velocity) {
        // Duration in milliseconds is exp(deceleration / (DECELERATION_RATE - 1)) × 1000,
        // truncated to a whole number before scaling to nanoseconds by 1,000,000.
        FlingCalculator calculator = (FlingCalculator) this.target;
        return ((long) (Math.exp(((double) calculator.deceleration(velocity)) / (((double) FlingConstants.DECELERATION_RATE) - 1.0d)) * 1000.0d)) * 1000000;
    }

    @Override
    public float getInitialVelocity() {
        return 0.0f;
    }

    @Override
    public float getOffset(float initialValue, float velocity) {
        // Total distance is exp(rate / (rate - 1) · deceleration) × friction ×
        // physicalCoefficient, signed by the velocity and added to the start value; zero velocity
        // adds nothing because signum is 0.
        FlingCalculator calculator = (FlingCalculator) this.target;
        double deceleration = (double) calculator.deceleration(velocity);
        double rate = (double) FlingConstants.DECELERATION_RATE;
        return (((float) (Math.exp(rate / (rate - 1.0d) * deceleration) * (calculator.friction * calculator.physicalCoefficient))) * Math.signum(velocity)) + initialValue;
    }

    @Override
    public float getPositionAt(float initialValue, float velocity, long playTimeNanos) {
        // Progress is played time over total duration in milliseconds, so 150 ms of 300 ms gives
        // 0.5; a non-positive duration jumps straight to the end with progress 1.
        long playTimeMillis = playTimeNanos / 1000000;
        FlingInfo info = ((FlingCalculator) this.target).flingInfo(velocity);
        long duration = info.duration;
        float progress;
        if (duration > 0) {
            progress = ((float) playTimeMillis) / duration;
        } else {
            progress = 1.0f;
        }
        // The spline's distance coefficient scales the unsigned total distance, and the sign of
        // the fling velocity sets the direction.
        float distance = info.distance * Splines.fling(progress).distanceCoefficient;
        distance *= (float) Math.signum(info.velocity);
        return initialValue + distance;
    }

    @Override
    public float getVelocityAt(float velocity, long playTimeNanos) {
        // Progress is found as in getPositionAt, but the spline's velocity coefficient is applied
        // instead.
        long playTimeMillis = playTimeNanos / 1000000;
        FlingInfo info = ((FlingCalculator) this.target).flingInfo(velocity);
        long duration = info.duration;
        float coefficient = Splines.fling(duration > 0 ? ((float) playTimeMillis) / duration : 1.0f).velocityCoefficient;
        // distance / duration is a rate per millisecond; the factor 1000 converts it to per
        // second.
        return Math.signum(info.velocity) * coefficient * info.distance / duration * 1000.0f;
    }

    @Override
    public long computeFlingPosition(IntBounds anchorBounds, long windowSize, Direction direction, long contentSize) {
        // The offset is read fresh on each call and shifts the anchor's left and top before
        // alignment; only horizontal alignment depends on layout direction, while vertical always
        // passes true.
        long offset = ((OffsetValue) ((Producer) this.target).get()).packed;
        // x in the high 32 bits, y in the low 32 bits
        return (((long) Clock.alignPosition(anchorBounds.left + ((int) (offset >> 32)), (int) (contentSize >> 32), (int) (windowSize >> 32), direction == Direction.Ltr)) << 32)
                | (((long) Clock.alignPosition(anchorBounds.top + ((int) (offset & 4294967295L)), (int) (contentSize & 4294967295L), (int) (windowSize & 4294967295L), true)) & 4294967295L);
    }

    @Override
    public int getCapacity() {
        // Reader methods here and below forward to the ReaderProxy in target; only the two image
        // getters add wrapping.
        return ((ReaderProxy) this.target).getCapacity();
    }

    /**
     * The listener is wrapped in a ListenerAdapter with code 4 that also holds this entry; the
     * executor passes through unchanged.
     */
    @Override
    public void addListener(TextButtonScope listener, Executor executor) {
        ((ReaderProxy) this.target).addListener(new ListenerAdapter(4, this, listener), executor);
    }

    @Override
    public AnimVector evaluateAtTime(long playTimeNanos, AnimVector initialValue, AnimVector targetValue, AnimVector initialVelocity) {
        // Vector animation calls here and below forward to the VectorSpecAdapter built by the code
        // 17 constructor.
        return ((VectorSpecAdapter) this.target).evaluateAtTime(playTimeNanos, initialValue, targetValue, initialVelocity);
    }

    @Override
    public ImageData acquireImage() {
        // The reader's image is wrapped with its own size and timestamp; null stays null.
        return wrapImage(((ReaderProxy) this.target).acquireImage());
    }

    @Override
    public java.nio.ByteBuffer getBuffer() {
        // Plane accessors return the target Image.Plane's buffer, pixel stride and row stride
        // unchanged.
        return ((Image.Plane) this.target).getBuffer();
    }

    @Override
    public int getDepth() {
        return ((ReaderProxy) this.target).getDepth();
    }

    @Override
    public ImageData getLatestImage() {
        return wrapImage(((ReaderProxy) this.target).getLatestImage());
    }

    @Override
    public int getPixelStride2() {
        return ((Image.Plane) this.target).getPixelStride();
    }

    @Override
    public int getRowStride2() {
        return ((Image.Plane) this.target).getRowStride();
    }

    @Override
    public Surface getSurface() {
        return ((ReaderProxy) this.target).getSurface();
    }

    @Override
    public int getWidth() {
        return ((ReaderProxy) this.target).getWidth();
    }

    @Override
    public boolean isSupported() {
        // Reports false unconditionally, whatever target holds.
        return false;
    }

    @Override
    public long interpolateValue(AnimVector initialValue, AnimVector targetValue, AnimVector initialVelocity) {
        return ((VectorSpecAdapter) this.target).interpolateValue(initialValue, targetValue, initialVelocity);
    }

    @Override
    public void close() {
        ((ReaderProxy) this.target).close();
    }

    @Override
    public AnimVector evaluateTimeFrame(long playTimeNanos, AnimVector initialValue, AnimVector targetValue, AnimVector initialVelocity) {
        return ((VectorSpecAdapter) this.target).evaluateTimeFrame(playTimeNanos, initialValue, targetValue, initialVelocity);
    }

    @Override
    public AnimVector evaluateSpline(AnimVector initialValue, AnimVector targetValue, AnimVector initialVelocity) {
        return ((VectorSpecAdapter) this.target).evaluateSpline(initialValue, targetValue, initialVelocity);
    }

    @Override
    public int getState() {
        return ((ReaderProxy) this.target).getState();
    }

    @Override
    public Config getConfig() {
        // Target is returned as a Config as it stands, with no wrapping.
        return (Config) this.target;
    }

    @Override
    public void release() {
        ((ReaderProxy) this.target).release();
    }
}
