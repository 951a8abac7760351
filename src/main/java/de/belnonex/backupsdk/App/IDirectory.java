/*
 * Directory listing that exposes its entries as an array of IMember values.
 */
package de.belnonex.backupsdk.App;

public interface IDirectory {
  IMember[] getMembers();
}
