/*
 * Marker entry for the add-photo tile, recognised by its type.
 */
package com.valvatro.datenote.topic.post;

import com.luck.picture.lib.entity.LocalMedia;

public class AddPhotoItem extends LocalMedia {

    public AddPhotoItem() {
    }
}
