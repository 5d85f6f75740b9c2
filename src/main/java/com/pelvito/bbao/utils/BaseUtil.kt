package com.pelvito.bbao.utils

import com.pelvito.bbao.base.BaseApplication
import java.io.File

/**
 * 资源文件的读取：把 assets 里的文件复制到应用的数据目录，再按路径读出文本。
 */
object BaseUtil {
    /** Copies the asset to the app's files directory and returns the copy's path. */
    fun copyAssetsToData(name: String): String {
        val target = File(BaseApplication.context.filesDir, name)
        BaseApplication.context.assets.open(name).use { input -> target.outputStream().use { input.copyTo(it) } }
        return target.path
    }

    fun readStringFromFile(path: String): String = File(path).readText()
}
