/*
 * Entry for a server picture, whose URL is kept in the path that image loading reads.
 */
package com.valvatro.datenote.topic.post;

import com.luck.picture.lib.entity.LocalMedia;

public class ServerPhotoItem extends LocalMedia {

    public ServerPhotoItem() {
    }

    public ServerPhotoItem(String picUrl) {
        setPath(picUrl);
    }
}
