package com.ralvazo.ldwinnovation.myapplication.app.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionReleaseTrigger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the camera's multipart/x-mixed-replace stream one JPEG frame at a time. Each part has
 * headers ending in a blank line; Content-Length gives the size of the JPEG. Without it the frame
 * is cut from the JPEG start (FF D8) to the JPEG end (FF D9) marker.
 */
public class MjpegInputStream extends DataInputStream {
    private static final int MAX_LINE = 1024;
    private final InputStream raw;
    private byte[] frame = new byte[64 * 1024];

    private MjpegInputStream(InputStream raw) {
        super(new BufferedInputStream(raw, 64 * 1024));
        this.raw = raw;
    }

    public static MjpegInputStream read(HttpResponse res) throws IOException {
        return new MjpegInputStream(res.getEntity().getContent());
    }

    /**
     * Returns the next frame, or null if its bytes do not decode. Throws EOFException at the end of
     * the stream and IOException when the connection fails or is closed.
     */
    public Bitmap readMjpegFrame() throws IOException {
        int length = -1;
        boolean inHeaders = false;
        while (true) {
            if (startsJpeg()) {
                return scanJpeg();
            }
            String line = readHeaderLine();
            if (line.isEmpty()) {
                if (inHeaders) {
                    break;
                }
                continue;  // blank lines between a frame and the next boundary
            }
            inHeaders = true;
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                try {
                    length = Integer.parseInt(line.substring(colon + 1).trim());
                } catch (NumberFormatException e) {
                    length = -1;
                }
            }
        }
        if (length < 0) {
            while (!startsJpeg()) {
                if (read() < 0) {
                    throw new EOFException();
                }
            }
            return scanJpeg();
        }
        if (frame.length < length) {
            frame = new byte[length];
        }
        readFully(frame, 0, length);
        return BitmapFactory.decodeByteArray(frame, 0, length);
    }

    /** True if the next two bytes are the JPEG start marker; they are not consumed. */
    private boolean startsJpeg() throws IOException {
        mark(2);
        int a = read();
        int b = read();
        reset();
        return a == 0xFF && b == 0xD8;
    }

    private String readHeaderLine() throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = read()) != '\n') {
            if (c < 0) {
                throw new EOFException();
            }
            if (c != '\r' && sb.length() < MAX_LINE) {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    /** Reads from the start marker (next in the stream) up to and including the end marker. */
    private Bitmap scanJpeg() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(frame.length);
        int prev = -1;
        int c;
        while ((c = read()) >= 0) {
            out.write(c);
            if (prev == 0xFF && c == 0xD9 && out.size() > 2) {
                byte[] jpeg = out.toByteArray();
                return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            }
            prev = c;
        }
        throw new EOFException();
    }

    /**
     * Drops the HTTP connection without reading the rest of the endless body, so it is safe to call
     * from another thread while a frame is being read; that read then fails.
     */
    @Override
    public void close() throws IOException {
        if (raw instanceof ConnectionReleaseTrigger) {
            ((ConnectionReleaseTrigger) raw).abortConnection();
        } else {
            raw.close();
        }
    }
}
