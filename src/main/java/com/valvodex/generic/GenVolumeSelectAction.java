/*
 * Lists the actions a volume selection can ask its listener to perform.
 */
package com.valvodex.generic;

public enum GenVolumeSelectAction {
    Info,
    Open,
    Download,
    Purchase,
    Synchronize,
    Reset,
    Archive,
    Unarchive,
    ToggleWish,
}
