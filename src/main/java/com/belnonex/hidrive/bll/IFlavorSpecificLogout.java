/*
 * Extra logout step that LogOut runs after its shared teardown and the welcome-screen launch.
 */
package com.belnonex.hidrive.bll;

public interface IFlavorSpecificLogout {
    void logout();
}
