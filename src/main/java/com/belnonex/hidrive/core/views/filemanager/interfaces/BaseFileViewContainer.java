/*
 * Receives a click on an entity of type T along with the display parameters in effect.
 */
package com.belnonex.hidrive.core.views.filemanager.interfaces;

import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;

public interface BaseFileViewContainer<T> {

	void onFileClicked(T entity, EntityViewDisplayParams displayParams);

}
