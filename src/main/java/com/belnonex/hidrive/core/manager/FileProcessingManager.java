/*
 * Classifies files by extension for the viewers the app offers and builds Android intents for
 * handing files to other apps. Each content check runs an extension or name through one of the
 * shared predicate instances; FileInfo overloads lowercase the extension with the default locale
 * first, while String overloads differ in what they pass in. Intent helpers use MimeTypeMap to
 * turn an extension into a MIME type and PackageManager to list activities that can handle the
 * resulting intent. No state is kept beyond the predicate instances.
 */
package com.belnonex.hidrive.core.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.predicate.AllowedAudioFormatPredicate;
import com.belnonex.hidrive.core.manager.predicate.AllowedChromecastMediaFormatPredicate;
import com.belnonex.hidrive.core.manager.predicate.AllowedVideoFormatPredicate;
import com.belnonex.hidrive.core.manager.predicate.AllowedTextFormatPredicate;
import com.belnonex.hidrive.core.manager.predicate.AllowedWebPageFormatPredicate;
import com.belnonex.hidrive.core.manager.predicate.AllowedWebViewFormatPredicate;
import com.belnonex.hidrive.core.manager.predicate.ExtendedImageFormatPredicate;
import com.belnonex.hidrive.core.manager.predicate.NativeImageFormatPredicate;
import com.belnonex.hidrive.core.manager.predicate.PdfFormatPredicate;
import com.belnonex.hidrive.core.manager.predicate.VideoFormatPredicate;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.LocaleUtils;

import java.io.File;
import java.util.List;

public class FileProcessingManager {

	/**
	 * These predicate instances are created once and shared by all calls; the web page predicate
	 * is instead built anew on each call.
	 */
	private static NativeImageFormatPredicate nativeImageFormatPredicate = new NativeImageFormatPredicate();
	private static ExtendedImageFormatPredicate extendedImageFormatPredicate = new ExtendedImageFormatPredicate();
	private static PdfFormatPredicate pdfFormatPredicate = new PdfFormatPredicate();
	private static AllowedAudioFormatPredicate allowedAudioFormatPredicate = new AllowedAudioFormatPredicate();
	private static AllowedVideoFormatPredicate allowedStreamedVideoFormatPredicate = new AllowedVideoFormatPredicate();
	private static AllowedChromecastMediaFormatPredicate allowedChromecastMediaFormatPredicate = new AllowedChromecastMediaFormatPredicate();
	private static AllowedWebViewFormatPredicate allowedWebViewFormatPredicate = new AllowedWebViewFormatPredicate();
	private static AllowedTextFormatPredicate allowedTextFormatPredicate = new AllowedTextFormatPredicate();
	private static VideoFormatPredicate videoFormatPredicate = new VideoFormatPredicate();

    public static boolean canBeOpenedInWebViewInternally(FileInfo fileInfo) {
        // Uses FileUtils.getExtension without the lowercasing done by the private getExtension
        // helper, so the predicate receives the extension in its original case.
        return allowedWebViewFormatPredicate.satisfied(FileUtils.getExtension(fileInfo));
    }

    public static boolean canBeOpenedInWebViewInternally(String currentFileName) {
        return allowedWebViewFormatPredicate.satisfied(FileUtils.extractFileExtension(currentFileName));
    }

    public static boolean isTextContent(FileInfo file) {
        return allowedTextFormatPredicate.satisfied(getExtension(file));
    }

    public static boolean isVideoContent(FileInfo file) {
        final String ext = getExtension(file);
        // A file counts as video if it matches either the general video list or the streamable
        // one, so a file matching only the streaming list is still reported as video.
        return videoFormatPredicate.satisfied(ext) || allowedStreamedVideoFormatPredicate.satisfied(ext);
	}

	public static boolean isImageContent(FileInfo file) {
		final String ext = getExtension(file);
		return nativeImageFormatPredicate.satisfied(ext) || extendedImageFormatPredicate.satisfied(ext);
	}

	public static boolean isImageContent(String fileName) {
		// The whole lowercased file name, not an extracted extension, is passed to the predicates;
		// the other String image checks below do the same.
		final String fileNameLowerCase = fileName.toLowerCase(LocaleUtils.getDefault());
		return nativeImageFormatPredicate.satisfied(fileNameLowerCase) || extendedImageFormatPredicate.satisfied(fileNameLowerCase);
	}

    public static boolean isNativeTypeImageContent(FileInfo file) {
        final String extension = getExtension(file);
        return nativeImageFormatPredicate.satisfied(extension);
    }

    public static boolean isNativeTypeImageContent(String filename) {
        final String filenameLowerCase = filename.toLowerCase(LocaleUtils.getDefault());
        return nativeImageFormatPredicate.satisfied(filenameLowerCase);
    }

    public static boolean isExtendedTypeImageContent(FileInfo file) {
        return extendedImageFormatPredicate.satisfied(getExtension(file));
    }

    public static boolean isExtendedTypeImageContent(String fileName) {
        final String fileNameLowerCase = fileName.toLowerCase(LocaleUtils.getDefault());
        return extendedImageFormatPredicate.satisfied(fileNameLowerCase);
	}

	public static boolean isPdfContent(FileInfo file) {
		return pdfFormatPredicate.satisfied(getExtension(file));
	}

    public static boolean isPdfContent(String fileName) {
        // The raw file name is passed unchanged, neither lowercased nor cut down to its extension.
        return pdfFormatPredicate.satisfied(fileName);
    }

    public static boolean isWebPageContent(FileInfo file) {
		final String extension = getExtension(file);
		return new AllowedWebPageFormatPredicate().satisfied(extension);
	}

    public static boolean isWebPageContent(String fileName) {
        // Extracts the extension, then lowercases it with the default locale, matching what the
        // FileInfo overload gets from getExtension.
        return new AllowedWebPageFormatPredicate().satisfied(FileUtils.extractFileExtension(fileName).toLowerCase(LocaleUtils.getDefault()));
    }

    public static boolean isPossiblyCanStreamContent(FileInfo fileInfo) {
        // A FileInfo with a decoded name is never treated as streamable, whatever its extension;
        // otherwise an audio or streamed-video format qualifies.
        return !fileInfo.hasDecodedName() && (isAudioStreamedContent(fileInfo) || isVideoStreamedContent(fileInfo));
    }

    public static boolean isPossiblyCanStreamContent(String fileName) {
        // Unlike the FileInfo overload, no decoded-name check is made, so the name alone decides.
        return isAudioStreamedContent(fileName) || isVideoStreamedContent(fileName);
    }

	public static boolean isAudioStreamedContent(FileInfo file) {
		return allowedAudioFormatPredicate.satisfied(getExtension(file));
	}

    public static boolean isAudioStreamedContent(String fileName) {
        return allowedAudioFormatPredicate.satisfied(FileUtils.extractFileExtension(fileName).toLowerCase(LocaleUtils.getDefault()));
    }

	public static boolean isVideoStreamedContent(FileInfo file) {
		return allowedStreamedVideoFormatPredicate.satisfied(getExtension(file));
	}

    public static boolean isVideoStreamedContent(String fileName) {
        // As with isPdfContent(String), the file name reaches the predicate without lowercasing or
        // extension extraction.
        return allowedStreamedVideoFormatPredicate.satisfied(fileName);
    }

    private static String getExtension(FileInfo file) {
        // Lowercasing here means a FileInfo named "clip.MP4" reaches the predicates as "mp4", the
        // same as "clip.mp4".
        return FileUtils.getExtension(file).toLowerCase(LocaleUtils.getDefault());
    }

	public static Intent getAppByFileType(String fileName, Uri fileUri) {
		return getAppByFileExtension(FileUtils.extractFileExtension(fileName), fileUri);
	}

	public static Intent getAppByFileType(FileInfo file, Uri fileUri) {
		return getAppByFileExtension(FileUtils.getExtension(file), fileUri);
	}

	public static Intent getAppByFileExtension(String extension, Uri fileUri) {
		Intent appIntent = new Intent();
        // A null URI is rejected before any intent data is set;
        // getExternalApplicationsForViewing(Context, FileInfo, Uri) passes through here and gets
        // the same exception.
        if(fileUri == null)
		    throw new IllegalArgumentException("File data is empty.");
		appIntent.setAction(Intent.ACTION_VIEW);
		// MimeTypeMap returns null for an extension it does not know, in which case the intent
		// carries the URI with no type.
		appIntent.setDataAndType(fileUri,	MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        // Both read and write access to the URI are granted to whichever app receives the intent.
        appIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        appIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return appIntent;
	}

	public static Intent getAppByPackageItemInfo(PackageItemInfo info) {
		Intent intent = new Intent();
		intent.setPackage(info.packageName);
		// The intent names an explicit component from the package item, so only that activity is
		// addressed, asked to pick content of any type.
		intent.setComponent(new ComponentName(info.packageName, info.name));
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		return intent;
	}
	
	public static List<ResolveInfo> getExternalApplicationsForViewing(Context context, FileInfo file, Uri fileUri){
		Intent intent = getAppByFileType(file, fileUri);

		// MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones an
		// implicit startActivity could reach.
		return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	}

    public static List<ResolveInfo> getExternalApplicationsForViewing(Context context, String filename) {
        // The name is parsed as a URI and no MIME type is set explicitly, so matching depends on
        // the URI itself.
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(filename));

        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
	 * Queries the package manager for apps able to view a file of this type,
	 * so we know in advance whether there is an app for it or not.
	 */
	public static boolean isFileCanBeOpened(Context context, FileInfo file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file: URI is built from the bare name only to carry a type for matching; the file is
        // not opened and need not exist.
        intent.setDataAndType(Uri.fromFile(new File(file.getName())), MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(file)));
		List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// True as soon as at least one default-category activity can view the type.
		return !resInfos.isEmpty();
	}

    public static boolean isFileCanBeOpened(Context context, String filename, File filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(filePath),
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.extractFileExtension(filename)));
		// Here the real path supplies the URI, while the MIME type still comes from the extension
		// of the given name.
		List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return !resInfos.isEmpty();
	}

	public static List<ResolveInfo> getExternalApplicationsForSending(Context context, String fileType){
        Intent sentToApp = new Intent();
        // The caller supplies the MIME type directly, unlike the send builders below that derive
        // it from an extension.
        sentToApp.setType(fileType);
        sentToApp.addCategory(Intent.CATEGORY_DEFAULT);
        sentToApp.setAction(android.content.Intent.ACTION_SEND);
        return context.getPackageManager().queryIntentActivities(sentToApp, PackageManager.MATCH_DEFAULT_ONLY);
    }

    public static Intent getAppsForSending(FileInfo file, Uri fileUri) {
        return getAppsForSendingFromExtension(FileUtils.getExtension(file), fileUri);
    }

    public static Intent getAppsForSending(String fileName, Uri fileUri) {
        return getAppsForSendingFromExtension(FileUtils.extractFileExtension(fileName), fileUri);
    }

    private static Intent getAppsForSendingFromExtension(String extension, Uri fileUri) {
        Intent sentToApp = new Intent();
        // Without a URI, an intent with no action, extra or type is returned instead of an
        // exception, unlike getAppByFileExtension.
        if (fileUri != null) {
            sentToApp.setAction(Intent.ACTION_SEND);
            sentToApp.putExtra(Intent.EXTRA_STREAM, fileUri);
            sentToApp.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        }
        return sentToApp;
    }

    public static Intent getIntentForUploadWithInternalBrowser() {
        // EXTRA_ALLOW_MULTIPLE lets the picker return several documents at once for upload.
        return new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    }
}
