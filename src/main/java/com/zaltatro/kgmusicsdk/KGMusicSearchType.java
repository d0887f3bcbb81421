package com.zaltatro.kgmusicsdk;

/**
 * What KGMusicSDK.search looks for.
 */
public enum KGMusicSearchType {
    KGMusicSearchTypeSingleSong,
    KGMusicSearchTypeAlbum
}
