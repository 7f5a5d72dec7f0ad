/*
 * Supplies the base alarm service with a one-element checker list that holds the process-wide
 * active logger from ActiveLogExecutor.
 */
package com.brarofen.satellite.alarm;

import com.brarofen.satellite.log.ActiveLogExecutor;

import java.util.ArrayList;
import java.util.List;

public class AlarmService extends com.brarofen.base.services.AlarmService {
  @Override
  protected List<ScheduleChecker> initCheckerList() {
    List<ScheduleChecker> checkerList = new ArrayList<ScheduleChecker>();
    checkerList.add(ActiveLogExecutor.getActiveLogger());
    return checkerList;
  }
}
