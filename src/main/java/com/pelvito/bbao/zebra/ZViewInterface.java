package com.pelvito.bbao.zebra;

/**
 * Declares no members, so implementing it adds no obligations.
 */
interface ZViewInterface {
}
