/*
 * A country option. The code may be absent, and the name defaults to empty.
 */
package com.pelvito.bbao.fan.datas

data class CountryData(val id: Int, val code: Int? = null, val chineseName: String = "")
