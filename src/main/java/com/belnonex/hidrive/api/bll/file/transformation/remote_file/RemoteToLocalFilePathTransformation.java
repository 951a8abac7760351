/*
 * Reverses the user-folder mapping: it strips the current user's folder path from a server path to
 * get an app-local path. HidrivePathProvider is injected by RoboGuice in the constructor, using
 * the context from AppContextWrapper.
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

public class RemoteToLocalFilePathTransformation implements Transformation<String, String>
{

  @Inject
  private HidrivePathProvider pathProvider;

  public RemoteToLocalFilePathTransformation()
  {
    final Context context = AppContextWrapper.create().getContext();
    final RoboInjector injector = RoboGuice.getInjector(context);
    injector.injectMembersWithoutViews(this);
  }

  @Override
  public String transform(String remotePath)
  {
    // The exact user folder becomes ROOT. Otherwise the first match of the folder path is removed,
    // and ROOT is prepended unless the rest already starts with it. Example: with a user folder of
    // /users/bob, /users/bob/docs gives /docs.
    final String currentUserPath = pathProvider.getCurrentUserFolderPath();
    String localPath = remotePath.equals(currentUserPath) ? PathUtils.ROOT : remotePath.replaceFirst(currentUserPath, "");
    return localPath.startsWith(PathUtils.ROOT) ? localPath : PathUtils.ROOT + localPath;
  }


}
