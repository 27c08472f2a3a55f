/*
 * Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth, a vendor AAR that no
 * package registry serves). The stand-in answers as a phone whose carrier offers no one-click
 * login, so the auth page, and with it the custom layout this delegate serves, is never shown.
 */
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    /**
     * Root of the custom layout once the auth page has inflated it.
     */
    private View rootView;

    public abstract void onViewCreated(View view);

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
