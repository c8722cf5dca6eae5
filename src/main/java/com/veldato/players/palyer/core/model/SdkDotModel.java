/*
 * Holds one set of playback figures, such as durations, start time, load count, content and pay
 * types and an optional DotErrorModel, in an object that exposes only getters. Values reach it
 * only through the nested SdkDotModelBuilder. makeSdkDotModel() creates an empty builder, the
 * with* calls fill it in any order, and build() copies each builder field into a fresh
 * SdkDotModel. The copy happens once, at build(), so later with* calls on the same builder never
 * change models already built. The DotErrorModel reference is still shared between them.
 */
package com.veldato.players.palyer.core.model;

public class SdkDotModel {
    private long curDuration;
    private int btPostion;
    private String videoUrl;
    private DotErrorModel dotErrorModel;
    private long startTime;
    /**
     * A model created directly with new keeps this 1. build() overwrites it with the builder's
     * num, which starts at 0, so a built model reports 0 unless withNum was called.
     */
    private int num = 1;
    private String video_id;
    private int playType;
    private int payType;
    private int contentType;
    /**
     * Starts at -1 both here and in the builder, so a built model keeps -1 until withLoadCount
     * sets another value.
     */
    private int loadCount = -1;//第几次加载
    private long playableDuration;//总时长
    private long firstFrameLoadTime;//首帧渲染时长

    public int getBtPostion() {
        return btPostion;
    }

    public int getContentType() {
        return contentType;
    }

    public long getCurDuration() {
        return curDuration;
    }

    public DotErrorModel getDotErrorModel() {
        return dotErrorModel;
    }

    public long getFirstFrameLoadTime() {
        return firstFrameLoadTime;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public int getNum() {
        return num;
    }

    public int getPayType() {
        return payType;
    }

    public int getPlayType() {
        return playType;
    }

    public long getPlayableDuration() {
        return playableDuration;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideo_id() {
        return video_id;
    }

    /**
     * Mutable collector whose with* methods each store one value and return the same builder, so
     * calls chain. For example, makeSdkDotModel().withNum(2).withLoadCount(1).build() gives num 2
     * and loadCount 1, with every other number 0 and both references null.
     */
    public static final class SdkDotModelBuilder {
        private long curDuration;
        private int btPostion;
        private String videoUrl;
        private DotErrorModel dotErrorModel;
        private long startTime;
        private int num;
        private String video_id;
        private int playType;
        private int payType;
        private int contentType;
        private int loadCount = -1;
        private long playableDuration;//总时长
        private long firstFrameLoadTime;//首帧渲染时长

        /**
         * Private, so makeSdkDotModel() is the only way to obtain a builder.
         */
        private SdkDotModelBuilder() {
        }

        public static SdkDotModelBuilder makeSdkDotModel() {
            return new SdkDotModelBuilder();
        }

        /**
         * Each call makes a new SdkDotModel, so one builder can produce several models. Fields the
         * caller never set carry the builder's defaults: 0, null, and -1 for loadCount.
         */
        public SdkDotModel build() {
            SdkDotModel sdkDotModel = new SdkDotModel();
            sdkDotModel.curDuration = this.curDuration;
            sdkDotModel.btPostion = this.btPostion;
            sdkDotModel.videoUrl = this.videoUrl;
            sdkDotModel.dotErrorModel = this.dotErrorModel;
            sdkDotModel.startTime = this.startTime;
            sdkDotModel.num = this.num;
            sdkDotModel.video_id = this.video_id;
            sdkDotModel.playType = this.playType;
            sdkDotModel.payType = this.payType;
            sdkDotModel.contentType = this.contentType;
            sdkDotModel.loadCount = this.loadCount;
            sdkDotModel.playableDuration = this.playableDuration;
            sdkDotModel.firstFrameLoadTime = this.firstFrameLoadTime;
            return sdkDotModel;
        }

        public SdkDotModelBuilder withCurDuration(long curDuration) {
            this.curDuration = curDuration;
            return this;
        }

        public SdkDotModelBuilder withBtPostion(int btPostion) {
            this.btPostion = btPostion;
            return this;
        }

        public SdkDotModelBuilder withVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public SdkDotModelBuilder withDotErrorModel(DotErrorModel dotErrorModel) {
            this.dotErrorModel = dotErrorModel;
            return this;
        }

        public SdkDotModelBuilder withStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public SdkDotModelBuilder withNum(int num) {
            this.num = num;
            return this;
        }

        public SdkDotModelBuilder withVideo_id(String video_id) {
            this.video_id = video_id;
            return this;
        }

        public SdkDotModelBuilder withPlayType(int playType) {
            this.playType = playType;
            return this;
        }

        /**
         * Fills payType even though the method name differs from the field name.
         */
        public SdkDotModelBuilder withDotPayType(int payType) {
            this.payType = payType;
            return this;
        }

        public SdkDotModelBuilder withContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public SdkDotModelBuilder withLoadCount(int loadCount) {
            this.loadCount = loadCount;
            return this;
        }

        public SdkDotModelBuilder withPlayableDuration(long playableDuration) {
            this.playableDuration = playableDuration;
            return this;
        }

        public SdkDotModelBuilder withFirstFrameLoadTime(long firstFrameLoadTime) {
            this.firstFrameLoadTime = firstFrameLoadTime;
            return this;
        }
    }
}
