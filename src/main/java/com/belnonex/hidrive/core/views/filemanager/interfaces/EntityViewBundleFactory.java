/*
 * Supplies an EntityViewDisplayBundle each time create is called.
 */
package com.belnonex.hidrive.core.views.filemanager.interfaces;

import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;

public interface EntityViewBundleFactory {

    EntityViewDisplayBundle create();
}
