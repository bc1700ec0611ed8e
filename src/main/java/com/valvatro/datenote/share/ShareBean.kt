/*
 * Carries the share kind and image path that ShareDlg reads when a channel is tapped.
 */
package com.valvatro.datenote.share

class ShareBean {

    var shareType:EShareEnum = EShareEnum.SHARE_IMG_LOCAL_FILE

    var shareImgLocalPath:String? = null

    constructor()
    constructor(shareType:EShareEnum, imgLocalPath:String){
        this.shareType = shareType
        this.shareImgLocalPath = imgLocalPath
    }

}
