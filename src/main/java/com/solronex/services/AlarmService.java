/*
 * Subclasses the library alarm service without adding or changing any behaviour.
 */
package com.solronex.services;

public class AlarmService extends com.brarofen.satellite.alarm.AlarmService{

}
