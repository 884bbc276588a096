/*
 * Models one service item from a property's list as Gson parses it. It has a fixed description
 * field for each of several languages, plus a category map of strings keyed by names such as
 * "code" and "description_" followed by a language code. getCategoryDesc picks the category text
 * from the map by language. getDescriptionInDefaultLocale picks one of the item's own description
 * fields.
 */
package com.pelridor.mrt.core.network.services.service_request.request;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a single request out of a list of mobile requests from a property.
 */
public class RitzMobileRequestItem {

    /**
     * Locale has no constant for Spanish, so the code "es" is spelled out here.
     */
    private final static String LANGUAGE_SPANISH = "es";

    @SerializedName("id")
    private String id;

    /**
     * Must be present for getCategoryCode and getCategoryDesc to work; those read it without a
     * null check.
     */
    @SerializedName("category")
    private HashMap<String, String> categoryMap;

    @SerializedName("itemID")
    private String itemID;

    @SerializedName("description")
    private String description;

    @SerializedName("description_de")
    private String descriptionDe;

    @SerializedName("description_es")
    private String descriptionEs;

    @SerializedName("description_fr")
    private String descriptionFr;

    @SerializedName("description_zh")
    private String descriptionZh;

    @SerializedName("description_ja")
    private String descriptionJa;

    @SerializedName("dueDateAllowed")
    private boolean dueDateAllowed;

    @SerializedName("inStayOnly")
    private boolean inStayOnly;

    @SerializedName("minCount")
    private int minCount;

    @SerializedName("maxCount")
    private int maxCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns null when the map has no "code" entry.
     */
    public String getCategoryCode() {
        return categoryMap.get("code");
    }

    /**
     * Null or blank language returns the empty string. Chinese, Japanese and Korean read their
     * fixed keys with no fallback. Any other language, such as "IT", is lowercased to
     * "description_it", and if that key is missing the plain "description" entry is used.
     */
    public String getCategoryDesc(String language) {
        String desc = "";
        if (language != null && !language.trim().isEmpty()) {
            String lang = language.toLowerCase();
            if (StringUtils.equalsIgnoreCase(lang, Locale.CHINA.getLanguage()) ||
                    StringUtils.equalsIgnoreCase(lang, Locale.SIMPLIFIED_CHINESE.getLanguage()) ||
                    StringUtils.equalsIgnoreCase(lang, Locale.TRADITIONAL_CHINESE.getLanguage())) {
                desc = categoryMap.get("description_zh");
            } else if (StringUtils.equalsIgnoreCase(lang, Locale.JAPANESE.getLanguage())) {
                desc = categoryMap.get("description_ja");
            } else if (StringUtils.equalsIgnoreCase(lang, Locale.KOREAN.getLanguage())) {
                desc = categoryMap.get("description_ko");
            } else {
                desc = categoryMap.get("description_" + lang.toLowerCase());
                if (desc == null) {
                    desc = categoryMap.get("description");
                }
            }
        }
        return desc;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Matches case-insensitively on language codes; GERMANY and GERMAN both give "de", and the
     * three Chinese locales all give "zh". A null or unmatched code, such as "it", returns the
     * plain description. Korean has no field here.
     */
    public String getDescriptionInDefaultLocale(String lang) {
        String desc;
        if (StringUtils.equalsIgnoreCase(lang, Locale.GERMAN.getLanguage()) ||
                StringUtils.equalsIgnoreCase(lang, Locale.GERMANY.getLanguage())) {
            desc = descriptionDe;
        } else if (StringUtils.equalsIgnoreCase(lang, LANGUAGE_SPANISH)) {
            desc = descriptionEs;
        }else  if (StringUtils.equalsIgnoreCase(lang, Locale.FRANCE.getLanguage()) ||
                StringUtils.equalsIgnoreCase(lang, Locale.FRENCH.getLanguage())) {
            desc = descriptionFr;
        }else  if (StringUtils.equalsIgnoreCase(lang, Locale.CHINA.getLanguage()) ||
                StringUtils.equalsIgnoreCase(lang, Locale.SIMPLIFIED_CHINESE.getLanguage()) ||
                StringUtils.equalsIgnoreCase(lang, Locale.TRADITIONAL_CHINESE.getLanguage())) {
            desc = descriptionZh;
        }else  if (StringUtils.equalsIgnoreCase(lang, Locale.JAPANESE.getLanguage())) {
            desc = descriptionJa;
        } else {
            desc = description;
        }
        return desc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDueDateAllowed() {
        return dueDateAllowed;
    }

    public void setDueDateAllowed(boolean dueDateAllowed) {
        this.dueDateAllowed = dueDateAllowed;
    }

    public boolean isInStayOnly() {
        return inStayOnly;
    }

    public void setInStayOnly(boolean inStayOnly) {
        this.inStayOnly = inStayOnly;
    }

    public int getMinCount() {
        return minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }
}
