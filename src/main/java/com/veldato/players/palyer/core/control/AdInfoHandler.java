/*
 * Holds four process-wide static lists of ads: start, end, pause and position. AdFactory fills
 * them through the add methods, and callers read them by index through the get methods. The isHave
 * checks also require AdController.isAdOpen, while the size and get methods ignore that flag.
 */
package com.veldato.players.palyer.core.control;

import com.veldato.players.palyer.core.AdController;
import com.veldato.players.palyer.core.model.AdModel;

import java.util.ArrayList;
import java.util.List;

public class AdInfoHandler {

    /**
     * These fields are public and non-final, so outside code can change or replace the lists.
     * Insertion order is the index order used by the getters.
     */
    public static List<AdModel> startAd = new ArrayList<>();//开始
    public static List<AdModel> endAd = new ArrayList<>();//结束
    public static List<AdModel> pauseAd = new ArrayList<>();//暂停
    public static List<AdModel> postionAd = new ArrayList<>();//位置

    public static void addStartAd(AdModel model) {
        startAd.add(model);
    }

    public static void addEndAd(AdModel model) {
        endAd.add(model);
    }

    public static void addPauseAd(AdModel model) {
        pauseAd.add(model);
    }

    public static void addPostionAd(AdModel model) {
        postionAd.add(model);
    }

    /**
     * Only the start and end lists have their own clear methods; the pause and position lists are
     * emptied only by clearAll.
     */
    public static void clearStartAd() {
        if (startAd != null && startAd.size() > 0) {
            startAd.clear();
        }
    }

    public static void clearEndAd() {
        if (endAd != null && endAd.size() > 0) {
            endAd.clear();
        }
    }

    /**
     * Returns false whenever AdController.isAdOpen is false, even if every list holds ads.
     * Otherwise, one entry in any of the four lists is enough.
     */
    public static boolean isHaveAd() {
        return AdController.isAdOpen
                && (startAd.size() > 0
                || pauseAd.size() > 0
                || endAd.size() > 0
                || postionAd.size() > 0);
    }

    public static void clearAll() {
        startAd.clear();
        endAd.clear();
        pauseAd.clear();
        postionAd.clear();
    }

    /**
     * 开始
     */
    public static boolean isHaveStartAd() {
        return AdController.isAdOpen
                && startAd.size() > 0;
    }

    /**
     * Counts entries whether or not ads are switched on.
     */
    public static int getStartSize() {
        return startAd.size();
    }

    /**
     * An index past the end returns the last entry: with 3 start ads, index 5 gives the one at
     * index 2. An empty list gives null, and a negative index reaches ArrayList.get and throws.
     */
    public static AdModel getStartAd(int index) {
        if (startAd.isEmpty()) {
            return null;
        } else if (index < startAd.size()) {
            return startAd.get(index);
        } else {
            return startAd.get(startAd.size() - 1);
        }

    }

    /**
     * 结束
     */
    public static boolean isHaveEndAd() {
        return AdController.isAdOpen && endAd.size() > 0;
    }

    public static int getEndAdSize() {
        return endAd.size();
    }

    /**
     * Uses the same clamping as getStartAd: null when empty, last entry when the index is too
     * large.
     */
    public static AdModel getEndAd(int index) {
        if (endAd.isEmpty()) {
            return null;
        } else if (index < endAd.size()) {
            return endAd.get(index);
        } else {
            return endAd.get(endAd.size() - 1);
        }
    }

    /**
     * 暂停
     */
    public static boolean isHavePauseAd() {
        return AdController.isAdOpen && pauseAd.size() > 0;
    }

    public static int getPauseAdSize() {
        return pauseAd.size();
    }

    /**
     * Uses the same clamping as getStartAd, applied to the pause list.
     */
    public static AdModel getPauseAd(int index) {
        if (pauseAd.isEmpty()) {
            return null;
        } else if (index < pauseAd.size()) {
            return pauseAd.get(index);
        } else {
            return pauseAd.get(pauseAd.size() - 1);
        }
    }

    /**
     * 位置
     */
    public static boolean isHavePositionAd() {
        return AdController.isAdOpen && postionAd.size() > 0;
    }

    public static int getPostionAdSize() {
        return postionAd.size();
    }

    /**
     * Uses the same clamping as getStartAd, applied to the position list, which mixes image and
     * watermark entries in the order they were added.
     */
    public static AdModel getPostionAd(int index) {
        if (postionAd.isEmpty()) {
            return null;
        } else if (index < postionAd.size()) {
            return postionAd.get(index);
        } else {
            return postionAd.get(postionAd.size() - 1);
        }
    }
}
