/*
 * Turns a JSON ad response string into a Section holding a Style and one item per entry of the
 * "data" array. parseAdInfo picks one of four parsers by ad type. Each parser follows the same
 * steps: read "code" into the section id, return early if getSummary() is false, fill the Style,
 * and optionally collect "future" entries as section extras. It then builds items whose Attributes
 * sit in numbered slots, with tracking URLs grouped by time and, for entries with "sc" set to 1,
 * notes and the "cp" properties. A null payload or any missing required key gives null.
 */
package ad.data;

import app.model.BaseItem;
import app.model.ContentItem;
import app.model.EmptyItem;
import app.model.ImageItem;
import app.model.PlainItem;
import app.model.Section;
import app.model.Attribute;
import app.model.Style;
import app.model.TextItem;
import app.sdk.util.AdLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInfoParser {

    /** Picks the parser by ad type; unknown types give null. */
    public static Section parseAdInfo(String response, int variant, int adType, String orientation, int version) {
        // Types 2 and 3 share parseMixedAds: type 2 passes the orientation as imageOrientation,
        // giving ImageItems, and type 3 passes it as textOrientation, giving TextItems.
        switch (adType) {
            case 0:
                return parseStandardAds(response, variant, orientation, version);
            case 1:
                return parseTemplateAds(response, variant, orientation, version);
            case 2:
                return parseMixedAds(response, variant, orientation, null, version);
            case 3:
                return parseMixedAds(response, variant, null, orientation, version);
            case 4:
                return parseVideoAds(response, variant, version);
        }
        // Unknown ad types return null, the same value a failed parse gives.
        return null;
    }

    /**
     * Builds ContentItems. variant becomes the style width, each item's index and each Attribute's
     * second argument, version becomes the item count, and versionEditFlag the item header.
     */
    public static Section parseStandardAds(String payload, int variant, String versionEditFlag, int version) {
        if(payload == null) return null;
        try {
            JSONObject object = new JSONObject(payload);

            Section section = new Section();
            // getString throws JSONException when "code" is absent, so the whole parse yields
            // null.
            section.setId(object.getString("code"));
            // When getSummary() is false, the section comes back with only its id; no other key is
            // read, so "ip" and "data" may be missing.
            if(!section.getSummary()) {
                return section;
            }
            Style style = new Style();
            section.setStyle(style);
            style.setWidth(variant);
            section.setTitle2(object.getString("ip"));
            // optInt gives 0 when "mpt" is absent; the same value becomes the flag of every item.
            int playTime = object.optInt("mpt");
            int disablePortions = object.getInt("ipt");
            // "ti" is required only when "ipt" equals 1, because only then is it read.
            style.setBold(disablePortions == 1);
            if(style.isBold()) {
                int textColour = object.getInt("ti");
                style.setColor(textColour);
            }
            int noteBridge = object.getInt("skip");
            style.setGravity(noteBridge);

            // "future" is optional here, and each entry contributes a single aid/md5 pair.
            JSONArray arrayF = object.optJSONArray("future");
            if(arrayF != null) {
                for (int i = 0; i < arrayF.length(); i++) {
                    JSONObject obj = arrayF.getJSONObject(i);
                    section.addExtra(obj.getString("aid"), obj.optString("md5"));
                }
            }

            // "data" is required, while an empty array yields a section with no items.
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                ContentItem item = new ContentItem();
                JSONObject obj = array.getJSONObject(i);
                item.setTitle(obj.getString("aid"));
                item.setIndex(variant);
                item.setCount(version);
                item.setHeader(versionEditFlag);
                item.setDepth(obj.getInt("sdl"));
                item.setLimit(obj.getInt("dt"));
                item.setFlag(playTime);
                item.setKind(obj.getInt("m_type"));
                // This parser stores its Attribute in slot 0; the others use slots 1 to 5.
                Attribute attr1 = new Attribute(item.getTitle(), variant);
                attr1.setHint(obj.optString("mu"));
                attr1.setEnabled(item.isUsable());
                // "md5" is read, and then required, only for items that isUsable() reports false
                // and that carry a "mu" key.
                if(!attr1.isEnabled()) {
                    if(obj.has("mu")) {
                        attr1.setValue(obj.getString("md5"));
                    }
                }
                item.putAttribute(0, attr1);

                item.setCaption(obj.getString("desc"));
                item.setContent(obj.optString("cont"));
                item.setExtra(obj.optString("qcu"));
                JSONArray array3 = obj.optJSONArray("em");
                if(array3 != null) {
                    for (int k = 0; k < array3.length(); k++) {
                        String marker = array3.getString(k);
                        // Every marker is tagged with the section type, which is read after setId
                        // has run.
                        item.addPart(marker, section.getType());
                    }
                }
                JSONArray array2 = obj.optJSONArray("tm");
                // Active only when "tm" is present and non-empty, which also keeps the loop below
                // from touching a null array.
                item.setActive(array2 != null && array2.length() > 0);
                if(item.isActive()) {
                    for (int j = 0; j < array2.length(); j++) {
                        JSONObject obj2 = array2.getJSONObject(j);
                        int duration = obj2.getInt("time");
                        JSONArray ar = obj2.getJSONArray("url");
                        for (int k = 0; k < ar.length(); k++) {
                            // For example, tm [{time:5,url:[a,b]},{time:0,url:[c]}] sets level 5,
                            // puts a and b under group 1 and c under group 0. Each positive time
                            // overwrites the level, so the last one wins.
                            if(duration > 0) {
                                // positive times are stored as level, the url itself under group 1
                                item.setLevel(duration);
                                item.addGroupItem(1, ar.getString(k), section.getType());
                            } else {
                                item.addGroupItem(duration, ar.getString(k), section.getType());
                            }
                        }
                    }
                }

                // "sc" is always required, but "cm" stays optional here, while "ce" and "cp" are
                // required once "sc" is 1.
                item.setChecked(obj.getInt("sc") == 1);
                if(item.isChecked()) {
                    JSONArray note = obj.optJSONArray("cm");
                    if(note != null) {
                        for (int n = 0; n < note.length(); n++) {
                            String s = note.getString(n);
                            item.addNote(s, section.getType());
                        }
                    }
                    item.setState(obj.getInt("ce"));
                    JSONObject propertyObj = obj.getJSONObject("cp");
                    item.setKey(propertyObj.getString("pu"));
                    // isStateOne() is checked after setState, and only then are "pn", "an" and "p"
                    // required inside "cp".
                    if(item.isStateOne()) {
                        item.setHint(propertyObj.getString("pn"));
                        item.setValue(propertyObj.getString("an"));
                        item.setSummary(propertyObj.getString("p"));
                    }
                }
                // Runs after all fields are set, so it sees the final values of this entry.
                item.updateMode();

                section.addItem(item);
            }
            return section;
        } catch (JSONException e) {
            AdLog.debug("parse AdInfo exception");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds EmptyItems from video entries. In this parser "mu" is an object holding "v" (video,
     * slot 5, enabled), "b" (image, slot 2, disabled) and, when "sc" is 1, "f" (slot 3) and "nf"
     * (slot 4, disabled).
     */
    public static Section parseVideoAds(String payload, int variant, int version) {
        if(payload == null) return null;
        try {
            JSONObject object = new JSONObject(payload);

            Section section = new Section();
            section.setId(object.getString("code"));
            if(!section.getSummary()) {
                return section;
            }
            Style style = new Style();
            section.setStyle(style);
            style.setWidth(variant);
            section.setTitle2(object.getString("ip"));

            JSONArray array = object.optJSONArray("future");
            if(array !=null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String id = obj.getString("aid");
                    // Here "md5" is an array, and each hash is added with the same aid, so one aid
                    // can produce several extras.
                    JSONArray ms = obj.getJSONArray("md5");
                    for (int j = 0; j < ms.length(); j++) {
                        String m = ms.getString(j);
                        section.addExtra(id, m);
                    }
                }
            }

            JSONArray array1 = object.getJSONArray("data");
            for (int i = 0; i < array1.length(); i++) {
                BaseItem item = new EmptyItem();
                JSONObject obj = array1.getJSONObject(i);
                item.setTitle(obj.getString("aid"));
                item.setIndex(variant);
                item.setCount(version);
                item.setDepth(obj.getInt("sdl"));
                item.setCaption(obj.getString("desc"));

                JSONObject media = obj.getJSONObject("mu");
                JSONObject video = media.getJSONObject("v");
                Attribute attr1 = new Attribute(item.getTitle(), variant);
                attr1.setHint(video.getString("url"));
                attr1.setEnabled(true);
                item.putAttribute(5, attr1);
                // Unlike parseStandardAds, "tm" is required inside "v"; an empty array marks the
                // item inactive and skips the loop.
                JSONArray array2 = video.getJSONArray("tm");
                item.setActive(array2.length() > 0);
                for (int j = 0; j < array2.length(); j++) {
                    JSONObject obj2 = array2.getJSONObject(j);
                    int duration = obj2.getInt("time");
                    JSONArray ar = obj2.getJSONArray("url");
                    for (int k = 0; k < ar.length(); k++) {
                        if(duration > 0) {
                            item.setLevel(duration);
                            item.addGroupItem(1, ar.getString(k), section.getType());
                        } else {
                            item.addGroupItem(duration, ar.getString(k), section.getType());
                        }
                    }
                }

                JSONObject image = media.getJSONObject("b");
                Attribute attr2 = new Attribute(item.getTitle(), variant);
                attr2.setHint(image.getString("url"));
                attr2.setValue(image.getString("md5"));
                attr2.setEnabled(false);
                item.putAttribute(2, attr2);

                item.setChecked(obj.getInt("sc") == 1);
                if(item.isChecked()) {
                    // "f", its "cm" array and "nf" are all required once "sc" is 1; a missing one
                    // fails the whole parse.
                    JSONObject faceImg = media.getJSONObject("f");
                    Attribute attr3 = new Attribute(item.getTitle(), variant);
                    attr3.setHint(faceImg.getString("url"));
                    attr3.setValue(faceImg.getString("md5"));
                    // Slot 3 gets no setEnabled call here, unlike slots 2 and 4.
                    item.putAttribute(3, attr3);
                    JSONArray note = faceImg.getJSONArray("cm");
                    for (int n = 0; n < note.length(); n++) {
                        String s = note.getString(n);
                        item.addNote(s, section.getType());
                    }

                    JSONObject newFaceImg = media.getJSONObject("nf");
                    Attribute attr4 = new Attribute(item.getTitle(), variant);
                    attr4.setHint(newFaceImg.getString("url"));
                    attr4.setValue(newFaceImg.getString("md5"));
                    attr4.setEnabled(false);
                    item.putAttribute(4, attr4);

                    item.setState(obj.getInt("ce"));
                    JSONObject propertyObj = obj.getJSONObject("cp");
                    item.setKey(propertyObj.getString("pu"));
                    if(item.isStateOne()) {
                        item.setHint(propertyObj.getString("pn"));
                        item.setValue(propertyObj.getString("an"));
                        item.setSummary(propertyObj.getString("p"));
                    }
                }
                item.updateMode();

                section.addItem(item);
            }
            return section;
        } catch (JSONException e) {
            AdLog.debug("parse AdInfo exception");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds PlainItems. It reads no "future" list, takes the line limit from "tdt" and the item
     * rank from "weight", and stores versionEditFlag as caption2.
     */
    public static Section parseTemplateAds(String payload, int variant, String versionEditFlag, int version) {
        if(payload == null) return null;
        try {
            JSONObject object = new JSONObject(payload);

            Section section = new Section();
            section.setId(object.getString("code"));
            if(!section.getSummary()) {
                return section;
            }
            Style style = new Style();
            section.setStyle(style);
            style.setWidth(variant);
            section.setTitle2(object.getString("ip"));
            // "tdt" and "skip" are both required section keys in this parser.
            int descLine = object.getInt("tdt");
            style.setMaxLines(descLine);
            int noteBridge = object.getInt("skip");
            style.setGravity(noteBridge);

            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                PlainItem item = new PlainItem();
                JSONObject obj = array.getJSONObject(i);
                item.setTitle(obj.getString("aid"));
                item.setIndex(variant);
                item.setCount(version);
                item.setCaption2(versionEditFlag);
                item.setRank(obj.getInt("weight"));
                item.setLimit(obj.getInt("dt"));
                item.setCaption(obj.getString("desc"));

                Attribute attr1 = new Attribute(item.getTitle(), variant);
                // "mu" is a plain URL string here, not the object that the video and mixed parsers
                // read.
                attr1.setHint(obj.getString("mu"));
                attr1.setEnabled(true);
                item.putAttribute(1, attr1);

                // "tm" is required, and the timing rule matches parseStandardAds: positive times
                // set the level and go to group 1.
                JSONArray array2 = obj.getJSONArray("tm");
                item.setActive(array2.length() > 0);
                for (int j = 0; j < array2.length(); j++) {
                    JSONObject obj2 = array2.getJSONObject(j);
                    int duration = obj2.getInt("time");
                    JSONArray ar = obj2.getJSONArray("url");
                    for (int k = 0; k < ar.length(); k++) {
                        if(duration > 0) {
                            item.setLevel(duration);
                            item.addGroupItem(1, ar.getString(k), section.getType());
                        } else {
                            item.addGroupItem(duration, ar.getString(k), section.getType());
                        }
                    }
                }

                item.setChecked(obj.getInt("sc") == 1);
                if(item.isChecked()) {
                    // As in parseStandardAds, "cm" is optional, while "ce" and "cp" are required
                    // once "sc" is 1.
                    JSONArray note = obj.optJSONArray("cm");
                    if(note != null) {
                        for (int n = 0; n < note.length(); n++) {
                            String s = note.getString(n);
                            item.addNote(s, section.getType());
                        }
                    }
                    item.setState(obj.getInt("ce"));
                    JSONObject propertyObj = obj.getJSONObject("cp");
                    item.setKey(propertyObj.getString("pu"));
                    if(item.isStateOne()) {
                        item.setHint(propertyObj.getString("pn"));
                        item.setValue(propertyObj.getString("an"));
                        item.setSummary(propertyObj.getString("p"));
                    }
                }
                item.updateMode();

                section.addItem(item);
            }
            return section;
        } catch (JSONException e) {
            AdLog.debug("parse AdInfo exception");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * parseAdInfo passes exactly one orientation and leaves the other null; the null/non-null
     * choice picks the item class.
     */
    public static Section parseMixedAds(String payload, int variant, String imageOrientation, String textOrientation, int version) {
        if(payload == null) return null;
        try {
            JSONObject object = new JSONObject(payload);

            Section section = new Section();
            section.setId(object.getString("code"));
            if(!section.getSummary()) {
                return section;
            }
            Style style = new Style();
            section.setStyle(style);
            style.setWidth(variant);
            section.setTitle2(object.getString("ip"));
            object.optInt("mpt");

            JSONArray array = object.optJSONArray("future");
            if(array !=null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String id = obj.getString("aid");
                    JSONArray ms = obj.getJSONArray("md5");
                    for (int j = 0; j < ms.length(); j++) {
                        String m = ms.getString(j);
                        section.addExtra(id, m);
                    }
                }
            }

            JSONArray array1 = object.getJSONArray("data");
            for (int i = 0; i < array1.length(); i++) {
                BaseItem item;
                // A null imageOrientation makes TextItems, which also happens when both arguments
                // are null.
                if(imageOrientation == null) {
                    item = new TextItem(textOrientation);
                } else {
                    item = new ImageItem(imageOrientation);
                }
                JSONObject obj = array1.getJSONObject(i);
                item.setTitle(obj.getString("aid"));
                item.setIndex(variant);
                item.setCount(version);
                item.setDepth(obj.getInt("sdl"));
                item.setCaption(obj.getString("desc"));

                JSONObject media = obj.getJSONObject("mu");
                // The image under "b" goes to slot 2, disabled, and its "em" markers are required.
                JSONObject image = media.getJSONObject("b");
                Attribute attr1 = new Attribute(item.getTitle(), variant);
                attr1.setHint(image.getString("url"));
                attr1.setValue(image.getString("md5"));
                attr1.setEnabled(false);
                item.putAttribute(2, attr1);
                JSONArray array3 = image.getJSONArray("em");
                for (int k = 0; k < array3.length(); k++) {
                    String marker = array3.getString(k);
                    item.addPart(marker, section.getType());
                }

                item.setChecked(obj.getInt("sc") == 1);
                if(item.isChecked()) {
                    JSONObject faceImg = media.getJSONObject("f");
                    Attribute attr3 = new Attribute(item.getTitle(), variant);
                    attr3.setHint(faceImg.getString("url"));
                    attr3.setValue(faceImg.getString("md5"));
                    // Slot 3 is explicitly disabled here and slot 4 gets no setEnabled call, the
                    // reverse of parseVideoAds.
                    attr3.setEnabled(false);
                    item.putAttribute(3, attr3);
                    JSONArray note = faceImg.getJSONArray("cm");
                    for (int n = 0; n < note.length(); n++) {
                        String s = note.getString(n);
                        item.addNote(s, section.getType());
                    }

                    JSONObject newFaceImg = media.getJSONObject("nf");
                    Attribute attr4 = new Attribute(item.getTitle(), variant);
                    attr4.setHint(newFaceImg.getString("url"));
                    attr4.setValue(newFaceImg.getString("md5"));
                    item.putAttribute(4, attr4);

                    // Once "sc" is 1, "ce" and "cp" are required, and "pn", "an" and "p" are
                    // required only when isStateOne() is true.
                    item.setState(obj.getInt("ce"));
                    JSONObject propertyObj = obj.getJSONObject("cp");
                    item.setKey(propertyObj.getString("pu"));
                    if(item.isStateOne()) {
                        item.setHint(propertyObj.getString("pn"));
                        item.setValue(propertyObj.getString("an"));
                        item.setSummary(propertyObj.getString("p"));
                    }
                }

                item.updateMode();

                section.addItem(item);
            }
            return section;
        } catch (JSONException e) {
            // As in the other parsers, a JSONException discards the section and the method returns
            // null.
            AdLog.debug("parse AdInfo exception");
            e.printStackTrace();
        }
        return null;
    }
}
