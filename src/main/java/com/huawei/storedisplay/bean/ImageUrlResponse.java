/*
 * Models a server reply holding a status code, a message and a result that wraps one card of track
 * details: album, picture URL, total seconds, artist, title, type and token. The types only hold
 * values, so each getter returns what its setter stored. Nothing here validates the code or fills
 * in a missing result or card.
 */
package com.huawei.storedisplay.bean;

/**
 * ImageUrlResponse
 *
 */
public class ImageUrlResponse {
    /**
     * 返回码
     */
    private int code;
    /**
     * 服务端返回消息
     */
    private String msg;
    /**
     * 返回结果
     */
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Null until set, because no reference field in this tree has a default, so result and card
     * can each be null.
     */
    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Declared static nested, so it can be created on its own without an enclosing
     * ImageUrlResponse instance; the same holds for CardBean inside it.
     */
    public static class ResultBean {
        private CardBean card;

        public CardBean getCard() {
            return card;
        }

        public void setCard(CardBean card) {
            this.card = card;
        }

        /**
         * Every card field is text except type, an int that stays 0 when unset. totalSeconds is
         * kept as a string, the same form ContentInfosBean uses.
         */
        public static class CardBean {
            /**
             * 专辑名
             */
            private String albumName;
            /**
             * 图片地址
             */
            private String picUrl;
            /**
             * 总时长
             */
            private String totalSeconds;
            /**
             * 歌手名
             */
            private String artistName;
            /**
             * 名称
             */
            private String title;
            /**
             * 卡片类型
             */
            private int type;
            /**
             * token值
             */
            private String token;

            public String getAlbumName() {
                return albumName;
            }

            public void setAlbumName(String albumName) {
                this.albumName = albumName;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public String getTotalSeconds() {
                return totalSeconds;
            }

            public void setTotalSeconds(String totalSeconds) {
                this.totalSeconds = totalSeconds;
            }

            public String getArtistName() {
                return artistName;
            }

            public void setArtistName(String artistName) {
                this.artistName = artistName;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }
        }
    }
}
