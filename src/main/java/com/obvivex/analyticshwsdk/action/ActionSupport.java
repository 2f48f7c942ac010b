/*
 * Builds one upload body and sends it: putData packs either a DataPackSet or a list of strings
 * into body, addObserver registers listeners, and actionStart posts the body on a new thread and
 * reports the outcome to each observer on that thread. The type appears only in the log line.
 */
package com.obvivex.analyticshwsdk.action;

import android.content.Context;
import android.util.Log;

import com.obvivex.analyticshwsdk.AnalyticsHWSdk;
import com.obvivex.analyticshwsdk.support.DataPackSet;
import com.obvivex.analyticshwsdk.support.DataPacker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One upload: its packed body is POSTed to the report address off the calling thread, and the
 * observers hear how it went (HTTP 200 is success).
 */
public class ActionSupport {

    private static final String TAG = "AnalyticsHWSdk";

    private final int type;
    private byte[] body;
    private final List<ActionObserver> observers = new ArrayList<ActionObserver>();

    ActionSupport(Context context, int type) {
        this.type = type;
    }

    public void putData(DataPackSet packSet) {
        try {
            // On an IOException, body keeps its previous value, which is null if nothing was
            // packed yet; a null body is sent as an empty POST.
            body = packSet.toBytes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void putData(String... values) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataPacker packer = new DataPacker(stream);
            // The strings are packed as one MessagePack array, and a null element becomes nil.
            packer.packArray(values.length);
            for (String value : values) {
                packer.pack(value);
            }
            body = stream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Register observers before actionStart, because the worker thread walks this list once the
     * response arrives.
     */
    public void addObserver(ActionObserver observer) {
        observers.add(observer);
    }

    public void actionStart() {
        // The address is read on the calling thread and falls back to HttpHelper's default when
        // the SDK has no helper.
        final String address = AnalyticsHWSdk.helper != null ? AnalyticsHWSdk.helper.reportAddress : new HttpHelper().reportAddress;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the request throws, so observers get onFailure(-1, exception
                // text).
                int code = -1;
                String message;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    OutputStream out = connection.getOutputStream();
                    out.write(body == null ? new byte[0] : body);
                    out.close();
                    code = connection.getResponseCode();
                    // On 200 the message is the response body; otherwise it is the HTTP reason
                    // phrase.
                    message = code == HttpURLConnection.HTTP_OK ? read(connection.getInputStream()) : connection.getResponseMessage();
                    connection.disconnect();
                } catch (IOException e) {
                    message = e.toString();
                }
                Log.d(TAG, "action " + type + " to " + address + ": " + code);
                for (ActionObserver observer : observers) {
                    if (code == HttpURLConnection.HTTP_OK) {
                        observer.onSuccess(message);
                    } else {
                        observer.onFailure(code, message);
                    }
                }
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
