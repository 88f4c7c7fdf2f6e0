/*
 * Finds and reads a Data Matrix symbol in a binarized image under the ZXing Reader contract. With
 * the PURE_BARCODE hint, it takes the module size from the first black run and samples the centre
 * of each module into a new BitMatrix. Otherwise, it finds a rectangle with
 * WhiteRectangleDetector, orders and refines its corners using the detector's g0 values, sizes the
 * grid, and samples it through a perspective transform. Both paths pass the sampled grid to
 * decoder.b and turn the DecoderResult into a Result with metadata.
 */
package app.barcode.datamatrix;

import b6.z_2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.PerspectiveTransform;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import g7.c_2;

import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode Data Matrix codes in an image.
 */
public final class DataMatrixDecoder implements Reader {

  /**
   * Shared zero-length array used as the points of a pure-barcode result, which reports no corner
   * positions.
   */
  public static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

  public final c_2 decoder = new c_2(0);

  /**
   * Locates and decodes a Data Matrix code in an image.
   *
   * @return the decoded result
   * @throws NotFoundException if a Data Matrix code cannot be found
   * @throws FormatException if a Data Matrix code cannot be decoded
   * @throws ChecksumException if error correction fails
   */
  @Override
  public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException, ChecksumException {
    c_2 decoder = this.decoder;
    DecoderResult decoderResult1;
    ResultPoint[] points;
    // The pure path depends only on the key being present; the value is never read, so even a
    // false value selects it.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bits = image.getBlackMatrix();
      int[] leftTopBlack = bits.getTopLeftOnBit();
      int[] rightBottomBlack = bits.getBottomRightOnBit();
      // ZXing returns null corners when the matrix has no black pixel, and that case ends in
      // NotFoundException.
      if (leftTopBlack != null && rightBottomBlack != null) {
         int width = bits.P;

         int left;
         int boundingWidth;
         // Walks right along the row of the top-left black pixel while pixels stay black, and the
         // run length becomes the module size. For example, black from x=10 to x=13 followed by
         // white gives left 14 and boundingWidth 4.
         for(left = leftTopBlack[0]; left < width && bits.get(left, leftTopBlack[1]); ++left) {
         }

         // A run that reaches the right edge, or one of zero length, yields no usable module size,
         // so both cases throw.
         if (left == width) {
            throw NotFoundException.getNotFoundInstance();
         } else {
            int x = leftTopBlack[0];
            boundingWidth = left - x;
            if (boundingWidth == 0) {
               throw NotFoundException.getNotFoundInstance();
            } else {
               int top = leftTopBlack[1];
               // The variable left is reused here to hold the bottom y of the bounding box.
               left = rightBottomBlack[1];
               int boundingRight = rightBottomBlack[0];
               // Module counts are the box size divided by the module size, truncated. For
               // example, a box spanning x 10..89 and y 20..99 with module 4 gives (89-10+1)/4 =
               // 20 columns and (99-20+1)/4 = 20 rows.
               int matrixWidth = (boundingRight - x + 1) / boundingWidth;
               int matrixHeight = (left - top + 1) / boundingWidth;
               if (matrixWidth > 0 && matrixHeight > 0) {
                  // Half-module offsets put each sample at a module centre; with module 4 the
                  // first sample is at top+2 and x+2, then one every 4 pixels.
                  int iOffset = top + boundingWidth / 2;
                  int jOffset = x + boundingWidth / 2;
                  BitMatrix bitMatrix = new BitMatrix(matrixWidth, matrixHeight);

                  for(int i = 0; i < matrixHeight; ++i) {
                     // Rows step in y and columns in x. bits.get takes x first, so the sample is
                     // read at jOffset + left*boundingWidth in row iOffset2.
                     int iOffset2 = iOffset + i * boundingWidth;

                     for(left = 0; left < matrixWidth; ++left) {
                        if (bits.get(jOffset + left * boundingWidth, iOffset2)) {
                           bitMatrix.set(left, i);
                        }
                     }
                  }

                  decoderResult1 = decoder.b(bitMatrix);
                  points = EMPTY_POINTS;
               } else {
                  throw NotFoundException.getNotFoundInstance();
               }
            }
         }
      } else {
         throw NotFoundException.getNotFoundInstance();
      }
   } else {
      BitMatrix bits = image.getBlackMatrix();
      // Detect data matrix image
      z_2 detector = new z_2(bits);

      // detect throws NotFoundException when no white-bordered rectangle is found, which ends
      // decoding here.
      WhiteRectangleDetector rectangleDetector = (WhiteRectangleDetector)detector.R;
      ResultPoint[] cornerPoints = rectangleDetector.detect();

      // Indexes 3 and 2 are read into C and D in that order, so that A-B, B-C, C-D and D-A are the
      // four sides measured below.
      ResultPoint pointA = cornerPoints[0];
      ResultPoint pointB = cornerPoints[1];
      ResultPoint pointC = cornerPoints[3];
      ResultPoint pointD = cornerPoints[2];

      int trAB = detector.g0(pointA, pointB);
      int trBC = detector.g0(pointB, pointC);
      int trCD = detector.g0(pointC, pointD);
      int trDA = detector.g0(pointD, pointA);

      // Order the corners starting from the side with the fewest transitions
      int min = trAB;
      // Each case rotates the corners so that the side with the smallest g0 value always sits
      // between result[1] and result[2]; for example, if trCD is smallest the order becomes B, C,
      // D, A. Ties keep the earlier side, because only a strictly smaller value replaces min.
      ResultPoint[] result = {pointD, pointA, pointB, pointC};

      if (trAB > trBC) {
         min = trBC;
         result[0] = pointA;
         result[1] = pointB;
         result[2] = pointC;
         result[3] = pointD;
      }
      if (min > trCD) {
         min = trCD;
         result[0] = pointB;
         result[1] = pointC;
         result[2] = pointD;
         result[3] = pointA;
      }
      if (min > trDA) {
         result[0] = pointC;
         result[1] = pointD;
         result[2] = pointA;
         result[3] = pointB;
      }

      pointA = result[0];
      pointB = result[1];
      pointC = result[2];
      pointD = result[3];

      // Decide which of the two solid sides comes first
      int tr = (detector.g0(pointA, pointD) + 1) * 4;
      ResultPoint pointBs = z_2.f0(pointB, pointC, tr);
      ResultPoint pointCs = z_2.f0(pointC, pointB, tr);
      if (detector.g0(pointBs, pointA) < detector.g0(pointCs, pointD)) {
         result[0] = pointA;
         result[1] = pointB;
         result[2] = pointC;
         result[3] = pointD;
      } else {
         result[0] = pointB;
         result[1] = pointC;
         result[2] = pointD;
         result[3] = pointA;
      }

      pointA = result[0];
      pointB = result[1];
      pointC = result[2];
      pointD = result[3];

      // Estimate the position of the fourth corner from both neighbouring sides
      int trAD = detector.g0(pointA, pointD);
      ResultPoint pointD12 = z_2.f0(pointA, pointB, (detector.g0(pointB, pointD) + 1) * 4);
      ResultPoint pointD22 = z_2.f0(pointC, pointB, (trAD + 1) * 4);
      int rightBoxMax = detector.g0(pointD12, pointD);
      int topBoxMax = detector.g0(pointD22, pointD);
      // pointE and pointF are two candidates for the fourth corner. Each moves D by the B-to-C (or
      // B-to-A) vector divided by a g0 value plus one; for example, a value of 9 moves D by a
      // tenth of that vector.
      ResultPoint pointE = new ResultPoint(
              (pointC.a - pointB.a) / (float)(rightBoxMax + 1) + pointD.a,
              (pointC.b - pointB.b) / (float)(rightBoxMax + 1) + pointD.b);
      ResultPoint pointF = new ResultPoint(
              (pointA.a - pointB.a) / (float)(topBoxMax + 1) + pointD.a,
              (pointA.b - pointB.b) / (float)(topBoxMax + 1) + pointD.b);

      // detector.P filters the candidates. If only one passes it is kept, and if neither passes
      // pointE becomes null and NotFoundException follows. If both pass, pointF replaces pointE
      // when pointE's summed g0 values to pointD12 and pointD22 are less than or equal to
      // pointF's.
      if (!detector.P(pointE)) {
         if (!detector.P(pointF)) {
            pointE = null;
         } else {
            pointE = pointF;
         }
      } else if (detector.P(pointF)) {
         int pointEDist = detector.g0(pointD12, pointE);
         int pointFDist = detector.g0(pointD22, pointE);
         int dA = detector.g0(pointD12, pointF);
         int dD = detector.g0(pointD22, pointF);
         if (pointEDist + pointFDist <= dA + dD) {
            pointE = pointF;
         }
      }
      result[3] = pointE;
      if (pointE == null) {
         throw NotFoundException.getNotFoundInstance();
      }
      ResultPoint m1pointA = result[0];
      ResultPoint m1pointB = result[1];
      ResultPoint m1pointC = result[2];
      int X2BC = detector.g0(m1pointA, pointE) + 1;
      ResultPoint m1pointD1 = z_2.f0(m1pointA, m1pointB, (detector.g0(m1pointC, pointE) + 1) * 4);
      ResultPoint m1pointD2 = z_2.f0(m1pointC, m1pointB, X2BC * 4);
      int dwidth = detector.g0(m1pointD1, pointE) + 1;
      int dheight = detector.g0(m1pointD2, pointE) + 1;
      // Odd counts are rounded up to the next even number; for example, 15 becomes 16.
      if ((dwidth & 0x01) == 1) {
         dwidth = dwidth + 1;
      }
      if ((dheight & 0x01) == 1) {
         dheight = dheight + 1;
      }

      // Move the corners away from the centre and onto the outer module centres
      cornerPoints = new ResultPoint[4];

      // x and y are the mean of the four corners, passed to z_2.S for each corner.
      float x = (m1pointA.a + m1pointB.a + m1pointC.a + pointE.a) / 4.0f;
      float y = (m1pointA.b + m1pointB.b + m1pointC.b + pointE.b) / 4.0f;
      m1pointA = z_2.S(m1pointA, x, y);
      m1pointB = z_2.S(m1pointB, x, y);
      m1pointC = z_2.S(m1pointC, x, y);
      pointE = z_2.S(pointE, x, y);
      // Each final corner comes from two f0 calls: first along one side with dheight*4, then
      // toward another corner with dwidth*4.
      cornerPoints[0] = z_2.f0(
              z_2.f0(m1pointA, m1pointB, dheight * 4),
              pointE, dwidth * 4);
      cornerPoints[1] = z_2.f0(
              z_2.f0(m1pointB, m1pointA, dheight * 4),
              m1pointC, dwidth * 4);
      cornerPoints[2] = z_2.f0(
              z_2.f0(m1pointC, pointE, dheight * 4),
              m1pointB, dwidth * 4);
      cornerPoints[3] = z_2.f0(
              z_2.f0(pointE, m1pointC, dheight * 4),
              m1pointA, dwidth * 4);

      ResultPoint cornerA = cornerPoints[0];
      ResultPoint cornerB = cornerPoints[1];
      ResultPoint cornerC = cornerPoints[2];
      ResultPoint cornerD = cornerPoints[3];

      // The grid dimensions are measured between the adjusted corners and then made even, as
      // before.
      int dimensionY = detector.g0(cornerA, cornerD) + 1;
      int dimensionX = detector.g0(cornerC, cornerD) + 1;

      if ((dimensionY & 0x01) == 1) {
         dimensionY ++;
      }
      if ((dimensionX & 0x01) == 1) {
         dimensionX ++;
      }

      // Nearly square symbols are treated as square
      if (dimensionY * 4 < dimensionX * 6 && dimensionX * 4 < dimensionY * 6) {
         dimensionY = Math.max(dimensionY, dimensionX);
         dimensionX = dimensionY;
      }
      // The transform maps module-centre positions (0.5 to dimension - 0.5) onto the corners in
      // the order A, D, C, B. k8.a_2.c0 receives bits, both dimensions and this transform, and its
      // BitMatrix is handed to the decoder.
      BitMatrix bitMatrix1 = k8.a_2.c0(bits,
              dimensionY,
              dimensionX,
              PerspectiveTransform.quadrilateralToQuadrilateral(
                      0.5f, 0.5f,
                      dimensionY - 0.5f, 0.5f,
                      dimensionY - 0.5f, dimensionX - 0.5f,
                      0.5f, dimensionX - 0.5f,
                      cornerA.a, cornerA.b,
                      cornerD.a, cornerD.b,
                      cornerC.a, cornerC.b,
                      cornerB.a, cornerB.b
              ));


      // On this path the reported points are the four adjusted corners.
      points = cornerPoints;
      decoderResult1 = decoder.b(bitMatrix1);
    }

      DecoderResult decoderResult = decoderResult1;

      // Both paths join here. Following the Result constructor, decoderResult.b supplies the text
      // and decoderResult.a the raw bytes.
      String rawText = decoderResult.b;

      Result result = new Result(
              rawText,
              decoderResult.a,
              points,
              BarcodeFormat.DATA_MATRIX);

      List<byte[]> byteSegments = decoderResult.c;
      // Byte segments and the error-correction level are added only when non-null, while the
      // corrected-error count is always added.
      if (byteSegments != null) {
         result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
      }
      String ecLevel = decoderResult.d;
      if (ecLevel != null) {
         result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
      }
      result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, decoderResult.e);

      // The identifier is "]d" followed by decoderResult.j; for example, j = 1 gives "]d1".
      String symbologyModifier = "]d" + decoderResult.j;
      result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, symbologyModifier);
      return result;
   }
}
