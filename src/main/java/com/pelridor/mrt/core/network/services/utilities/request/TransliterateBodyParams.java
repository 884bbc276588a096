/*
 * Builds the request body for a transliteration call, which Gson turns into JSON under the keys
 * words, sourceLanguage and targetLanguage. Callers fill it through the setters before the request
 * is sent.
 */
package com.pelridor.mrt.core.network.services.utilities.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import java.util.ArrayList;
import java.util.List;

/**
 * The body of a transliteration: the words and the languages from and to.
 */
public class TransliterateBodyParams extends BaseModel {

    @SerializedName("words")
    private List<Object> words = new ArrayList<>();
    @SerializedName("sourceLanguage")
    private String sourceLanguage;
    @SerializedName("targetLanguage")
    private String targetLanguage;

    public TransliterateBodyParams() {
    }

    public List<Object> getWords() {
        return words;
    }

    /**
     * Replaces the list object; null here would drop the empty default.
     */
    public void setWords(List<Object> words) {
        this.words = words;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

}
