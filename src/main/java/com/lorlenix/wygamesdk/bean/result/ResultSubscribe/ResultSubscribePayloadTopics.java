package com.lorlenix.wygamesdk.bean.result.ResultSubscribe;

/**
 * One topic of the subscribe answer: the topic, its qos (0..2), and unsubscribe "exit" for a topic
 * that is dropped while the game is in the background.
 */
public class ResultSubscribePayloadTopics {

    private String topic;
    private String qos;
    private String unsubscribe; //"exit"

    public String getTopic() {
        return topic;
    }

    public String getQos() {
        return qos;
    }

    public String getUnsubscribe() {
        return unsubscribe;
    }
}
