package com.pelvito.bbao.data

/**
 * 一个细胞的能量：所属系统、细胞名、上次报告的值（没有上次报告为 -1）与本次的值。
 */
data class CellEntity(val systemName: String, val cellName: String, val yesterday: Int, val today: Int)
