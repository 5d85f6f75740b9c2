package com.selrotix.ecgsdk;

public final class R {
}
