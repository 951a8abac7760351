package com.belnonex.hidrive.core.message.snack_bar;

import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.Message;

/**
 * A message whose text, duration and action can change while it is shown.
 */
public interface UpdatableMessage extends Message {

    boolean isShown();

    void updateMessage(String text);

    void updateDuration(Duration duration);

    void updateAction(String actionText, Action action);
}
