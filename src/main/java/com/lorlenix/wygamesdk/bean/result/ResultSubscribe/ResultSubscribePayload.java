package com.lorlenix.wygamesdk.bean.result.ResultSubscribe;

import java.util.List;

/**
 * The MQTT connection of the subscribe answer: type "mqtt", broker ip and port, credentials,
 * keep_alive in seconds, the client id and the topics to subscribe to.
 */
public class ResultSubscribePayload {

    private String type; //"mqtt"
    private String ip;
    private String port;
    private String username;
    private String password;
    private String keep_alive; //秒
    private String client_id;
    private List<ResultSubscribePayloadTopics> topics;

    public String getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getKeep_alive() {
        return keep_alive;
    }

    public String getClient_id() {
        return client_id;
    }

    public List<ResultSubscribePayloadTopics> getTopics() {
        return topics;
    }
}
