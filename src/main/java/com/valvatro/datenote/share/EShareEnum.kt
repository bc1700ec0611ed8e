/*
 * Lists the kinds of content ShareDlg can be asked to share.
 */
package com.valvatro.datenote.share

enum class EShareEnum {
    SHARE_IMG_LOCAL_FILE,
    SHARE_LINK,
}
