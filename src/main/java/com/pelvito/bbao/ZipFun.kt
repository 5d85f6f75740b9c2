/*
 * Extracts a zip archive into a folder. It recreates the folder, then walks the entries in order
 * and skips any whose name contains MACOS or whose path resolves outside the folder. Directory
 * entries become folders, and each file entry is copied through a 1 MiB buffer, with each step
 * logged.
 */
package com.pelvito.bbao

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile

object ZipFun {
    /**
     * 解压文件
     */
    fun upZipFile(zipFile: File, folderPath: String) {
        File(folderPath).run {
            // delete() only removes an empty folder or a plain file, so older contents stay and
            // same-named files are overwritten.
            delete()
            mkdirs()
        }
        zhangi("即将解压文件：${zipFile.path}")
        // The trailing separator makes the check below a folder match: with base /a/out/, a target
        // /a/out2/x is rejected, while /a/out/x passes.
        val basePath = File("$folderPath${File.separator}").canonicalPath.let {
            if (it.endsWith(File.separator)) it else "$it${File.separator}"
        }
        // use closes the archive, and with it any entry stream still open, also on an IO error.
        ZipFile(zipFile).use { zip -> zip.apply {
            entries().let { iterator ->
                while (iterator.hasMoreElements()) {
                    var entry = iterator.nextElement()
                    // The stream is opened before the skip checks, so every skip branch must close
                    // it itself.
                    val inputStream = getInputStream(entry)
                    if (entry.name.contains("MACOS")) {
                        zhangw("跳过文件：${entry.name},大小=${entry.size}")
                        inputStream.close()
                        continue
                    }
                    val target = File("$folderPath${File.separator}${entry.name}".toByteArray()
                        .toString(charset("UTF-8")))
                    // An entry such as ../x resolves above the folder and is skipped.
                    if (!target.canonicalPath.startsWith(basePath)) {
                        zhangw("跳过文件：${entry.name},大小=${entry.size}")
                        inputStream.close()
                        continue
                    }
                    zhangi("解压文件：${entry.name},大小=${entry.size}")
                    // A directory entry is made as a folder, so the files inside it can be written.
                    if (entry.isDirectory) {
                        target.mkdirs()
                        inputStream.close()
                        continue
                    }
                    target.apply {
                        if (!exists()) {
                            // 创建文件上层路径
                            parentFile.apply {
                                if (!exists()) mkdirs()
                            }
                            createNewFile()
                        }
                        val os = FileOutputStream(this)
                        val buf = 1024 * 1024
                        val b = ByteArray(buf)
                        var readedBytes = 0
                        while (inputStream.read(b).also({ readedBytes = it }) > 0) {
                            os.write(b, 0, readedBytes)
                        }
                        inputStream.close()
                        os.close()
                    }
                }
            }
        } }
    }
}
