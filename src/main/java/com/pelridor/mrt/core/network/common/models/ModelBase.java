/*
 * Declares no members and inherits everything from BaseModel.
 */
package com.pelridor.mrt.core.network.common.models;

import com.pelridor.mrt.core.network.BaseModel;

public class ModelBase extends BaseModel {
}
