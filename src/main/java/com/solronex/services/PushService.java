/*
 * Subclasses the library push service without adding or changing any behaviour.
 */
package com.solronex.services;

public class PushService extends com.brarofen.satellite.push.PushService {

}
