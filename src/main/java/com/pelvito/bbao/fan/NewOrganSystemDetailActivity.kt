/*
 * Shows one organ system's detail screen from a JSON string passed in the launching intent. The
 * string is parsed, and the system's three images are downloaded along with one image per organ;
 * the controls are then revealed and the organ grid is filled. A status field chooses which of the
 * front, back or detail images the thumbnail shows, and the buttons either change that status or
 * open and close the grid. Every thumbnail change frees the previous bitmap, and a back press
 * closes the grid before it leaves the screen.
 */
package com.pelvito.bbao.fan

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.pelvito.bbao.R
import com.pelvito.bbao.com.pelvito.bbao.fan.datas.NewOrganData
import com.pelvito.bbao.fan.datas.NewOrganSystemData
import com.pelvito.bbao.views.OrganSystemGridLayout
import com.pelvito.bbao.downLoadFiles
import com.pelvito.bbao.isNullOrEmpty
import com.pelvito.bbao.setImageByServiceFile
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class NewOrganSystemDetailActivity : BaseActivity() {
    private var mOrganSystemData : NewOrganSystemData? = null

    private var mOrganSystemThumbStatus : OrganSystemThumbStatus = OrganSystemThumbStatus.FRONT

    override fun initData() {

        val data = intent.getStringExtra("organDetailData")
        // A missing or empty extra shows an error toast and closes the screen, so nothing below
        // runs without input.
        if(data == null || data.isNullOrEmpty()) {
            Toast.makeText(this,getString(R.string.data_error),Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        val gson = Gson()
        mOrganSystemData = gson.fromJson(data,NewOrganSystemData::class.java)
        // If Gson gives null, setup stops here without closing the screen, and
        // updateOrganThumbView also returns early.
        mOrganSystemData?:return

        val nameTextView = findViewById<TextView>(R.id.mNewOrganDetailNameTextView)
        nameTextView.text = mOrganSystemData!!.name + "\n" + mOrganSystemData!!.nameEn

        //downloadImage
        val urls : ArrayList<String> = ArrayList()
        // The organs field is turned back into JSON text and parsed again; asJsonArray throws if
        // that text is not a JSON array.
        val organsJsonObject = JsonParser().parse(mOrganSystemData!!.organs.toString()).asJsonArray
        //add organSystem images
        urls.add(mOrganSystemData!!.imgBack)
        urls.add(mOrganSystemData!!.imgFront)
        urls.add(mOrganSystemData!!.imgDetail)
        //add organsPart Images
        val organs = ArrayList<NewOrganData>()
        organsJsonObject?.let { jsonObject ->
           for (index in 0..jsonObject.size()-1) {
               val organJson = jsonObject[index] as JsonObject
               val organData = gson.fromJson(organJson.toString(),NewOrganData::class.java)
               organData?.let { od ->
                   organs.add(od)
                   urls.add(od.img)
               }
           }
        }

        // The navigation buttons stay in their layout state until this callback makes them
        // visible, so they cannot be used before the download finishes.
        downLoadFiles(urls) {
            updateOrganThumbView()

            findViewById<ImageView>(R.id.mNewOrganDetailFrontView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.mNewOrganDetailNextView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.mNewOrganDetailPopView).visibility = View.VISIBLE

            findViewById<OrganSystemGridLayout>(R.id.mOrganDetailGridLayout).setData(organs)
        }
    }
    /**
     * Holds the bitmap returned by setImageByServiceFile so it can be recycled when it is replaced
     * or the screen is destroyed.
     */
    private var mLatestBitmap : Bitmap? = null
    /**
     * Frees the bitmap last set on the thumbnail, if not already freed. Called before each new
     * image is set and when the activity is destroyed, after its window has stopped drawing.
     */
    private fun recyclerLatestBitmap() {
        mLatestBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
    }
    private fun updateOrganThumbView() {
        mOrganSystemData?:return

        recyclerLatestBitmap()

        val view = findViewById<ImageView>(R.id.mNewOrganDetailThumbImageView)
        // Any status other than FRONT or BACK, including DETAIL, selects the detail image.
        val url = when(mOrganSystemThumbStatus) {
            OrganSystemThumbStatus.FRONT -> {
                mOrganSystemData!!.imgFront
            }
            OrganSystemThumbStatus.BACK -> {
                mOrganSystemData!!.imgBack
            }
            else -> {
                mOrganSystemData!!.imgDetail
            }
        }
        mLatestBitmap = view.setImageByServiceFile(url)

        findViewById<TextView>(R.id.mNewOrganDetailStatusTextView).text = mOrganSystemThumbStatus.getDesc()
    }
    override fun initView() {
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.mNewOrganDetailFrontView).setOnClickListener {
            // The front button moves to the status given by getToggleStatus and redraws the
            // thumbnail and its label.
            mOrganSystemThumbStatus = mOrganSystemThumbStatus.getToggleStatus()
            updateOrganThumbView()
        }
        findViewById<ImageView>(R.id.mNewOrganDetailNextView).setOnClickListener {
            // The next button reuses the front button's listener, so both buttons act the same.
            findViewById<ImageView>(R.id.mNewOrganDetailFrontView).performClick()
        }
        findViewById<ImageView>(R.id.mNewOrganDetailPopView).setOnClickListener {
            mOrganSystemThumbStatus = OrganSystemThumbStatus.DETAIL
            updateOrganThumbView()

            findViewById<OrganSystemGridLayout>(R.id.mOrganDetailGridLayout).visibility = View.VISIBLE
        }
        // This hides the grid and then runs the front button's toggle, which moves the status away
        // from whatever it was, usually DETAIL.
        findViewById<ImageView>(R.id.mNewOrganDetailDownView).setOnClickListener {
            findViewById<OrganSystemGridLayout>(R.id.mOrganDetailGridLayout).visibility = View.GONE
            findViewById<ImageView>(R.id.mNewOrganDetailFrontView).performClick()
        }
        findViewById<ImageView>(R.id.mOrganSystemDetailBackView).setOnClickListener {
            onBackPressed()
        }
    }

    override val layoutId: Int = R.layout.activity_new_organ_system_detail

    override fun onDestroy() {
        recyclerLatestBitmap()
        super.onDestroy()
    }
    override fun onBackPressed() {
        val detailLayoutView = findViewById<OrganSystemGridLayout>(R.id.mOrganDetailGridLayout)
        // A back press first closes an open grid, and only a second press leaves the screen.
        if (detailLayoutView.visibility == View.VISIBLE) {
            detailLayoutView.visibility = View.GONE
            return
        } else {
            super.onBackPressed()
        }
    }
}
