/*
 * Holds an ad frame's cached width and height, which SideImageAd stores as a view tag.
 */
package com.veldato.players.palyer.controller.view;

/**
 * 侧边栏广告模型
 */
public class SideImageModel {
    public int id;
    public int width;
    public int height;
}
