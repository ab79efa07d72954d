/*
 * Converts ARGB pixels into a semi-planar YUV 4:2:0 frame, and alpha-blends such a frame onto a
 * larger frame with the same layout. The layout is a full luma plane followed by one interleaved
 * chroma pair per 2x2 block. blendAlpha reads its overlay in the layout that argbToYuv writes. It
 * takes the per-pixel weights from the alpha bytes of an ARGB array of the same width and height,
 * while argbToYuv ignores those alpha bytes.
 */
package com.selvavan.escort.avs.utils;

public class YuvImageUtils {

    /**
     * 使用arbg数据alpha混合底数据输出到目标数据
     * */
    public static void blendAlpha(final byte[] dest, final byte[] alpha, final int[] argb,
                           final int width, final int height, final int Yscale, final int altitudeHeight) {
        int frameSize = width * height;
        final int offH = Yscale * altitudeHeight; // start of the destination UV plane
        int align = 8;

        try {
            // The overlay is placed so that its last row ends 8 rows above the bottom of the
            // destination luma plane, and 8 bytes in from the left edge (align). If height + 8
            // exceeds altitudeHeight, top is negative and the first access is out of range.
            int top = (altitudeHeight - height) - 8; //采用8字节对齐，因此加上8字节修正
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    int iY = i >> 1;
                    int jV = j >> 1;

                    // The weight runs from 0 to 255: 0 keeps the destination byte and 255 takes
                    // the overlay byte.
                    int a = (argb[width * i + j] >> 24) & 0xFF;

                    //底数据地址
                    int iDstY = (top + i) * Yscale + align + j;
                    // Destination chroma rows are half as many as luma rows, so top is halved, and
                    // each pair starts at the even byte offset jV * 2 past the left margin.
                    int iDstU = offH + (iY + (top >> 1)) * Yscale + align + jV * 2;
                    int iDstV = iDstU + 1;

                    //overlay数据地址
                    int iSrcYOffset = width * i + j;
                    int iSrcUVOffset = frameSize + width * iY + jV * 2;
                    int iSrcUOffset = iSrcUVOffset;
                    int iSrcVOffset = iSrcUVOffset + 1;

                    int dY = dest[iDstY] & 0xFF;
                    int sY = alpha[iSrcYOffset] & 0xFF;
                    int dV = dest[iDstV] & 0xFF;
                    int sV = alpha[iSrcVOffset] & 0xFF;
                    int dU = dest[iDstU] & 0xFF;
                    int sU = alpha[iSrcUOffset] & 0xFF;

                    // (d << 8) - d equals d * 255, so this computes d + (s - d) * a / 255,
                    // truncated. For example, d=100, s=200, a=128 gives (25500 + 12800) / 255 =
                    // 150.
                    dest[iDstY] = (byte) (((dY << 8) - dY + (sY - dY) * a) / 255);
                    // each 2x2 block shares one chroma pair: it is blended once, at the block's first pixel
                    if ((i & 1) == 0 && (j & 1) == 0) {
                        dest[iDstV] = (byte) (((dV << 8) - dV + (sV - dV) * a) / 255);
                        dest[iDstU] = (byte) (((dU << 8) - dU + (sU - dU) * a) / 255);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * RGB数据转YUV数据
     * @param argb ARGB数据输入数组
     * @param yuv YUV数据输出数组
     */
    public static void argbToYuv(int[] argb, byte[] yuv, int width, int height){
        int frameSize = width * height;

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                B = (argb[index] ) & 0xff;
                G = (argb[index] >> 8) & 0xff;
                R = (argb[index] >> 16) & 0xff;
                //YUV
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                //clipping YUV values to be inside boundaries [ 0 , 255 ]
                Y = Y < 0 ? 0 : (Y > 255 ? 255 : Y);
                U = U < 0 ? 0 : (U > 255 ? 255 : U);
                V = V < 0 ? 0 : (V > 255 ? 255 : V);

                // yuv must hold frameSize luma bytes plus width bytes per chroma row, i.e. width *
                // height * 3 / 2 for even sizes.
                yuv[index] = (byte)(Y);

                // each 2x2 block shares one VU pair; the last pixel written wins
                int uvIndex = (j >> 1) * width + frameSize + (i & ~1);
                yuv[uvIndex] = (byte)V;
                yuv[uvIndex + 1] = (byte)U;

                index++;
            }
        }

    }
}
