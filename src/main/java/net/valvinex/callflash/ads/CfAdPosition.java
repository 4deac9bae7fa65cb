package net.valvinex.callflash.ads;

/**
 * Placement keys for the call-flash ads handed in through CfEngine.setAdConfigs.
 */
public enum CfAdPosition {
    NT_HOME,
    RW_VIEW_THEME,
    IT_VIEW_THEME,
    IT_SELECT_CONTACT
}
