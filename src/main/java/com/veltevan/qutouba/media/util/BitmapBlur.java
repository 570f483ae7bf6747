/*
 * Stack blur: a mutable copy of the bitmap is blurred per red, green and blue channel, first along
 * each row and then along each column, and alpha is kept. Each output pixel is a weighted average
 * over a window of 2·radius+1 pixels. The weights rise from 1 at the ends to radius+1 in the
 * middle. Running sums are updated as the window slides one pixel, so each step costs the same
 * whatever the radius. Pixels past an edge repeat the edge pixel.
 */
package com.veltevan.qutouba.media.util;

import android.graphics.Bitmap;

/**
 * Bitmap模糊
 */

public class BitmapBlur {
    /**
     * Uses radius 32 and falls back to the unblurred input if anything throws.
     */
    public static Bitmap blur(Bitmap bitmap){
        try{
            return blur(bitmap, 32);
        }catch(Exception e){
            e.printStackTrace();
            return bitmap;
        }
    }

    public static Bitmap blur(Bitmap bitmap, int radius){
        // Blurring works on a copy, so the input bitmap is never changed; a radius below 1 returns
        // null.
        Bitmap result =bitmap.copy(bitmap.getConfig(), true);
        if(radius < 1){
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();

        // Pixels are packed ARGB ints; after the row pass, r, g and b each hold one channel.
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);

        int widthMinus1 = width - 1;
        int heightMinus1 = height - 1;
        int size = width * height;
        int rsum, gsum, bsum, x, y, i, p;
        int yw, yi, yp;
        int radiusPlus1 = radius + 1;

        int divsum = radius + radius + 1;
        int[] r  = new int[size];
        int[] g = new int[size];
        int[] b = new int[size];
        yw = yi = 0;
        int[] vmin = new int[Math.max(width, height)];

        // divide is (radius+1) squared, which is the total weight: for radius 2 the weights
        // 1,2,3,2,1 sum to 9. dv divides by it through a lookup table sized for the largest
        // possible sum, 255·divide.
        int divide = divsum + 1 >> 1;
        divide *= divide;
        int[] dv = new int[256 * divide];
        for(i = 0; i < 256 * divide; i++){
            dv[i] = (i / divide);
        }

        int rinsum;
        int ginsum;
        int binsum;
        int routsum;
        int goutsum;
        int boutsum;

        int stackpointer;
        int rbs;

        // Circular buffer holding the RGB of the pixels currently in the window.
        int[][] stack = new int[divsum][3];
        for(y = 0; y < height; y++){
            // rsum is the weighted window sum. The in sums total the pixels right of center; the
            // out sums total the center and the pixels left of it.
            rsum = gsum = bsum = rinsum = ginsum = binsum = routsum = goutsum = boutsum = 0;
            for(i = -radius; i <= radius; i++){
                // Clamping repeats the edge pixel: at radius 2, positions -2 and -1 both read
                // column 0.
                p = pixels[yi + Math.min(widthMinus1, Math.max(i, 0))];
                int[] sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);

                rbs = radiusPlus1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if(i > 0){
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                }else{
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }

            stackpointer = radius;

            for(x = 0; x < width; x++){
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                // Subtracting the out sum lowers every left-half weight by one as the window moves
                // right.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                // This slot holds the leftmost pixel, which leaves the window and is overwritten
                // by the pixel that enters.
                int[] stackWithStackPointer = stack[((stackpointer - radius + divsum) % divsum)];
                routsum -= stackWithStackPointer[0];
                goutsum -= stackWithStackPointer[1];
                boutsum -= stackWithStackPointer[2];

                if(y == 0){
                    // The entering columns depend only on x, so they are computed on the first row
                    // and reused for every row.
                    vmin[x] = Math.min(x + radius + 1, widthMinus1);
                }
                p = pixels[yw + vmin[x]];

                stackWithStackPointer[0] = (p & 0xff0000) >> 16;
                stackWithStackPointer[1] = (p & 0x00ff00) >> 8;
                stackWithStackPointer[2] = (p & 0x0000ff);

                rinsum += stackWithStackPointer[0];
                ginsum += stackWithStackPointer[1];
                binsum += stackWithStackPointer[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                // The pixel that becomes the new center moves from the in sums to the out sums.
                stackpointer = (stackpointer + 1) % divsum;
                stackWithStackPointer = stack[stackpointer % divsum];

                routsum += stackWithStackPointer[0];
                goutsum += stackWithStackPointer[1];
                boutsum += stackWithStackPointer[2];

                rinsum -= stackWithStackPointer[0];
                ginsum -= stackWithStackPointer[1];
                binsum -= stackWithStackPointer[2];

                yi++;
            }
            yw += width;
        }

        for(x = 0; x < width; x++){
            rsum = gsum = bsum = rinsum = ginsum = binsum = routsum = goutsum = boutsum = 0;
            // Starts radius rows above the top; Math.max clamps those rows to row 0.
            yp = -radius * width;
            for(i = -radius; i <= radius; i++){
                yi = Math.max(0, yp) + x;
                int[] sir = stack[i + radius];

                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];

                rbs = radiusPlus1 - Math.abs(i);

                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;

                if(i > 0){
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                }else{
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                if(i < heightMinus1){
                    yp += width;
                }
            }
            yi = x;
            stackpointer = radius;
            for(y = 0; y < height; y++){
                // Keeps the original alpha byte and replaces the colour bytes with the averages.
                pixels[yi] = (0xff000000 & pixels[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                int[] stackWithStackPointer = stack[((stackpointer - radius + divsum) % divsum)];

                routsum -= stackWithStackPointer[0];
                goutsum -= stackWithStackPointer[1];
                boutsum -= stackWithStackPointer[2];

                if(x == 0){
                    // Stored as a row offset, already multiplied by width, computed on the first
                    // column and reused for the others.
                    vmin[y] = Math.min(y + radiusPlus1, heightMinus1) * width;
                }
                p = x + vmin[y];

                stackWithStackPointer[0] = r[p];
                stackWithStackPointer[1] = g[p];
                stackWithStackPointer[2] = b[p];

                rinsum += stackWithStackPointer[0];
                ginsum += stackWithStackPointer[1];
                binsum += stackWithStackPointer[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                stackpointer = (stackpointer + 1) % divsum;
                stackWithStackPointer = stack[stackpointer];

                routsum += stackWithStackPointer[0];
                goutsum += stackWithStackPointer[1];
                boutsum += stackWithStackPointer[2];

                rinsum -= stackWithStackPointer[0];
                ginsum -= stackWithStackPointer[1];
                binsum -= stackWithStackPointer[2];

                yi += width;
            }
        }

        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return (result);
    }
}
