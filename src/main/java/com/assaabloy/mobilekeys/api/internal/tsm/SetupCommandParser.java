package com.assaabloy.mobilekeys.api.internal.tsm;

import com.assaabloy.mobilekeys.endpointApi.dto.Personalize;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.RunCdmSession;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommandType;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * This class detects the type of setup command from the json contents and parses
 * it to the
 * corresponding class.
 */
class SetupCommandParser {

  /**
   * Every setup command JSON must contain this field, naming a SetupCommandType constant exactly.
   */
  private static final String COMMAND_TYPE_FIELD = "commandType";

  /**
   * A mapping of which setup command type corresponds to which command class.
   */
  private static Map<SetupCommandType, Class<? extends SetupCommand>> commandRegistry =
      new HashMap<SetupCommandType, Class<? extends SetupCommand>>();

  static {
    // The registry is filled once when the class loads and never changed afterwards. Each new
    // command type needs an entry here.
    commandRegistry.put(SetupCommandType.PERSONALIZE, Personalize.class);
    commandRegistry.put(SetupCommandType.CDM, RunCdmSession.class);
    commandRegistry.put(SetupCommandType.POLL, PollForMoreData.class);
  }

  /**
   * Determines the type of setup command from the contents of the json.
   *
   * @param json the json to derive the setup command type from
   * @return the corresponding SetupCommandType
   */
  private SetupCommandType getSetupCommandType(String json) {
    // The JSON is parsed twice: once here to read the type, then again by Gson into the concrete
    // class.
    JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
    // A missing field causes a NullPointerException, and an unknown name causes an
    // IllegalArgumentException from valueOf.
    return SetupCommandType.valueOf(jsonObject.get(COMMAND_TYPE_FIELD).getAsString());
  }

  public SetupCommand parse(String json) {
    SetupCommandType commandType = getSetupCommandType(json);
    Class<? extends SetupCommand> clazz = commandRegistry.get(commandType);
    // This is reached for enum types that have no registry entry.
    if (clazz == null) {
      throw new IllegalArgumentException("Command type not mapped to a setup command class: " +
              commandType);
    }
    return new Gson().fromJson(json, clazz);
  }
}
