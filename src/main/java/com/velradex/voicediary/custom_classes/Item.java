/*
 * Serializable record of one diary entry: date strings, title, message, an expression message, an
 * id, a sticker position, lists of image paths and of voice file paths and names, plus four spare
 * strings and four spare integers. Apart from clone and getShortMsg, its methods only get and set
 * fields.
 */
package com.velradex.voicediary.custom_classes;

import java.io.Serializable;
import java.util.ArrayList;

public class Item implements Serializable{

    /**
     * Fixed version id; changing it stops entries serialized under the old value from
     * deserializing.
     */
    private static final long serialVersionUID = 1L;
    private String date;
    private String title;
    private String message;
    /**
     * Spare fields are serialized with the entry but only their own accessors touch them.
     */
    private String spareString1;
    private String spareString2;
    private String spareString3;
    private String spareString4;
    private int spareInteger1;
    private int spareInteger2;
    private int spareInteger3;
    private int spareInteger4;
    private int uniqueItemId;
    private String date_with_month_numeric;
    /**
     * Each list stays null until set, and clone passes a null through unchanged.
     */
    private ArrayList<String> paths_list;
    private int sticker_position;
    private ArrayList<String> voice_list;
    private ArrayList<String> voice_nameList;
    private String expressionMessage;

    /**
     * Builds a new Item from the argument, not from this; spare strings and integers are not
     * copied and stay null and 0.
     */
    public Item clone(Item copyObject) {
        Item newObj = new Item();
        newObj.setDate(copyObject.date);
        newObj.setTitle(copyObject.title);
        newObj.setMessage(copyObject.message);
        newObj.setExpressionMessage(copyObject.expressionMessage);
        newObj.setUniqueItemId(copyObject.uniqueItemId);
        newObj.setDate_with_month_numeric(copyObject.date_with_month_numeric);
        newObj.setSticker_position(copyObject.sticker_position);
        // The lists go over by reference, so source and copy share them and a change to either
        // list shows in both.
        newObj.setPaths_list(copyObject.paths_list);
        newObj.setVoicePaths_list(copyObject.voice_list);
        newObj.setVoiceName_list(copyObject.voice_nameList);
        return newObj;
    }

    public String getDate() {
        return date;
    }

    public String getDate_with_month_numeric() {
        return date_with_month_numeric;
    }

    public String getExpressionMessage() {
        return expressionMessage;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<String> getPaths_list() {
        // Returns the stored list itself, so a caller that edits it changes this Item.
        return paths_list;
    }

    public String getShortMsg() {
        // message must be non-null. Over 30 characters yields the first 29, so a 40-character
        // message gives 29; 30 or fewer returns it whole.
        return message.length() > 30 ? message.substring(0, 29) : message;
    }

    public int getSpareInteger1() {
        return spareInteger1;
    }

    public int getSpareInteger2() {
        return spareInteger2;
    }

    public int getSpareInteger3() {
        return spareInteger3;
    }

    public int getSpareInteger4() {
        return spareInteger4;
    }

    public String getSpareString1() {
        return spareString1;
    }

    public String getSpareString2() {
        return spareString2;
    }

    public String getSpareString3() {
        return spareString3;
    }

    public String getSpareString4() {
        return spareString4;
    }

    public int getSticker_position() {
        return sticker_position;
    }

    public String getTitle() {
        return title;
    }

    public int getUniqueItemId() {
        return uniqueItemId;
    }

    public ArrayList<String> getVoiceName_list() {
        return voice_nameList;
    }

    public ArrayList<String> getVoicePaths_list() {
        return voice_list;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDate_with_month_numeric(String date_with_month_numeric) {
        this.date_with_month_numeric = date_with_month_numeric;
    }

    public void setExpressionMessage(String expressionMessage) {
        this.expressionMessage = expressionMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPaths_list(ArrayList<String> paths_list) {
        this.paths_list = paths_list;
    }

    public void setSpareInteger1(int value) {
        this.spareInteger1 = value;
    }

    public void setSpareInteger2(int value) {
        this.spareInteger2 = value;
    }

    public void setSpareInteger3(int value) {
        this.spareInteger3 = value;
    }

    public void setSpareInteger4(int value) {
        this.spareInteger4 = value;
    }

    public void setSpareString1(String str) {
        this.spareString1 = str;
    }

    public void setSpareString2(String str) {
        this.spareString2 = str;
    }

    public void setSpareString3(String str) {
        this.spareString3 = str;
    }

    public void setSpareString4(String str) {
        this.spareString4 = str;
    }

    public void setSticker_position(int sticker_position) {
        this.sticker_position = sticker_position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUniqueItemId(int uniqueItemId) {
        this.uniqueItemId = uniqueItemId;
    }

    public void setVoiceName_list(ArrayList<String> voice_nameList) {
        this.voice_nameList = voice_nameList;
    }

    public void setVoicePaths_list(ArrayList<String> voice_list) {
        this.voice_list = voice_list;
    }
}
