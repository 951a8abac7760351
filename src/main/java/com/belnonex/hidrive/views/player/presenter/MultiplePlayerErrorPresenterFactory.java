/*
 * Builds the error presenter for the multiple-file player, wiring the injected player model to a
 * chain that turns player exceptions into messages. The message provider feeds an
 * ExceptionToMessageTransformation, which is wrapped by the HiDrive-specific transformation, and
 * each create call returns a fresh presenter over the same model.
 */
package com.belnonex.hidrive.views.player.presenter;

import android.content.Context;
import android.content.ContextWrapper;

import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.sellalin.zuzik.multipleplayermvp.presenter.MultiplePlayerErrorPresenter;
import com.sellalin.zuzik.player.transformation.ExceptionToMessageTransformation;
import com.google.inject.Inject;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.player.HidrivePlayerExceptionToMessageTransformation;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.belnonex.hidrive.views.player.message.HiDrivePlayerExceptionMessageProvider;

public class MultiplePlayerErrorPresenterFactory {

    private final Context context;
    private final MultiplePlayer.Model<FileInfo, PlayerMode.Mode> playerModel;

    @Inject
    public MultiplePlayerErrorPresenterFactory(
            Context context,
            MultiplePlayer.Model<FileInfo, PlayerMode.Mode> playerModel
    ){
        // Holds the application context rather than whatever context was injected, for example an
        // activity, so presenters made later do not keep that caller alive.
        this.context = new ContextWrapper(context).getApplicationContext();
        this.playerModel = playerModel;
    }
    
    public MultiplePlayer.ErrorPresenter<FileInfo> create(){
        return new MultiplePlayerErrorPresenter<>(
                playerModel,
                new HidrivePlayerExceptionToMessageTransformation(
                        context,
                        new ExceptionToMessageTransformation(new HiDrivePlayerExceptionMessageProvider(context))
                )
        );
    }
    
}
