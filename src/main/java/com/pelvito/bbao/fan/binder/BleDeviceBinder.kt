/*
 * Renders each Bluetooth search result as a list row showing its name, address and a connect
 * button, following the multitype ItemViewBinder contract. onCreateViewHolder inflates a row and
 * caches its views in the holder, and onBindViewHolder fills them for each item. The button's
 * label, color and click action depend on whether the item's address equals the stored bound MAC,
 * which is read again on every bind.
 */
package com.pelvito.bbao.fan.binder

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.pelvito.bbao.R
import com.pelvito.bbao.fan.shared.getServerMainBindBLEMac

import com.inuker.bluetooth.library.search.SearchResult

import fan.zhang.utils.logI

import me.drakeet.multitype.ItemViewBinder

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor

/**
 * onConnectClick defaults to a no-op, so rows whose device is not bound do nothing when tapped
 * unless a callback is supplied.
 */
class BleDeviceBinder(private var onConnectClick: (SearchResult) -> Unit = {}) :
    ItemViewBinder<SearchResult, BleDeviceBinder.BleDeviceHolder>() {
    override fun onBindViewHolder(holder: BleDeviceHolder, item: SearchResult) {
        val connectMacAddress = getServerMainBindBLEMac()
        logI("connectMacAddress=$connectMacAddress,item.mac=" + item.address)
        // This is exact string equality, so the address must match the stored value character for
        // character.
        val isBindedMac = item.address == connectMacAddress
        val color: Int
        if (isBindedMac)  {
            holder.mConnectView.text = "断开"
            color = Color.RED
        }  else  {
            holder.mConnectView.text = "连接"
            color = Color.WHITE
        }
        holder.mConnectView.textColor = color
        // isBindedMac is captured at bind time. On a bound row, the click only refreshes the whole
        // list, so each row is rebound against the stored MAC as it is at that moment.
        holder.mConnectView.onClick {
            if (isBindedMac) {
                adapter.notifyDataSetChanged()
            } else {
                onConnectClick(item)
            }
        }
        holder.mNameView.text = item.name
        holder.mDeviceMacItemBleDevice.text = item.address

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BleDeviceHolder {
        val view = inflater.inflate(R.layout.item_ble_device, parent, false)
        return BleDeviceHolder(view)
    }

    class BleDeviceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mNameView: TextView = itemView.findViewById(R.id.mDeviceNameItemBleDevice)
        val mConnectView: Button = itemView.findViewById(R.id.mConnectItemBleDevice)
        val mDeviceMacItemBleDevice: TextView = itemView.findViewById(R.id.mDeviceMacItemBleDevice)
    }
}
