/*
 * Builds the organ-image paths on each read: the local folder under the app's files directory, and
 * the server's static folder from the current server URL.
 */
package com.pelvito.bbao

import com.pelvito.bbao.base.BaseApplication
import com.pelvito.bbao.base.BranolixSystem
import java.io.File

object FileConstants {
    /** 本地保存器官图片的目录。 */
    val ORGAN_FILE_DIRECTOR: String
        get() = BaseApplication.context.filesDir.absolutePath + File.separator + "organ"

    /** 服务器上器官图片所在的目录。 */
    val PACKAGE_FOLDER_URL: String
        get() = BranolixSystem.getNowUrl() + "static/"
}
