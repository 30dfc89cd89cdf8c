/*
 * Converts Room column values that are not plain types to and from text: lists of media objects
 * and reader sections become JSON arrays, content options become one JSON object, and the download
 * state becomes its enum constant name. Each from/to pair must use the same key names, because
 * each to-method reads back exactly the keys its from-method wrote. A JSON or enum parse failure
 * is printed and yields null, so a corrupt column reads as an absent value and does not throw.
 */
package com.sollario.reader_sdk.component.object.db;

import androidx.room.TypeConverter;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.ReaderSection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Room columns that are not plain values, stored as JSON text (the download state as its name).
 * Null stays null both ways.
 */
public class PSConverters {

    @TypeConverter
    public static String fromMediaObjects(List<MediaObject> mediaObjects) {
        if (mediaObjects == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray();
            for (MediaObject mediaObject : mediaObjects) {
                JSONObject obj = new JSONObject();
                // org.json's put with a null value removes the key, so a null id, type or url is
                // left out of the text and comes back as null through getString.
                obj.put("id", mediaObject.getId());
                obj.put("type", mediaObject.getType());
                obj.put("url", mediaObject.getUrl());
                array.put(obj);
            }
            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @TypeConverter
    public static List<MediaObject> toMediaObjects(String json) {
        if (json == null) {
            return null;
        }
        try {
            // Malformed text throws JSONException here or in getJSONObject, and the whole list
            // then becomes null, never a partial list.
            JSONArray array = new JSONArray(json);
            List<MediaObject> mediaObjects = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                MediaObject mediaObject = new MediaObject();
                mediaObject.setId(getString(obj, "id"));
                mediaObject.setType(getString(obj, "type"));
                mediaObject.setUrl(getString(obj, "url"));
                mediaObjects.add(mediaObject);
            }
            return mediaObjects;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @TypeConverter
    public static String fromSections(List<ReaderSection> sections) {
        if (sections == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray();
            for (ReaderSection section : sections) {
                JSONObject obj = new JSONObject();
                obj.put("name", section.name);
                obj.put("startPage", section.startPage);
                obj.put("target", section.target);
                array.put(obj);
            }
            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @TypeConverter
    public static List<ReaderSection> toSections(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<ReaderSection> sections = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ReaderSection section = new ReaderSection();
                section.name = getString(obj, "name");
                // optInt gives 0 when startPage is missing or not a number.
                section.startPage = obj.optInt("startPage");
                section.target = getString(obj, "target");
                sections.add(section);
            }
            return sections;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @TypeConverter
    public static String fromContentOptions(ContentOptions options) {
        if (options == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("layoutId", options.layoutId);
            obj.put("pageNum", options.pageNum);
            obj.put("pageType", options.pageType);
            obj.put("uniqueId", options.uniqueId);
            obj.put("downloadTitle", options.downloadTitle);
            obj.put("date", options.date);
            obj.put("addToBackStack", options.addToBackStack);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @TypeConverter
    public static ContentOptions toContentOptions(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            ContentOptions options = new ContentOptions();
            // A missing layoutId reads back as 0.
            options.layoutId = obj.optInt("layoutId");
            // A missing pageNum reads back as -1. PSEditionReader.openCollection turns that into
            // the first page: max(-1, 1) - 1 = 0.
            options.pageNum = obj.optInt("pageNum", -1);
            options.pageType = getString(obj, "pageType");
            options.uniqueId = getString(obj, "uniqueId");
            options.downloadTitle = getString(obj, "downloadTitle");
            options.date = getString(obj, "date");
            // A missing addToBackStack reads back as false.
            options.addToBackStack = obj.optBoolean("addToBackStack");
            return options;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @TypeConverter
    public static String fromDownloadState(PSEditionManager.PSDownloadState state) {
        // Rows hold the constant's name, so renaming a constant makes older rows fail the valueOf
        // below and read back as null.
        return state != null ? state.name() : null;
    }

    @TypeConverter
    public static PSEditionManager.PSDownloadState toDownloadState(String name) {
        if (name == null) {
            return null;
        }
        try {
            // valueOf throws IllegalArgumentException for a name with no matching constant, which
            // is caught and turned into null.
            return PSEditionManager.PSDownloadState.valueOf(name);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A missing or null value gives null (org.json's optString would give "" or "null").
     */
    private static String getString(JSONObject obj, String name) throws JSONException {
        return obj.isNull(name) ? null : obj.getString(name);
    }
}
