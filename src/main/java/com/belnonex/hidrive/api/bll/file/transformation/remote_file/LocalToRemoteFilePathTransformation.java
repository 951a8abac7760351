/*
 * Maps an app-local path to a path under the current user's folder on the server. Both
 * constructors inject HidrivePathProvider through RoboGuice; the no-argument constructor takes its
 * context from AppContextWrapper.
 */
package com.belnonex.hidrive.api.bll.file.transformation.remote_file;

import android.content.Context;

import com.sellalin.zuzik.navigationview.file.PathUtils;
import com.google.inject.Inject;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class LocalToRemoteFilePathTransformation implements Transformation<String, String>
{
  @Inject
  private HidrivePathProvider pathProvider;

  public LocalToRemoteFilePathTransformation()
  {
    this(AppContextWrapper.create().getContext());
  }

  public LocalToRemoteFilePathTransformation(Context context)
  {
    final RoboInjector injector = RoboGuice.getInjector(context);
    injector.injectMembersWithoutViews(this);
  }

  /**
   * The user folder path is read on every call. ROOT maps to the user folder itself, and anything
   * else is appended. Example: with a user folder of /users/bob, /docs gives /users/bob/docs.
   */
  @Override
  public String transform(String localPath)
  {
    return localPath.equals(PathUtils.ROOT) ? pathProvider.getCurrentUserFolderPath() : pathProvider.getCurrentUserFolderPath() + localPath;
  }
}
