/*
 * Exposes com.solronex.services.PushService under this package and adds no behaviour.
 */
package com.solronex.service;

public class PushService extends com.solronex.services.PushService {
}
