package net.valvinex.callflash.wallet;

/**
 * Result of the coin check before a paid theme opens.
 */
public interface CfWalletOpenThemeCallback {
    void openTheme();

    void onFail();
}
