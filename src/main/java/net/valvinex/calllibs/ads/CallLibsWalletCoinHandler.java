/*
 * Returns an integer coin count for a given theme type.
 */
package net.valvinex.calllibs.ads;

import net.valvinex.calllibs.theme.CallLibsThemeType;

public interface CallLibsWalletCoinHandler {
    int getCoinByThemeType(CallLibsThemeType themeType);
}
