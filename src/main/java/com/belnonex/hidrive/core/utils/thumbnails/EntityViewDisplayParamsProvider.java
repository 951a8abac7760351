/*
 * A contract for any object that can return an EntityViewDisplayParams instance when asked.
 */
package com.belnonex.hidrive.core.utils.thumbnails;

import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;

public interface EntityViewDisplayParamsProvider {
    EntityViewDisplayParams getEntityViewDisplayParams();
}
