package net.valvinex.callflash.wallet;

/**
 * Result of spending coins on a theme.
 */
public interface CfSpendThemeCallback {
    void onSuccess();

    void onFail();
}
