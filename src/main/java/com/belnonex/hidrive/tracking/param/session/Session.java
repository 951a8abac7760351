/*
 * Read-only view of a tracking session: its parameters and owning user.
 */
package com.belnonex.hidrive.tracking.param.session;

import java.util.List;

public interface Session {

    List<SessionParameter> getSessionParameters();

    String getUserId();

}
