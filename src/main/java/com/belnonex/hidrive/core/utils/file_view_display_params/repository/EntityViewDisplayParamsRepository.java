package com.belnonex.hidrive.core.utils.file_view_display_params.repository;

import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;

/**
 * Keeps the display params of one kind of file list.
 */
public interface EntityViewDisplayParamsRepository {

    void save(EntityViewDisplayParams params);

    EntityViewDisplayParams load();

    void clear();
}
