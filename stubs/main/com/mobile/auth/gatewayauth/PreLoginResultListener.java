/*
 * Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth, a vendor AAR that no
 * package registry serves). The stand-in answers as a phone whose carrier offers no one-click
 * login. Listener of PhoneNumberAuthHelper.accelerateLoginPage.
 */
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {

    void onTokenSuccess(String ret);

    /**
     * @param ret the JSON answer, @param msg its reason as text
     */
    void onTokenFailed(String ret, String msg);
}
