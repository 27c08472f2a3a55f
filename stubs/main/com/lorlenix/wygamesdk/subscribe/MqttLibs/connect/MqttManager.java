/*
 * Part of the SDK's small MQTT wrapper (MqttLibs.connect), which no package registry serves; written
 * over Eclipse Paho. One Paho MqttAsyncClient with Paho's in-memory persistence; every action
 * listener and the message callback are called on the Android main thread, since WyMqttService
 * builds Handlers and shows dialogs from them.
 */
package com.lorlenix.wygamesdk.subscribe.MqttLibs.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.Charset;
import java.util.logging.Level;

public class MqttManager {

    private static volatile MqttManager mInstance;

    private MqttAsyncClient mClient;

    /**
     * 回调投递到主线程
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private MqttManager() {
    }

    public static MqttManager getInstance() {
        if (mInstance == null) {
            synchronized (MqttManager.class) {
                if (mInstance == null) {
                    mInstance = new MqttManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Callbacks go to the main looper of this context.
     */
    public void setContext(Context context) {
        mMainHandler = new Handler(context.getMainLooper());
    }

    public boolean isConnected() {
        return mClient != null && mClient.isConnected();
    }

    /**
     * Each connect builds a new client; an earlier one is closed first.
     */
    public void connect(ConnectCommand command, IMqttActionListener listener) throws MqttException {
        releaseClient();
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(command.isCleanSession());
        options.setKeepAliveInterval(command.getKeepAlive());
        options.setConnectionTimeout(command.getTimeout());
        // Paho refuses an empty user name; an anonymous broker gets none.
        if (!TextUtils.isEmpty(command.getUserName())) {
            options.setUserName(command.getUserName());
        }
        if (!TextUtils.isEmpty(command.getPassword())) {
            options.setPassword(command.getPassword().toCharArray());
        }
        // Paho logs through java.util.logging; a null level inherits the default again.
        java.util.logging.Logger.getLogger("org.eclipse.paho.client.mqttv3")
                .setLevel(command.isTraceEnabled() ? Level.ALL : null);
        String clientId = TextUtils.isEmpty(command.getClientId())
                ? MqttAsyncClient.generateClientId() : command.getClientId();
        mClient = new MqttAsyncClient(command.getServerUri(), clientId, new MemoryPersistence());
        if (command.getMessageListener() != null) {
            mClient.setCallback(new MainThreadCallback(command.getMessageListener()));
        }
        mClient.connect(options, null, onMainThread(listener));
    }

    public void disConnect(DisconnectCommand command, IMqttActionListener listener) throws MqttException {
        client().disconnect(command.getQuiesceTimeout(), null, onMainThread(listener));
    }

    public void pub(PubCommand command, IMqttActionListener listener) throws MqttException {
        client().publish(command.getTopic(), command.getMessage().getBytes(Charset.forName("UTF-8")),
                command.getQos(), command.isRetained(), null, onMainThread(listener));
    }

    public void subs(SubsCommand command, IMqttActionListener listener) throws MqttException {
        client().subscribe(command.getTopic(), command.getQos(), null, onMainThread(listener));
    }

    public void unSub(UnsubCommand command, IMqttActionListener listener) throws MqttException {
        client().unsubscribe(command.getTopic(), null, onMainThread(listener));
    }

    private MqttAsyncClient client() throws MqttException {
        if (mClient == null) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
        return mClient;
    }

    private void releaseClient() {
        if (mClient == null) {
            return;
        }
        try {
            if (mClient.isConnected()) {
                mClient.disconnectForcibly(0, 0);
            }
            mClient.close();
        } catch (MqttException e) {
            e.printStackTrace();
        }
        mClient = null;
    }

    private IMqttActionListener onMainThread(final IMqttActionListener listener) {
        if (listener == null) {
            return null;
        }
        return new IMqttActionListener() {
            @Override
            public void onSuccess(final IMqttToken asyncActionToken) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(asyncActionToken);
                    }
                });
            }

            @Override
            public void onFailure(final IMqttToken asyncActionToken, final Throwable exception) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(asyncActionToken, exception);
                    }
                });
            }
        };
    }

    /**
     * Hands Paho's callback thread over to the main thread. A message that its handler fails on is
     * dropped there, so it neither ends the connection (as a throw to Paho would) nor the app.
     */
    private class MainThreadCallback implements MqttCallback {
        private final MqttCallback listener;

        MainThreadCallback(MqttCallback listener) {
            this.listener = listener;
        }

        @Override
        public void connectionLost(final Throwable cause) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.connectionLost(cause);
                }
            });
        }

        @Override
        public void messageArrived(final String topic, final MqttMessage message) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.messageArrived(topic, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void deliveryComplete(final IMqttDeliveryToken token) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.deliveryComplete(token);
                }
            });
        }
    }
}
