/*
 * Holds a description and a list of operating-time entries, and carries them between Android
 * components as Parcelables. Each entry pairs a list of day names with a start/end time span.
 * getFormattedOperationTimes passes one shared map to every entry. Each entry appends its time
 * text under a key for each of its days, and the map is then joined into one "<br>"-separated
 * string. Every Parcel constructor reads its fields in the same order that the matching
 * writeToParcel writes them.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.shared.tools.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OperationTimes implements Parcelable {

  public static final Creator<OperationTimes> CREATOR = new Creator<OperationTimes>() {
    @Override
    public OperationTimes createFromParcel(Parcel source) {
      return new OperationTimes(source);
    }

    @Override
    public OperationTimes[] newArray(int size) {
      return new OperationTimes[size];
    }
  };
  private String description;
  /**
   * May be null until getOperationTime first creates an empty list.
   */
  private ArrayList<OperationTime> operationTime;

  OperationTimes() {
  }

  /**
   * Reads the description first and then the typed list, mirroring writeToParcel.
   */
  private OperationTimes(Parcel in) {
    this.description = in.readString();
    this.operationTime = in.createTypedArrayList(OperationTime.CREATOR);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getDescription() {
    return description;
  }

  /**
   * For example, one entry for Mon,Tue with start and end times plus a second entry for Mon gives
   * Mon the text " start1 end1 start2 end2" and Tue " start1 end1". An empty list produces just
   * "<br>".
   */
  public String getFormattedOperationTimes() {
    StringBuilder stringBuilder = new StringBuilder();
    HashMap<String, StringBuilder> stringBuilderMap = new HashMap<>();

    for (final OperationTime operationTime : getOperationTime()) {
      operationTime.appendDayInfo(stringBuilderMap);
    }

    stringBuilder.append("<br>");
    // HashMap iteration order is unspecified, so the days need not appear Monday to Sunday. Each
    // line is key, a space, then the value; because the value already begins with a space, two
    // spaces follow the key.
    for (Map.Entry<String, StringBuilder> entry : stringBuilderMap.entrySet()) {
      String key = entry.getKey();
      StringBuilder value = entry.getValue();

      stringBuilder.append(key + " " + value + "<br>");
    }

    return stringBuilder.toString();
  }

  /**
   * Never returns null, so loops and writeTypedList do not need a null check.
   */
  public ArrayList<OperationTime> getOperationTime() {
    if (operationTime == null) {
      operationTime = new ArrayList<>();
    }
    return operationTime;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getDescription());
    dest.writeTypedList(getOperationTime());
  }

  private static class OperationTime implements Parcelable {

    public static final Creator<OperationTime> CREATOR = new Creator<OperationTime>() {
      @Override
      public OperationTime createFromParcel(Parcel source) {
        return new OperationTime(source);
      }

      @Override
      public OperationTime[] newArray(int size) {
        return new OperationTime[size];
      }
    };
    private static final int INDEX_NOT_FOUND = -1;
    /**
     * Array positions 0 to 6 define the day order used by getDayIndex.
     */
    private static final String[] daysDef = new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    private SPGWeek week;
    private SPGTimeSpan timeSpan;

    private OperationTime(Parcel in) {
      this.week = in.readParcelable(SPGWeek.class.getClassLoader());
      this.timeSpan = in.readParcelable(SPGTimeSpan.class.getClassLoader());
    }

    /**
     * Does a case-insensitive linear search that returns the 0-based position; for example "wed"
     * gives 2, and "Monday" or null gives -1.
     */
    private int getDayIndex(String Day) {
      for (Integer i = 0; i < daysDef.length; i++) {
        if (daysDef[i].equalsIgnoreCase(Day))
          return i;
      }

      return INDEX_NOT_FOUND;
    }

    /**
     * Each present bound is prefixed with a space. Only a start gives " <start>", and neither
     * bound gives "". Callers must ensure timeSpan is non-null.
     */
    private String getStartToEndString() {
      StringBuilder str = new StringBuilder();

      if (timeSpan.start != null) {
        str.append(" " + DateUtils.formatTime(timeSpan.start));
      }

      if (timeSpan.end != null) {
        str.append(" " + DateUtils.formatTime(timeSpan.end));
      }

      return str.toString();
    }

    public void appendDayInfo(HashMap<String, StringBuilder> innerMap) {

      // An entry with no week or no time span adds nothing to the map.
      if (week != null && timeSpan != null) {
        String time = getStartToEndString();
        for (String dayName : week.getDays()) {
          int dayIndex = getDayIndex(dayName);
          // Day names not in daysDef are skipped silently.
          if (dayIndex != INDEX_NOT_FOUND) {
            // Converts to 1-based before DateUtils.getDayKey, so "Mon" becomes 1 and "Sun" becomes
            // 7.
            dayIndex += 1;
            String key = DateUtils.getDayKey(dayIndex);

            // When several entries share a day, their time texts are joined in list order under
            // one key.
            if (innerMap.containsKey(key)) {
              innerMap.get(key).append(time);
            } else {
              innerMap.put(key, new StringBuilder(time));
            }
          }
        }
      }

    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeParcelable(week, flags);
      dest.writeParcelable(timeSpan, flags);
    }

    /**
     * Either bound may be null; getStartToEndString omits a null bound.
     */
    private static class SPGTimeSpan implements Parcelable {

      public static final Creator<SPGTimeSpan> CREATOR = new Creator<SPGTimeSpan>() {
        @Override
        public SPGTimeSpan createFromParcel(Parcel source) {
          return new SPGTimeSpan(source);
        }

        @Override
        public SPGTimeSpan[] newArray(int size) {
          return new SPGTimeSpan[size];
        }
      };
      private String start;
      private String end;

      /**
       * Reads start then end, in the order writeToParcel writes them.
       */
      private SPGTimeSpan(Parcel in) {
        this.start = in.readString();
        this.end = in.readString();
      }

      @Override
      public int describeContents() {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start);
        dest.writeString(end);
      }
    }

    private static class SPGWeek implements Parcelable {

      public static final Creator<SPGWeek> CREATOR = new Creator<SPGWeek>() {
        @Override
        public SPGWeek createFromParcel(Parcel source) {
          return new SPGWeek(source);
        }

        @Override
        public SPGWeek[] newArray(int size) {
          return new SPGWeek[size];
        }
      };
      private ArrayList<String> day;

      private SPGWeek(Parcel in) {
        this.day = in.createStringArrayList();
      }

      @Override
      public int describeContents() {
        return 0;
      }

      /**
       * Creates the list on first access, so writeToParcel and appendDayInfo never receive null.
       */
      public ArrayList<String> getDays() {
        if (day == null) {
          day = new ArrayList<>();
        }
        return day;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(getDays());
      }
    }
  }
}
