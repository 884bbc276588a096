/*
 * Parses the securityQuestion array of a lookup response into a map keyed by question id, so any
 * question can be fetched by its id.
 */
package com.draneria.shared.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityQuestionsLookupResponseData {

  public static final String SECURITY_QUESTION = "securityQuestion";
  private Map<Integer, SecurityQuestion> securityQuestionMap;

  public SecurityQuestionsLookupResponseData(JSONObject json) throws JSONException {
    securityQuestionMap = new HashMap<>();
    JSONArray securityQuestionArray = json.getJSONArray(SECURITY_QUESTION);
    // A later entry with the same id replaces an earlier one; a missing array or malformed entry
    // throws JSONException here.
    for (int i = 0; i < securityQuestionArray.length(); i++) {
      SecurityQuestion securityQuestion = new SecurityQuestion(securityQuestionArray.getJSONObject(i));
      securityQuestionMap.put(securityQuestion.getQuestionId(), securityQuestion);
    }
  }

  public SecurityQuestion getSecurityQuestion(Integer questionId) {
    return securityQuestionMap.get(questionId);
  }

  public Map<Integer, SecurityQuestion> getSecurityQuestionMap() {
    return securityQuestionMap;
  }
}
