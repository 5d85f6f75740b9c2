package com.pelvito.bbao.com.pelvito.bbao.fan.datas

import com.pelvito.bbao.data.CellEntity

/**
 * 一个系统及其细胞列表。
 */
data class CellSystemEntity(val cells: List<CellEntity>, val systemName: String)
