package com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog;

/**
 * Description: Popup presenter. The popup page drives itself in its WebView, so starting the
 * presenter only binds it to its view.
 */
public class PopupPresenter implements Popup.Presenter {

    private Popup.View view;

    private Popup.Model model;

    public PopupPresenter(Popup.View view, Popup.Model model) {
        this.view = view;
        this.model = model;
    }

    /**
     * 跟view绑定
     */
    @Override
    public void start() {
        view.setPresenter(this);
    }
}
