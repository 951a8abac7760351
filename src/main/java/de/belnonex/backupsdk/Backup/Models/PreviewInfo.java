/*
 * Holds four item counts for a preview (new, deleted, old and all items), and treats two previews
 * as equal only when every one of the four counts matches.
 */
package de.belnonex.backupsdk.Backup.Models;

public class PreviewInfo {

	public int newItems;
	public int deletedItems;
	public int oldItems;
    public int allItems;
	
	public PreviewInfo(int newItems, int deletedItems, int oldItems, int allItems)
	{
		this.newItems = newItems;
		this.deletedItems = deletedItems;
		this.oldItems = oldItems;
        this.allItems = allItems;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof PreviewInfo){
			PreviewInfo info = (PreviewInfo)o;
            return (newItems == info.newItems && deletedItems == info.deletedItems && oldItems == info.oldItems && allItems == info.allItems);
		}
		
		return false;
	}
}
