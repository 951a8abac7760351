/*
 * Passes each deny or allow call on to every wrapped DeviceSleep, one by one, in the order they
 * were given.
 */
package com.belnonex.hidrive.core.device_sleep;

import java.util.Arrays;
import java.util.List;

public class CompositeDeviceSleep implements DeviceSleep {

    private final List<DeviceSleep> controllers;

    public CompositeDeviceSleep(DeviceSleep... controllers) {
        // Arrays.asList wraps the passed array without copying it, giving a fixed-size list; with
        // no arguments both calls do nothing.
        this.controllers = Arrays.asList(controllers);
    }

    @Override
    public void deny() {
        for (DeviceSleep controller :
                controllers) {
            controller.deny();
        }
    }

    @Override
    public void allow() {
        for (DeviceSleep controller :
                controllers) {
            controller.allow();
        }
    }
}
