package com.ralvazo.ldwinnovation.myapplication.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Live view of an MJPEG stream: a thread reads frame after frame from the source and draws each
 * onto the surface. Display mode 8 stretches the frame over the whole view; any other mode fits
 * it inside the view keeping its aspect ratio.
 */
public class MjpegView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "MjpegView";
    public static final int MODE_FILL = 8;
    private final Object drawLock = new Object();
    private volatile int displayMode = MODE_FILL;
    private volatile MjpegInputStream source;

    public MjpegView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public MjpegView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Stops any earlier stream and starts showing this one. */
    public synchronized void setSource(final MjpegInputStream in) {
        stopPlayback();
        source = in;
        new Thread("MjpegView") {
            @Override
            public void run() {
                play(in);
            }
        }.start();
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /** Ends the drawing thread and drops the stream's connection. */
    public synchronized void stopPlayback() {
        if (source != null) {
            try {
                source.close();
            } catch (IOException e) {
                Log.i(TAG, "close: " + e);
            }
            source = null;
        }
    }

    private void play(MjpegInputStream in) {
        try {
            while (in == source) {
                Bitmap frame = in.readMjpegFrame();
                if (frame != null && in == source) {
                    draw(frame);
                }
            }
        } catch (IOException e) {
            Log.i(TAG, "stream ended: " + e);
        }
    }

    private void draw(Bitmap frame) {
        synchronized (drawLock) {
            SurfaceHolder holder = getHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;  // no surface (yet): the frame is skipped
            }
            try {
                int w = canvas.getWidth();
                int h = canvas.getHeight();
                Rect dst = new Rect(0, 0, w, h);
                if (displayMode != MODE_FILL) {
                    float scale = Math.min((float) w / frame.getWidth(), (float) h / frame.getHeight());
                    int fw = Math.round(frame.getWidth() * scale);
                    int fh = Math.round(frame.getHeight() * scale);
                    dst.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
                }
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(frame, null, dst, null);
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Waits for a frame being drawn, so the thread no longer touches the surface on return.
        synchronized (drawLock) {
            Log.i(TAG, "surfaceDestroyed");
        }
    }
}
