/*
 * Builds a read-only security question from a JSON object: the id and text keys are required,
 * while language, group, display order and the grandfathered flag are optional and set only in the
 * constructor.
 */
package com.draneria.shared.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityQuestion {

  /**
   * Lists the id and text key names; it can refer to the constants declared below because
   * compile-time String constants are inlined.
   */
  public static final String[] sManglerWhitelistedJsonKeys = new String[]{
      SecurityQuestion.JSON_QUESTION_ID,
      SecurityQuestion.JSON_QUESTION_TEXT
  };
  private static final String JSON_QUESTION_ID = "questionId";
  private static final String JSON_QUESTION_TEXT = "questionText";
  private static final String JSON_LANGUAGE_CODE = "languageCode";
  private static final String JSON_GROUP_CODE = "groupCode";
  private static final String JSON_DISPLAY_ORDER = "displayOrder";
  private static final String JSON_GRANDFATHERED = "grandfathered";

  private Integer questionId;
  private String questionText;
  private String languageCode;
  private String groupCode;
  private Integer displayOrder;
  private boolean grandfathered;

  public SecurityQuestion(JSONObject json) throws JSONException {
    // A null object leaves every field unset, so the Integer and String getters return null and
    // getGrandfathered returns false.
    if (json != null) {
      // getInt and getString throw JSONException when the key is missing, so a question without an
      // id or text fails the whole parse.
      questionId = json.getInt(JSON_QUESTION_ID);
      questionText = json.getString(JSON_QUESTION_TEXT);
      languageCode = json.has(JSON_LANGUAGE_CODE) ? json.getString(JSON_LANGUAGE_CODE) : null;
      groupCode = json.has(JSON_GROUP_CODE) ? json.getString(JSON_GROUP_CODE) : null;
      displayOrder = json.has(JSON_DISPLAY_ORDER) ? json.getInt(JSON_DISPLAY_ORDER) : null;
      grandfathered = json.optBoolean(JSON_GRANDFATHERED);

    }
  }

  public Integer getDisplayOrder() {
    return displayOrder;
  }

  public boolean getGrandfathered() {
    return grandfathered;
  }

  public String getGroupCode() {
    return groupCode;
  }

  public String getLanguageCode() {
    return languageCode;
  }

  public Integer getQuestionId() {
    return questionId;
  }

  public String getQuestionText() {
    return questionText;
  }
}
