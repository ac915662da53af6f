/*
 * Lets Appirater ask whether to prompt and report the user's choice.
 */
package com.valvodex.generic;

public interface AppiraterDelegate {
    boolean appiraterShouldDisplayAlert(Appirater appirater);

    void appiraterDidDeclineToRate(Appirater appirater);

    void appiraterDidOptToRate(Appirater appirater);
}
