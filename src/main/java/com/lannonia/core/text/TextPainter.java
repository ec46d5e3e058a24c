package com.lannonia.core.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.privodex.launcher.apps.Alignment;

/**
 * 把一行文字画进位图
 * 
 * 文字在位图中竖直居中，水平方向按对齐方式放置。
 */
public class TextPainter {

    /**
     * @param bitmap 目标位图，先清空
     * @param text 文字
     * @param paint 画笔，颜色、阴影等由调用者设置
     * @param textSize 字号（像素）
     * @param alignment 水平对齐方式
     */
    public static void draw(Bitmap bitmap, String text, Paint paint, float textSize, Alignment alignment) {
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);
        paint.setTextSize(textSize);
        float width = paint.measureText(text);
        float x;
        switch (alignment) {
            case LEFT:
                x = 0;
                break;
            case RIGHT:
                x = bitmap.getWidth() - width;
                break;
            default:
                x = (bitmap.getWidth() - width) / 2f;
                break;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The baseline that puts the middle of ascent..descent at the middle of the bitmap.
        float y = (bitmap.getHeight() - fm.ascent - fm.descent) / 2f;
        canvas.drawText(text, x, y, paint);
    }
}
