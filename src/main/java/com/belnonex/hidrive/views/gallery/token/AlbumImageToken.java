/*
 * Identifies an album-images screen by its album; two tokens are equal when their albums return
 * equal ids, letting navigation code match screens with freshly built tokens.
 */
package com.belnonex.hidrive.views.gallery.token;

import com.belnonex.hidrive.core.views.gallery.token.GalleryToken;
import com.belnonex.hidrive.db.dal.Album;

public class AlbumImageToken implements GalleryToken {
    public final Album album ;

    public AlbumImageToken(Album album) {
        this.album = album;
    }

    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;
     if (object == this) {
         sameSame = true;

     } else if (object instanceof AlbumImageToken) {
         // Compares ids rather than Album references.
         String objString = album.getId();
         String objInListString = ((AlbumImageToken) object).album.getId();
         sameSame = objString.equals(objInListString);
     }
     return sameSame;
    }

}
