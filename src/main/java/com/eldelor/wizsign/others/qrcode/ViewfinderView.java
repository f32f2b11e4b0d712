package com.eldelor.wizsign.others.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Laid over the camera preview: marks the points the decoder reports while it looks for a code.
 */
public final class ViewfinderView extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

    public ViewfinderView(Context context)
    {
        super(context);
        paint.setColor(Color.YELLOW);
    }

    /**
     * Called from the decoding thread.
     */
    public void addPossibleResultPoint(ResultPoint point)
    {
        synchronized (possibleResultPoints)
        {
            possibleResultPoints.add(point);
        }
        postInvalidate();
    }

    /**
     * Clears the marks of the previous frame.
     */
    public void drawViewfinder()
    {
        synchronized (possibleResultPoints)
        {
            possibleResultPoints.clear();
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        synchronized (possibleResultPoints)
        {
            for (ResultPoint point : possibleResultPoints)
            {
                canvas.drawCircle(point.getX(), point.getY(), 6.0f, paint);
            }
        }
    }
}
