/*
 * Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth, a vendor AAR that no
 * package registry serves). The stand-in answers as a phone whose carrier offers no one-click
 * login. This is the listener of environment checks and token requests; each call gets a JSON
 * text that model.TokenRet.fromJson reads.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
