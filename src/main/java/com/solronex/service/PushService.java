package com.solronex.service;

public class PushService extends com.brarofen.satellite.push.PushService {
}
