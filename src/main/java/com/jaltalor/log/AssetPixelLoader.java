/*
 * Reads an image from the app's assets and returns its pixels as packed ARGB ints in row-major
 * order, width times height entries long, after logging the dimensions. On an I/O failure it
 * returns a one-element array holding 0 instead of throwing.
 */
package com.jaltalor.log;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

public class AssetPixelLoader {

    public static int[] loadPixels(Context context, String imagePath){
        AssetManager assetMgr = context.getAssets();
        try {
            InputStream inputStream = assetMgr.open(StringDecoder.decode(new byte[]{}, "")+imagePath);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            //读取图片中像素点的数组
            int picWidth = bitmap.getWidth();//获取位图的宽
            int picHeight = bitmap.getHeight();//获取位图的高

            AppLogger.info(StringDecoder.decode(new byte[]{}, "") + picWidth + StringDecoder.decode(new byte[]{}, "") + picHeight);

            int[] pixels = new int[picWidth * picHeight];//通过位图的大小创建像素点数组
            // The stride equals the width, so row y starts at index y*width. For a 3×2 image there
            // are 6 entries, and pixel (1,1) is at index 4.
            bitmap.getPixels( pixels, 0, picWidth, 0, 0, picWidth, picHeight);

            inputStream.close();
            return pixels;
        } catch (IOException e) {
            e.printStackTrace();
            return new int[]{0};
        }
    }
}
