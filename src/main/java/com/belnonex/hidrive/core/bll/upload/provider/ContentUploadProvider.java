/*
 * Describes content behind an Android Uri (name, size, modification time, existence and child
 * names) as an EntityUploadProvider. Most values come from querying the content resolver on the
 * Uri and reading one column of the first row. Each read opens and closes its own cursor, so
 * nothing is cached between calls. The name falls back from the display name to the DocumentFile
 * name to the last segment of the data column path, and then gets an extension from the MIME type
 * if it has none. Only isDirectory looks at the local file system, through a File built from the
 * Uri path.
 */
package com.belnonex.hidrive.core.bll.upload.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.belnonex.hidrive.core.bll.CantGetSizeException;
import com.belnonex.hidrive.core.utils.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class ContentUploadProvider implements EntityUploadProvider
{
	private Context context;
	private Uri uri;
	private File file;

	public ContentUploadProvider( Context context, Uri uri )
	{
		this.context = context;
		this.uri = uri;
		// Only isDirectory reads this field; it checks the local file system at the Uri's path,
		// not the content provider.
		this.file = new File( uri.getPath() );
	}

	@Override
	public String getName()
	{
		return getFileNameFromUri();
	}

	@Override
	public long getSize() throws CantGetSizeException
	{
		return getFileSizeFromUri();
	}

	@Override
	public long getLastModified()
	{
		// Columns the provider does not expose read as 0. A negative or zero DATE_TAKEN falls
		// through to the document's last-modified column. If that is also, say, -1, Math.max
		// returns 0, so the result is never negative.
		long lastModified = readLongFromColumn( MediaStore.Images.Media.DATE_TAKEN );
		if ( lastModified <= 0 )
		{
			lastModified = readLongFromColumn( DocumentsContract.Document.COLUMN_LAST_MODIFIED );
		}
		return Math.max( lastModified, 0 );
	}

	@Override
	public boolean isDirectory()
	{
		return this.file.isDirectory();
	}

	@Override
	public boolean exists()
	{
		// fromSingleUri can return null, and that counts as not existing.
		DocumentFile documentFile = DocumentFile.fromSingleUri( context, uri );
		return documentFile != null && documentFile.exists();
	}

	@Override
	public List<String> listFiles()
	{
		DocumentFile documentFile = null;
		try
		{
			// A Uri that fromTreeUri rejects raises IllegalArgumentException; catching it makes
			// such Uris list as empty rather than fail.
			documentFile = DocumentFile.fromTreeUri( context, uri );
		}
		catch ( IllegalArgumentException e )
		{
			e.printStackTrace();
		}
		if ( documentFile == null )
		{
			return Collections.emptyList();
		}
		return Stream.of( documentFile.listFiles() )
				 .map( new Function<DocumentFile, String>()
				 {
					 @Override
					 public String apply( DocumentFile documentFile )
					 {
						 return documentFile.getName();
					 }
				 } )
				 .collect( Collectors.<String>toList() );
	}


	private String getFileNameFromUri()
	{
		// An empty or null display name moves on to the next source in the chain below.
		String fileName = readStringFromColumn( OpenableColumns.DISPLAY_NAME );
		if ( TextUtils.isEmpty( fileName ) )
		{
			//depending on the URI different method is needed to get a file name
			DocumentFile fromSingleUri = DocumentFile.fromSingleUri( context, uri );
			fileName = fromSingleUri != null ? fromSingleUri.getName() : "";
		}
		if ( TextUtils.isEmpty( fileName ) )
		{
			//some providers expose the real file path in the data column
			String data = readStringFromColumn( MediaStore.MediaColumns.DATA );
			if ( !TextUtils.isEmpty( data ) && data.contains( File.separator ) )
			{
				fileName = new File( data ).getName();
			}
		}

		//names without extension get one derived from the MIME type
		if ( !TextUtils.isEmpty( fileName ) && FileUtils.extractFileExtension( fileName ).isEmpty() )
		{
			// For example, a name "photo" for a Uri of type image/jpeg becomes "photo.jpg"; with
			// no known type, the name stays "photo".
			fileName += getExtensionFromMimeType();
		}
		// fileName can still be null here when the DocumentFile name is null and no usable data
		// path exists.
		return fileName != null ? fileName : "";
	}

	private String getExtensionFromMimeType()
	{
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		// Returns "" both when the resolver reports no type and when MimeTypeMap has no extension
		// for it; otherwise the extension is prefixed with a dot.
		String type = context.getContentResolver().getType( uri );
		if ( type == null )
		{
			return "";
		}
		String extensionFromMimeType = mime.getExtensionFromMimeType( type );
		if ( extensionFromMimeType == null )
		{
			return "";
		}
		return "." + extensionFromMimeType;
	}

	private long getFileSizeFromUri() throws CantGetSizeException
	{
		long size = 0;
		// The query runs inside the try, so a failing query is also turned into
		// CantGetSizeException.
		try ( Cursor cursor = getCursor() )
		{
			if ( cursor != null )
			{
				// A missing cursor, an empty result or a missing SIZE column leaves the size at 0
				// rather than throwing.
				if ( cursor.moveToFirst() )
				{
					int sizeIndex = cursor.getColumnIndex( OpenableColumns.SIZE );
					if ( sizeIndex != -1 )
					{
						size = cursor.getLong( sizeIndex );
					}
				}
			}
		}
		catch ( Exception e )
		{
			throw new CantGetSizeException();
		}
		return size;
	}

	private long readLongFromColumn( String columnName )
	{
		long result = 0;
		try ( Cursor cursor = getCursor() )
		{
			if ( cursor != null )
			{
				// Errors are only printed; callers always get a number, 0 when the value cannot be
				// read.
				if ( cursor.moveToFirst() && cursor.getColumnIndex( columnName ) != -1 )
				{
					result = cursor.getLong( cursor.getColumnIndex( columnName ) );
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return result;
	}

	private String readStringFromColumn( String columnName )
	{
		String result = "";
		try ( Cursor cursor = getCursor() )
		{
			if ( cursor != null )
			{
				if ( cursor.moveToFirst() )
				{
					int columnIndex = cursor.getColumnIndex( columnName );
					if ( columnIndex != -1 )
					{
						// getString can return null for a null cell, so callers must handle null
						// as well as "".
						result = cursor.getString( columnIndex );
					}
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return result;
	}

	private Cursor getCursor()
	{
		// Queries every column with no selection; the caller owns the cursor and must close it,
		// which the readers above do through try-with-resources.
		return context.getContentResolver().query( uri, null, null, null, null );
	}

}
