/*
 * Ad placements, each carrying a numeric code in value. valueOf(int) finds a placement by that
 * code, and dotValue() gives a separate string code.
 */
package playback;

/*
 * 广告位置
 */
public enum AdPosition {
    /*开屏*/
    Splash(1),

    /** 视频播放前贴片广告 */
    PreRoll(2),

    /** 插播 */
    MiddleInsert(3),

    /** 暂停广告 */
    Pause(4),

    /** 弹窗广告 */
    Popup(5),

    /** 视频播放结束贴片广告 */
    PostRoll(6);


    AdPosition(int value) {
        this.value = value;
    }

    public final int value;


    /**
     * Only PreRoll, Pause and Splash have their own codes; every other position returns "-1".
     */
    public String dotValue(){
        switch (this){
            case PreRoll:
                return "3";
            case Pause:
                return "1";
            case Splash:
                return "2";
            default:
                return "-1";
        }
    }



    /**
     * Scans linearly and returns null for an unknown code, such as 7.
     */
    public static AdPosition valueOf(int value){

        for (final AdPosition position : AdPosition.values()){
            if (value == position.value){
                return position;
            }
        }
        return  null;
    }



}
