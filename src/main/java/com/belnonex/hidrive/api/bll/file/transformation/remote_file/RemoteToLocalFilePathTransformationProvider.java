/*
 * Supplies the class, not an instance, of the remote-to-local user-folder path transformation.
 */
package com.belnonex.hidrive.api.bll.file.transformation.remote_file;

import com.belnonex.hidrive.core.interfaces.actions.Transformation;

public class RemoteToLocalFilePathTransformationProvider
{
  public Class<? extends Transformation<String, String>> get()
  {
    return RemoteToLocalFilePathTransformation.class;
  }
}
