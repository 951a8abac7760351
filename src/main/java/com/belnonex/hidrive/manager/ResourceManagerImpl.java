/*
 * Maps file extension strings to drawable icon resource ids for file listings. The constructor
 * fills a HashMap once, and getIconByType looks up the given key. Any key not present falls back
 * to the generic other-files icon. Keys are matched exactly as stored, lowercase and without a
 * leading dot, so "JPG" or ".jpg" gets the fallback.
 */
package com.belnonex.hidrive.manager;

import com.belnonex.hidrive.R;

import java.util.HashMap;

public class ResourceManagerImpl extends ResourceManager {

    /**
     * Filled only in the constructor and not changed afterwards, so lookups always see the same
     * set of keys.
     */
    private HashMap<String, Integer> iconsType;

    public ResourceManagerImpl() {
        iconsType = new HashMap<>();

        // Each put maps one extension key to one icon; several keys may share an icon, and a key
        // put twice would keep the later value.
        iconsType.put("deb", R.drawable.icon_core);

        iconsType.put("exe", R.drawable.mimetypes_exe);

        // Both spellings of the extension share one icon, so either returns the same id.
        iconsType.put("html", R.drawable.mimetypes_htm);
        iconsType.put("htm", R.drawable.mimetypes_htm);

        iconsType.put("php", R.drawable.mimetypes_php);
        iconsType.put("rt", R.drawable.icon_document);

        iconsType.put("rb", R.drawable.icon_ruby);

        // Audio group: common formats such as mp3, flac and m4a get their own icons, while the
        // rest share the generic music icon.
        iconsType.put("aac", R.drawable.mimetypes_music_files);
        iconsType.put("aac2", R.drawable.mimetypes_music_files);
        iconsType.put("ac3", R.drawable.mimetypes_music_files);
        iconsType.put("ape", R.drawable.mimetypes_music_files);
        iconsType.put("flac", R.drawable.mimetypes_flac);
        iconsType.put("mp3", R.drawable.mimetypes_mp3);
        iconsType.put("ram", R.drawable.mimetypes_music_files);
        iconsType.put("m4a", R.drawable.mimetypes_m4a);
        iconsType.put("aif", R.drawable.mimetypes_aif);
        // Non-audio extensions are mixed into this block; their placement does not affect lookup,
        // since only the key matters.
        iconsType.put("app", R.drawable.mimetypes_app);
        iconsType.put("bat", R.drawable.mimetypes_bat);
        iconsType.put("ai", R.drawable.mimetypes_ai);
        iconsType.put("aiff", R.drawable.mimetypes_music_files);

        // Video group: avi, mov, mp4, wmv, mkv and mpg have specific icons, and the other video
        // keys share the generic movie icon.
        iconsType.put("avi", R.drawable.mimetypes_avi);
        iconsType.put("avi2", R.drawable.mimetypes_movie_files);
        iconsType.put("mov", R.drawable.mimetypes_mov);
        iconsType.put("mp4", R.drawable.mimetypes_mp4);
        iconsType.put("3gp", R.drawable.mimetypes_movie_files);
        iconsType.put("qt", R.drawable.mimetypes_movie_files);
        iconsType.put("rm", R.drawable.mimetypes_movie_files);
        iconsType.put("rmvb", R.drawable.mimetypes_movie_files);
        iconsType.put("rv", R.drawable.mimetypes_movie_files);
        iconsType.put("webm", R.drawable.mimetypes_movie_files);
        iconsType.put("wmv", R.drawable.mimetypes_wmv);

        // Archive group; raw sits here with its own icon, which has no effect on the other archive
        // keys.
        iconsType.put("bz2", R.drawable.mimetypes_bz2);
        iconsType.put("raw", R.drawable.mimetypes_raw);
        iconsType.put("bzip", R.drawable.mimetypes_compressed_files);
        iconsType.put("chm", R.drawable.mimetypes_text_files);
        iconsType.put("gzip", R.drawable.mimetypes_compressed_files);
        iconsType.put("rar", R.drawable.mimetypes_rar);
        iconsType.put("rpm", R.drawable.mimetypes_compressed_files);
        iconsType.put("tar", R.drawable.mimetypes_tar);
        iconsType.put("tgz", R.drawable.mimetypes_compressed_files);
        iconsType.put("zip", R.drawable.mimetypes_zip);

        // Office and document types; each key here has a dedicated icon.
        iconsType.put("doc", R.drawable.mimetypes_doc);
        iconsType.put("pgs", R.drawable.mimetypes_pgs);

        iconsType.put("img", R.drawable.mimetypes_img);
        iconsType.put("iso", R.drawable.mimetypes_iso);
        iconsType.put("js", R.drawable.mimetypes_js);
        iconsType.put("key", R.drawable.mimetypes_key);
        iconsType.put("odt", R.drawable.mimetypes_odt);
        iconsType.put("ods", R.drawable.mimetypes_ods);
        iconsType.put("pdf", R.drawable.mimetypes_pdf);
        iconsType.put("ppt", R.drawable.mimetypes_ppt);
        iconsType.put("com", R.drawable.mimetypes_com);
        iconsType.put("rtf", R.drawable.mimetypes_rtf);
        iconsType.put("sh", R.drawable.mimetypes_sh);
        iconsType.put("sxw", R.drawable.mimetypes_text_files);
        iconsType.put("txt", R.drawable.mimetypes_txt);
        iconsType.put("txt2", R.drawable.mimetypes_text_files);
        iconsType.put("xls", R.drawable.mimetypes_xls);
        iconsType.put("xml", R.drawable.mimetypes_xml);

        iconsType.put("eps", R.drawable.mimetypes_eps);
        iconsType.put("dll", R.drawable.mimetypes_dll);
        iconsType.put("dmg", R.drawable.mimetypes_dmg);
        iconsType.put("psd", R.drawable.mimetypes_psd);

        // svg uses the generic image icon rather than a dedicated one, and the font keys fon and
        // ttf share the text icon.
        iconsType.put("svg", R.drawable.mimetypes_image_files);
        iconsType.put("css", R.drawable.mimetypes_css);
        iconsType.put("csv", R.drawable.mimetypes_csv);
        iconsType.put("fon", R.drawable.mimetypes_text_files);
        iconsType.put("ttf", R.drawable.mimetypes_text_files);

        // Common image formats with their own icons; jpg and jpeg both map to the jpg icon.
        iconsType.put("jpg", R.drawable.mimetypes_jpg);
        iconsType.put("jpeg", R.drawable.mimetypes_jpg);
        iconsType.put("tif", R.drawable.mimetypes_tif);
        iconsType.put("gif", R.drawable.mimetypes_gif);
        iconsType.put("png", R.drawable.mimetypes_png);
        iconsType.put("bmp", R.drawable.mimetypes_bmp);
        iconsType.put("cdr", R.drawable.mimetypes_cdr);

        iconsType.put("wav", R.drawable.mimetypes_wav);
        iconsType.put("wma", R.drawable.mimetypes_wma);

        iconsType.put("dib", R.drawable.mimetypes_image_files);
        // The newer office keys docx, xlsx and pptx use generic category icons, unlike doc, xls
        // and ppt above, which have their own.
        iconsType.put("docx", R.drawable.mimetypes_text_files);
        iconsType.put("xlsx", R.drawable.mimetypes_spreadsheet_files);
        iconsType.put("pptx", R.drawable.mimetypes_presentation_files);
        iconsType.put("ogg", R.drawable.mimetypes_music_files);

        iconsType.put("mid", R.drawable.mimetypes_music_files);
        iconsType.put("midi", R.drawable.mimetypes_music_files);
        // mdb and mdbx are mapped to the same icon the fallback returns, so they look the same as
        // unknown types.
        iconsType.put("mdb", R.drawable.mimetypes_other_files);
        iconsType.put("mdf", R.drawable.mimetypes_mdf);
        iconsType.put("mkv", R.drawable.mimetypes_mkv);
        iconsType.put("mpg", R.drawable.mimetypes_mpg);
        iconsType.put("nef", R.drawable.mimetypes_nef);
        iconsType.put("num", R.drawable.mimetypes_num);

        iconsType.put("mdbx", R.drawable.mimetypes_other_files);

        // Camera raw and less common image formats all share the generic image icon.
        iconsType.put("arw", R.drawable.mimetypes_image_files);
        iconsType.put("cr2", R.drawable.mimetypes_image_files);
        iconsType.put("crw", R.drawable.mimetypes_image_files);
        iconsType.put("dng", R.drawable.mimetypes_image_files);
        iconsType.put("jng", R.drawable.mimetypes_image_files);
        iconsType.put("mng", R.drawable.mimetypes_image_files);
        iconsType.put("mrw", R.drawable.mimetypes_image_files);
        iconsType.put("nrw", R.drawable.mimetypes_image_files);
        iconsType.put("orf", R.drawable.mimetypes_image_files);
        iconsType.put("pef", R.drawable.mimetypes_image_files);
        iconsType.put("psb", R.drawable.mimetypes_image_files);
        iconsType.put("raf", R.drawable.mimetypes_image_files);
        iconsType.put("tiff", R.drawable.mimetypes_image_files);
    }

    @Override
    public int getIconByType(String type) {
        // The containsKey check keeps a missing key from returning null, which would throw when
        // unboxed to int.
        if (iconsType.containsKey(type))
            return iconsType.get(type);
        // For example "xyz" or "" is not a key and returns this icon.
        return R.drawable.mimetypes_other_files;
    }
}
