/*
 * Immutable-looking error record, although it has public setters. It carries a numeric error code
 * and type plus source and detail strings. Instances come only from the static create factory,
 * because the constructor is private.
 */
package com.veldato.players.palyer.core.model;

public class DotErrorModel {
    private int errorCode;// 错误码

    private int errorType;// 错误类型

    private String source; //错误来源
    private String detailMsg; //错误详情

    /**
     * Fills all four fields through the setters in a single call, and nothing is checked, so
     * either string may be null. For example, create(500, 2, "player", "timeout") gives a model
     * whose toString shows errorCode=500, errorType=2, source='player', detailMsg='timeout'.
     */
    public static DotErrorModel create(int errorCode, int errorType, String source, String detailMsg) {
        DotErrorModel slsDotErrorModel = new DotErrorModel();
        slsDotErrorModel.setErrorCode(errorCode);
        slsDotErrorModel.setErrorType(errorType);
        slsDotErrorModel.setSource(source);
        slsDotErrorModel.setDetailMsg(detailMsg);
        return slsDotErrorModel;
    }

    /**
     * Private, so outside code has to go through create. The setters are still public, so fields
     * can change after creation.
     */
    private DotErrorModel() {
    }

    public String getDetailMsg() {
        return detailMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getSource() {
        return source;
    }

    public void setDetailMsg(String detailMsg) {
        this.detailMsg = detailMsg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "DotErrorModel{" +
                "errorCode=" + errorCode +
                ", errorType=" + errorType +
                ", source='" + source + '\'' +
                ", detailMsg='" + detailMsg + '\'' +
                '}';
    }
}
