/*
 * Callback that receives permission names together with an int array of grants.
 */
package de.belnonex.backupsdk.App;

public interface IAccessCompletion {
  void complete(String[] permissions, int[] grants);
}
