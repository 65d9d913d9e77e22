/*
 * Keeps one TCP connection to a camera at socketName and socketPort, shared by a single instance
 * of this class. connect(Handler) opens the socket on a new thread and reads it in a loop, posting
 * each chunk to the handler. A 4-second timer posts a timeout message if no chunk arrives first.
 * connect() reads the same way on the caller's thread and passes chunks to a ConnectionListener.
 * sendMessage and sendAuth write to whichever socket is open. When a read loop ends it calls
 * disConnect, so the next connect opens a new socket.
 */
package com.ralvazo.ldwinnovation.myapplication.app.api;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class SocketApi {

    private static final String TAG = "SocketApi";
    /**
     * Returns the static flag. It is set once a socket opens, and cleared on a read error or by
     * disConnect.
     */
    public boolean getConnState() {
        return isConnSuccess;
    }

    /**
     * Used as msg.what for each chunk of data received from the server.
     */
    protected static final int STATE_FROM_SERVER_OK = 0x1;
    /**
     * Used as msg.what by the timeout task in connect(Handler).
     */
    protected static final int STATE_FROM_SERVER_FILE = 0x0;


    /**
     * Static socket shared by both connect methods and the send methods; null or closed means none
     * is open.
     */
    private static Socket socket;
    /** The camera's address: the system property camera.host, else the camera's own. */
    public static String socketName = System.getProperty("camera.host", "192.168.100.1");
    private static int socketPort = 8091;
    private static int socketPorts = 8090;
    private static Boolean isConnSuccess = false;
    private static SocketApi socketApi;



    /**
     * Gets data only from connect(); connect(Handler) reports through its handler instead.
     */
    private ConnectionListener mListener;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private SocketApi() {

    }

    /**
     * Creates the instance on the first call; the class lock is taken only while the field is
     * still null.
     */
    public static SocketApi getInstance() {
        if (socketApi == null) {
            synchronized (SocketApi.class) {
                if (socketApi == null) {
                    socketApi = new SocketApi();
                }
            }
        }
        return socketApi;
    }

    /**
     * Timer and task are cleared by the timeout or by the first received chunk, whichever comes
     * first; both sides hold the instance lock.
     */
    private Timer timer;
    private TimerTask task;

    /**
     * Returns true at once; results come to the handler. If a socket is already open, no reader
     * starts here and only the timer runs. In that case the handler gets the timeout message after
     * 4 seconds, unless a reader that is already running receives data first.
     */
    public boolean connect(final Handler handler) {

        // Reports a timeout to the handler if no data arrives within 4 seconds
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = STATE_FROM_SERVER_FILE;
                handler.sendMessage(msg);
                // The read loop may already have cancelled and nulled these, so the check avoids
                // cancelling twice; both sides hold the lock, so neither nulls them mid-check.
                synchronized (SocketApi.this) {
                    if (timer != null && task != null) {
                        timer.cancel();
                        task.cancel();
                        timer = null;
                        task = null;
                    }
                }
            }
        };
        // Runs once after 4 * 1000 = 4000 ms.
        timer.schedule(task,4*1000);

        if (socket == null || socket.isClosed()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i(TAG, "socket: 开始连接");
                        // The constructor blocks until connected or failed, which is why this runs
                        // on its own thread.
                        socket = new Socket(socketName, socketPort);
                        Log.i(TAG, "socket: 连接成功");
                        isConnSuccess = true;
                    } catch (UnknownHostException e) {
                        Log.i(TAG, "socket: error");
                        e.printStackTrace();
                    } catch (Exception e) {
                        isConnSuccess = false;
                    }
                    if (isConnSuccess) {
                        // A local copy, so the finally block can tell whether the static socket
                        // still refers to this connection. Without it, an old reader could close a
                        // socket opened later.
                        Socket link = socket;
                        try {
                            InputStream is = link.getInputStream();
                            // Each read returns at most 1024 bytes, so a reply longer than that,
                            // or one the network splits, reaches the handler as several messages.
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = is.read(buffer)) != -1) {
                                // Decoded with the platform default charset.
                                String result = new String(buffer, 0, len);
                                Message msg = Message.obtain();
                                msg.obj = result;
                                Log.i(TAG, "run: "+result);
                                // The first chunk cancels the pending timeout, so no timeout
                                // message follows once data has arrived.
                                synchronized (SocketApi.this) {
                                    if (timer != null && task != null) {
                                        timer.cancel();
                                        task.cancel();
                                        timer = null;
                                        task = null;
                                    }
                                }
                                msg.what = STATE_FROM_SERVER_OK;
                                handler.sendMessage(msg);
                                Log.i(TAG, "socket.iscont: "+socket.isConnected());
                            }
                            Log.i(TAG, "socket.iscont2222: "+socket.isConnected());
                        } catch (Exception e) {
                            Log.i(TAG, "result error: ");
                            // Cleared on a read error; the finally block then closes the socket.
                            isConnSuccess = false;
                        } finally {
                            // The link is over (closed by the server or broken): close it, unless
                            // disConnect already did, so the next connect opens a new one.
                            if (link == socket) {
                                disConnect();
                            }
                        }
                    }
                }
            }).start();
        }

        return true;
    }

    /**
     * Blocks the caller until the server ends the stream or a read fails, and does nothing if a
     * socket is already open. Other IOExceptions from connecting or reading are rethrown as
     * RuntimeException, after the socket has been closed.
     */
    public void connect() {

        if (socket == null || socket.isClosed()) {
            try {
                socket = new Socket(socketName, socketPort);

            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                throw new RuntimeException("连接错误: " + e.getMessage());
            }
            Socket link = socket;
            try {
                InputStream is = link.getInputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    String result = new String(buffer, 0, len);
                    // Checked for each chunk, so a listener set or cleared during reading takes
                    // effect on the next chunk.
                    if(mListener !=null){
                        mListener.pushData(result);
                    }
                }
            }  catch (IOException e) {
                throw new RuntimeException("getInputStream错误: " + e.getMessage());
            } finally {
                // As in connect(Handler): a link that is over is closed, so the next call opens a new one.
                if (link == socket) {
                    disConnect();
                }
            }
        }

    }


    /**
     * Writes the string's bytes in the default charset and flushes. Does nothing when no socket
     * exists; an IOException is rethrown as RuntimeException.
     */
    public void sendMessage(String content) {
        try {
            if (socket != null) {
                OutputStream os = socket.getOutputStream();
                os.write(content.getBytes());
                os.flush();
            }
        } catch (IOException e) {
            throw new RuntimeException("发送失败:" + e.getMessage());
        }
    }

    /**
     * Writes auth through the same path as sendMessage, with the same null and error handling.
     */
    public void sendAuth(String auth){
        try {
            if (socket != null) {
                OutputStream os = socket.getOutputStream();
                os.write(auth.getBytes());
                os.flush();
            }
        } catch (IOException e) {
            throw new RuntimeException("发送失败:" + e.getMessage());
        }
    }



    /**
     * Shuts down output before closing so the peer sees end of stream; the static socket and the
     * connection flag are cleared so the next connect opens a new one.
     */
    public synchronized void disConnect() {
        // Cleared even when no socket is open.
        isConnSuccess = false;
        if (socket != null && !socket.isClosed()) {
            try {
                socket.shutdownOutput();
                socket.close();
            } catch (IOException e) {

            }
            // Nulled even if close threw, since the catch above ignores that error.
            socket = null;
            Log.i(TAG, "socket: disConnect()");
        }
    }

    /**
     * Called by connect() with each decoded chunk.
     */
    public interface ConnectionListener {
        void pushData(String data);//触发监听
    }

    /**
     * Replaces any earlier listener; null stops delivery.
     */
    public void setConnectionListener(ConnectionListener listener){
        mListener = listener;
    }

    /**
     * Needs a socket to exist. Socket.isConnected stays true after a connected socket has been
     * closed.
     */
    public boolean isCont(){
        return socket.isConnected();
    }




}
