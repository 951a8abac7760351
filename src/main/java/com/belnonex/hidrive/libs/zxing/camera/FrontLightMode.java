package com.belnonex.hidrive.libs.zxing.camera;

/**
 * Whether the camera's torch is on while scanning: always, never, or when the ambient light is low.
 */
public enum FrontLightMode {
    ON,
    AUTO,
    OFF
}
