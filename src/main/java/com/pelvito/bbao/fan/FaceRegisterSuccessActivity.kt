package com.pelvito.bbao.fan

import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView
import com.pelvito.bbao.R

/**
 * 脸部信息注册成功：显示注册所用的照片。
 */
class FaceRegisterSuccessActivity : BaseActivity() {
    companion object {
        const val EXTRA_FACE_IMAGE = "faceImage"
    }

    override val layoutId: Int get() = R.layout.activity_face_register_success

    override fun initView() {
        intent.getStringExtra(EXTRA_FACE_IMAGE)?.let {
            val bytes = Base64.decode(it, Base64.DEFAULT)
            findViewById<ImageView>(R.id.mFaceRegisterImageView).setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        }
    }

    override fun initData() {
    }

    override fun addListener() {
        findViewById<android.view.View>(R.id.mFaceRegisterDoneView).setOnClickListener { finish() }
    }
}
