/*
 * Declares calls that apply a color scheme to a base fragment, either by scheme index or by color
 * resource id, plus a separate call for the navigation button color. The implementer decides what
 * isOptional and force do.
 */
package com.pelridor.mrt.ui.common;

public interface ColorSchemeController {

    void setMarriottColorScheme(MarriottBaseFragment fragment,
                                int colorSchemeIndex,
                                boolean isOptional,
                                boolean force);

    void setMarriottColorSchemeByResource(MarriottBaseFragment fragment,
                                          int colorResId,
                                          boolean isOptional,
                                          boolean force);

    void setMarriottNavigationButtonColor(MarriottBaseFragment fragment,
                                          int colorSchemeIndex);

}
