// Stand-in for the Adobe Mobile SDK's TargetRequestObject: one location (mbox) to ask the Target
// back end for, with its default content and the callback that gets the answer.
package com.adobe.mobile;

import java.util.Map;

public class TargetRequestObject {

    final String name;
    final String defaultContent;
    final Map<String, Object> profileParameters;
    final Map<String, Object> orderParameters;
    final Map<String, Object> mboxParameters;
    final Target.TargetCallback<String> callback;

    public TargetRequestObject(String name, String defaultContent, Map<String, Object> profileParameters,
                               Map<String, Object> orderParameters, Map<String, Object> mboxParameters,
                               Target.TargetCallback<String> callback) {
        this.name = name;
        this.defaultContent = defaultContent;
        this.profileParameters = profileParameters;
        this.orderParameters = orderParameters;
        this.mboxParameters = mboxParameters;
        this.callback = callback;
    }
}
