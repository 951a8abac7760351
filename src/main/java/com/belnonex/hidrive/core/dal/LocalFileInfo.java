/*
 * Represents a file on the device through a java.io.File, reading name, paths, dates, size and
 * flags from the file system on every call. Children are listed by building fresh instances from
 * this path plus each child name. A selection flag is the only state kept besides the file.
 * Share-link, image info, id and decoded-name members return null, false or the plain name.
 */
package com.belnonex.hidrive.core.dal;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.ImageInfo;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.LocaleUtils;
import com.belnonex.hidrive.core.utils.hash.FileInfoUtil;

import java.io.File;
import java.util.ArrayList;

public class LocalFileInfo implements FileInfo
{

	private static final long serialVersionUID = -8868869115294053254L;

	private File file;
	private boolean selected = false;

	public LocalFileInfo( String path )
	{
		this.file = new File( path );
	}

	public File getFile()
	{

		return file;
	}

	public void setSelected( boolean selected )
	{

		this.selected = selected;
	}

	public boolean isSelected()
	{

		return this.selected;
	}

	@Override
	public int compareTo( FileInfo another )
	{

		// Directories sort before files; within each group, names compare case-insensitively with
		// the default locale, so folder "b" precedes file "a", and "Apple" precedes "banana".
		if ( isDirectory() && !another.isDirectory() )
		{
			return -1;
		}
		else if ( !isDirectory() && another.isDirectory() )
		{
			return 1;
		}

		return this.getName().toLowerCase( LocaleUtils.getDefault() ).compareTo( another.getName().toLowerCase( LocaleUtils.getDefault() ) );
	}

	public String getParentPath()
	{
		return file.getParent();
	}

	public boolean canSelected()
	{
		return true;
	}

	@Override
	public String getName()
	{

		return file.getName();
	}

	@Override
	public String getPath()
	{

		return file.getPath();
	}

	@Override
	public String getFullPath()
	{

		return file.getAbsolutePath();
	}

	@Override
	public boolean isDirectory()
	{

		return file.isDirectory();
	}

	@Override
	public long getLastModified()
	{

		return file.lastModified();
	}

	@Override
	public long getCreationTime()
	{

		// File offers no creation time, so the last-modified time stands in for it.
		return file.lastModified();
	}

	@Override
	public long getContentLength()
	{

		return file.length();
	}

	@Override
	public boolean isHidden()
	{

		return file.isHidden();
	}

	@Override
	public boolean isReadable()
	{

		return file.canRead();
	}

	@Override
	public boolean isWritable()
	{

		return file.canWrite();
	}

	@Override
	public boolean isEqual( FileInfo other )
	{

		// Two entries match only if both their path strings and their byte lengths match, so the
		// same path with a changed size is not equal.
		return this.file.getPath().equals( other.getPath() ) && this.file.length() == other.getContentLength();
	}

	@Override
	public boolean equals( Object o )
	{

		// Other types fall back to identity comparison.
		if ( o instanceof LocalFileInfo )
		{
			return isEqual( ( (LocalFileInfo) o ) );
		}

		return super.equals( o );
	}

	@Override
	public int hashCode()
	{

		final int prime = 31;
		int result = 7;
		// The hash uses only the file, which agrees with equals because equal instances share a
		// path.
		result = prime * result + ( ( file == null ) ? 0 : file.hashCode() );
		return result;
	}

	@Override
	public ArrayList<FileInfo> getChilds()
	{

		String[] childStrings = this.file.list();
		// list() returns null for non-directories or unreadable folders, giving an empty list.
		if ( childStrings == null )
		{
			return new ArrayList<>();
		}
		ArrayList<FileInfo> childFiles = new ArrayList<>();
		for ( String childString : childStrings )
		{
			// New instances start unselected, whatever the parent's selection.
			childFiles.add( new LocalFileInfo( FileUtils.correctPath( getPath() ) + childString ) );
		}

		return childFiles;
	}

	@Override
	public int getChildsCount( boolean forceCalcFolderSize )
	{

		// The flag has no effect here; the result counts direct entries only, and it is 0 when
		// listing fails.
		if ( file != null && file.list() != null )
		{
			return file.list().length;
		}
		return 0;
	}

	@Override
	public int getMembersCount()
	{
		return getChildsCount( true );
	}

	@Override
	public FileInfo copy()
	{

		// The copy keeps the path but not the selection flag.
		return new LocalFileInfo( this.getPath() );
	}

	@Override
	public String getDecodedName()
	{
		return this.getName();
	}

	@Override
	public void addSharelink( ShareLinkEntity shareLink )
	{

	}

	@Override
	public ArrayList<ShareLinkEntity> getShares()
	{
		return null;
	}

	@Override
	public boolean hasDecodedName()
	{
		return false;
	}

	@Override
	public String getShareLinkId()
	{
		return null;
	}

	@Override
	public ImageInfo getImageInfo()
	{
		return null;
	}

	@Override
	public String getId()
	{
		return null;
	}

	@Override
	public void deleteSharelinkById( String id )
	{

	}

	@Override
	public boolean hasSharedLink()
	{
		return false;
	}

	@Override
	public boolean isTeamfolder()
	{
		return false;
	}

	@Override
	public boolean hasImageInfo()
	{
		return false;
	}

	@Override
	public String getMHash()
	{
		return FileInfoUtil.mHash( this );
	}
}
