/*
 * Contract for building the Intent that carries out a file operation on a downloaded file, and the
 * error text shown when it fails.
 */
package com.belnonex.hidrive.bll;

import android.content.Context;
import android.content.Intent;

import com.belnonex.hidrive.core.base.BaseUtils;

import java.io.File;

public interface OpenFileOperationIntentFactory {

    Intent getIntentByOperationType(Context context, BaseUtils.FileOperation fileOperationType, File downloadedFile);

    String getErrorResourceIdByOperationType(Context context, BaseUtils.FileOperation fileOperationType);

}
