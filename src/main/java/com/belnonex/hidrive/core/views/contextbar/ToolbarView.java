/*
 * Contract for a toolbar view that accepts a configuration strategy and a click listener for
 * toolbar items.
 */
package com.belnonex.hidrive.core.views.contextbar;

import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;

public interface ToolbarView {

    void setToolbarStrategy(ICABConfigurationStrategy toolbarStrategy);

    void setToolbarItemClickListener(ToolbarItemClickListener toolbarItemClickListener);
}
