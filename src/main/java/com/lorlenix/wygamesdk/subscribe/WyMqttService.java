/*
 * Keeps one MQTT push session for the logged-in user and turns each pushed message into an SDK
 * screen action. isSub sets SdkConfig.mqttEnabled from the login actions. subscribe(uid, token)
 * calls the HTTP subscribe endpoint, copies the broker host, port, credentials, keep-alive, client
 * id and topic/QoS lists into the static fields through init, then calls connect on the singleton,
 * which subscribes to the response topics once the broker accepts. The shared MqttCallback decodes
 * each message as JSON and dispatches on its type to the red dot, marquee, alert, popup, user
 * center, offline and system notification handlers. Reconnection runs through connectionLost and
 * the offline message, and the isOffLine flag switches off the automatic retry.
 */
package com.lorlenix.wygamesdk.subscribe;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.bean.result.ResultSubscribe.ResultSubscribeBody;
import com.lorlenix.wygamesdk.bean.result.ResultSubscribe.ResultSubscribePayloadTopics;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.subscribe.MqttLibs.connect.ConnectCommand;
import com.lorlenix.wygamesdk.subscribe.MqttLibs.connect.DisconnectCommand;
import com.lorlenix.wygamesdk.subscribe.MqttLibs.connect.MqttManager;
import com.lorlenix.wygamesdk.subscribe.MqttLibs.connect.PubCommand;
import com.lorlenix.wygamesdk.subscribe.MqttLibs.connect.SubsCommand;
import com.lorlenix.wygamesdk.subscribe.MqttLibs.connect.UnsubCommand;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import com.lorlenix.wygamesdk.subscribe.MqttMessage.MqttMessageBody;
import com.lorlenix.wygamesdk.subscribe.MqttMessage.MqttMessageButtons;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ClickActionHandler;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.DeviceUtil;
import com.lorlenix.wygamesdk.utils.ImageUtils;
import com.lorlenix.wygamesdk.utils.JsonFormatter;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.NetworkUtils;
import com.lorlenix.wygamesdk.utils.NotificationUtils;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.view.CustomMyDialog;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Singleton whose broker settings live in static fields. The static subscribe callback writes them
 * through init, and the instance methods connect, sub, subUnTopic and unsub read them.
 */
public class WyMqttService {

    private static final String TAG = "MqttEngine";
    public static final String WEB_GAME_URL = "webGameUrl";
    /**
     * Created lazily on the first getInstance call and never reset in this class, so every caller
     * shares one connection state, dialog and isOffLine flag.
     */
    private static WyMqttService instance;
    /**
     * Alert dialog most recently shown by alertType. A new alert dismisses this one first, so at
     * most one alert from this class is on screen.
     */
    private CustomMyDialog mDialog;
    /**
    订阅接口返回的参数；
     **/
    private static String HOST = "";
    /**
     * Kept as a string and parsed by connect on every attempt, so a new value from the subscribe
     * response takes effect on the next connect.
     */
    private static String PORT = "";
    private static String USERNAME = "";
    private static String PASSWORD = "";
    private static String[] PUBLISH_TOPIC = new String[]{};
    /**
     * Parallel with QOS: QOS[i] is the QoS used for RESPONSE_TOPIC[i]. Both arrays are built
     * together in subscribe, and sub does nothing while either one is empty.
     */
    private static String[] RESPONSE_TOPIC = new String[]{};
    /**
     * Default keep-alive, the same value of 60 that subscribe uses when the payload has no
     * keep_alive.
     */
    private static int KEEPALIVE = 60;
    private static String CLIENTID = "";
    private static int[] QOS = new int[]{};
    /**
     * The one topic whose unsubscribe field is "exit" in the subscribe response. If several topics
     * carry that flag, the last one wins. An empty value turns off both subUnTopic and unsub.
     */
    private static String UNSUBSCRIBE_TOPICS = "";
    /**
     * -1 means no exit topic was given. subUnTopic requires a value of 0 or more.
     */
    private static int UNSUBSCRIBE_QOS = -1;

    /**
     * Set true by an offline message and cleared only when a connect succeeds. While it is true,
     * connectionLost schedules no reconnect.
     */
    private boolean isOffLine = false;


    /**
     * Built on the first connect and then reused. Every later connect writes the current static
     * settings into the same object again.
     */
    private ConnectCommand connectCommand;

    private WyMqttService() {

    }


    public static WyMqttService getInstance() {
        if (null == instance) {
            instance = new WyMqttService();
        }
        return instance;
    }


    /**
     * 检查登录的接口 返回的是否包含订阅的actions
     */
    public static void isSub(ResultLoginBody resulLoginBody) {
        // Only ever sets the flag to true and stops at the first action of type "subscribe". A
        // null body, a null or empty action list, or no matching action leaves
        // SdkConfig.mqttEnabled as it was.
        if (resulLoginBody != null){
            if (resulLoginBody.getActions() != null) {
                List<ResulLoginActions> list = resulLoginBody.getActions();
                    if (list.size() > 0) {
                        for (ResulLoginActions actions : list) {
                            if (actions.getType().equals("subscribe")) {
                                SdkConfig.mqttEnabled = true;
                                break;
                            }
                        }
                    }
            }
        }
    }

    /**
     * 初始化；
     */
    private static void init(String HOST, String PORT,
                             String USERNAME, String PASSWORD,
                             int KEEPALIVE, String CLIENTID,
                             String[] RESPONSE_TOPIC, int[] QOS,String unSubTopics,int unSubQos) {
        // The parameters shadow the static fields, so the class-qualified names are needed here.
        // The arrays are stored as given, not copied.
        WyMqttService.HOST = HOST;
        WyMqttService.PORT = PORT;
        WyMqttService.USERNAME = USERNAME;
        WyMqttService.PASSWORD = PASSWORD;
        WyMqttService.KEEPALIVE = KEEPALIVE;
        WyMqttService.CLIENTID = CLIENTID;
        WyMqttService.RESPONSE_TOPIC = RESPONSE_TOPIC;
        WyMqttService.QOS = QOS;
        WyMqttService.UNSUBSCRIBE_TOPICS = unSubTopics;
        WyMqttService.UNSUBSCRIBE_QOS = unSubQos;
    }


    /**
     * Does nothing when already connected. When the network is down, isNetworkNormal returns false
     * and schedules connectionLost, which later re-enters through subscribe, so that case does not
     * stop retrying.
     */
    public void connect() {

        if (!MqttManager.getInstance().isConnected()) {
            if (isNetworkNormal()) {
                try {
                    // The first call creates the command and later calls refill the same instance.
                    // Both branches set identical values and attach the same listener.
                    if (connectCommand == null) {
                        connectCommand = new ConnectCommand()
                                .setClientId(CLIENTID)
                                .setServer(HOST)
                                .setPort(Integer.parseInt(PORT))
                                .setUserNameAndPassword(USERNAME, PASSWORD)
                                .setKeepAlive(KEEPALIVE).setTimeout(10)
                                .setCleanSession(true).setTraceEnabled(false);
                        // Attaching callback here is what routes incoming messages and connection
                        // loss into this class.
                        connectCommand.setMessageListener(callback);
                    } else {
                        connectCommand
                                .setClientId(CLIENTID)
                                .setServer(HOST)
                                .setPort(Integer.parseInt(PORT))
                                .setUserNameAndPassword(USERNAME, PASSWORD)
                                .setKeepAlive(KEEPALIVE).setTimeout(10)
                                .setCleanSession(true).setTraceEnabled(false);
                        connectCommand.setMessageListener(callback);
                    }

                    // The manager receives the application context before connect is called on it.
                    MqttManager.getInstance().setContext(CommonUtils.getContext());
                    MqttManager.getInstance().connect(connectCommand,
                            new IMqttActionListener() {

                                // Clears the offline flag so that later losses trigger retries
                                // again, then subscribes to the response topics over the new
                                // connection.
                                @Override
                                public void onSuccess(IMqttToken iMqttToken) {
                                    Logger.logError("Connect onSuccess() ");
                                    isOffLine = false;
                                    sub();
                                }

                                @Override
                                public void onFailure(IMqttToken iMqttToken,
                                                      Throwable throwable) {
                                    // Retries connect every 2000 ms with no cap on attempts. new
                                    // Handler() binds to the Looper of the thread that delivers
                                    // this callback, so that thread must have one.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            connect();
                                        }
                                    },2000);
                                }
                            });
                } catch (MqttException e) {
                    // An MqttException from building or starting the connection is only printed,
                    // and no retry is scheduled from here.
                    e.printStackTrace();
                }
            }
        }

    }


    public void disconnect() {
        // Skipped when there is no connection. The result of the disconnect is only logged on
        // success and ignored on failure.
        if (MqttManager.getInstance().isConnected()) {
            try {
                MqttManager.getInstance().disConnect(
                        new DisconnectCommand().setQuiesceTimeout(1), new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                Logger.logError("onSuccess() ");
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken,
                                                  Throwable exception) {

                            }
                        });
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Counts consecutive failed network checks and returns to 0 on the next successful one. It
     * only feeds the log line below.
     */
    private int getNetworkStatusTimes = 0;

    /**
     * 1. 判断用户网络是否正常
     * 2. 非正常则隔三秒重试一次
     *
     * @return 网络是否正常
     */
    private boolean isNetworkNormal() {
        if (NetworkUtils.isNetworkAvailable()) {
            getNetworkStatusTimes = 0;
            return true;
        } else {
            // Each failed check adds one. Worked trace with the network down: the check at t=0
            // makes the count 1, connectionLost runs at 3s, its recheck at 5s makes the count 2,
            // and so on, giving a new check about every 5 seconds until the network returns or
            // isOffLine is set.
            getNetworkStatusTimes++;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.logError("Mqtt Network state is not available:" + "重试" + getNetworkStatusTimes + "次");
                    callback.connectionLost(new Throwable());
                }
            }, 3000);
            return false;
        }
    }

    /**
     * One listener shared by every ConnectCommand this class builds. It handles broker loss, the
     * synthetic losses posted by isNetworkNormal, and all incoming messages.
     */
    private MqttCallback callback = new MqttCallback() {

        @Override
        public void connectionLost(Throwable cause) {
            Logger.logLongError("断开连接");
            // When the server has sent an offline message, the client stays down, except for the
            // timed resubscribe that offLine itself schedules.
            if (!isOffLine){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isNetworkNormal()) {
                            if (!MqttManager.getInstance().isConnected()) {
                                // Reconnects through subscribe instead of connect, so the broker
                                // settings are fetched fresh first. Without both a uid and a token
                                // in SdkConfig, nothing more happens.
                                if (!TextUtils.isEmpty(SdkConfig.uid) && !TextUtils.isEmpty(SdkConfig.token)) {
                                    subscribe(SdkConfig.uid, SdkConfig.token);
                                }
                            }
                        }
                    }
                }, 2000);
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message)
                throws Exception {
            // The payload bytes are decoded as UTF-8 before JSON parsing. Input that fails to
            // parse to a body is ignored.
            String msg = new String(message.getPayload(), "UTF-8");
            MqttMessageBody mqttMessageBody = JsonFormatter.fromJson(msg, MqttMessageBody.class);
            if (mqttMessageBody != null) {
                String type = mqttMessageBody.getType();
                // The type string selects the handler, and unknown types fall through to default
                // with no effect.
                switch (type) {
                    //红点
                    case "red_dot":
                        redDotType(mqttMessageBody);
                        break;
                    // 跑马灯
                    case "marquee":
                        marqueeType(mqttMessageBody);
                        break;
                    //弹框
                    case "alert":
                        alertType(mqttMessageBody);
                        break;
                    //弹窗
                    case "popup":
                        popupType(mqttMessageBody);
                        break;
                    //用户中心
                    case "ucenter":
                        uCenter(mqttMessageBody);
                        break;
                    //下线
                    case "offline":
                        offLine(mqttMessageBody);
                        break;
                    // 系统推送消息
                    case "system":
                        systemPushMessage(mqttMessageBody);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {

        }
    };

    //发布消息
    public void pub() throws MqttException {
        MqttManager.getInstance().pub(
                new PubCommand().setMessage("哈哈哈，我来了").setQos(1)
                        .setTopic("/mqtt-demo.example/mqttlibs")
                        .setRetained(false),
                new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Logger.logLongError("onSuccess() ");
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken,
                                          Throwable exception) {

                    }
                });
    }

    //订阅消息
    private void sub() {
        // All response topics go out in one subscribe command with their matching QoS array. A
        // failure is only logged and not retried, and nothing is sent while disconnected or when
        // either list is empty.
        try {
            if (MqttManager.getInstance().isConnected() && RESPONSE_TOPIC.length > 0 && QOS.length>0) {
                MqttManager.getInstance().subs(new SubsCommand().setQos(QOS).setTopic(RESPONSE_TOPIC),
                        new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                Logger.logError("sub onSuccess() ");
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken,
                                                  Throwable exception) {
                                Logger.logError("sub onFailure() ");
                            }
                        });
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 单独订阅下线主题
     */
    public void subUnTopic() {
        try {
            // Runs only when connected and when the last subscribe response flagged a topic as
            // "exit" with a QoS of 0 or more. The result is a single-topic subscription.
            if (MqttManager.getInstance().isConnected() && !TextUtils.isEmpty(UNSUBSCRIBE_TOPICS) && UNSUBSCRIBE_QOS >= 0) {
                MqttManager.getInstance().subs(new SubsCommand().setQos(new int[]{UNSUBSCRIBE_QOS}).setTopic(new String[]{UNSUBSCRIBE_TOPICS}),
                        new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                Logger.logError("subUnTopic onSuccess() ");
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken,
                                                  Throwable exception) {
                                Logger.logError("subUnTopic onFailure() ");
                            }
                        });
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }



    //取消订阅某条主体消息
    public void unsub() {
        try {
            // Drops the subscription to the exit topic. An MqttException is logged without its
            // stack trace.
            if (MqttManager.getInstance().isConnected() && !TextUtils.isEmpty(UNSUBSCRIBE_TOPICS)) {
                MqttManager.getInstance().unSub(new UnsubCommand().setTopic(UNSUBSCRIBE_TOPICS),
                        new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                Logger.logError("unsub onSuccess() ");
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken,
                                                  Throwable exception) {
                                Logger.logError("unsub onFailure() ");
                            }
                        });
            }
        } catch (MqttException e) {
            Logger.logError("unsub e");
        }
    }

    private String getClientId() {
        Logger.logLongError("getClientId() " + Build.SERIAL);
        String androidId = Build.SERIAL;
        if (TextUtils.isEmpty(androidId)) {
            androidId = "222222";
        }
        return androidId;
    }


    /**
     * 动态弹框的按钮事件
     */
    private void btnAction(String action, String dialogJumpUrl){
        // The button listeners in alertType call this and then dismiss the dialog, so "close"
        // needs no code of its own. "jump" passes the decoded url to ClickActionHandler only when
        // it is non-empty. "exit" removes the floating ball and then kills this process, so the
        // dismiss that follows it in the listener never runs. The action is never null here
        // because the arrays start as "".
        switch (action) {
            case "close":

                break;
            case "jump":
                if (!TextUtils.isEmpty(dialogJumpUrl)) {
                    ClickActionHandler.handleAction(dialogJumpUrl);
                }
                break;
            case "exit":
                GameSdkHandler.removeFloatBall();
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            default:
                break;
        }
    }

    public static void subscribe(String uid, String token) {
        // Runs only when a subscribe URL is set either in SdkConfig or in SpHelper under
        // "BaseUrlSubscribe". Otherwise the call is a silent no-op.
        if (!TextUtils.isEmpty(SdkConfig.subscribeUrl) || !TextUtils.isEmpty(SpHelper.getInstance().getString("BaseUrlSubscribe"))) {
            RetrofitUtils.getInstance().subscribe(RequestParamsBuilder.getInstance().buildSubscribeParams(uid,token), new WyObserver<ResponseBody>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull ResponseBody responseBody) {
                    // super.onNext receives the response before getBody reads the typed result.
                    super.onNext(responseBody);
                    try {
                        ResultSubscribeBody subscribe = getBody(ResultSubscribeBody.class);
                        if (subscribe != null) {
                            // Only status "ok" with a payload of type "mqtt" leads to a connect.
                            // Any other status, a missing payload or a missing type ends the call
                            // with no message.
                            if (subscribe.getStatus().equals("ok")) {
                                if (subscribe.getPayload() != null) {
                                    if (subscribe.getPayload().getType() != null) {
                                        if (subscribe.getPayload().getType().equals("mqtt")) {
                                            String host = subscribe.getPayload().getIp();
                                            String port = subscribe.getPayload().getPort();
                                            String username_mqtt = subscribe.getPayload().getUsername();
                                            String password_mqtt = subscribe.getPayload().getPassword();
                                            int keepAlive = 60;
                                            // A missing keep_alive keeps the default of 60. A
                                            // non-numeric value throws, and the catch below
                                            // abandons the whole connect.
                                            if (subscribe.getPayload().getKeep_alive() != null) {
                                                keepAlive = Integer.parseInt(subscribe.getPayload().getKeep_alive());
                                            }
                                            String clientId = subscribe.getPayload().getClient_id();
                                            // Without a topics list nothing is stored and no
                                            // connection is made.
                                            if (subscribe.getPayload().getTopics() != null) {

                                                List<ResultSubscribePayloadTopics> list = subscribe.getPayload().getTopics();
                                                // Builds the parallel arrays. Example: with topics
                                                // [{A, qos "1"}, {B, qos "0", unsubscribe "exit"}],
                                                // this gives topics [A, B], qos [1, 0], unSubTopics
                                                // "B" and unSubQos 0. The exit topic stays in topics
                                                // as well, so sub subscribes it together with the
                                                // rest.
                                                String[] topics = new String[list.size()];
                                                int[] qos = new int[list.size()];
                                                String unSubTopics = "";
                                                int unSubQos = -1;
                                                for (int i=0; i < list.size(); i++) {
                                                    topics[i] = list.get(i).getTopic();
                                                    qos[i] = Integer.parseInt(list.get(i).getQos());
                                                    if (!TextUtils.isEmpty(list.get(i).getUnsubscribe())) {
                                                        if (list.get(i).getUnsubscribe().equals("exit")) {
                                                            unSubTopics = list.get(i).getTopic();
                                                            unSubQos = Integer.parseInt(list.get(i).getQos());
                                                        }
                                                    }
                                                }

                                                init(host, port, username_mqtt, password_mqtt, keepAlive,
                                                        clientId, topics, qos,unSubTopics,unSubQos);
                                                // connect returns at once if a connection already
                                                // exists, so the new settings apply only after the
                                                // current session has gone down.
                                                WyMqttService.getInstance().connect();
                                            }
                                        }
                                    }
                                }

                            }
                        } else {
                            // Shown only when the response body could not be turned into a
                            // ResultSubscribeBody.
                            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_net_work_error","string")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Delegates to WyObserver. No retry is scheduled from a failed subscribe
                    // request.
                    super.onError(e);}

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
        }
    }


    /**
     * 红点类型
     */
    private void redDotType(MqttMessageBody mqttMessageBody) {
        // The action is passed through unchanged and may be null. The url is decoded only when it
        // is non-empty, otherwise "" is sent to the floating ball.
        String action = mqttMessageBody.getAction();

        String url = "";
        if (mqttMessageBody.getUrl()!= null) {
            if (!TextUtils.isEmpty(mqttMessageBody.getUrl())) {
                url = CommonUtils.urlDecode(mqttMessageBody.getUrl());
            }
        }
        GameSdkHandler.floatBallNotify(action, url);
    }

    /**
     * 跑马灯类型
     */
    private void marqueeType(MqttMessageBody mqttMessageBody) {
        // Every value defaults to "", so showMarquee never receives a null string. The values are
        // passed as raw strings for GameSdkHandler to interpret.
        String speed = "";
        String count = "";
        String position = "";
        String direction = "";
        String textColor = "";
        String backgroundColor = "";
        String backgroundAlpha = "";
        String fontSize = "";
        String msg = "";
        String clickUrl = "";
        boolean isJump = false;

        if (mqttMessageBody.getSpeed() != null) {
            speed = mqttMessageBody.getSpeed();
        }
        if (mqttMessageBody.getCount() != null) {
            count = mqttMessageBody.getCount();
        }
        if (mqttMessageBody.getPosition() != null) {
            position = mqttMessageBody.getPosition();
        }
        if (mqttMessageBody.getDirection() != null) {
            direction = mqttMessageBody.getDirection();
        }

        // Every level of style.text.color, style.text.font.size, style.background.color and
        // style.background.alpha may be missing, and each one is checked before it is read.
        if (mqttMessageBody.getStyle() != null) {
            if (mqttMessageBody.getStyle().getText() != null) {
                if (mqttMessageBody.getStyle().getText().getColor() != null) {
                    textColor = mqttMessageBody.getStyle().getText().getColor();
                }
                if (mqttMessageBody.getStyle().getText().getFont() != null) {
                    if (mqttMessageBody.getStyle().getText().getFont().getSize() != null) {
                        fontSize = mqttMessageBody.getStyle().getText().getFont().getSize();
                    }
                }
            }

            if (mqttMessageBody.getStyle().getBackground() != null) {
                if (mqttMessageBody.getStyle().getBackground().getColor() != null) {
                    backgroundColor = mqttMessageBody.getStyle().getBackground().getColor();
                }
                if (mqttMessageBody.getStyle().getBackground().getAlpha() != null) {
                    backgroundAlpha = mqttMessageBody.getStyle().getBackground().getAlpha();
                }
            }
        }

        if (mqttMessageBody.getClick() != null) {
            if (mqttMessageBody.getClick().getAction() != null) {
                // Only the click action "jump" makes the marquee clickable. The decoded click url
                // is still passed along when the action is anything else.
                if (mqttMessageBody.getClick().getAction().equals("jump")) {
                    isJump = true;
                }
            }
            if (mqttMessageBody.getClick().getUrl() != null) {
                clickUrl = CommonUtils.urlDecode(mqttMessageBody.getClick().getUrl());
            }
        }
        if (mqttMessageBody.getMessage() != null) {
            msg = mqttMessageBody.getMessage();
        }

        GameSdkHandler.showMarquee(CommonUtils.getContext(), speed,count,position,direction,textColor,
                backgroundColor,backgroundAlpha,fontSize,isJump,clickUrl,msg);
    }


    /**
     * 弹框类型
     */
    private void alertType(MqttMessageBody mqttMessageBody) {
        // Label, action and url of each button are kept at the button's own index.
        final String[] labels = {"", "", ""};
        final String[] actions = {"", "", ""};
        final String[] urls = {"", "", ""};

        // Without a buttons list, or with an empty one, no dialog is shown.
        if (mqttMessageBody.getButtons() != null) {
            List<MqttMessageButtons> list = mqttMessageBody.getButtons();
            int buttonCount = list.size();

            if (buttonCount > 0) {
                // At most three buttons are read, and extra list entries are ignored. buttonCount
                // itself is the full list size and is passed to CustomMyDialog unchanged. Example:
                // with two buttons, index 2 keeps label, action and url as "".
                for (int i = 0; i < buttonCount && i < labels.length; i++) {
                    MqttMessageButtons l = list.get(i);
                    if (l.getLabel() != null) {
                        labels[i] = l.getLabel();
                    }
                    if (l.getClick() != null) {
                        if (l.getClick().getAction() != null) {
                            actions[i] = l.getClick().getAction();
                        }
                        if (l.getClick().getUrl() != null) {
                            urls[i] = CommonUtils.urlDecode(l.getClick().getUrl());
                            // After the loop this holds the url of the last button that has one.
                            SdkConfig.alertJumpUrl = urls[i];
                        }
                    }
                }

                String title = mqttMessageBody.getTitle();
                String msg = mqttMessageBody.getMessage();

                // With no current activity the alert is dropped, not queued.
                if (GameSdkHandler.currentActivity != null) {
                    // Dismisses a still-visible earlier alert before mDialog is replaced, since
                    // the old reference is lost after the assignment.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    mDialog = new CustomMyDialog(
                            buttonCount, GameSdkHandler.currentActivity, title, msg,
                            new View.OnClickListener() {
                                // Each listener reads its own index of the final arrays that the
                                // loop above filled in.
                                @Override
                                public void onClick(View view) {
                                    btnAction(actions[0], urls[0]);
                                    mDialog.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    btnAction(actions[1], urls[1]);
                                    mDialog.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    btnAction(actions[2], urls[2]);
                                    mDialog.dismiss();

                                }
                            }, labels[0], labels[1], labels[2]);
                    // Back press and outside touches cannot close the dialog, so only its buttons
                    // do.
                    mDialog.setCannotBackPress();
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                }
            }
        }
    }


    /**
     * 弹窗类型
     */
    private void popupType(MqttMessageBody mqttMessageBody) {
        int width = 0;
        int height = 0;
        boolean isAlpha = true;
        boolean isCloseButton = true;
        boolean isCloseDocker = false;
        boolean shadeClose = true;

        // Flags arrive as strings, and "1" means true. is_alpha and close_button are read without
        // a null check, while close_docker stays false when it is missing.
        isAlpha = mqttMessageBody.getIs_alpha().equals("1");
        isCloseButton = mqttMessageBody.getClose_button().equals("1");
        if(mqttMessageBody.getClose_docker() != null) {
            isCloseDocker = mqttMessageBody.getClose_docker().equals("1");
        }
        // Orientation is passed on as the raw landscape string, with "0" when no style or
        // landscape value is given.
        String orientation = "0";
        if (mqttMessageBody.getStyle() != null && mqttMessageBody.getStyle().getLandscape() != null) {
            orientation = mqttMessageBody.getStyle().getLandscape();
        }
        if (mqttMessageBody.getStyle() != null) {
            // Width and height come in dp as numeric strings and are converted to pixels. Without
            // a style, both stay 0.
            width = DeviceUtil.dip2px(Integer.parseInt(mqttMessageBody.getStyle().getWidth()));
            height = DeviceUtil.dip2px(Integer.parseInt(mqttMessageBody.getStyle().getHeight()));
        }
        String url = CommonUtils.urlDecode(mqttMessageBody.getUrl());
        if(mqttMessageBody.getShade_close() != null) {
            // Only an explicit "0" turns shade-close off. A missing value or any other value
            // leaves it on.
            shadeClose = !mqttMessageBody.getShade_close().equals("0");
        }
        // The popup is shown only when the decoded url is non-empty.
        if (!TextUtils.isEmpty(url)) {
            GameSdkHandler.showPopupFrame(width,height,url,shadeClose,isAlpha, isCloseButton, orientation, isCloseDocker);
        }
    }


    /**
     * 用户中心类型
     */
    private void uCenter(MqttMessageBody mqttMessageBody) {
        String switches = "";
        String ucenterUrl = "";

        // A missing action becomes "" and so matches neither branch below.
        if (mqttMessageBody.getAction() != null) {
            switches = mqttMessageBody.getAction();
        }
        if (mqttMessageBody.getUrl() != null) {
            ucenterUrl = CommonUtils.urlDecode(mqttMessageBody.getUrl());
        }
        // "open" shows the sidebar with the decoded url, or with "" when there is none. "close"
        // removes it, and any other action leaves it unchanged.
        if (switches.equals("open")) {
            if (!TextUtils.isEmpty(ucenterUrl)) {
                FloatingMagnetView.initFloatBallSidebar(ucenterUrl);
            } else {
                FloatingMagnetView.initFloatBallSidebar("");
            }
        } else if (switches.equals("close")) {
            FloatingMagnetView.removeFloatBallSidebar();
        }
    }

    /**
     * 断开连接类型
     */
    private void offLine(MqttMessageBody mqttMessageBody) {
        String offLineTime = mqttMessageBody.getRetry();
        // A message with no retry value is ignored completely, and isOffLine is not set.
        if (mqttMessageBody.getRetry() != null) {
            isOffLine = true;
            // With retry "0", the client disconnects and stays down. isOffLine blocks the retry in
            // connectionLost, and it is cleared only by a later successful connect.
            if (mqttMessageBody.getRetry().equals("0")) {
                if (MqttManager.getInstance().isConnected()) {
                    disconnect();
                }
            } else {
                // disconnect checks the connection itself. isOffLine was set just before, so the
                // loss that follows does not race this timer with its own reconnect.
                disconnect();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            if (!TextUtils.isEmpty(SdkConfig.uid) && !TextUtils.isEmpty(SdkConfig.token)) {
                                subscribe(SdkConfig.uid, SdkConfig.token);
                            }
                    }
                }, Integer.parseInt(offLineTime) * 1000);
            }
        }
    }

    private void systemPushMessage(MqttMessageBody mqttMessageBody){
        // Notification permission is checked only when an activity is available, and the
        // notification is still attempted either way.
        if (GameSdkHandler.currentActivity != null) {
            NotificationUtils.checkPermission(GameSdkHandler.currentActivity);
        }

        // The notification is shown with or without an icon; only an http(s) icon_url is fetched.
        final String iconUrl = mqttMessageBody.getIcon_url() == null ? "" : CommonUtils.urlDecode(mqttMessageBody.getIcon_url());
        // Runs on a new thread because downloadBitmap performs network I/O, and the notification
        // is posted from that same thread once the download finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String title = "";
                String message = "";
                // Title and message fall back to "", so showNotification never receives null text.
                if(mqttMessageBody.getTitle() != null) {
                    title = mqttMessageBody.getTitle();
                }
                if(mqttMessageBody.getMessage() != null) {
                    message = mqttMessageBody.getMessage();
                }
                Bitmap btm = null;
                if(iconUrl.startsWith("http")){
                    btm = ImageUtils.downloadBitmap(iconUrl);
                }
                NotificationUtils utils = new NotificationUtils(CommonUtils.getContext());
                utils.showNotification(title,message,btm);
            }
        }).start();
    }
}
