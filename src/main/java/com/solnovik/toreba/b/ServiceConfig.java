package com.solnovik.toreba.b;

/**
 * The machine's settings that the play screen reads from CraneApi.
 */
public class ServiceConfig {
    /**
     * The camera the service-state socket reports as on.
     */
    public int cameraEnable;
}
