package com.huawei.hms.ml.scan;

/** Stand-in for HMS ScanKit's HmsScanBase: the code types (only QR codes are made here). */
public class HmsScanBase {
    public static final int QRCODE_SCAN_TYPE = 1;
}
