package com.zaltatro.kgmusicsdk;

/**
 * The media lists KGMusicSDK.requestMedia can fetch.
 */
public enum KGMusicMediaType {
    KGMusicMediaTypeRecommendFM,
    KGMusicMediaTypeHotSpecial,
    KGMusicMediaTypeRank,
    KGMusicMediaTypeDailyRecommend,
    KGMusicMediaTypeCloudList
}
