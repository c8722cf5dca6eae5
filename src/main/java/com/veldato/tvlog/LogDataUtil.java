/*
 * Builds the comma-separated label and value strings and the JSON detail strings that log records
 * carry. Label builders put each argument in a fixed slot and write the NONE marker "-1" for a
 * missing one, so a field keeps its position and meaning even when its data is absent. The
 * wrapValue family also treats empty strings as missing, while the createLabelN family replaces
 * only null. Detail text comes from createDetail or ExtendData, and wrapDetail then merges in the
 * process-wide fields registered through injectDetailExtends, so those fields must be registered
 * before the records that should carry them are wrapped.
 */
package com.veldato.tvlog;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogDataUtil {
    private static final String TAG = "LogDataUtil";
    /**
     * Marker for an absent field: every builder below writes it in place of a missing argument,
     * and ExtendData returns it for an empty object.
     */
    public static final String NONE = "-1";
    /**
     * Static store of common detail fields shared by the whole process; entries stay until the
     * process ends, and a later put with the same name replaces the earlier value.
     */
    private static final Map<String, String> injectDetailMap = new HashMap<>();

    /**
     * Joins any number of values with commas, turning each null into "-1" and every other value
     * into its String.valueOf text; for example (5, null, "a") gives "5,-1,a". A null or empty
     * argument array gives "" rather than "-1".
     */
    public static String createLabels(Object... args){
        if(args == null || args.length == 0)return "";
        String[] array = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object obj = args[i];
            array[i] = obj == null ? NONE : String.valueOf(obj);
        }
        return TextUtils.join(",", array);
    }
    /**
     * Fills only the fourth slot, which is the moduleId position of the seven-field wrapValue;
     * "home" gives "-1,-1,-1,home,-1,-1,-1".
     */
    public static String moduleValue(String module){
        return wrapValue(NONE,NONE,NONE,module,NONE,NONE,NONE);
    }
    /**
     * Fills only the seventh and last slot; "r1" gives "-1,-1,-1,-1,-1,-1,r1".
     */
    public static String rcmIdValue(String rcmId){
        return wrapValue(NONE,NONE,NONE,NONE,NONE,NONE,rcmId);
    }
    /**
     * Seven "-1" fields joined by commas.
     */
    public static String defaultValue(){
        return  wrapValue(NONE,NONE,NONE,NONE,NONE,NONE,NONE);
    }

    /**
     * Only rcmId is checked here. The other arguments go straight to %s, which prints a null as
     * the text "null", while a null or empty rcmId becomes "-1". So (1, null, 2, 3, 4, 5, "")
     * gives "1,null,2,3,4,5,-1".
     */
    public static String createValue(Object mediaId, Object title, Object mediaProviderId, Object moduleId, Object flag, Object channelId,String rcmId){
        return String.format("%s,%s,%s,%s,%s,%s,%s",
                mediaId,
                title,
                mediaProviderId,
                moduleId,
                flag,
                channelId,
                TextUtils.isEmpty(rcmId) ? NONE : rcmId
        );
    }
    /**
     * Each null or empty argument becomes "-1"; ("m1", "", null, "mod", "f", "c", "r") gives
     * "m1,-1,-1,mod,f,c,r".
     */
    public static String wrapValue(String mediaId, String mediaProviderId, String batchId, String moduleId, String flag, String channelId, String rcmId){
        return String.format("%s,%s,%s,%s,%s,%s,%s",
                TextUtils.isEmpty(mediaId)? NONE : mediaId,
                TextUtils.isEmpty(mediaProviderId) ? NONE : mediaProviderId,
                TextUtils.isEmpty(batchId) ? NONE : batchId,
                TextUtils.isEmpty(moduleId) ? NONE : moduleId,
                TextUtils.isEmpty(flag)? NONE: flag,
                TextUtils.isEmpty(channelId) ? NONE : channelId,
                TextUtils.isEmpty(rcmId)? NONE: rcmId);
    }
    /**
     * Follows the same rule as the seven-argument form but stops after channelId, so the result
     * has six fields and no rcmId slot.
     */
    public static String wrapValue(String mediaId, String mediaProviderId, String batchId, String moduleId, String flag, String channelId){
        return String.format("%s,%s,%s,%s,%s,%s",
                TextUtils.isEmpty(mediaId)? NONE : mediaId,
                TextUtils.isEmpty(mediaProviderId) ? NONE : mediaProviderId,
                TextUtils.isEmpty(batchId) ? NONE : batchId,
                TextUtils.isEmpty(moduleId) ? NONE : moduleId,
                TextUtils.isEmpty(flag)? NONE: flag,
                TextUtils.isEmpty(channelId) ? NONE : channelId);
    }

    /**
     * @param mediaId 视频id
     * @param title 视频标题
     * @param mediaProviderId 视频提供方id
     * @param moduleId 模块id
     * @param batchId  视频批次
     * @param channelId 功能频道id
     */
    public static String createValue(Object mediaId, Object title, Object mediaProviderId, Object moduleId, Object batchId,Object channelId){
        // batchId lands in the flag slot of the seven-argument form, and the fixed NONE rcmId adds
        // a seventh field "-1". Nulls among the other arguments still print as "null".
        return createValue(mediaId,title,mediaProviderId,moduleId,batchId,channelId,NONE);
    }

    /**
     * 格式化:mediaId,libId,tvId,storyId
     */
    public static String wrapLabelDownload(String mediaId, int libId,String tvId, int storyId){
        // Only mediaId is checked for null or empty. libId and storyId print as decimal ints and
        // tvId is passed as is, so ("m", 3, "t", 7) gives "m,3,t,7".
        return String.format("%1$s,%2$d,%3$s,%4$d",
                TextUtils.isEmpty(mediaId) ? NONE : mediaId,
                libId,
                tvId,
                storyId
        );
    }

    /**
     * 格式化:ids,titles,progresses,mediaProviderIds,detailIds,albumIds
     */
    public static String createLabel6(Object ids, Object titles, Object progresses, Object mediaProviderIds,Object detailIds,Object albumIds){
        // An empty string stays as an empty field instead of becoming "-1", so (1, "", null, 2, 3,
        // 4) gives "1,,-1,2,3,4".
        return String.format("%s,%s,%s,%s,%s,%s",
                ids == null ? NONE : ids,
                titles == null ? NONE : titles,
                progresses == null ? NONE : progresses,
                mediaProviderIds == null ? NONE : mediaProviderIds,
                detailIds == null ? NONE:detailIds,
                albumIds == null ? NONE : albumIds);
    }
    /**
     * 格式化:ids,titles,progresses,mediaProviderIds,detailIds,albumIds,status
     */
    public static String createLabel7(Object ids, Object titles, Object progresses, Object mediaProviderIds,Object detailIds,Object albumIds, Object status){
        // Uses the same six slots as createLabel6, with status appended as a seventh.
        return String.format("%s,%s,%s,%s,%s,%s,%s",
                ids == null ? NONE : ids,
                titles == null ? NONE : titles,
                progresses == null ? NONE : progresses,
                mediaProviderIds == null ? NONE : mediaProviderIds,
                detailIds == null ? NONE:detailIds,
                albumIds == null ? NONE : albumIds,
                status == null ? NONE : status);
    }
    /**
     * 格式化:ids,titles,progresses,mediaProviderIds,detailIds,albumIds,status,category
     */
    public static String createLabel8(Object ids, Object titles, Object progresses, Object mediaProviderIds,Object detailIds,Object albumIds, Object status, Object category){
        // Uses createLabel7's slots plus category as the eighth.
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s",
                ids == null ? NONE : ids,
                titles == null ? NONE : titles,
                progresses == null ? NONE : progresses,
                mediaProviderIds == null ? NONE : mediaProviderIds,
                detailIds == null ? NONE:detailIds,
                albumIds == null ? NONE : albumIds,
                status == null ? NONE : status,
                category == null ? NONE : category);
    }
    /**
     * 格式化:ids,titles,progresses,mediaProviderIds,detailIds,albumIds,status,category,vid
     */
    public static String createLabel9(Object ids, Object titles, Object progresses, Object mediaProviderIds,Object detailIds,Object albumIds, Object status, Object category, Object vid){
        // Uses createLabel8's slots plus vid as the ninth.
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s",
                ids == null ? NONE : ids,
                titles == null ? NONE : titles,
                progresses == null ? NONE : progresses,
                mediaProviderIds == null ? NONE : mediaProviderIds,
                detailIds == null ? NONE:detailIds,
                albumIds == null ? NONE : albumIds,
                status == null ? NONE : status,
                category == null ? NONE : category,
                vid == null ? NONE : vid);
    }
    /**
     * 格式化:ids,titles,progresses,mediaProviderIds,detailIds,albumIds,appId,severName,ip,timeLine
     */
    public static String createLabel10(Object ids, Object titles, Object progresses, Object mediaProviderIds,Object detailIds,Object albumIds,Object appId,Object severName,Object ip,Object timeLine){
        // The first six slots match createLabel6. The last four hold appId, severName, ip and
        // timeLine, so from the seventh position on, the field meanings differ from createLabel7
        // through createLabel9.
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                ids == null ? NONE : ids,
                titles == null ? NONE : titles,
                progresses == null ? NONE : progresses,
                mediaProviderIds == null ? NONE : mediaProviderIds,
                detailIds == null ? NONE:detailIds,
                albumIds == null ? NONE : albumIds,
                appId == null ? NONE : appId,
                severName == null ? NONE : severName,
                ip == null ? NONE : ip,
                timeLine == null ? NONE : timeLine);
    }

    /**
     * 格式化:packId,result,mediaId,batchId,mediaTitle,mediaProviderId,isPlayerBought,periodName,periodTitle,productId,pageName
     */
    public static String createLabel11(Object packId, Object result, Object mediaId, Object batchId,Object mediaTitle,Object mediaProviderId,Object isPlayerBought,Object periodName,Object periodTitle,Object productId,Object pageName){
        // Slot order differs from the ids-first builders above: mediaId is third here, so readers
        // of this label must use this order.
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                packId == null ? NONE : packId,
                result == null ? NONE : result,
                mediaId == null ? NONE : mediaId,
                batchId == null ? NONE : batchId,
                mediaTitle == null ? NONE:mediaTitle,
                mediaProviderId == null ? NONE : mediaProviderId,
                isPlayerBought == null ? NONE : isPlayerBought,
                periodName == null ? NONE:periodName,
                periodTitle == null ? NONE:periodTitle,
                productId == null ? NONE:productId,
                pageName == null ? NONE:pageName
        );
    }

    public static String createLabel12(Object appID, Object appVersion, Object clientVersion, Object clientOS,Object ssoid,Object deviceType,Object mediaId,Object categoryId,Object vid,Object subscribeChannelId,Object timeStamp,Object userType){
        // Twelve slots, appID through userType, in parameter order.
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                appID == null ? NONE : appID,
                appVersion == null ? NONE : appVersion,
                clientVersion == null ? NONE : clientVersion,
                clientOS == null ? NONE : clientOS,
                ssoid == null ? NONE:ssoid,
                deviceType == null ? NONE : deviceType,
                mediaId == null ? NONE:mediaId,
                categoryId == null ? NONE:categoryId,
                vid == null ? NONE:vid,
                subscribeChannelId == null ? NONE:subscribeChannelId,
                timeStamp == null ? NONE:timeStamp,
                userType == null ? NONE:userType
        );
    }

    public static String createLabel14(Object appID, Object appVersion, Object clientVersion, Object clientOS,Object ssoid,Object deviceType,Object mediaId,Object categoryId,Object vid,Object subscribeChannelId,Object timeStamp,Object userType,Object videoPlayType,Object periodName){
        // Holds createLabel12's twelve slots in the same order, followed by videoPlayType and
        // periodName, so the two labels share their first twelve positions.
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                appID == null ? NONE : appID,
                appVersion == null ? NONE : appVersion,
                clientVersion == null ? NONE : clientVersion,
                clientOS == null ? NONE : clientOS,
                ssoid == null ? NONE:ssoid,
                deviceType == null ? NONE : deviceType,
                mediaId == null ? NONE:mediaId,
                categoryId == null ? NONE:categoryId,
                vid == null ? NONE:vid,
                subscribeChannelId == null ? NONE:subscribeChannelId,
                timeStamp == null ? NONE:timeStamp,
                userType == null ? NONE:userType,
                videoPlayType == null ? NONE:videoPlayType,
                periodName == null ? NONE:periodName
        );
    }

    /**
     * Writes a flat JSON-style object by hand. Each key and each value's String.valueOf text is
     * wrapped in double quotes, so numbers become strings and a null value becomes "null". A null
     * or empty map gives "", not "{}".
     */
    public static String createDetail(Map<String, Object> params){
        StringBuilder sb = new StringBuilder();
        if(params != null){
            if(params.size() > 0) {
                sb.append("{");
                int i = 0;
                int size = params.size();
                // Entries come out in the map's own iteration order; a map holding a=1 and b=x
                // gives {"a":"1","b":"x"} when iterated in that order.
                for(Map.Entry<String, Object> entry : params.entrySet()) {
                    sb.append("\"");
                    sb.append(entry.getKey());
                    sb.append("\"");
                    sb.append(":");
                    sb.append("\"");
                    sb.append(entry.getValue());
                    sb.append("\"");
                    // i counts the entries written so far, so a comma follows every entry except
                    // the last one (i == size - 1).
                    if(i != size -1){
                        sb.append(",");
                    }
                    i++;
                }
                sb.append("}");
            }
        }
        return sb.toString();
    }
    /**
     * 增加detail扩展字段，公用参数
     */
    public static void injectDetailExtends(String fieldName,String fieldValue){
        // Registration is global: every later wrapDetail call in the process adds this field.
        injectDetailMap.put(fieldName,fieldValue);
    }

    /**
     * 写公用参数到detail字段
     */
    public static String wrapDetail(String detail){
        Map<String, String> map = injectDetailMap;
        // With nothing registered, detail is returned untouched, even when it is null or not valid
        // JSON.
        if(map.isEmpty()){
            return detail;
        }
        try {
            JSONObject json;
            // A null or blank detail starts a new empty object, so the result holds only the
            // injected fields.
            if(detail == null || TextUtils.isEmpty(detail.trim())){
                json = new JSONObject();
            }else{
                // Throws when detail is not the text of a JSON object; the catch below then
                // returns detail unchanged.
                json = new JSONObject(detail);
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // An injected value overwrites a key of the same name already in detail. For
                // example, detail {"a":"1"} with injected a=2 and b=3 gives an object where a is
                // "2" and b is "3".
                json.put(entry.getKey(), entry.getValue());
            }
            return json.toString();
        }catch (Exception e){
            // On any failure the original detail is returned, so the record is still logged, only
            // without the common fields.
            LogUtils.eTag(TAG,"Wrap detail error, return original detail", e);
            return detail;
        }
    }

    public static String getStr(String s){
        // Only null maps to "-1"; an empty string is kept as it is.
        return s == null ? NONE : s;
    }
    public static ExtendData createExtend(){
        return new ExtendData();
    }

    /**
     * Builds a JSON object one field at a time. put returns this so calls can chain, as in
     * createExtend().put("k", 1).put("s", "x"). Numbers keep their JSON number type here, unlike
     * in createDetail.
     */
    public static class ExtendData{
        private JSONObject jsonObject;
        public ExtendData(){
            jsonObject = new JSONObject();
        }
        public ExtendData put(String key, Object value){
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        @Override
        public String toString() {
            // An object with no fields renders as "-1" instead of "{}", matching the NONE marker
            // used by the label builders.
            if(jsonObject.length() == 0) return NONE;
            return jsonObject.toString();
        }
    }

    public static String createLabel1(Object keyword){
        // Gives the same text as String.valueOf on the argument, except that null becomes "-1".
        return String.format("%s",keyword == null ? NONE : keyword);
    }

    /**
     * createLabel2 through createLabel5 each add one trailing slot to the one before, in the order
     * keyword, id, kind, status, icon.
     */
    public static String createLabel2(Object keyword, Object id){
        return String.format("%s,%s",keyword == null ? NONE : keyword, id == null ? NONE : id);
    }
    public static String createLabel3(Object keyword, Object id, Object kind){
        return String.format("%s,%s,%s",keyword == null ? NONE : keyword, id == null ? NONE : id, kind == null ? NONE : kind);
    }

    public static String createLabel4(Object keyword, Object id, Object kind,Object status){
        return String.format("%s,%s,%s,%s",
                keyword == null ? NONE : keyword,
                id == null ? NONE : id,
                kind == null ? NONE : kind,
                status == null ? NONE : status);
    }
    public static String createLabel5(Object keyword, Object id, Object kind,Object status,Object icon){
        return String.format("%s,%s,%s,%s,%s",
                keyword == null ? NONE : keyword,
                id == null ? NONE : id,
                kind == null ? NONE : kind,
                status == null ? NONE : status,
                icon == null ? NONE : icon);
    }
}
